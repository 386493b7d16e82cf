package tw.com.altabex.server.service.tftp.common;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where the TFTP server reads the files clients download and writes those they upload.
 */
public interface VirtualFileSystem {

	/**
	 * A FileNotFoundException here is answered to the client with a TFTP file-not-found error.
	 */
	InputStream getInputStream(VirtualFile file) throws FileNotFoundException;

	/**
	 * A FileNotFoundException here is answered to the client as an access violation.
	 */
	OutputStream getOutputStream(VirtualFile file) throws FileNotFoundException;
}
