/*
 * Searches cleared alarms (status '0') for the history view. Request filters become one
 * parameterised query: a gentime window, alarm type and severity (where "All" turns into the %
 * wildcard), a device-type suffix on entities, an optional OR-list of device names and an optional
 * OR-list of ports. Up to 3000 rows come back, highest key first, with their column names under
 * HISTORYCOLUMN and HISTORYVALUES.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.framework.util.StringUtil;

public class AlarmHistoryDetailQryAction extends AbstractAction {

	public ActionResponseBean execute() {
		// Set values
		String r_starttime = (String)request.getActionRequest("HISSTARTTIME");
		String r_endtime = (String)request.getActionRequest("HISENDTIME");
		String r_alarmType = (String)request.getActionRequest("ALARMTYPE");
		String r_severity = (String)request.getActionRequest("SEVERITY");
		
		r_alarmType = r_alarmType.equals("All") ? "%" : r_alarmType;
		r_severity = r_severity.equals("All") ? "%" : r_severity;		
		
		
		String deviceNameList = (String)request.getActionRequest("DEVICENAME");
		String deviceType = (String)request.getActionRequest("DEVICETYPE");
		String port = (String)request.getActionRequest("PORT");
		
		// This compares against "ALL" in upper case, unlike the two checks above. The empty result
		// makes the entities pattern below plain "%".
		deviceType = deviceType.equals("ALL") ? "" : deviceType;
		
		String [] portList;
		
		// A port list whose size is a multiple of 24 applies no port filter
		if(port!=null){
			portList = StringUtil.split(port, ",");
			if(portList.length%24==0) portList = null;
		}
		else portList = null;
		
		
		
		GregorianCalendar now = new GregorianCalendar();
		
		// Default to the last three days
		if(r_endtime==null && r_starttime==null){
			r_endtime = DateTimeUtil.toNormalFormat(now);
			now.add(Calendar.DATE, -3);	
			r_starttime = DateTimeUtil.toNormalFormat(now);			
		}
		
		// Prepare the SQL sentence
		String strSQL = "";
		ArrayList params = new ArrayList();
		strSQL += "SELECT a.devicename, a.deviceip, a.gentimemillis, a.gentime, ";
		strSQL += "a.cleartimemillis, a.cleartime, b.devicetypedisplayname, a.entities, a.severity, ";
		strSQL += "a.category, a.type, a.description, a.cause, a.ackstatus, a.ackuser, a.acktime ";
		strSQL += "FROM alarminfo a ";
		strSQL += "JOIN devicetype b on (a.devicetype = b.devicetypename) ";
		strSQL += "WHERE a.status = '0' ";		
		// Each condition adds its value right after appending its ?, which keeps params aligned
		// with the placeholders.
		strSQL += "and a.gentime >= ? "; params.add(r_starttime);
		strSQL += "and a.gentime <= ? "; params.add(r_endtime);
		strSQL += "and a.type like ? "; params.add(r_alarmType);
		strSQL += "and a.severity like ? "; params.add(r_severity);
		// The leading % makes this a suffix match: entities must end with the device type.
		strSQL += "and a.entities like ? "; params.add("%" + deviceType);
		
		
		if(!deviceNameList.equals("")){
			String [] deviceList = StringUtil.split(deviceNameList, ",");
			
			// For n names this writes n-1 "like ? or" terms and one closing "like ?)". For
			// example, two names give "(a.devicename like ? or a.devicename like ?)". Names are
			// bound as LIKE patterns as given.
			strSQL += "and (";
			for(int i=0;i<deviceList.length-1;i++)
				strSQL += "a.devicename like ? " + "or ";
			strSQL += "a.devicename like ?) ";
			for(int i=0;i<deviceList.length;i++) params.add(deviceList[i]);
			
		}
		
		if(portList!=null){
			strSQL += "and (";
			for(int i=0;i<portList.length-1;i++)
				strSQL += "a.entities like ? " + "or ";
			strSQL += "a.entities like ?) ";
			// Port "3" becomes "port-3,%", matching entities that start with that port.
			for(int i=0;i<portList.length;i++) params.add("port-" + portList[i] + ",%");
		}
				
		
		strSQL += "ORDER BY a.primarykey desc ";
		strSQL += "LIMIT 0, 3000 ";
		
		// Set the Result
		ResultSet resultSet = DatabaseUtil.executeQuery(strSQL, params.toArray());
		String [] column = ResultSetUtil.metaDataToArray(resultSet);
		String[][] values = ResultSetUtil.resultSetToArrayWithArray(resultSet);
		
		response.setActionResponse("HISTORYCOLUMN", column);
		response.setActionResponse("HISTORYVALUES", values);
		
		
		return response;
	}
}
