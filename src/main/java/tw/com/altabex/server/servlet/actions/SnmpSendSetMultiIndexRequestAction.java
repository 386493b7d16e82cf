/*
 * Sends one SNMP set that covers several table indexes, each with its own row of values, using the
 * write community. It then writes one devicesetlog row per index, whatever the outcome. Each row
 * holds the session user, client address and client time from the request, along with the device
 * address, community, index and action name. After a reply the rows carry its error status, index
 * and text. After a timeout the status and index columns are empty, the text column holds
 * SnmpTimeOut, and the method returns before the reply fields are set.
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

public class SnmpSendSetMultiIndexRequestAction extends AbstractAction {

    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {
        String user = (String) request.getActionRequest("SESSION_USER");
        long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
        String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

        String ip = (String) request.getActionRequest("IP");
        String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
        String snmpPort = (String) request.getActionRequest("SNMP_PORT");
        String actionName = (String) request.getActionRequest("ACTION_NAME");
        String[] actionIndex = (String[]) request.getActionRequest("ACTION_INDEX");
        // Both log loops pair actionValues[i] with actionIndex[i], so actionValues needs at least
        // as many rows as actionIndex has entries, or the loops throw
        // ArrayIndexOutOfBoundsException.
        String[][] actionValues = (String[][]) request.getActionRequest("ACTION_VALUES");

        String strSQL = "";
        PDU responsePDU = null;
        try {
            responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, actionIndex, actionValues);
            response.setActionResponse("SNMP_ERROR", "FALSE");
        } catch (SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage() );
            // The exception's PDU is used so that each log row can still render the values for its
            // index.
            responsePDU = (PDU) ex.getRequest();
            // LOG
            for(int i = 0; i < actionIndex.length; i++){
                strSQL = "insert into devicesetlog values (";
                // Columns follow table order: formatted client time, user, client address, device
                // IP, community, index, action name, error status, error index, status text, then
                // the factory's rendering of the PDU for this index's values.
                strSQL += "'" +ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
                strSQL += "'" + escapeSql(user) + "',";
                strSQL += "'" + escapeSql(clientAddress) + "',";
                strSQL += "'" + escapeSql(ip) + "',";
                strSQL += "'" + escapeSql(writeCommunity) + "',";
                strSQL += "'" + escapeSql(actionIndex[i]) + "',";
                strSQL += "'" + escapeSql(actionName) + "',";
                strSQL += "'',";
                strSQL += "'',";
                strSQL += "'SnmpTimeOut',";
                strSQL += "'" + escapeSql(factory.getMibPDUToString(responsePDU, actionValues[i])) + "')";
                // Each index gets its own executeUpdate, so three indexes write three rows.
                DatabaseUtil.executeUpdate(strSQL);
            }
            return response;
        }
        response.setActionResponse("SNMP_SET_ERROR_INDEX", "" + responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS", "" + responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", "" + responsePDU.getErrorStatusText());
        // LOG
        for(int i =0; i < actionIndex.length; i++){
            strSQL = "insert into devicesetlog values (";
            strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
            strSQL += "'" + escapeSql(user) + "',";
            strSQL += "'" + escapeSql(clientAddress) + "',";
            strSQL += "'" + escapeSql(ip) + "',";
            strSQL += "'" + escapeSql(writeCommunity) + "',";
            strSQL += "'" + escapeSql(actionIndex[i]) + "',";
            strSQL += "'" + escapeSql(actionName) + "',";
            // Status and index are ints, so they are quoted but not passed through escapeSql.
            strSQL += "'" + responsePDU.getErrorStatus() + "',";
            strSQL += "'" + responsePDU.getErrorIndex() + "',";
            strSQL += "'" + escapeSql(responsePDU.getErrorStatusText()) + "',";
            strSQL += "'" + escapeSql(factory.getMibPDUToString(responsePDU, actionValues[i])) + "')";
            DatabaseUtil.executeUpdate(strSQL);
        }

        return response;
    }

    // Doubles single quotes so a value cannot end its SQL string literal.
    private static String escapeSql(Object value) {
        // String.valueOf turns a null into the text null instead of throwing, so a missing user or
        // address is logged as that word.
        return String.valueOf(value).replace("'", "''");
    }
}
