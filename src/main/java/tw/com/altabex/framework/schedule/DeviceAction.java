package tw.com.altabex.framework.schedule;

import java.io.IOException;
import java.util.HashMap;

import tw.com.altabex.framework.net.telnet.TelnetWrapper;

/**
 * What the device implementations of the scheduled jobs share (telnet, backup, restore and
 * firmwareupgrade, one class per device type): the job's request for one device and a telnet
 * session with its console. The request keys used are IP, ACCOUNT and PASSWORD.
 */
public abstract class DeviceAction {
	/**
	 * Must be set before telnet is called.
	 */
	protected HashMap request;
	private String deviceType;

	protected DeviceAction(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setRequest(HashMap request) {
		this.request = request;
	}

	public String getDeviceType() {
		return deviceType;
	}

	/**
	 * Logs in to the device and sends the commands in turn, going on after a command the device
	 * answers with an error. Returns the replies, one a line, each after its command when
	 * showCommands; "Connect failed: ..." or "Login failed: ..." when there is no session, and
	 * "No reply" for a command that gets none (which ends the session).
	 */
	protected String telnet(String[] commands, boolean showCommands) {
		// Each call opens its own session.
		TelnetWrapper telnet = new TelnetWrapper();
		StringBuffer buf = new StringBuffer();
		try {
			try {
				telnet.connect((String) request.get("IP"));
			} catch (IOException ex) {
				return "Connect failed: " + ex.getMessage();
			}
			try {
				telnet.login(deviceType, (String) request.get("ACCOUNT"), (String) request.get("PASSWORD"));
			} catch (IOException ex) {
				return "Login failed: " + ex.getMessage();
			}
			// Null commands still connect and log in, then return "".
			for (int i = 0; commands != null && i < commands.length; i++) {
				String reply = telnet.send(commands[i]);
				if (showCommands)
					buf.append(commands[i]).append("\n");
				// A failed send means the session is gone, so later commands are not tried.
				if (reply == null) {
					buf.append("No reply\n");
					break;
				}
				buf.append(reply).append("\n");
			}
			return buf.toString();
		} finally {
			try {
				// Runs on every return, including connect and login failures. Its own error is
				// dropped so the reply is kept.
				telnet.disconnect();
			} catch (IOException ex) {
			}
		}
	}
}
