/*
 * Lists each distinct deploy name from the auto-deploy log in alphabetical order, as a string
 * array under DEPLOYNAMES. The 1 selects the first and only column, in JDBC's 1-based numbering.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AutoDeployLogsQryAction extends AbstractAction {
	String strSQL = "";

	public ActionResponseBean execute() {
		// Prepare the SQL sentence
		strSQL = "";
		strSQL += "SELECT DISTINCT A.deployname ";
		strSQL += "FROM autodeploylog A ";
		strSQL += "ORDER BY A.deployname ";	
	
		// Set the Result
		String[] deploynames = ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL),1);
		response.setActionResponse("DEPLOYNAMES", deploynames);
		
		return response;
	}

}
