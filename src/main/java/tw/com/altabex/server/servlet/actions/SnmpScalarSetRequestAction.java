/*
 * Writes scalar MIB values to a device over SNMP and records each attempt as one row in the
 * devicesetlog table, whether the device answers or times out. execute reads log details (user,
 * client time, client address) and set details from the request, then calls the factory with the
 * write community. It then builds an INSERT by joining quoted, escaped values. A timeout fills
 * SNMP_ERROR and SNMP_ERROR_MESSAGE, logs the literal SnmpTimeOut with empty status and index, and
 * returns early. A reply adds the PDU's error index, status and status text to both the response
 * and the log row. Neither path sets SNMP_RESPONSE.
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

/**
 * <p>Description: Set MIB Scalar Variable Request</p>
 */

public class SnmpScalarSetRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    // Doubles single quotes so a value can be embedded in an SQL string literal
    private static String escape(Object value) {
        // For example, it's becomes it''s, which the SQL literal reads back as it's.
        // String.valueOf turns a null argument into the four letters null, so a missing value is
        // stored as that word.
        return String.valueOf(value).replace("'", "''");
    }

    public ActionResponseBean execute() {

//	 Define Local Variable All Type
        PDU responsePDU = null;

//	 Pick Up Log Request Information
        String user = (String) request.getActionRequest("SESSION_USER");
        // Unboxing the Long throws NullPointerException when CLIENT_TIME is absent, before any
        // SNMP traffic is sent.
        long clientTime = ( (Long) request.getActionRequest("CLIENT_TIME")).
                longValue();
        String clientAddress = (String) request.getActionRequest(
                "CLIENT_ADDRESS");

//	 Pick Up Action Request Information
        String IP = (String) request.getActionRequest("IP");
        String community = (String) request.getActionRequest(
                "WRITE_COMMUNITY");
        String snmpport = (String) request.getActionRequest("SNMP_PORT");
        String scalarGroup = (String) request.getActionRequest("MIB_NAME");
        String scalarGroupName = (String)request.getActionRequest("SCALAR_GROUP_NAME");

        String[] scalarNames = (String[]) request.getActionRequest(
                "SCALAR_NAME");
        String[] scalarValues = (String[]) request.getActionRequest(
                "SCALAR_VALUE");

//	 Set Request With SNMP_ACTION_FACTORY, records the result in devicesetlog.
        try {

            responsePDU = factory.setScalarPDU(IP, community, snmpport,
                    scalarGroup, scalarNames, scalarValues);
            response.setActionResponse("SNMP_ERROR", "FALSE");

        } catch (SnmpTimeOutException ex) {

            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
            responsePDU = (PDU)ex.getRequest();

            // Values are matched to columns by position, not by name, so these eleven entries must
            // follow the table's column order. The date comes from ServerConstants.DATE_FORMAT and
            // is not escaped.
            String strSQL = "insert into devicesetlog values (";
                   strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
                   strSQL += "'" + escape(user) + "',";
                   strSQL += "'" + escape(clientAddress) + "',";
                   strSQL += "'" + escape(IP) + "',";
                   strSQL += "'" + escape(community) + "',";
                   strSQL += "'0',";
                   strSQL += "'" + escape(scalarGroupName) + "',";
                   strSQL += "'',";
                   strSQL += "'',";
                   strSQL += "'SnmpTimeOut',";
                   strSQL += "'" + escape(factory.getMibPDUToString(responsePDU)) + "')";

            DatabaseUtil.executeUpdate(strSQL);

            // Returning here skips the SNMP_SET_ERROR_* fields and the second insert, so a timeout
            // writes exactly one log row.
            return response;
        }

        // Reached only after a reply. Index and status go out as decimal strings, for example "0"
        // and "0" when the agent reports no error.
        response.setActionResponse("SNMP_SET_ERROR_INDEX",
                                   "" + responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS",
                                   "" + responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", "" + responsePDU.getErrorStatusText());

        String strSQL = "insert into devicesetlog values (";
               strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
               strSQL += "'" + escape(user) + "',";
               strSQL += "'" + escape(clientAddress) + "',";
               strSQL += "'" + escape(IP) + "',";
               strSQL += "'" + escape(community) + "',";
               strSQL += "'0',";
               strSQL += "'" + escape(scalarGroupName) + "',";
               // Status and index are ints, so they are quoted without escaping.
               strSQL += "'" + responsePDU.getErrorStatus() + "',";
               strSQL += "'" + responsePDU.getErrorIndex() + "',";
               strSQL += "'" + escape(responsePDU.getErrorStatusText()) + "',";
               strSQL += "'" + escape(factory.getMibPDUToString(responsePDU)) + "')";

        DatabaseUtil.executeUpdate(strSQL);

        return response;

    }

}
