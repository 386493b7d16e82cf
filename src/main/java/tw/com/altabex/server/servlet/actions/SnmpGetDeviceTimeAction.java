/*
 * Asks a device for a single time value over SNMP and derives from it a server-side time mark for
 * performance data. The reply's first variable gives SYSUPTIME and, unless it is an SNMP Null,
 * PERFORMANCELASTTIME. The server clock gives SERVERTIME. On timeout, all four response keys are
 * set to empty strings so the caller always finds them.
 */
package tw.com.altabex.server.servlet.actions;

import org.snmp4j.PDU;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.UnsignedInteger32;
import org.snmp4j.smi.Variable;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

public class SnmpGetDeviceTimeAction extends AbstractAction {

	SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

	public ActionResponseBean execute() {

        String ip = (String)request.getActionRequest("IP");
		String community = (String)request.getActionRequest("READ_COMMUNITY");
		String snmpport = (String) request.getActionRequest("SNMP_PORT");

		String actionName = "DeviceSysUpTimeAction";
		// Port 0 is passed as the request's port value.
		String port = "0";
		PDU responsePDU = null;
		try {
			responsePDU = factory.sendRequestPDU(ip, community, snmpport, actionName, port);
			response.setActionResponse("SNMP_ERROR", "FALSE");

		} catch (SnmpTimeOutException ex) {
			response.setActionResponse("SNMP_ERROR", "TRUE");
			response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
			responsePDU = (PDU) ex.getRequest();
			response.setActionResponse("PERFORMANCELASTTIME", "");
			response.setActionResponse("SYSUPTIME", "");
			response.setActionResponse("SERVERTIME", "");
			response.setActionResponse("SNMP_RESPONSE", "");
			return response;
		}

		// Only the first variable binding of the reply is read.
		Variable variable = responsePDU.get(0).getVariable();

		long serverTime = System.currentTimeMillis();

		if (!(variable instanceof Null)) {
			// The tick value is reduced modulo 90000 and scaled by 10 before it is subtracted. For
			// 123456, the result is 123456 % 90000 = 33456, times 10 = 334560, so the mark is
			// 334560 ms before serverTime.
			long performanceLastTime = serverTime - (((UnsignedInteger32) variable).getValue()%90000)*10;

			response.setActionResponse("PERFORMANCELASTTIME", performanceLastTime+"");
			response.setActionResponse("SYSUPTIME", variable.toString());
		}

		response.setActionResponse("SERVERTIME", serverTime+"");
		// SNMP_RESPONSE is set even when the variable is Null, giving Null's text form, while
		// PERFORMANCELASTTIME and SYSUPTIME are left unset.
		response.setActionResponse("SNMP_RESPONSE", variable.toString());

		return response;

	}
}
