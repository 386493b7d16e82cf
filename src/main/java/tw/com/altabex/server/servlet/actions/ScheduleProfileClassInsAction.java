/*
 * Sends an SNMP set for one schedule profile class entry to a device and writes the outcome as a
 * row in devicesetlog. execute reads the session and device fields from the request, builds a
 * fixed-size value array and calls the shared SnmpActionFactory. It then takes one of two paths.
 * On timeout it logs the request PDU with blank error columns and returns early. Otherwise it
 * copies the device's error index, status and text into the response and logs the reply PDU.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.server.ServerConstants;

public class ScheduleProfileClassInsAction extends AbstractAction {

	/**
	 * Each instance takes the factory held in ServerConstants when it is created.
	 */
	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public ActionResponseBean execute() {

		String user = (String) request.getActionRequest("SESSION_USER");
		// The cast and unboxing throw if CLIENT_TIME is missing, before any SNMP traffic is sent.
		long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
		String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

		String ip = (String)request.getActionRequest("IP");
		String writeCommunity = (String)request.getActionRequest("WRITE_COMMUNITY");
		String snmpPort = (String) request.getActionRequest("SNMP_PORT");

		String[]actionValues = (String[])request.getActionRequest("ACTION_VALUES");

		String actionName = "ScheduleProfileClassInsAction";
		// The first request value is the port handed to the factory on its own; the remaining
		// values become set values.
		String actionPort = actionValues[0];
		// The first three slots are constants, and request values from index 1 fill slots 3
		// onward, so ACTION_VALUES may hold at most 13 entries and unfilled slots stay null. For
		// {"p","a","b"} this gives setValues {"2","2","4","a","b",null,...} with port "p".
		String[] setValues = new String[15];
		setValues[0] = "2";
		setValues[1] = "2";
		setValues[2] = "4";
		for (int i=1;i<actionValues.length;i++) {
			setValues[2+i] = actionValues[i];
		}

		PDU responsePDU = null;

		try {
			responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, actionPort, setValues);
			//success
			response.setActionResponse("SNMP_ERROR", "FALSE");
		} catch (SnmpTimeOutException ex) {
			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());

			String strSQL = "";
			// On timeout there is no reply, so the request PDU carried by the exception is logged
			// instead, keeping a record of what was sent.
			responsePDU = (PDU) ex.getRequest();

			//insert into devicesetlog
			strSQL = "insert into devicesetlog values (";
			//string logtime
			strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
			//string actionuser
			strSQL = strSQL + "'" + escapeSql(user) + "',";
			//string actionip
			strSQL = strSQL + "'" + escapeSql(clientAddress) + "',";
			//string deviceip
			strSQL = strSQL + "'" + escapeSql(ip) + "',";
			//string community
			strSQL = strSQL + "'" + escapeSql(writeCommunity) + "',";
			//string lastSetValue
			strSQL = strSQL + "'" + "',";

			// The insert names no columns, so these eleven values must stay in the table's column
			// order; actionName is a fixed literal and needs no escaping.
			strSQL = strSQL + "'" + actionName + "',";
			//int errorStatus
			strSQL = strSQL + "'" + "',";
			//int errorIndex
			strSQL = strSQL + "'" + "',";
			//string errorStatusText
			strSQL = strSQL + "'" + "SnmpTimeOut" + "',";
			//string snmpResponse
			strSQL = strSQL + "'" + escapeSql(factory.getMibPDUToString(responsePDU)) + "')";
			// Returning here keeps the lines below, which read error fields from a reply, from
			// running for a timeout.
			DatabaseUtil.executeUpdate(strSQL);

			return response;
		}

		// Reached only after the set returned, so responsePDU is the device's reply. SNMP_ERROR is
		// already FALSE, so these three values are how the caller sees a refusal by the device.
		response.setActionResponse("SNMP_SET_ERROR_INDEX", responsePDU.getErrorIndex()+"");
		response.setActionResponse("SNMP_SET_ERROR_STATUS", responsePDU.getErrorStatus()+"");
		response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", responsePDU.getErrorStatusText()+"");

			// A null user, address or community comes back from escapeSql as null, and string
			// concatenation writes it as the text null inside the quotes.
			String strSQL = "";
			//insert into devicesetlog
			strSQL = "insert into devicesetlog values (";
			//string logtime
			strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
			//string actionuser
			strSQL = strSQL + "'" + escapeSql(user) + "',";
			//string actionip
			strSQL = strSQL + "'" + escapeSql(clientAddress) + "',";
			//string deviceip
			strSQL = strSQL + "'" + escapeSql(ip) + "',";
			//string community
			strSQL = strSQL + "'" + escapeSql(writeCommunity) + "',";
			//string lastSetValue
			strSQL = strSQL + "'" + "',";

			strSQL = strSQL + "'" + actionName + "',";
			//int errorStatus
			strSQL = strSQL + "'" + responsePDU.getErrorStatus() + "',";
			//int errorIndex
			strSQL = strSQL + "'" + responsePDU.getErrorIndex() + "',";
			//string errorStatusText
			strSQL = strSQL + "'" + escapeSql(responsePDU.getErrorStatusText()) + "',";
			//string snmpResponse
			strSQL = strSQL + "'" + escapeSql(factory.getMibPDUToString(responsePDU)) + "')";
			DatabaseUtil.executeUpdate(strSQL);

		return response;

	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
