/*
 * Clears one alarm by key. It sets status to '0' and stamps the current time both as formatted
 * text and as epoch milliseconds, then returns the update count under CLEAR_RESULT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;

public class AlarmClearAction extends AbstractAction {

	public ActionResponseBean execute() {
		// Get Clear Time
		long time = System.currentTimeMillis();

		// Set values
		String primaryKey = (String)request.getActionRequest("PRIMARY_KEY");

		// Prepare the SQL sentence
		String strSQL = "";
		strSQL += "UPDATE alarminfo SET ";
		strSQL += "status = '0', ";
		// Both clear columns are built from the single time reading above, so the text and
		// millisecond values describe the same instant.
		strSQL += "cleartime = '" + DateTimeUtil.toNormalFormat(time) + "', ";
		strSQL += "cleartimemillis = " + time + " ";
		strSQL += "WHERE primarykey = ? ";

		// Set the Result, 0: Fail, 1: Success
		int result = DatabaseUtil.executeUpdate(strSQL, primaryKey);
		response.setActionResponse("CLEAR_RESULT", result + "");
		
		return response;
	}

}
