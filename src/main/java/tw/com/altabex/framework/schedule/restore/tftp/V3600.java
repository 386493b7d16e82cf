package tw.com.altabex.framework.schedule.restore.tftp;

import tw.com.altabex.framework.schedule.restore.Restore;

/** Restore of a V3600 over TFTP. */
public class V3600 extends Restore {

	/**
	 * Over TFTP; login then waits for the shell prompt V3600#.
	 */
	public V3600() {
		super(TFTP, "V3600");
	}
}
