/*
 * Loads one auto-deploy run for display. The header query selects the run by DEPLOYNAME and
 * STARTTIME and keeps only its first row as LOG. The detail query reuses the same two values,
 * matching the start time against deploytime, and returns the per-device rows with their column
 * names as LOGDETAILCOLUMN and LOGDETAIL.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AutoDeployLogQryAction extends AbstractAction {
	String strSQL = "";

	public ActionResponseBean execute() {
		// Set values
		String deployname = (String)request.getActionRequest("DEPLOYNAME");
		String starttime = (String)request.getActionRequest("STARTTIME");

		// Prepare the SQL sentence
		strSQL = "";
		strSQL += "SELECT A.deployname, A.networkname, A.profilename, A.status, A.starttime, A.endtime ";
		strSQL += "FROM autodeploylog A ";
		strSQL += "WHERE A.deployname = ? ";
		strSQL += "AND A.starttime = ? ";
		String[] log = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL, deployname, starttime));
		response.setActionResponse("LOG", log);

		// Clearing the field first keeps the detail query from being appended to the header query.
		strSQL = "";
		strSQL += "SELECT A.devicename AS Device, A.deviceip AS IP, ";
		strSQL += "A.command AS Command, A.status AS Status, A.errordesc AS ErrorDesc, ";
		strSQL += "A.STARTTIME AS StartTime , A.ENDTIME AS EndTime ";
		strSQL += "FROM autodeploylogdetail A ";
		strSQL += "WHERE A.deployname = ? ";
		strSQL += "AND A.deploytime = ? ";
		
		// Get the detail log array
		ResultSet resultSet = DatabaseUtil.executeQuery(strSQL, deployname, starttime);
		// Column names are read from the result set's metadata before its rows are turned into the
		// array.
		String[] logdetailColumn = ResultSetUtil.metaDataToArray(resultSet);
		String[][] logdetail = ResultSetUtil.resultSetToArrayWithArray(resultSet);
		response.setActionResponse("LOGDETAILCOLUMN", logdetailColumn);
		response.setActionResponse("LOGDETAIL", logdetail);
		
		return response;
	}
}
