/*
 * Returns the start times of every run with the given DEPLOYNAME, newest first, as a string array
 * under STARTTIMES. These are the same starttime values that the log query and delete actions
 * match on.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AutoDeployLogtimesQryAction extends AbstractAction {
	String strSQL = "";

	public ActionResponseBean execute() {
		// Set values
		String deployname = (String)request.getActionRequest("DEPLOYNAME");

		// Prepare the SQL sentence
		strSQL = "";
		strSQL += "SELECT A.starttime ";
		strSQL += "FROM autodeploylog A ";
		strSQL += "WHERE A.deployname = ? ";
		strSQL += "ORDER BY A.starttime DESC";
	
		// Set the Result
		String[] starttimes = ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL, deployname),1);
		response.setActionResponse("STARTTIMES", starttimes);
		
		return response;
	}

}
