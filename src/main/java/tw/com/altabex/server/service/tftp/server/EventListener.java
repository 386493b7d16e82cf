package tw.com.altabex.server.service.tftp.server;

import java.net.InetAddress;

/**
 * Told by the TFTP server of each finished transfer: the client's address and port, the file
 * name and whether the whole file went through.
 */
public interface EventListener {

	/**
	 * Runs on the pool thread of the transfer, after its socket is closed, and also for failed
	 * transfers.
	 */
	void onAfterDownload(InetAddress address, int port, String filename, boolean done);

	void onAfterUpload(InetAddress address, int port, String filename, boolean done);
}
