/*
 * Removes a PVC from a device over SNMP and logs each attempt in devicesetlog. When the VLAN is
 * not 1, setVLanTable first reads that VLAN's row and writes it back with the PVC's bridge port
 * cleared from its egress and untagged lists. After that, three destroy sets are sent in a fixed
 * order, all with the same entry's destroy data. A timeout at any step logs an "SnmpTimeOut" row
 * and returns. An error status from the VLAN update also stops the removal before any destroy is
 * sent. setVLanTable reports its outcome to execute through the response's SNMP_ERROR value, which
 * execute reads right after the call.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;
import tw.com.altabex.framework.net.snmp.V3600.variable.V3600BridgePorts;
import tw.com.altabex.framework.net.snmp.variable.BridgePorts;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ServerConstants;

public class SnmpSendPvcTableDestroyAction extends AbstractAction {

	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public SnmpSendPvcTableDestroyAction() {
	}

	public ActionResponseBean execute() {

		final String user = (String) request.getActionRequest("SESSION_USER");
		long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
		final String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

		final String ip = (String) request.getActionRequest("IP");
		final String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
		final String snmpPort = (String) request.getActionRequest("SNMP_PORT");
		final String actionPort = (String) request.getActionRequest("ACTION_PORT");
		int port = StringUtil.parseInt(actionPort);
		int pvc = StringUtil.parseInt((String) request.getActionRequest("PVC"));
		int vci = StringUtil.parseInt((String) request.getActionRequest("VCI"));
		int vpi = StringUtil.parseInt((String) request.getActionRequest("VPI"));
		int vlan = StringUtil.parseInt((String) request.getActionRequest("VLAN"));

		// Destroy order: bridge, then EoA, then AAL5; each name picks a different set request in
		// the factory.
		String[] actionName = new String[]
		                          {
				"PvcTableBridgeDestroyAction",	"PvcTableEoaDestroyAction",	"PvcTableAal5DestroyAction"
		                          };

		// Only port/PVC, VPI, VCI and VLAN are set; both the destroy data and the bridge interface
		// index used by setVLanTable come from this entry.
		PvcTableEntry entry = new PvcTableEntry();
		entry.setPortPvc(port, pvc);
		entry.setGsvAtmVcl2Vpi(vpi);
		entry.setGsvAtmVcl2Vci(vci);
		entry.setVlan(vlan);

		PDU responsePDU = null;

		String strSQL;

		if(vlan != 1){
			responsePDU = setVLanTable(ip, writeCommunity, snmpPort, entry);
			// Every return path of setVLanTable sets SNMP_ERROR. When the VLAN read timed out, the
			// PDU logged here is the VLANTableAction request, even though the row is named
			// VLANUpdateAction.
			if(!response.getActionResponse("SNMP_ERROR").equals("FALSE")){
				strSQL = "insert into devicesetlog values (";
				strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "'"+ "VLANUpdateAction" +"',";
				strSQL = strSQL + "'',"; //Error Status
				strSQL = strSQL + "'',"; //Error Index
				strSQL = strSQL + "'SnmpTimeOut',"; //Error Status Text
				strSQL = strSQL + "?)";

				DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
						factory.getMibPDUToString(responsePDU));
				return response;
			}

			response.setActionResponse("SNMP_SET_ERROR_INDEX", ""+ responsePDU.getErrorIndex());
			response.setActionResponse("SNMP_SET_ERROR_STATUS", ""+responsePDU.getErrorStatus() );
			response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", ""+responsePDU.getErrorStatusText());

			strSQL = "insert into devicesetlog values (";
			strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "'"+ "VLANUpdateAction" +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatus() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorIndex() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatusText() +"',";
			strSQL = strSQL + "?)";

			DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
					factory.getMibPDUToString(responsePDU));

			// If the device rejected the VLAN update, no destroy is sent and the response keeps
			// the update's error fields.
			if(responsePDU.getErrorStatus() != PDU.noError)
				return response;

		}

		// An error status from one destroy does not stop the next one; only a timeout ends the
		// loop early. The response ends up with the last action's fields.
		for(int index=0; index < actionName.length; index++){

			try {
				responsePDU = factory.sendSetRequestPDU(ip, writeCommunity,
						snmpPort, actionName[index] ,entry ,
						entry.getDestroyData());

				response.setActionResponse("SNMP_ERROR", "FALSE");
			} catch (SnmpTimeOutException exception) {

				response.setActionResponse("SNMP_ERROR", "TRUE");
				response.setActionResponse("SNMP_ERROR_MESSAGE", exception.getMessage());

				// The request PDU stands in for the missing reply, so the log row shows what was
				// sent to the device.
				responsePDU = (PDU) exception.getRequest();

				strSQL = "insert into devicesetlog values (";
				strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "'"+ actionName[index] +"',";
				strSQL = strSQL + "'',"; //Error Status
				strSQL = strSQL + "'',"; //Error Index
				strSQL = strSQL + "'SnmpTimeOut',"; //Error Status Text
				strSQL = strSQL + "?)";

				DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
						factory.getMibPDUToString(responsePDU));
				return response;
			}

			response.setActionResponse("SNMP_SET_ERROR_INDEX", ""+ responsePDU.getErrorIndex());
			response.setActionResponse("SNMP_SET_ERROR_STATUS", ""+responsePDU.getErrorStatus() );
			response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", ""+responsePDU.getErrorStatusText());

			// Same column layout as the timeout row, but with the reply's status, index and text
			// filled in as quoted literals.
			strSQL = "insert into devicesetlog values (";
			strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "'"+ actionName[index] +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatus() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorIndex() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatusText() +"',";
			strSQL = strSQL + "?)";

			DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
					factory.getMibPDUToString(responsePDU));
		}
		return response;
	}

	/**
	 * Reads the VLAN row for entry.getVlan() and clears the entry's bridge port in the egress and
	 * untagged lists. It then writes both lists back with VLANUpdateAction and returns the reply
	 * PDU, or the request PDU on a timeout.
	 */
	public PDU setVLanTable(String ip ,String community ,String snmpport ,PvcTableEntry entry){

		String[] data = null;
		PDU responsePDU = null;

		try {
			// The read's variables come back as strings; elements 1 and 2 are used as the egress
			// and untagged port lists, and element 0 is not read here.
			data = factory.getPDUVariableToStringArray(factory.sendRequestMibPDU(ip, community, snmpport ,
					"VLANTableAction" ,entry.getVlan()+""));
		} catch (SnmpTimeOutException exception) {

			// Only a timeout on the read prints a stack trace; a timeout on the later set does
			// not.
			exception.printStackTrace();

			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", exception.getMessage());

			responsePDU = (PDU) exception.getRequest();

			return responsePDU;
		}

		BridgePorts egressPorts = new V3600BridgePorts(data[1]);
		// The bridge interface index must be numeric, or Integer.parseInt throws; only this one
		// port is passed false, in each of the two lists.
		egressPorts.setBridgePort(Integer.parseInt(entry.getBridgeIfIndex()), false);

		BridgePorts untagPorts = new V3600BridgePorts(data[2]);
		untagPorts.setBridgePort(Integer.parseInt(entry.getBridgeIfIndex()), false);

		// The lists are sent egress first, then untagged, as the two values for VLANUpdateAction.
		String[] values = new String[]
		              {
				egressPorts.getStringVariable(),
				untagPorts.getStringVariable()
		              };

		try {
			responsePDU = factory.sendSetRequestPDU(ip, community, snmpport,
					"VLANUpdateAction", entry ,values);

			response.setActionResponse("SNMP_ERROR", "FALSE");
		} catch (SnmpTimeOutException exception) {

			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", exception.getMessage());

			responsePDU = (PDU) exception.getRequest();

			return responsePDU;
		}

		return responsePDU;
	}
}
