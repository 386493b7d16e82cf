/*
 * JBoss service MBean that reads the mail settings from Property, exposes them as attributes and
 * runs a MailServer on its own thread. Each setter also writes its value back to Property, but the
 * sender sees new values only at the next startService. stopService clears the alive flag,
 * interrupts the thread and replaces the sender with a new MailServer built from the current
 * settings.
 */
package tw.com.altabex.server.service.mail;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.server.service.util.Property;

/**
 * <p><b> Class MailService.java </b></p>
 */

public class MailService extends ServiceMBeanSupport implements MailServiceMBean
{
	private String enableAuthenication;
	private MailServer mailServer;
	private Thread mailThread;
	private String smtpHost;
	private String userName;
	private String userPassword;

	public MailService() {
		mailThread = null;
		mailServer = null;
		smtpHost = Property.getProperty("mail.address");
		userName = Property.getProperty("mail.username");
		userPassword = Property.getProperty("mail.password");
		enableAuthenication = Property.getProperty("mail.authenication");
		// If the mail.authenication property is null, this constructor call throws.
		mailServer = new MailServer(smtpHost, userName, userPassword, enableAuthenication);
	}

	public String getEnableAuthenication() {
	   return enableAuthenication;
	}

	public String getSmtpHost()
	{
		return smtpHost;
	}

	public String getUserName()
	{
		return userName;
	}

	public String getUserPassword()
	{
		return userPassword;
	}

	public void setEnableAuthenication(String enableAuthenication) {
		this.enableAuthenication = enableAuthenication;
		Property.setProperty("mail.authenication", this.enableAuthenication);
	}

	public void setSmtpHost(String smtpHost) {
		this.smtpHost = smtpHost;
		Property.setProperty("mail.address", this.smtpHost);
	}

	public void setUserName(String userName) {
		this.userName = userName;
		Property.setProperty("mail.username", this.userName);
	}

	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
		Property.setProperty("mail.password", this.userPassword);
	}

	public void startService()
	{
		// Copies current settings into the sender before (re)starting it.
		mailServer.setSmtpHost(smtpHost);
		mailServer.setUserName(userName);
		mailServer.setUserPassword(userPassword);
		// Only the text "true", in any letter case, enables authentication. A null attribute
		// throws here.
		mailServer.setEnableAuthenication(enableAuthenication.equalsIgnoreCase("true"));
		mailServer.setAlive(true);
		// A thread that is already running is kept, and it picks up the new settings through the
		// shared MailServer object.
		if(mailThread == null)
		{
			mailThread = new Thread(mailServer);
			mailThread.start();
		}
	}

	public void stopService()
	{
		mailServer.setAlive(false);
		// Thread.interrupted tests and clears the calling thread's interrupt flag, not the flag of
		// mailThread. If the caller was interrupted, mailThread is left running until its sleep
		// ends.
		if(mailThread != null && !Thread.interrupted())
			mailThread.interrupt();
		mailThread = null;
		// The old thread keeps its own stopped sender; a later start runs a new one.
		mailServer = new MailServer(smtpHost, userName, userPassword, enableAuthenication);
	}
}
