/*
 * Sends an SNMP set for one action and port with a list of values, using the write community, then
 * records the attempt as one devicesetlog row. The row holds the client time, session user, client
 * address, device IP, community, port and action name. It also holds the reply's error status,
 * index and text, and the factory's rendering of the PDU. On timeout the exception's PDU is
 * rendered instead, status and index are left empty, the text column reads SnmpTimeOut, and the
 * method returns before the reply fields are set.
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

public class SnmpSendSetRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {
        String user = (String) request.getActionRequest("SESSION_USER");
        // CLIENT_TIME must be a Long; if it is missing, longValue throws NullPointerException
        // before any SNMP traffic.
        long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
        String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

        String ip = (String) request.getActionRequest("IP");
        String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String actionPort = (String) request.getActionRequest("ACTION_PORT");
        String[] actionValues = (String[]) request.getActionRequest("ACTION_VALUES");
 
        PDU responsePDU = null;
        try {
            responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, actionPort, actionValues);
            response.setActionResponse("SNMP_ERROR", "FALSE");
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            responsePDU = (PDU) ex.getRequest();
            // LOG
            String strSQL = "insert into devicesetlog values (";
            // DATE_FORMAT formats the epoch milliseconds the client sent, so the logged time is
            // the client's value, not the server clock at insert.
            strSQL += "'" +ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
            strSQL += "'" + escapeSql(user) + "',";
            strSQL += "'" + escapeSql(clientAddress) + "',";
            strSQL += "'" + escapeSql(ip) + "',";
            strSQL += "'" + escapeSql(writeCommunity) + "',";
            strSQL += "'" + escapeSql(actionPort) + "',";
            strSQL += "'" + escapeSql(actionName) + "',";
            strSQL += "'',";
            strSQL += "'',";
            strSQL += "'SnmpTimeOut',";
            strSQL += "'" + escapeSql(factory.getMibPDUToString(responsePDU)) + "')";
            DatabaseUtil.executeUpdate(strSQL);
            // Returning here skips the second insert below, so a timeout writes exactly one log
            // row.
            return response;
        }
        response.setActionResponse("SNMP_SET_ERROR_INDEX",  "" + responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS",  "" + responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT",  "" + responsePDU.getErrorStatusText());

        String strSQL = "insert into devicesetlog values (";
        strSQL += "'" +ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
        strSQL += "'" + escapeSql(user) + "',";
        strSQL += "'" + escapeSql(clientAddress) + "',";
        strSQL += "'" + escapeSql(ip) + "',";
        strSQL += "'" + escapeSql(writeCommunity) + "',";
        strSQL += "'" + escapeSql(actionPort) + "',";
        strSQL += "'" + escapeSql(actionName) + "',";
        // Status and index are ints, so they are quoted without escaping.
        strSQL += "'" + responsePDU.getErrorStatus() + "',";
        strSQL += "'" + responsePDU.getErrorIndex() + "',";
        strSQL += "'" + escapeSql(responsePDU.getErrorStatusText()) + "',";
        strSQL += "'" + escapeSql(factory.getMibPDUToString(responsePDU)) + "')";
        DatabaseUtil.executeUpdate(strSQL);

        return response;
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(Object value) {
        // Each quote becomes two, so it's is stored in the literal as it''s, and a null becomes
        // the text null.
        return String.valueOf(value).replace("'", "''");
    }
}
