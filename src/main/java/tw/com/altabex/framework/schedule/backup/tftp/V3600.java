package tw.com.altabex.framework.schedule.backup.tftp;

import tw.com.altabex.framework.schedule.backup.Backup;

/** Backup of a V3600 over TFTP. */
public class V3600 extends Backup {

	/**
	 * Over TFTP; login then waits for the shell prompt V3600#.
	 */
	public V3600() {
		super(TFTP, "V3600");
	}
}
