/*
 * Asks the shared factory for the listed columns of a named MIB table on a device, using the read
 * community. The rows are returned as SNMP_RESPONSE via getSimpleTableRowToStringArray. On timeout
 * SNMP_ERROR is TRUE with the exception's message, and the exception's carried object, cast to
 * ArrayList, is converted in place of a reply, so the response key is still set.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

public class SnmpTableGetRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

        String ip = (String) request.getActionRequest("IP");
        String readCommunity = (String) request.getActionRequest("READ_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String mibName = (String) request.getActionRequest("MIB_NAME");
        // COLUMN_NAME must hold a String array; any other type stored under that key fails this
        // cast with ClassCastException.
        String[] columnName = (String[]) request.getActionRequest("COLUMN_NAME");

        ArrayList responsePDU = null;
        try {
             responsePDU = factory.getTablePDU(ip, readCommunity, snmpPort, mibName, columnName);
             response.setActionResponse("SNMP_ERROR", "FALSE");
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            responsePDU = (ArrayList) ex.getRequest();
        }

        response.setActionResponse("SNMP_RESPONSE", factory.getSimpleTableRowToStringArray(responsePDU));

        return response;
    }
}
