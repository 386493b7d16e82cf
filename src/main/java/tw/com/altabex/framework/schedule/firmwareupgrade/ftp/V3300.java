package tw.com.altabex.framework.schedule.firmwareupgrade.ftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3300 over FTP. */
public class V3300 extends FirmwareUpgrade {

	/**
	 * Over FTP; login then waits for the shell prompt V3300#.
	 */
	public V3300() {
		super(FTP, "V3300");
	}
}
