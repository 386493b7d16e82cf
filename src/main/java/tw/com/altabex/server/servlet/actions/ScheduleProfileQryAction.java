/*
 * Reads the schedule profile table from a device over SNMP and returns a label followed by one
 * converted name per table row. Only the first cell of each row is used; the class name type
 * object converts it. A timeout sets SNMP_ERROR with the exception message instead of
 * SNMP_RESPONSE.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.net.snmp.V3600.index.SchProfileClassNameType;
import tw.com.altabex.server.ServerConstants;

public class ScheduleProfileQryAction extends AbstractAction {

	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public ActionResponseBean execute() {
        String ip = (String)request.getActionRequest("IP");
		String community = (String)request.getActionRequest("READ_COMMUNITY");
		String snmpport = (String) request.getActionRequest("SNMP_PORT");

		// The factory is asked for the table registered under this name, which differs from the
		// class name.
		String actionName = "ScheduleProfileAction";

		try {
	        String[][] data = factory.getTableToStringArray(factory.sendRequestTable(ip, community, snmpport, actionName));
			// SNMP_ERROR is set before the rows are converted, so any failure during conversion
			// would escape this method with the flag already written.
			response.setActionResponse("SNMP_ERROR", "FALSE");
			// The extra slot holds the label, so profileNames[i] comes from data[i-1]. Three rows give a
			// length of 4, and an empty table gives only the label.
			String[] profileNames = new String[data.length+1];
			profileNames[0] = "SPPROFILE";
			SchProfileClassNameType schProfileClassNameType = new SchProfileClassNameType();

			for (int i=1 ; i < profileNames.length ; i++) {
				// Each row must have at least one cell, because only data[i-1][0] is read.
				profileNames[i] = schProfileClassNameType.getIndex(data[i-1][0],0);
			}
			response.setActionResponse("SNMP_RESPONSE", profileNames);
	    }
	    catch (SnmpTimeOutException ex) {
			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
	    }

		return response;

	}
}
