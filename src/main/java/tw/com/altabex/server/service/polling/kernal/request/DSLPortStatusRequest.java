/*
 * Polls a device's interface status over SNMP in one multi-request under IfTableStatusAction, and
 * keeps the answer as a string array for getPollingRequestResponse.
 */
package tw.com.altabex.server.service.polling.kernal.request;

import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequest;

public class DSLPortStatusRequest implements PollingRequest{

  private static String[] index = new String[26];
  private Object ret;

  /**
   * Every construction fills the shared static array with the same values: 1, 2, then i+3 for i
   * from 2 to 25, which gives 5 through 28.
   */
  public DSLPortStatusRequest(){
    index[0] = "1";
    index[1] = "2";
    for(int i=2; i<index.length; i++)
      index[i] = ""+(i+3);

  }

  public boolean execute(Device device) {
    try{
      ret = factory.getMibPDUVariableToStringArray( factory.sendMultiRequestMibPDU(
          device.getIP(), device.getReadCommunity(), device.getSnmpPort(), "IfTableStatusAction", index) );
      return true;
    }catch(SnmpTimeOutException ex){
      return false;
    }
  }

  public String getPollingRequestName() {
    return getClass().getName();
  }

  public Object getPollingRequestResponse(){
    return ret;
  }
}
