/*
 * Fetches a device's system group with one SNMP request for instance 0 under SystemGroupAction,
 * and keeps the result as a string array.
 */
package tw.com.altabex.server.service.polling.kernal.request;

import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequest;

public class SystemGroupRequest implements PollingRequest{

  private Object ret;

  public boolean execute(Device device) {

    try{
      ret = factory.getMibPDUVariableToStringArray( factory.sendRequestMibPDU(
          device.getIP(), device.getReadCommunity(), device.getSnmpPort(), "SystemGroupAction", "0") );
      return true;
    }catch(SnmpTimeOutException ex){
      return false;
    }
  }

  public String getPollingRequestName() {
    // Returns a fixed short name rather than the class name the other polling requests return.
    return "SystemGroup";
  }

  public Object getPollingRequestResponse() {
    return ret;
  }
}
