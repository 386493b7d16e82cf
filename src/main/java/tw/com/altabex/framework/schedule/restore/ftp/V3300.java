package tw.com.altabex.framework.schedule.restore.ftp;

import tw.com.altabex.framework.schedule.restore.Restore;

/** Restore of a V3300 over FTP. */
public class V3300 extends Restore {

	/**
	 * Over FTP; login then waits for the shell prompt V3300#.
	 */
	public V3300() {
		super(FTP, "V3300");
	}
}
