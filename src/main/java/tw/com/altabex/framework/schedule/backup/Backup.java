package tw.com.altabex.framework.schedule.backup;

import java.io.File;

import tw.com.altabex.framework.schedule.FileTransfer;

/**
 * Backup (BackupJob): the device sends its configuration to the server as DIR/FILENAME; the
 * folder is made first under the server's root (not for a path with "..").
 */
public abstract class Backup extends FileTransfer {

	protected Backup(String protocol, String deviceType) {
		super(protocol, deviceType);
	}

	public String executeBackup() {
		// Folders are made only when a name is given and the path has no "..". The transfer is
		// tried either way.
		if (request.get("FILENAME") != null && path().indexOf("..") < 0)
			new File(root(), path()).getParentFile().mkdirs();
		return transfer("backup");
	}
}
