/*
 * Reports the polling status of one device, found in PollingServer by the name it was registered
 * under.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.Device;

public class DeviceStatusAction extends AbstractAction {

	public ActionResponseBean execute() {
		String deviceName = (String)request.getActionRequest("DEVICE_NAME");
		
		// 從輪詢服務獲取device狀態
		Device device = PollingServer.getInstance().getDevice(deviceName);
		
		// getDevice must find the name.
		response.setActionResponse("DEVICE_STATUS", device.getStatus());
		
		return response;
	}

}
