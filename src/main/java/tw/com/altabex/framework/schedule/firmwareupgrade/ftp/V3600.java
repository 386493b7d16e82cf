package tw.com.altabex.framework.schedule.firmwareupgrade.ftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3600 over FTP. */
public class V3600 extends FirmwareUpgrade {

	/**
	 * Over FTP; login then waits for the shell prompt V3600#.
	 */
	public V3600() {
		super(FTP, "V3600");
	}
}
