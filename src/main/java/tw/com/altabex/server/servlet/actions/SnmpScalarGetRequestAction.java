/*
 * Reads a group of scalar MIB values from one device over SNMP and returns them as strings in the
 * action response. execute takes the address, read community, port, group name and scalar names
 * from the request. It asks the factory for the reply PDU and sets SNMP_ERROR to FALSE, or to TRUE
 * on timeout. On timeout the request PDU carried by the exception takes the reply's place, so
 * SNMP_RESPONSE is filled on both paths.
 */
package tw.com.altabex.server.servlet.actions;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

/**
 * <p>Description: Get MIB Scalar Variable Request</p>
 */

public class SnmpScalarGetRequestAction extends AbstractAction {

    /**
     * Read from ServerConstants, so every instance of this action works through that one factory
     * object.
     */
    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    //Server Action Method
    public ActionResponseBean execute() {

//	 Define Local Variable All Type
        PDU responsePDU = null;

        String IP = (String) request.getActionRequest("IP");
        String community = (String) request.getActionRequest("READ_COMMUNITY");
        String snmpport = (String) request.getActionRequest("SNMP_PORT");
        String scalarGroup = (String) request.getActionRequest("MIB_NAME");

        String[] scalarNames = (String[]) request.getActionRequest(
                "SCALAR_NAME");

        try {

            responsePDU = factory.getScalarPDU(IP, community, snmpport,
                    scalarGroup, scalarNames);
            response.setActionResponse("SNMP_ERROR", "FALSE");

        } catch (SnmpTimeOutException ex) {

            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
            // Lets the conversion below still produce a string array on timeout, built from the
            // request rather than from anything the device sent.
            responsePDU = (PDU)ex.getRequest();

        }

        response.setActionResponse("SNMP_RESPONSE",
                factory.getPDUVariableToStringArray(responsePDU));

        return response;

    }

}
