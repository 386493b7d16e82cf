/*
 * Builds the EMS directory chain under the user's home, once when the class loads, and creates
 * every level so later file access finds it.
 */
package tw.com.altabex.server.service.tftp;

import java.io.File;

public class Config {
	public static final String DELIM;
	public static final String FTP_DATA_DIR;
	public static final String FTP_HOME_DIR;
	public static final String HOME_DIR;
	public static final String TFTP_HOME_DIR;
	
	static {
		DELIM = System.getProperty("file.separator");
		// Each path ends in the separator, so the next level appends directly: with home /home/ems
		// on Unix, TFTP_HOME_DIR becomes /home/ems/EMS/ftp/data/tftp/.
		HOME_DIR = System.getProperty("user.home") + DELIM + "EMS" + DELIM;
		FTP_HOME_DIR = HOME_DIR + "ftp" + DELIM;
		FTP_DATA_DIR = FTP_HOME_DIR + "data" + DELIM;
		TFTP_HOME_DIR = FTP_DATA_DIR + "tftp" + DELIM;
		(new File(HOME_DIR)).mkdirs();
		(new File(FTP_HOME_DIR)).mkdirs();
		(new File(FTP_DATA_DIR)).mkdirs();
		(new File(TFTP_HOME_DIR)).mkdirs();
	}
}
