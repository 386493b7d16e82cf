/*
 * Sends a fixed SNMP set to the instance given by the first ACTION_VALUES entry, under the action
 * name ScheduleProfileClassDelAction, and logs the attempt in devicesetlog. It follows the same
 * timeout and response handling as the port admin action. No cached device state is changed,
 * however, and the log row leaves the port column empty.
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

public class ScheduleProfileClassDelAction extends AbstractAction{
    SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;

    public ActionResponseBean execute() {

         String user = (String) request.getActionRequest("SESSION_USER");
         long clientTime = ((Long) request.getActionRequest("CLIENT_TIME")).longValue();
         String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");
         String ip = (String) request.getActionRequest("IP");
         String writeCommunity = (String) request.getActionRequest("WRITE_COMMUNITY");
         String snmpPort = (String) request.getActionRequest("SNMP_PORT");
         String actionValues[] = (String[]) request.getActionRequest("ACTION_VALUES");
         String actionName = "ScheduleProfileClassDelAction";
         // The first request value is the instance index for the set, not the value written; the
         // value is always the one in setValues.
         String actionPort = actionValues[0];
         String setValues[] = {"6"};

         PDU responsePDU = null;

        try
        {
            // The action name selects the object the factory sets, and the index is passed where a
            // port number would otherwise go.
            responsePDU = factory.sendSetRequestPDU(ip, writeCommunity, snmpPort, actionName, actionPort, setValues);
            response.setActionResponse("SNMP_ERROR", "FALSE");

        }
        catch (SnmpTimeOutException ex)
        {
            // The early return below skips the SNMP_SET_ERROR_* keys, so a caller must check
            // SNMP_ERROR first.
            response.setActionResponse("SNMP_ERROR", "TRUE");
            response.setActionResponse("SNMP_ERROR_MESSAGE", ex.getMessage());

            responsePDU = (PDU) ex.getRequest();

            String strSQL = "insert into devicesetlog values (";

            strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
            strSQL += "'" + sqlText(user) + "',";
            strSQL += "'" + sqlText(clientAddress) + "',";
            strSQL += "'" + sqlText(ip) + "',";
            strSQL += "'" + sqlText(writeCommunity) + "',";
            strSQL += "'" + "" + "',";
            // The action name is a constant with no quotes, which is why it is not passed through
            // sqlText.
            strSQL += "'" + actionName + "',";
            // Error status and error index stay empty because no response arrived; the sent PDU is
            // logged instead.
            strSQL += "'" + "" + "',";
            strSQL += "'" + "" + "',";
            strSQL += "'" + "SnmpTimeOut" + "',";
            strSQL += "'" + sqlText(factory.getMibPDUToString(responsePDU)) + "')";
            DatabaseUtil.executeUpdate(strSQL);

            return response;
        }

        // These keys are set even when the agent rejected the set, so the caller reads the outcome
        // from the error status.
        response.setActionResponse("SNMP_SET_ERROR_INDEX", ""+responsePDU.getErrorIndex());
        response.setActionResponse("SNMP_SET_ERROR_STATUS", ""+responsePDU.getErrorStatus());
        response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT", ""+responsePDU.getErrorStatusText());

        String strSQL = "insert into devicesetlog values (";

        strSQL += "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
        strSQL += "'" + sqlText(user) + "',";
        strSQL += "'" + sqlText(clientAddress) + "',";
        strSQL += "'" + sqlText(ip) + "',";
        strSQL += "'" + sqlText(writeCommunity) + "',";
        strSQL += "'" + "" + "',";
        strSQL += "'" + actionName + "',";
        strSQL += "'" + responsePDU.getErrorStatus() + "',";
        strSQL += "'" + responsePDU.getErrorIndex() + "',";
        strSQL += "'" + sqlText(responsePDU.getErrorStatusText()) + "',";
        strSQL += "'" + sqlText(factory.getMibPDUToString(responsePDU)) + "')";
        DatabaseUtil.executeUpdate(strSQL);

        return response;
    }

    // Doubles single quotes so a value cannot end its SQL string literal
    private static String sqlText(Object value) {
        // For example, O'Brien becomes O''Brien, and a null value becomes the text null.
        return String.valueOf(value).replace("'", "''");
    }
}
