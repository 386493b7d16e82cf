package tw.com.altabex.framework.schedule.backup.ftp;

import tw.com.altabex.framework.schedule.backup.Backup;

/** Backup of a V3300 over FTP. */
public class V3300 extends Backup {

	/**
	 * Over FTP; login then waits for the shell prompt V3300#.
	 */
	public V3300() {
		super(FTP, "V3300");
	}
}
