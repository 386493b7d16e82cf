package tw.com.altabex.framework.schedule.restore.tftp;

import tw.com.altabex.framework.schedule.restore.Restore;

/** Restore of a V3600A over TFTP. */
public class V3600A extends Restore {

	/**
	 * Over TFTP; login then waits for the shell prompt V3600A#.
	 */
	public V3600A() {
		super(TFTP, "V3600A");
	}
}
