/*
 * Sends one named action to a device over several indexes and gets a PDU array back. On timeout it
 * falls back to the request array carried by the exception. The result is converted with
 * getPDUVariableToStringArray rather than the Mib variant. SNMP_ERROR is set to TRUE or FALSE on
 * every call, and SNMP_ERROR_MESSAGE only on timeout.
 */
package tw.com.altabex.server.servlet.actions;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

/**
 * <p>Description: Send Understood Action command To Device By Simple Type
 * Indexes</p>
 */

public class SnmpSendIndexMultiSimpleRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

//	 Define Local Variable All Type
        PDU[] responsePDU = null;

        String IP = (String) request.getActionRequest("IP");
        String community = (String) request.getActionRequest("READ_COMMUNITY");
        String snmpport = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");

        String[] actionIndex = (String[]) request.getActionRequest("ACTION_INDEX");

        try {

            responsePDU = factory.sendMultiRequestMibPDU(IP, community, snmpport, actionName, actionIndex);
            response.setActionResponse("SNMP_ERROR", "FALSE");

        } catch (SnmpTimeOutException ex) {

            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
            // The exception must carry a PDU[] for this cast to succeed. Otherwise
            // ClassCastException ends execute before SNMP_RESPONSE is set.
            responsePDU = (PDU[])ex.getRequest();

        }

        // getPDUVariableToStringArray receives a PDU[] here, while the scalar get action passes it
        // a single PDU, so the factory provides both overloads.
        response.setActionResponse("SNMP_RESPONSE", factory.getPDUVariableToStringArray(responsePDU));
        return response;

    }

}
