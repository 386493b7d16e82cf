/*
 * Maps the file names the TFTP server receives onto real files under one home directory and opens
 * byte streams on them. Both stream methods resolve names through expand, so its check applies to
 * reads and writes alike.
 */
package tw.com.altabex.server.service.tftp.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class FileSystem implements VirtualFileSystem {
	private File home;
	private Logger log;

	public FileSystem(String home) {
		log=Logger.getLogger(FileSystem.class.getName());
		this.home = new File(home);
	}

	public File expand(String filename) throws FileNotFoundException {
		// Rejects any name containing "..", including names like a..b, by throwing
		// FileNotFoundException before a File is built.
		if (filename.indexOf("..") > -1)
			throw new FileNotFoundException("No tricks with .. allowed");
		return new File(home, filename);
	}

	public InputStream getInputStream(VirtualFile file) throws FileNotFoundException {
		return new FileInputStream(expand(file.getFileName()));
	}

	public OutputStream getOutputStream(VirtualFile file) throws FileNotFoundException {
		// FileOutputStream creates or truncates the target, and throws FileNotFoundException if
		// its parent directory is missing.
		return new FileOutputStream(expand(file.getFileName()));
	}
}
