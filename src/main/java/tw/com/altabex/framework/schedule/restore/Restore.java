package tw.com.altabex.framework.schedule.restore;

import tw.com.altabex.framework.schedule.FileTransfer;

/**
 * Restore (RestoreJob): the device fetches DIR/FILENAME from the server and takes it as its
 * configuration.
 */
public abstract class Restore extends FileTransfer {

	protected Restore(String protocol, String deviceType) {
		super(protocol, deviceType);
	}

	public String executeRestore() {
		// The device's reply is returned as it is, unchecked.
		return transfer("restore");
	}
}
