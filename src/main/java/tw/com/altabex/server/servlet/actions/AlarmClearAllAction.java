/*
 * Clears every active alarm (status '1') in one update, optionally narrowed by TYPE and SEVERITY.
 * All matched rows share one clear time, and the number of rows changed is returned as text under
 * CLEAR_ALL_RESULT.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;

public class AlarmClearAllAction extends AbstractAction {

	public ActionResponseBean execute() {
		// Set values
		String severity = (String)request.getActionRequest("SEVERITY");
		String type = (String)request.getActionRequest("TYPE");
		
		// Get Clear Time
		long time = System.currentTimeMillis();

		// Prepare the SQL sentence
		String strSQL = "";
		ArrayList params = new ArrayList();
		strSQL += "UPDATE alarminfo SET ";
		strSQL += "status = '0', ";
		strSQL += "cleartime = '" + DateTimeUtil.toNormalFormat(time) + "', ";
		strSQL += "cleartimemillis = " + time + " ";
		strSQL += "WHERE status = '1' ";
		// Each filter appends its placeholder and adds its value in the same step, so params stays
		// in ? order. With both filters null, params is empty and all active alarms are cleared.
		if(type != null) { strSQL += "AND type = ? "; params.add(type); }
		if(severity != null) { strSQL += "AND severity = ? "; params.add(severity); }
		
		// Set the Result: number of cleared alarms
		int result = DatabaseUtil.executeUpdate(strSQL, params.toArray());
		response.setActionResponse("CLEAR_ALL_RESULT", result + "");
		
		return response;
	}

}
