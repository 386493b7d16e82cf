/*
 * Deletes the auto-deploy log rows that match both DEPLOYNAME and STARTTIME. It replies with a
 * success message when at least one row is removed and a failure message when none match.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class AutoDeployLogDelAction extends AbstractAction {
	/**
	 * Kept as a field but reset to empty at the start of each execute, so no text carries over
	 * between calls.
	 */
	String strSQL = "";

	public ActionResponseBean execute() {
		// Set values
		String deployname = (String)request.getActionRequest("DEPLOYNAME");
		String starttime = (String)request.getActionRequest("STARTTIME");

		// Prepare the SQL sentence
		strSQL = "";
		strSQL += "DELETE ";
		strSQL += "FROM autodeploylog ";
		strSQL += "WHERE deployname = ? ";	
		strSQL += "AND starttime = ? ";	
		System.out.println(strSQL);
		
		// Execute SQL
		int delCount = DatabaseUtil.executeUpdate(strSQL, deployname, starttime);

		if(delCount>0){
			response.setActionResponse("MESSAGE", "DELETE SUCCESS!!");
		}
		else{
			response.setActionResponse("MESSAGE", "DELETE FAILED!!");
		}

		return response;
	}

}
