/*
 * Serves an incremental refresh of the active-alarm view, with two queries writing into the same
 * response. getAlarmClearInfo returns the keys in the client's MIN..MAX range that are still
 * active, so rows the client holds but that are absent here have been cleared. getAlarmInfo
 * returns full rows for active alarms whose key is above the client's actual highest key, with the
 * device type's display name joined in.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AlarmDetailQryAction extends AbstractAction {
	String refreshTime = null;

	public ActionResponseBean execute() {
		// Get Clear Infomation
		getAlarmClearInfo();

		// Get Alarm Infomation
		getAlarmInfo();

		return response;
	}

	public void getAlarmClearInfo() {
		// Set values
		String minPrimaryKey = (String)request.getActionRequest("MIN_PRIMARY_KEY");
		String maxPrimaryKey = (String)request.getActionRequest("MAX_PRIMARY_KEY");

		// Prepare the SQL sentence
		String strSQL = "";
		strSQL += "SELECT a.primarykey ";
		strSQL += "FROM alarminfo a ";
		strSQL += "WHERE a.status = '1' ";
		// The range is inclusive at both ends and sorted by key.
		strSQL += "and a.primarykey >= ? ";
		strSQL += "and a.primarykey <= ? ";
		strSQL += "ORDER BY a.primarykey ";
		
		// Set the Result
		ResultSet resultSet = DatabaseUtil.executeQuery(strSQL, minPrimaryKey, maxPrimaryKey);
		String[][] values = ResultSetUtil.resultSetToArrayWithArray(resultSet);
		response.setActionResponse("ALARM_CLEAR_VALUES", values);
	}

	public void getAlarmInfo() {
		// Set values
		String maxPrimaryKey = (String)request.getActionRequest("ACTUAL_MAX_PRIMARY_KEY");

		// Prepare the SQL sentence
		String strSQL = "";
		strSQL += "SELECT a.primarykey, a.devicename, a.deviceip, a.gentime, ";
		strSQL += "b.devicetypedisplayname, a.entities, a.severity, a.category, a.type, a.description, ";
		strSQL += "a.cause, a.ackstatus, a.ackuser, a.acktime ";
		strSQL += "FROM alarminfo a ";
		strSQL += "JOIN devicetype b on (a.devicetype = b.devicetypename) ";
		strSQL += "WHERE a.status = '1' ";
		// The strictly-greater comparison excludes the client's last known row. At most 500 rows
		// come back, lowest keys first.
		strSQL += "and a.primarykey > ? ";
		strSQL += "ORDER BY a.primarykey ";			
		strSQL += "LIMIT 0, 500 ";
		
		// Set the Result
		ResultSet resultSet = DatabaseUtil.executeQuery(strSQL, maxPrimaryKey);
		String[][] values = ResultSetUtil.resultSetToArrayWithArray(resultSet);
		response.setActionResponse("ALARM_VALUES", values);
	}

}
