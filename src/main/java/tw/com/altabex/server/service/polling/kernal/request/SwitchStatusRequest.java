/*
 * Reads switch status with a single SNMP request, not a multi-request, for index 0 under
 * SwitchStatusAction, and stores the converted string array.
 */
package tw.com.altabex.server.service.polling.kernal.request;

import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequest;

public class SwitchStatusRequest implements PollingRequest{

  public static String[] index = { "0" };
  private Object ret;

  public boolean execute(Device device) {

    try {
      ret = factory.getMibPDUVariableToStringArray( factory.sendRequestMibPDU(
          device.getIP(), device.getReadCommunity(), device.getSnmpPort(), "SwitchStatusAction", index) );
      return true;
    } catch (SnmpTimeOutException ex) {
      return false;
    }
  }

  public String getPollingRequestName() {
    return getClass().getName();
  }

  public Object getPollingRequestResponse() {
    return ret;
  }
}
