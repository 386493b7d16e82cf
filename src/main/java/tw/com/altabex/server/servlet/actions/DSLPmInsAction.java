/*
 * Inserts or updates a dslpm device row found by device name, entity and port, and reports
 * UPDATERESULT "TRUE" when a row was affected. The highest matching id decides the path: none
 * gives a new row whose id is one above the table maximum, otherwise that row's dates and status
 * are overwritten.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DSLPmInsAction extends AbstractAction {
	
	String strSQL = "";  
	
	public ActionResponseBean execute(){
		String deviceName = (String) request.getActionRequest("DEVICENAME");
		String deviceEntity = (String) request.getActionRequest("DEVICEENTITY");
		String devicePort = (String) request.getActionRequest("DEVICEPORT");
		String startdate = (String) request.getActionRequest("STARTDATE");
		String enableEnddate = (String) request.getActionRequest("ENABLEENDDATE");
		String enddate = (String) request.getActionRequest("ENDDATE");
		String status = (String) request.getActionRequest("STATUS");
		
		strSQL = "";
		strSQL += "SELECT max(id) FROM dslpm WHERE ";
		// These values are used as LIKE patterns, so a "%" or "_" in them can match other devices.
		strSQL += "devicename like '" + sqlQuote(deviceName) + "' and ";
		strSQL += "deviceentity like '" + sqlQuote(deviceEntity) + "' and ";
		strSQL += "deviceport like '" + sqlQuote(devicePort) + "' ";
		int isExist = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery(strSQL));
		// A value of zero or less counts as no existing row; otherwise the matching row with the
		// highest id is the one updated.
		if (isExist <= 0){
			strSQL = "";
			strSQL += "SELECT max(id) FROM dslpm ";
			// The new id is the table maximum plus one, so a maximum of 41 gives id 42.
			int id = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery(strSQL));
			
			strSQL = "";
			// No column list is given, so the values must follow the table's column order: id,
			// name, entity, port, then the three dates and status.
			strSQL += "INSERT INTO dslpm values (";
			strSQL += "" + (id+1) + ",";
			strSQL += "'" + sqlQuote(deviceName) + "',";
			strSQL += "'" + sqlQuote(deviceEntity) + "',";
			strSQL += "'" + sqlQuote(devicePort) + "',";
			strSQL += "'" + sqlQuote(startdate) + "',";
			strSQL += "'" + sqlQuote(enableEnddate) + "',";
			strSQL += "'" + sqlQuote(enddate) + "',";
			strSQL += "'" + sqlQuote(status) + "')";
			int result = DatabaseUtil.executeUpdate(strSQL);
			// Success is judged only by the affected row count, with one or more giving "TRUE".
			if(result > 0)
				response.setActionResponse("UPDATERESULT", "TRUE");
			else
				response.setActionResponse("UPDATERESULT", "FALSE");
		}
		else{ //update			
			strSQL = "";
			strSQL += "update dslpm set ";
			strSQL += "startdate = '" + sqlQuote(startdate) + "',";
			// The ENABLEENDDATE request value is stored in the endactive column.
			strSQL += "endactive = '" + sqlQuote(enableEnddate) + "',";
			strSQL += "enddate = '" + sqlQuote(enddate) + "',";
			strSQL += "status = '" + sqlQuote(status) + "' ";
			strSQL += "where ";
			// Name, entity and port are left as stored; only the two dates, endactive and status
			// change on that id.
			strSQL += "id = " + isExist;
			int result = DatabaseUtil.executeUpdate(strSQL);
			if(result > 0)
				response.setActionResponse("UPDATERESULT", "TRUE");
			else
				response.setActionResponse("UPDATERESULT", "FALSE");			
		}
		return response;
	}
	
	// Doubles single quotes so the value stays inside its SQL string literal
	private static String sqlQuote(String value){
		return value == null ? null : value.replaceAll("'", "''");
	}
}
