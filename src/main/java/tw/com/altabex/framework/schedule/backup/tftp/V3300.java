package tw.com.altabex.framework.schedule.backup.tftp;

import tw.com.altabex.framework.schedule.backup.Backup;

/** Backup of a V3300 over TFTP. */
public class V3300 extends Backup {

	/**
	 * Over TFTP; login then waits for the shell prompt V3300#.
	 */
	public V3300() {
		super(TFTP, "V3300");
	}
}
