package tw.com.altabex.server.service.ftp.server;

/**
 * Starts and stops the Apache FtpServer that an FtpServer describes.
 */
public class ServerEngine {
	private FtpServer server;
	private org.apache.ftpserver.FtpServer running;

	public ServerEngine(FtpServer server) {
		this.server = server;
	}

	public void startServer() throws Exception {
		// A second start while running is ignored. stop clears running so the next start builds a
		// fresh server.
		if (running != null)
			return;
		running = server.create();
		running.start();
	}

	public void stopServer() {
		if (running == null)
			return;
		running.stop();
		running = null;
	}
}
