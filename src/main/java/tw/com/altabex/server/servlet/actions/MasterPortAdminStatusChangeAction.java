/*
 * Changes the admin status of a master device port by SNMP SET and keeps the polling server's
 * model in step. The port label UP - G1 or UP - G2 is mapped to 7 or 8, and the port number picks
 * an entry of MasterStatusRequest.index. When the SET comes back with error index 0, the matching
 * slave device and interfaces of a V3600A are updated. Both the timeout path and the reply path
 * write a devicesetlog row and report through the response.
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
import tw.com.altabex.server.service.polling.kernal.V3600;
import tw.com.altabex.server.service.polling.kernal.V3600A;
import tw.com.altabex.server.service.polling.kernal.V3600AInterfaces;
import tw.com.altabex.server.service.polling.kernal.request.MasterStatusRequest;

public class MasterPortAdminStatusChangeAction
    extends AbstractAction
{
  /**
   * Shared SNMP factory, used both for the SET and for turning a PDU into log text.
   */
  SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;
  public MasterPortAdminStatusChangeAction()
  {

  }

  // Escapes a value for use inside a single-quoted SQL literal
  private static String escapeSql(String value)
  {
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  public ActionResponseBean execute()
  {
    String user             = (String) this.request.getActionRequest("SESSION_USER");
    long clientTime         = ( (Long) this.request.getActionRequest("CLIENT_TIME")).longValue();
    String clientAddress    = (String) this.request.getActionRequest("CLIENT_ADDRESS");
    String ip               = (String) this.request.getActionRequest("IP");
    String writeCommunity   = (String) this.request.getActionRequest("WRITE_COMMUNITY");
    String snmpPort         = (String) this.request.getActionRequest("SNMP_PORT");
    String actionName       = (String) this.request.getActionRequest("ACTION_NAME");
    String actionPort       = (String) this.request.getActionRequest("ACTION_PORT");
    String[] actionValues   = (String[]) this.request.getActionRequest("ACTION_VALUES");

    // Only the first action value sets the model status: "1" means enabled, anything else
    // disabled. All values are still sent in the SET.
    boolean status          = (actionValues[0].equals("1") ? true : false);

    // Labels become numbers before parsing. Any other value must already be digits that index
    // MasterStatusRequest.index, or parseInt or the array lookup throws.
    if(actionPort.equals("UP - G1"))
      actionPort = "7";
    if(actionPort.equals("UP - G2"))
      actionPort = "8";

    PDU responsePDU         = null;

    try
    {
      // interface 0 to 8 of the master is ifIndex 1002 to 1010 (MasterStatusRequest)
      responsePDU = this.factory.sendSetRequestPDU(ip,writeCommunity,snmpPort,actionName,MasterStatusRequest.index[Integer.parseInt(actionPort)],actionValues);
      // SNMP_ERROR is FALSE whenever a reply arrives, even if the agent reports an error. The
      // error details are added after the try.
      this.response.setActionResponse("SNMP_ERROR",               "FALSE");
      // Error index 0 means the agent reported no failing variable, so only then is the in-memory
      // model changed.
      if(responsePDU.getErrorIndex() == 0)
      {
        PollingServer pollingServer = PollingServer.getInstance();
        String deviceDisplayName    = (String) this.request.getActionRequest("DEVICE_NAME");
        Device device               = pollingServer.getDevice(deviceDisplayName);
        // Only a V3600A has slaves. For other device types, or a name getDevice does not resolve,
        // the model is left as is.
        if( device instanceof V3600A ) {
          // The same port number that chose the SNMP index also picks the slave, so UP - G2
          // selects slave 8.
          int slaveIndex                = Integer.parseInt(actionPort);
          V3600 slaveDevice             = ((V3600A) device).getSlaveDevice(slaveIndex);
          V3600AInterfaces interfaces   = ((V3600A) device).getInterfaces(slaveIndex);
          if(interfaces != null)
          {
            interfaces.setAdminStatus(status);
            // Disabling also sets the operational status down at once. Enabling leaves the
            // operational status unchanged.
            if(!status)
              interfaces.setOperStatus(status);
            interfaces.setActive();
          }
          if(slaveDevice != null)
          {
            slaveDevice.setAdminStatus(status);
            if(!status)
              slaveDevice.setOperStatus(status);
            slaveDevice.setActive();
          }
        }
      }

    }
    catch (SnmpTimeOutException ex)
    {
      this.response.setActionResponse("SNMP_ERROR",               "TRUE");
      this.response.setActionResponse("SNMP_ERROR_MESSAGE",       ex.getMessage());
      // On timeout the request PDU carried by the exception is logged instead of a reply, with
      // empty error status and index and the text SnmpTimeOut.
      responsePDU = (PDU) ex.getRequest();
      // Value order must match the devicesetlog columns: time, user, address, IP, community, port,
      // action, error status, error index, status text, PDU text.
      String strSQL = "insert into devicesetlog values (";
      strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
      strSQL = strSQL + "'" + escapeSql(user) + "',";
      strSQL = strSQL + "'" + escapeSql(clientAddress) + "',";
      strSQL = strSQL + "'" + escapeSql(ip) + "',";
      strSQL = strSQL + "'" + escapeSql(writeCommunity) + "',";
      // The port is logged after label mapping, so UP - G1 appears as 7.
      strSQL = strSQL + "'" + escapeSql(actionPort) + "',";
      strSQL = strSQL + "'" + escapeSql(actionName) + "',";
      strSQL = strSQL + "" + "'',";
      strSQL = strSQL + "" + "'',";
      strSQL = strSQL + "'" + "SnmpTimeOut" + "',";
      strSQL = strSQL + "'" + escapeSql(this.factory.getMibPDUToString(responsePDU)) + "')";
      DatabaseUtil.executeUpdate(strSQL);
      // Returning here keeps the reply-only keys below from being filled from the request PDU.
      return this.response;
    }

    // Error values are sent as strings. A successful SET gives index 0 and status 0, the SNMP
    // noError code.
    this.response.setActionResponse("SNMP_SET_ERROR_INDEX",     responsePDU.getErrorIndex() + "");
    this.response.setActionResponse("SNMP_SET_ERROR_STATUS",    responsePDU.getErrorStatus() + "");
    this.response.setActionResponse("SNMP_SET_ERROR_STATUS_TEXT",    responsePDU.getErrorStatusText() + "");

      // Same columns as the timeout row, with the agent's error status, index and text filled in.
      String strSQL = "insert into devicesetlog values (";
      strSQL = strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
      strSQL = strSQL + "'" + escapeSql(user) + "',";
      strSQL = strSQL + "'" + escapeSql(clientAddress) + "',";
      strSQL = strSQL + "'" + escapeSql(ip) + "',";
      strSQL = strSQL + "'" + escapeSql(writeCommunity) + "',";
      strSQL = strSQL + "'" + escapeSql(actionPort) + "',";
      strSQL = strSQL + "'" + escapeSql(actionName) + "',";
      strSQL = strSQL + "'" + responsePDU.getErrorStatus() + "',";
      strSQL = strSQL + "'" + responsePDU.getErrorIndex() + "',";
      strSQL = strSQL + "'" + escapeSql(responsePDU.getErrorStatusText()) + "',";
      strSQL = strSQL + "'" + escapeSql(this.factory.getMibPDUToString(responsePDU)) + "')";
      DatabaseUtil.executeUpdate(strSQL);

    return this.response;
  }
}
