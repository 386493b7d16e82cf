/*
 * Follows the same polling shape as the master request but sends eight indices, 1002 to 1009,
 * under IfTableStatusAction, the action name the DSL port request also uses.
 */
package tw.com.altabex.server.service.polling.kernal.request;

import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequest;

public class SlaveStatusRequest implements PollingRequest{

  /**
   * This list is static and is not changed here, so all instances share one fixed index list.
   */
  private static String[] index = { "1002", "1003", "1004", "1005", "1006",
                                    "1007", "1008", "1009" };
  private Object ret;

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
