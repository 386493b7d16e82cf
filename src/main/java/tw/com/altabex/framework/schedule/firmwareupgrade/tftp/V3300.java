package tw.com.altabex.framework.schedule.firmwareupgrade.tftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3300 over TFTP. */
public class V3300 extends FirmwareUpgrade {

	/**
	 * Over TFTP; login then waits for the shell prompt V3300#.
	 */
	public V3300() {
		super(TFTP, "V3300");
	}
}
