package tw.com.altabex.framework.schedule.firmwareupgrade.ftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3600A over FTP. */
public class V3600A extends FirmwareUpgrade {

	/**
	 * Over FTP; login then waits for the shell prompt V3600A#.
	 */
	public V3600A() {
		super(FTP, "V3600A");
	}
}
