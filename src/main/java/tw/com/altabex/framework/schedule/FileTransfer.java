package tw.com.altabex.framework.schedule;

import java.io.File;

import tw.com.altabex.server.service.tftp.Config;
import tw.com.altabex.server.service.util.Property;

/**
 * What backup, restore and firmware upgrade share: the device, told over telnet, moves the file
 * DIR/FILENAME of the request between itself and the root of the server's TFTP server
 * (Config.TFTP_HOME_DIR) or FTP server (Config.FTP_DATA_DIR). The device is told
 * "&lt;verb&gt; tftp &lt;server&gt; &lt;port&gt; &lt;path&gt;" or
 * "&lt;verb&gt; ftp &lt;server&gt; &lt;port&gt; &lt;user&gt; &lt;password&gt; &lt;path&gt;", server and port
 * being the settings tftp.address and tftp.port, or ftp.address, ftp.port, ftp.user and
 * ftp.password (an empty address: jboss.bind.address).
 */
public abstract class FileTransfer extends DeviceAction {
	public static final String TFTP = "tftp";
	public static final String FTP = "ftp";

	private String protocol;

	protected FileTransfer(String protocol, String deviceType) {
		super(deviceType);
		this.protocol = protocol;
	}

	/** DIR/FILENAME, or FILENAME alone when DIR is empty. */
	protected String path() {
		// Callers check FILENAME before relying on this path.
		String dir = (String) request.get("DIR");
		String name = (String) request.get("FILENAME");
		return dir == null || dir.equals("") ? name : dir + "/" + name;
	}

	protected File root() {
		// Any protocol other than "tftp" takes the FTP folder.
		return new File(protocol.equals(TFTP) ? Config.TFTP_HOME_DIR : Config.FTP_DATA_DIR);
	}

	/** Tells the device to do the transfer and returns its reply. */
	protected String transfer(String verb) {
		// Checked before connecting, so a missing name opens no session.
		if (request.get("FILENAME") == null || request.get("FILENAME").equals(""))
			return "No file name";
		String address = Property.getProperty(protocol + ".address");
		if (address == null || address.equals(""))
			address = System.getProperty("jboss.bind.address");
		StringBuffer command = new StringBuffer(verb);
		command.append(" ").append(protocol).append(" ").append(address);
		command.append(" ").append(Property.getProperty(protocol + ".port"));
		// Only FTP carries a user and password; the TFTP form has neither.
		if (protocol.equals(FTP)) {
			command.append(" ").append(Property.getProperty("ftp.user"));
			command.append(" ").append(Property.getProperty("ftp.password"));
		}
		// The path is relative to the server's root, e.g. "backup tftp <server> <port> cfg/a.txt".
		command.append(" ").append(path());
		// The command itself is not echoed, and the trim drops the trailing newline.
		return telnet(new String[] {command.toString()}, false).trim();
	}
}
