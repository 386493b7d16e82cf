package tw.com.altabex.framework.schedule.backup.ftp;

import tw.com.altabex.framework.schedule.backup.Backup;

/** Backup of a V3600A over FTP. */
public class V3600A extends Backup {

	/**
	 * Over FTP; login then waits for the shell prompt V3600A#.
	 */
	public V3600A() {
		super(FTP, "V3600A");
	}
}
