/*
 * Fetches a table from a device with the read community through the shared factory: the whole
 * table, or only the given index when ACTION_INDEX is present. The result is returned as
 * SNMP_RESPONSE in the factory's string-array form. On timeout the error flag and message are set,
 * and the exception's carried object, cast to ArrayList, is converted instead, so SNMP_RESPONSE is
 * set on both paths.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

public class SnmpSendTableRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

        String ip = (String) request.getActionRequest("IP");
        String readCommunity = (String) request.getActionRequest("READ_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String actionIndex = (String) request.getActionRequest("ACTION_INDEX");

        ArrayList responsePDU = null;
        try {
            // A null ACTION_INDEX selects the four-argument overload; any non-null string, even an
            // empty one, goes to the indexed overload.
            if (actionIndex == null){
                responsePDU = factory.sendRequestTable(ip, readCommunity, snmpPort, actionName);
            }else {
                responsePDU = factory.sendRequestTable(ip, readCommunity, snmpPort, actionName, actionIndex);
            }
            response.setActionResponse("SNMP_ERROR", "FALSE");
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            responsePDU = (ArrayList) ex.getRequest();
        }

        response.setActionResponse("SNMP_RESPONSE", factory.getTableToStringArray(responsePDU));

        return response;
    }
}
