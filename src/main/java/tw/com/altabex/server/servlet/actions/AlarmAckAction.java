/*
 * Marks one alarm as acknowledged. The row whose primarykey equals PRIMARY_KEY gets ackstatus '0'
 * and the caller's ACK_USER and ACK_TIME, and the update count is returned as text under
 * ACK_RESULT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class AlarmAckAction extends AbstractAction {

	public ActionResponseBean execute() {
		// Set values
		String primaryKey = (String)request.getActionRequest("PRIMARY_KEY");
		String ackUser = (String)request.getActionRequest("ACK_USER");
		String ackTime = (String)request.getActionRequest("ACK_TIME");


		// Prepare the SQL sentence
		String strSQL = "";
		strSQL += "UPDATE alarminfo SET ";
		strSQL += "ackstatus = '0', ";
		strSQL += "ackuser = ?, ";
		strSQL += "acktime = ? ";
		strSQL += "WHERE primarykey = ? ";

		// Set the Result, 0: Fail, 1: Success
		int result = DatabaseUtil.executeUpdate(strSQL, ackUser, ackTime, primaryKey);
		response.setActionResponse("ACK_RESULT", result + "");
		
		return response;
	}

}
