/*
 * One polling step run against a device. Device.pollingRequest calls execute and, if it returns
 * true, stores getPollingRequestResponse in the device's actionData under getPollingRequestName.
 * All implementations share the factory constant.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.server.ServerConstants;

public interface PollingRequest {
    public static final SnmpActionFactory factory = ServerConstants.SNMP_ACTION_FACTORY;
    
    public boolean execute(Device device);
    
    public String getPollingRequestName();
    
    public Object getPollingRequestResponse();
}
