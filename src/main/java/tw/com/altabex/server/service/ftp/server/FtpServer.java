/*
 * The settings are read once, in the constructor, and each create() call builds a new, unstarted
 * server from them; ServerEngine starts and stops what it returns.
 */
package tw.com.altabex.server.service.ftp.server;

import java.util.ArrayList;
import java.util.List;

import org.apache.ftpserver.DataConnectionConfigurationFactory;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import tw.com.altabex.server.service.tftp.Config;
import tw.com.altabex.server.service.util.Property;

/**
 * The EMS FTP server as set in initial.properties: ftp.address (empty: jboss.bind.address),
 * ftp.port, and one account, ftp.user with ftp.password, that reads and writes under
 * Config.FTP_DATA_DIR. Apache FtpServer serves it (passive data connections on the same
 * address); create() builds that server.
 */
public class FtpServer {
	/**
	 * The control listener binds to it, and passive replies name it as well.
	 */
	private String address;
	private int port;
	private String user;
	private String password;
	private String home;

	public FtpServer() {
		address = Property.getProperty("ftp.address");
		if (address == null || address.equals(""))
			address = System.getProperty("jboss.bind.address");
		// A missing or non-numeric ftp.port throws NumberFormatException here, so construction
		// fails.
		port = Integer.parseInt(Property.getProperty("ftp.port"));
		user = Property.getProperty("ftp.user");
		password = Property.getProperty("ftp.password");
		home = Config.FTP_DATA_DIR;
	}

	public int getPort() {
		return port;
	}

	public org.apache.ftpserver.FtpServer create() throws FtpException {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(address);
		listener.setPort(port);
		DataConnectionConfigurationFactory data = new DataConnectionConfigurationFactory();
		// Passive data connections use the same interface, so a client never gets an address the
		// listener is not on.
		data.setPassiveAddress(address);
		listener.setDataConnectionConfiguration(data.createDataConnectionConfiguration());
		// It goes in under the name "default", which replaces the factory's own default listener.
		factory.addListener("default", listener.createListener());

		BaseUser account = new BaseUser();
		account.setName(user);
		account.setPassword(password);
		account.setHomeDirectory(home);
		List authorities = new ArrayList();
		// WritePermission is the account's only authority; without it, uploads, deletes and
		// renames are refused.
		authorities.add(new WritePermission());
		account.setAuthorities(authorities);
		factory.setUserManager(new PropertiesUserManagerFactory().createUserManager());
		// The save has to come after setUserManager, since it goes to the manager that
		// getUserManager returns.
		factory.getUserManager().save(account);
		return factory.createServer();
	}
}
