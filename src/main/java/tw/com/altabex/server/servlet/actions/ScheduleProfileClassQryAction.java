/*
 * Reads the schedule profile class table from a device over SNMP and reshapes it into one
 * 13-column row per profile. The device table arrives as rows grouped in fours, one group per
 * profile. A row count that is not a multiple of four is reported as a query error. A timeout sets
 * SNMP_ERROR with the exception message.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.net.snmp.V3600.index.SchProfileClassNameType;
import tw.com.altabex.server.ServerConstants;

public class ScheduleProfileClassQryAction extends AbstractAction {

	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public ActionResponseBean execute() {
        String ip = (String)request.getActionRequest("IP");
		String community = (String)request.getActionRequest("READ_COMMUNITY");
		String snmpport = (String) request.getActionRequest("SNMP_PORT");

		String actionName = "ScheduleProfileClassQryAction";

		try {
	        String[][] rows = factory.getTableToStringArray(factory.sendRequestTable(ip, community, snmpport, actionName));
			// An empty table passes this check and yields an empty data array with SNMP_ERROR set
			// to FALSE.
			if (rows.length>=0&&rows.length%4==0) {
				response.setActionResponse("SNMP_ERROR", "FALSE");
				String[][] data = new String[rows.length/4][13];
				SchProfileClassNameType schProfileClassNameType = new SchProfileClassNameType();
				for (int i=0;i<data.length;i++) {
					// Column 0 is derived from the first cell of the group's first row.
					data[i][0] = schProfileClassNameType.getIndex(rows[i*4][0],0);
					for (int j=0;j<data[i].length-1;j++) {
						// Columns 1 to 12 interleave the four rows, so each row of a group needs
						// at least four cells. For example, j=5 reads row i*4+1, cell 2, and j=0
						// reads row i*4, cell 1.
						data[i][j+1] = rows[i*4+j%4][j/4+1];
					}
				}
				response.setActionResponse("SNMP_RESPONSE", data);
			} else {
				response.setActionResponse("SNMP_ERROR", "TRUE");
				response.setActionResponse("SNMP_ERROR_MESSAGE", "Table query error!!");
			}

	    }
	    catch (SnmpTimeOutException ex) {
			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
	    }

		return response;

	}
}
