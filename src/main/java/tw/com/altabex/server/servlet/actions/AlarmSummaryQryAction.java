/*
 * Counts active alarms in two groupings for a summary view. The first query counts per device and
 * severity. The second joins alarmentity on the primary key and counts per device, entity name and
 * severity, for entities whose value is 'slave'. The tables go out as ALARMSUMMARY and
 * ALARMSLAVESUMMARY.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AlarmSummaryQryAction extends AbstractAction {

	public ActionResponseBean execute() {

		// Prepare the SQL sentence
		String strSQL = "";
		strSQL += "SELECT devicename, severity, COUNT(severity) AS ALARMNUM ";
		strSQL += "FROM alarminfo ";
		strSQL += "WHERE status = '1' ";
		strSQL += "GROUP BY devicename, severity ";	
		
		// Set the Result
		String[][] result1 = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

		// Prepare the SQL sentence
		strSQL = "";
		strSQL += "SELECT a.devicename, b.name, a.severity, ";
		strSQL += "COUNT(a.severity) AS ALARMNUM ";
		strSQL += "FROM alarminfo a ";
		strSQL += "JOIN alarmentity b ON (a.primarykey = b.primarykey) ";
		strSQL += "WHERE a.status = '1' AND b.value = 'slave' ";
		strSQL += "GROUP BY a.devicename, b.name, a.severity ";	
		
		// Set the Result
		String[][] result2 = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

		response.setActionResponse("ALARMSUMMARY", result1);
		response.setActionResponse("ALARMSLAVESUMMARY", result2);
		
		return response;
	}

}
