/*
 * Builds a PvcTableEntry from the request's port, PVC, VPI/VCI, encapsulation, channel and old and
 * new VLAN. It picks one of four update action names from how the VLAN changes and sends the entry
 * as one SNMP set through the shared factory, using the write community. The egress, untag and
 * leave-mode strings are not stored on the entry; they go to entry.getUpdateData, and its result
 * is sent with the entry. On timeout only the error flag and message are returned; otherwise the
 * reply's error index, status and text are copied into the response.
 */
package tw.com.altabex.server.servlet.actions;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ServerConstants;

public class SnmpSendPvcTableUpdateAction extends AbstractAction {

    /**
     * Refers to the factory held in ServerConstants, the same object every action here uses.
     */
    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

        String ip = (String) request.getActionRequest("IP");
        String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");

         String actionPort = (String) request.getActionRequest("ACTION_PORT");
         int port = StringUtil.parseInt(actionPort);
         int pvc = StringUtil.parseInt((String) request.getActionRequest("PVC"));
         int vci = StringUtil.parseInt((String) request.getActionRequest("VCI"));
         int vpi = StringUtil.parseInt((String) request.getActionRequest("VPI"));
         String encapsType = (String) request.getActionRequest("ENCAPS_TYPE");
         String channel = (String) request.getActionRequest("CHANNEL");
        
         String vlan = (String) request.getActionRequest("VLAN");
         String newVlan = (String) request.getActionRequest("NEW_VLAN");
         PvcTableEntry entry = new PvcTableEntry();
         entry.setPortPvc(port, pvc);
         entry.setGsvAtmVcl2Vpi(vpi);
         entry.setGsvAtmVcl2Vci(vci);
         entry.setEncapsTypeDisplay(encapsType);
         entry.setChannelDisplay(channel);
         // Unlike the StringUtil.parseInt calls above, Integer.parseInt throws
         // NumberFormatException for null or non-numeric text, so VLAN and NEW_VLAN must both be
         // present decimal strings.
         entry.setVlan(Integer.parseInt(vlan));
         entry.setNewVlan(Integer.parseInt(newVlan));

         String actionName = "";
         
         // The order of the tests matters. Equality is checked first, so VLAN 1 to 1 is a plain
         // update. Then 1 to 20 gives PvcTableDefaultToVlanUpdateAction, 20 to 1 gives
         // PvcTableVlanToDefaultUpdateAction, and 20 to 30 falls through to
         // PvcTableVlanUpdateAction.
         if (entry.getVlan() == entry.getNewVlan()) {
            actionName = "PvcTableUpdateAction";
         }
         else if (entry.getVlan() == 1 && entry.getNewVlan() != 1) {
             actionName = "PvcTableDefaultToVlanUpdateAction";
         }
         else if (entry.getVlan() != 1 && entry.getNewVlan() == 1) {
             actionName = "PvcTableVlanToDefaultUpdateAction";
         } else {
             actionName = "PvcTableVlanUpdateAction";
         }
         String egressPorts = (String) request.getActionRequest("EGRESSPORTS");
         String untagPorts = (String) request.getActionRequest("UNTAGPORTS");
         String newEgressPorts = (String) request.getActionRequest("NEW_EGRESSPORTS");
         String newUntagPorts = (String) request.getActionRequest("NEW_UNTAGPORTS");
         String newLeaveMode =  (String) request.getActionRequest("NEW_LEAVEMODE");
        
        PDU responsePDU = null;
        try {
             responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, entry, entry.getUpdateData(  newLeaveMode, egressPorts, untagPorts, newEgressPorts, newUntagPorts) );
             // SNMP_ERROR is set to FALSE only after the set call returns, so a timeout never
             // leaves FALSE in the response.
             response.setActionResponse("SNMP_ERROR", "FALSE");
             
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            // Returning here skips the three error fields below, which read responsePDU, still
            // null at this point.
            return response;
   
        }
        response.setActionResponse("SNMP_SET_ERROR_INDEX",  ""+responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS",  ""+responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", ""+responsePDU.getErrorStatusText());

        return response;
    }
}
