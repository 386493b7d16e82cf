/*
 * Switches the active-view flag on a device held by the polling server singleton, finding the
 * device by the DEVICE_NAME request value.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.Device;

public class DeviceActiveViewAction extends AbstractAction {
    public ActionResponseBean execute() {
        String deviceName = (String)request.getActionRequest("DEVICE_NAME");
        String activeView = (String)request.getActionRequest("ACTIVE_VIEW");
        PollingServer polling = PollingServer.getInstance();
        Device device = polling.getDevice(deviceName);
        // An unknown device name changes nothing, and the response comes back as is.
        if (device != null) {
            // Only the exact string TRUE turns the view on; any other value, including lower-case
            // true, turns it off.
            if (activeView.equals("TRUE"))
                device.setActiveView(true);
            else
                device.setActiveView(false);
        }
        return response;
    }
}
