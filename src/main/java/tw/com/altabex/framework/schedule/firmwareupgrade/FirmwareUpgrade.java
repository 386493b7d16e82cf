package tw.com.altabex.framework.schedule.firmwareupgrade;

import tw.com.altabex.framework.schedule.FileTransfer;

/**
 * Firmware upgrade (FirmwareUpgradeJob): the device fetches the image DIR/FILENAME from the
 * server and installs it.
 */
public abstract class FirmwareUpgrade extends FileTransfer {

	protected FirmwareUpgrade(String protocol, String deviceType) {
		super(protocol, deviceType);
	}

	public String executeFirmwareUpgrade() {
		// No folder is made here; the reply is the device's own text, unchecked.
		return transfer("upgrade");
	}
}
