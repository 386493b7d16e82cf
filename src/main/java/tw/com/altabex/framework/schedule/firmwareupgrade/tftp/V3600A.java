package tw.com.altabex.framework.schedule.firmwareupgrade.tftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3600A over TFTP. */
public class V3600A extends FirmwareUpgrade {

	/**
	 * Over TFTP; login then waits for the shell prompt V3600A#.
	 */
	public V3600A() {
		super(TFTP, "V3600A");
	}
}
