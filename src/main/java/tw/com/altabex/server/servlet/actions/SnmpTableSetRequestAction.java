/*
 * Sends an SNMP set for one table row to a device through the shared SNMP action factory, reports
 * the outcome to the client, and writes one row to devicesetlog whether the set answered or timed
 * out. On a reply, the response carries the reply PDU's error index, status and text. On a
 * timeout, it carries the timeout message and the log records the request PDU instead. Both paths
 * bind user, client address, device IP, write community, table name and PDU text as parameters and
 * inline the formatted client time.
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

public class SnmpTableSetRequestAction extends AbstractAction {
    /**
     * Shared factory from the server constants; it both sends the set and turns a PDU into the
     * text stored in the log.
     */
    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {
        String user = (String)request.getActionRequest("SESSION_USER");
        // CLIENT_TIME must be present as a Long; unboxing a missing value throws
        // NullPointerException before any SNMP traffic.
        long clientTime = ((Long)request.getActionRequest("CLIENT_TIME")).longValue();
        String clientAddress = (String)request.getActionRequest("CLIENT_ADDRESS");
        String ip = (String)request.getActionRequest("IP");
        String writeCommunity = (String)request.getActionRequest("WRITE_COMMUNITY");
        String snmpPort = (String)request.getActionRequest("SNMP_PORT");
        String mibName = (String)request.getActionRequest("MIB_NAME");
        String tableName = (String)request.getActionRequest("TABLE_NAME");
        String[] columnName = (String[])request.getActionRequest("COLUMN_NAME");
        String index = (String)request.getActionRequest("INDEX");
        String[] columnValue = (String[])request.getActionRequest("COLUMN_VALUE");
        PDU responsePDU = null;
        try {
            // Column names and values go as parallel arrays with the row index; TABLE_NAME is not
            // sent to the device and only reaches the log row.
            responsePDU = factory.setTablePDU(ip,writeCommunity,snmpPort,mibName,columnName,index,columnValue);        
            response.setActionResponse("SNMP_ERROR","FALSE");  
        }catch(SnmpTimeOutException ex) {
            response.setActionResponse("SNMP_ERROR","TRUE");    
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());
            // With no reply available, the request PDU carried by the exception is what gets
            // logged.
            responsePDU = (PDU)ex.getRequest();            
            String strSQL = "insert into devicesetlog values (";
            strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
            strSQL = strSQL + "?,";
            strSQL = strSQL + "?,";
            strSQL = strSQL + "?,";
            strSQL = strSQL + "?,";
            strSQL = strSQL + "'" + 0 + "',";
            strSQL = strSQL + "?,";
            // Error status and error index stay empty because no reply arrived; the text column
            // marks the row as a timeout.
            strSQL = strSQL + "'" + "" + "',";
            strSQL = strSQL + "'" + "" + "',";
            strSQL = strSQL + "'" + "SnmpTimeOut" + "',";
            strSQL = strSQL + "?)";
            DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, tableName,
                    factory.getMibPDUToString(responsePDU));
            // Returning here skips the reply-field step below, which would otherwise report the
            // request PDU's fields as if they came from a reply.
            return response;
        }
        // Numbers are sent as strings, e.g. an error index of 0 becomes "0".
        response.setActionResponse("SNMP_SET_ERROR_INDEX",""+responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS",""+responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT",""+responsePDU.getErrorStatusText());        
        String strSQL = "insert into devicesetlog values (";
        strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
        strSQL = strSQL + "?,";
        strSQL = strSQL + "?,";
        strSQL = strSQL + "?,";
        strSQL = strSQL + "?,";
        strSQL = strSQL + "'" + 0 + "',";
        strSQL = strSQL + "?,";
        // Reply status, index and text are inlined as quoted literals; the six ? placeholders are
        // bound in order to user, client address, IP, community, table name and PDU text.
        strSQL = strSQL + "'" + responsePDU.getErrorStatus() + "',";
        strSQL = strSQL + "'" + responsePDU.getErrorIndex() + "',";
        strSQL = strSQL + "'" + responsePDU.getErrorStatusText() + "',";
        strSQL = strSQL + "?)";
        DatabaseUtil.executeUpdate(strSQL, user, clientAddress, ip, writeCommunity, tableName,
                factory.getMibPDUToString(responsePDU));
        return response;
    }
}
