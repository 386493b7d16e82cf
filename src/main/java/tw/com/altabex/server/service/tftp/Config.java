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
		// Each path ends with the separator so a file name can be appended directly, e.g.
		// user.home + "/EMS/ftp/data/tftp/" for TFTP_HOME_DIR.
		HOME_DIR = (new StringBuffer()).append(System.getProperty("user.home")).append(DELIM).append("EMS").append(DELIM).toString();
		FTP_HOME_DIR = (new StringBuffer()).append(HOME_DIR).append("ftp").append(DELIM).toString();
		FTP_DATA_DIR = (new StringBuffer()).append(FTP_HOME_DIR).append("data").append(DELIM).toString();
		TFTP_HOME_DIR = (new StringBuffer()).append(FTP_DATA_DIR).append("tftp").append(DELIM).toString();
		(new File(HOME_DIR)).mkdirs();
		(new File(FTP_HOME_DIR)).mkdirs();
		(new File(FTP_DATA_DIR)).mkdirs();
		(new File(TFTP_HOME_DIR)).mkdirs();
	}
}
