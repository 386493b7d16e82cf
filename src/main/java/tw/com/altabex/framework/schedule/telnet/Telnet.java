package tw.com.altabex.framework.schedule.telnet;

import tw.com.altabex.framework.schedule.DeviceAction;

/**
 * Telnet batch (TelnetJob): runs the request's COMMAND lines on the device's console and returns
 * each command with the device's reply.
 */
public abstract class Telnet extends DeviceAction {

	protected Telnet(String deviceType) {
		super(deviceType);
	}

	public String executeTelnet() {
		// COMMAND must be a String[]. When it is missing, the device is only logged in to, and the
		// result is "".
		return telnet((String[]) request.get("COMMAND"), true);
	}
}
