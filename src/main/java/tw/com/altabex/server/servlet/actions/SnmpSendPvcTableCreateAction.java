/*
 * Creates a PVC on a device over SNMP and logs each attempt in the devicesetlog table. It reads
 * the request parameters, builds a PvcTableEntry and sends its create data through the shared
 * SnmpActionFactory. If that set returns noError and VLAN is not "1", it sends a second set with
 * the VLAN port lists for the same entry. A timeout marks SNMP_ERROR TRUE, logs an "SnmpTimeOut"
 * row and returns at once. Otherwise the reply's error index, status and text are copied into the
 * response, so the response holds the results of the last set sent.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ServerConstants;

public class SnmpSendPvcTableCreateAction extends AbstractAction {

	/**
	 * Every set request and every PDU-to-string conversion for the log goes through this factory
	 * from ServerConstants.
	 */
	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public SnmpSendPvcTableCreateAction() {
	}

	public ActionResponseBean execute() {

		final String user = (String) request.getActionRequest("SESSION_USER");
		// The log timestamp comes from this client-supplied time, formatted with DATE_FORMAT, not
		// from the server clock; a missing value fails on unboxing.
		long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
		final String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

		final String ip = (String) request.getActionRequest("IP");
		final String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
		final String snmpPort = (String) request.getActionRequest("SNMP_PORT");
		final String actionPort = (String) request.getActionRequest("ACTION_PORT");
		// ACTION_PORT is used twice: parsed here as the entry's port, and logged as the raw
		// string.
		int port = StringUtil.parseInt(actionPort);
		int pvc = StringUtil.parseInt((String) request.getActionRequest("PVC"));
		int vci = StringUtil.parseInt((String) request.getActionRequest("VCI"));
		int vpi = StringUtil.parseInt((String) request.getActionRequest("VPI"));
		String encapsType = (String) request.getActionRequest("ENCAPS_TYPE");
		String channel = (String) request.getActionRequest("CHANNEL");
		String vlan = (String) request.getActionRequest("VLAN");
		String egressPorts = (String) request.getActionRequest("EGRESSPORTS");
		String untagPorts = (String) request.getActionRequest("UNTAGPORTS");
		String dEgressPorts = (String) request.getActionRequest("DEFAULT_VLAN_EGRESSPORTS");
		String dUntagPorts = (String) request.getActionRequest("DEFAULT_VLAN_UNTAGPORTS");
		String leaveMode = (String) request.getActionRequest("LEAVEMODE");
		String priority = (String) request.getActionRequest("PRIORITY");
		String[] trafficClass = (String[]) request.getActionRequest("TRAFFIC_CLASS");

		String pvcActionName = "PvcTableCreateAction";
		String vlanActionName = "PvcTableVlanCreateAction";
		
		PvcTableEntry entry = new PvcTableEntry();
		entry.setPortPvc(port, pvc);
		entry.setGsvAtmVcl2Vpi(vpi);
		entry.setGsvAtmVcl2Vci(vci);
		entry.setEncapsTypeDisplay(encapsType);
		entry.setChannelDisplay(channel);
		// Integer.parseInt throws NumberFormatException for a missing or non-numeric VLAN, and
		// does so before any SNMP traffic is sent.
		entry.setVlan(Integer.parseInt(vlan));
		entry.setPriority(priority);
		entry.setLeaveMode(leaveMode);
		entry.setTrafficClass(trafficClass);

		PDU responsePDU = null;

		String strSQL = null;


		try {
			responsePDU = factory.sendSetRequestPDU(ip, writeCommunity,
					snmpPort, pvcActionName ,entry ,entry.getCreateData());

			response.setActionResponse("SNMP_ERROR", "FALSE");
		} catch (SnmpTimeOutException exception) {

			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", exception.getMessage());

			// On a timeout there is no reply, so the request PDU carried by the exception is what
			// gets logged.
			responsePDU = (PDU) exception.getRequest();

			// Row layout: client time literal, five bound values (user, client address, device IP,
			// write community, action port), action name, error status, error index, status text,
			// then the PDU text as the last bound value; timeout rows leave status and index
			// empty.
			strSQL = "insert into devicesetlog values (";
			strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "?,";
			strSQL = strSQL + "'"+ pvcActionName +"',";
			strSQL = strSQL + "'',"; //Error Status
			strSQL = strSQL + "'',"; //Error Index
			strSQL = strSQL + "'SnmpTimeOut',"; //Error Status Text
			strSQL = strSQL + "?)";

			DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
					factory.getMibPDUToString(responsePDU));
			return response;
		}

		// The reply's values are turned into strings by concatenating them with "".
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
		strSQL = strSQL + "'"+ pvcActionName +"',";
		// Status and index go in as quoted literals, so a clean reply logs '0','0'.
		strSQL = strSQL + "'"+ responsePDU.getErrorStatus() +"',";
		strSQL = strSQL + "'"+ responsePDU.getErrorIndex() +"',";
		strSQL = strSQL + "'"+ responsePDU.getErrorStatusText() +"',";
		strSQL = strSQL + "?)";

		DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
				factory.getMibPDUToString(responsePDU));

		// If the device rejected the PVC create, the VLAN step is skipped and the response keeps
		// the PVC set's error fields.
		if(responsePDU.getErrorStatus() != PDU.noError)
			return response;

		// This is a string comparison, so only the exact text "1" skips the VLAN set; "01" parses
		// to 1 above but still takes this branch.
		if(!vlan.equals("1")){
			try {
				// The values are sent in this order: VLAN id, egress ports, untagged ports,
				// default-VLAN egress ports, default-VLAN untagged ports.
				responsePDU = factory.sendSetRequestPDU(ip, writeCommunity,
						snmpPort, vlanActionName ,entry ,
						new String[] {vlan ,egressPorts ,untagPorts ,dEgressPorts ,dUntagPorts});

				response.setActionResponse("SNMP_ERROR", "FALSE");
			} catch (SnmpTimeOutException exception) {

				response.setActionResponse("SNMP_ERROR", "TRUE");
				response.setActionResponse("SNMP_ERROR_MESSAGE", exception.getMessage());

				responsePDU = (PDU) exception.getRequest();

				strSQL = "insert into devicesetlog values (";
				strSQL = strSQL + "'"+ ServerConstants.DATE_FORMAT.format(new Date(clientTime)) +"',";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "?,";
				strSQL = strSQL + "'"+ vlanActionName +"',";
				strSQL = strSQL + "'',"; //Error Status
				strSQL = strSQL + "'',"; //Error Index
				strSQL = strSQL + "'SnmpTimeOut',"; //Error Status Text
				strSQL = strSQL + "?)";

				DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
						factory.getMibPDUToString(responsePDU));
				return response;
			}

			// These writes replace the PVC set's fields, so the caller sees only the VLAN set's
			// outcome.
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
			strSQL = strSQL + "'"+ vlanActionName +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatus() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorIndex() +"',";
			strSQL = strSQL + "'"+ responsePDU.getErrorStatusText() +"',";
			strSQL = strSQL + "?)";

			// An error status in the VLAN reply is logged and returned to the caller; it is not
			// retried.
			DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, actionPort,
					factory.getMibPDUToString(responsePDU));
		}

		return response;
	}

}
