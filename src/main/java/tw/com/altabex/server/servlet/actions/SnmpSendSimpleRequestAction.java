/*
 * Sends a read request for one action and port through the shared factory with the read community.
 * The PDU's variables are returned as a string array under SNMP_RESPONSE. On timeout SNMP_ERROR is
 * TRUE with the exception's message, and the object the exception carries, cast to PDU, is
 * converted in place of a reply, so SNMP_RESPONSE is set on both paths.
 */
package tw.com.altabex.server.servlet.actions;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

public class SnmpSendSimpleRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

        String ip = (String) request.getActionRequest("IP");
        String readCommunity = (String) request.getActionRequest("READ_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String actionPort = (String) request.getActionRequest("ACTION_PORT");

        PDU responsePDU = null;
        try {
             responsePDU = factory.sendRequestPDU(ip, readCommunity, snmpPort, actionName, actionPort);
             // FALSE is written only after sendRequestPDU returns, so a timeout never leaves FALSE
             // in the response.
             response.setActionResponse("SNMP_ERROR", "FALSE");
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            responsePDU = (PDU) ex.getRequest();
        }

        response.setActionResponse("SNMP_RESPONSE", factory.getPDUVariableToStringArray(responsePDU));

        return response;
    }
}
