/*
 * Wraps a TFTPServer as a JBoss service. The constructor reads the address, port and pool size
 * from Property, roots the file system at Config.TFTP_HOME_DIR and attaches a TFTPReceiver for
 * transfer logging. The setters store new values both in Property and in the fields. The running
 * server only picks them up when startService pushes the fields to it, so a change takes effect
 * after the next start.
 */
package tw.com.altabex.server.service.tftp;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.server.service.tftp.common.FileSystem;
import tw.com.altabex.server.service.tftp.common.VirtualFileSystem;
import tw.com.altabex.server.service.tftp.server.TFTPServer;
import tw.com.altabex.server.service.util.Property;

/**
 * This is TFTP services, which offer the services of the TFTP.
 * 
 */
public class TFTPService extends ServiceMBeanSupport implements TFTPServiceMBean {
	private String address = Property.getProperty("tftp.address");
	private int poolSize;
	/**
	 * Integer.parseInt throws NumberFormatException when tftp.port is missing or not numeric,
	 * which aborts construction of the service; tftp.poolsize behaves the same.
	 */
	private int port = Integer.parseInt(Property.getProperty("tftp.port"));
	private TFTPReceiver tftpReceiver;
	private TFTPServer tftpServer;
	private VirtualFileSystem vfs;

	public TFTPService() {
		poolSize = Integer.parseInt(Property.getProperty("tftp.poolsize"));
		// The first use of Config runs its static block, so the tftp directory exists before the
		// server reads or writes in it.
		vfs = new FileSystem(Config.TFTP_HOME_DIR);
		tftpReceiver = new TFTPReceiver(this);
		tftpServer = new TFTPServer(vfs, tftpReceiver);
		tftpServer.setPoolSize(poolSize);
		tftpServer.setPort(port);
		// fall back to the server's bind address when none is configured
		if (address == null || address.equals(""))
			address = System.getProperty("jboss.bind.address");
		tftpServer.setAddress(address);
	}

	/**
	 * The address is null when neither tftp.address nor jboss.bind.address is set; it is then
	 * reported as an empty string.
	 */
	public String getAddress() {
		if (address == null)
			return "";
		else
			return address;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public int getPort() {
		return port;
	}

	/**
	 * Updates only Property and the field; the server keeps its old address until startService
	 * runs again.
	 */
	public void setAddress(String address) {
		Property.setProperty("tftp.address", address);
		this.address = address;
	}

	public void setPoolSize(int poolSize) {
		Property.setProperty("tftp.poolsize", "" + poolSize);
		this.poolSize = poolSize;
	}

	public void setPort(int port) {
		Property.setProperty("tftp.port", "" + port);
		this.port = port;
	}

	public void startService() throws Exception {
		if (tftpServer == null)
			return;
		// The bean's current settings, which a setter may have changed since the last start.
		tftpServer.setPoolSize(poolSize);
		tftpServer.setPort(port);
		tftpServer.setAddress(address);
		tftpServer.start();
	}

	/**
	 * Mirrors the null check in startService.
	 */
	public void stopService() throws Exception {
		if (tftpServer == null)
			return;
		tftpServer.stop();
	}

}
