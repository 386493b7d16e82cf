package tw.com.altabex.framework.schedule.firmwareupgrade.tftp;

import tw.com.altabex.framework.schedule.firmwareupgrade.FirmwareUpgrade;

/** Firmware upgrade of a V3600 over TFTP. */
public class V3600 extends FirmwareUpgrade {

	/**
	 * Over TFTP; login then waits for the shell prompt V3600#.
	 */
	public V3600() {
		super(TFTP, "V3600");
	}
}
