/*
 * Sends an SNMP set that turns one port's admin status on or off, mirrors an accepted change into
 * the polling server's cached device model, and writes one row to devicesetlog for the attempt.
 * Request values are read first; the port number is shifted to the device's ifIndex for the set,
 * but the unshifted number is used to find the cached Port. On a timeout, the sent PDU is logged
 * with the text 'SnmpTimeOut' and the method returns at once. Otherwise the agent's error index,
 * status and text go into the response and into the log row.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import org.snmp4j.PDU;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.server.ServerConstants;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.Port;
import tw.com.altabex.server.service.polling.kernal.V3600;
import tw.com.altabex.server.service.polling.kernal.V3600A;

public class PortAdminStatusChangeAction extends AbstractAction {
    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {
        String user = (String) request.getActionRequest("SESSION_USER");
        long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
        String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");
        String ip = (String) request.getActionRequest("IP");
        String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String actionPort = (String) request.getActionRequest("ACTION_PORT");
        String actionValues[] = (String[]) request.getActionRequest("ACTION_VALUES");
        // Only the exact string "1" means enabled; "2", "up" or any other value gives false.
        // ACTION_VALUES must hold at least one element, or this line throws before any SNMP
        // traffic.
        boolean status = (actionValues[0].equals("1")) ? true : false;
        PDU responsePDU = null;

        try {
            // ACTION_PORT is the port number 1 to 24; the device's ifIndex is 4 more (DSLPortStatusRequest)
            responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, "" + (Integer.parseInt(actionPort) + 4), actionValues);
            // FALSE here only means the agent answered; the set may still have been rejected,
            // which the error status below shows.
            response.setActionResponse("SNMP_ERROR", "FALSE");

            // Error status 0 means the agent accepted the set, so the cached port state is
            // updated only then.
            if (responsePDU.getErrorStatus() == PDU.noError) {
                PollingServer server = PollingServer.getInstance();
                String deviceDisplayName = (String) request.getActionRequest("DEVICE_NAME");
                // A null device fails both instanceof checks, so the cache is left alone while the
                // log row is still written.
                Device device = server.getDevice(deviceDisplayName);

                // The two checks are separate ifs, not else-if, so a device matching both types
                // has both blocks run.
                if (device instanceof V3600A) {
                    // DEVICE_INDEX picks the slave unit; the port is then found on that slave by
                    // its plain number, not by the shifted ifIndex.
                    int slaveIndex = Integer.parseInt((String) request.getActionRequest("DEVICE_INDEX"));
                    int portIndex = Integer.parseInt(actionPort);
                    V3600 slave = ((V3600A) device).getSlaveDevice(slaveIndex);
                    Port port = slave.getPort(portIndex);

                    port.setAdminStatus(status);
                    // Disabling a port also marks it operationally down. Enabling leaves the
                    // cached oper status as it was.
                    if (!status) {
                        port.setOperStatus(status);

                    }
                    port.setActive();
                }

                if (device instanceof V3600) {
                    int portIndex = Integer.parseInt(actionPort);
                    Port port = ((V3600) device).getPort(portIndex);

                    port.setAdminStatus(status);
                    if (!status) {
                        port.setOperStatus(status);

                    }
                    port.setActive();
                }
            }
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
            // The exception carries the request that went unanswered, so the log records what was
            // sent.
            responsePDU = (PDU) ex.getRequest();

            String strSQL = "insert into devicesetlog values (";

            strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
            strSQL += "'" + sqlText(user) + "',";
            strSQL += "'" + sqlText(clientAddress) + "',";
            strSQL += "'" + sqlText(ip) + "',";
            strSQL += "'" + sqlText(writeCommunity) + "',";
            strSQL += "'" + sqlText(actionPort) + "',";
            strSQL += "'" + sqlText(actionName) + "',";
            // Error status and error index stay empty because no response arrived.
            strSQL += "'',";
            strSQL += "'',";
            strSQL += "'SnmpTimeOut',";
            strSQL += "'" + sqlText(factory.getMibPDUToString(responsePDU)) + "')";
            DatabaseUtil.executeUpdate(strSQL);

            return response;
        }

        // These keys are set whether or not the agent accepted the set.
        response.setActionResponse("SNMP_SET_ERROR_INDEX", "" + responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS", "" + responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", "" + responsePDU.getErrorStatusText());

        String strSQL = "insert into devicesetlog values (";

        strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
        strSQL += "'" + sqlText(user) + "',";
        strSQL += "'" + sqlText(clientAddress) + "',";
        strSQL += "'" + sqlText(ip) + "',";
        strSQL += "'" + sqlText(writeCommunity) + "',";
        strSQL += "'" + sqlText(actionPort) + "',";
        strSQL += "'" + sqlText(actionName) + "',";
        // The integer status and index are written as quoted text in the log row.
        strSQL += "'" + responsePDU.getErrorStatus() + "',";
        strSQL += "'" + responsePDU.getErrorIndex() + "',";
        strSQL += "'" + sqlText(responsePDU.getErrorStatusText()) + "',";
        strSQL += "'" + sqlText(factory.getMibPDUToString(responsePDU)) + "')";
        DatabaseUtil.executeUpdate(strSQL);

        return response;
    }

    // Doubles single quotes so a value cannot end its SQL string literal
    private static String sqlText(Object value) {
        // For example, O'Brien becomes O''Brien, and a null value becomes the text null through
        // String.valueOf.
        return String.valueOf(value).replace("'", "''");
    }
}
