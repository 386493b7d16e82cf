/*
 * Polls the mailservice table and sends each queued row as a multipart SMTP message, with the text
 * as the first part and any listed files attached. After each attempt it deletes the row from the
 * queue and writes a mailservicelog row marked Y if the send finished or N if it raised a
 * MessagingException. run repeats this pass every 30 seconds while the alive flag holds, and only
 * when an SMTP host is set. The current row's values live in instance fields, which the send step
 * and the log-writing step both read.
 */
package tw.com.altabex.server.service.mail;

import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.framework.util.StringUtil;

/**
 * <p><br><b>Class MailServer.java </b></p>
 */
public class MailServer implements Runnable
{

	String attach;
	private String[] attachfile;
	String bcc;
	String cc;
	String content;
	String createtime;
	private boolean enableAuthenication;
	String from;
	/**
	 * Volatile so that a setAlive call from another thread is seen by the run loop and by the
	 * per-row check in mailsend.
	 */
	private volatile boolean isAlive;
	String name;
	private String smtpHost;
	private String strSQL;
	String subject;
	String to;
	private String userName;
	private String userPassword;

	/**
	 * Only the text "true", in any letter case, turns authentication on. A null value throws
	 * NullPointerException here.
	 */
	public MailServer(String smtpHost, String userName, String userPassword, String enableAuthenication)
	{
		isAlive = true;
		this.enableAuthenication = false;
		this.smtpHost = smtpHost;
		this.userName = userName;
		this.userPassword = userPassword;
		if(enableAuthenication.equalsIgnoreCase("true"))
			this.enableAuthenication = true;
	}

	/**
	 * No credentials are set, so authentication stays off unless it is enabled later.
	 */
	public MailServer(String smtpHost)
	{
		isAlive = true;
		enableAuthenication = false;
		this.smtpHost = smtpHost;
	}

	/**
	 * smtpHost starts as null, so run sends nothing until setSmtpHost gives it a non-empty host.
	 */
	public MailServer()
	{
		isAlive = true;
		enableAuthenication = false;
	}

	public boolean Alive()
	{
		return isAlive;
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

	public boolean isEnableAuthenication()
	{
		return enableAuthenication;
	}

	// Escapes a value for use inside a single-quoted SQL literal.
	private static String sqlEscape(String value)
	{
		if(value == null)
			return null;
		// Doubles each backslash and each single quote, so O'Brien becomes O''Brien and a\b
		// becomes a\\b. A null input returns null, which StringBuffer.append writes as the text
		// null.
		return value.replace("\\", "\\\\").replace("'", "''");
	}

	public void mailsend()
	{
		// Rows are read oldest first by createtime.
		strSQL = "SELECT name, createtime, toaddr, cc, bcc, fromaddr, subject, content, attach FROM mailservice order by createtime";
		// Each row holds column strings in SELECT order, from index 0 for name to index 8 for
		// attach.
		String mailData[][] = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));
		for(int i = 0; i < mailData.length; i++)
		{
			// Checked before each row, so a stop takes effect between messages and never in the
			// middle of a send.
			if(!isAlive)
				return;
			name = mailData[i][0].trim();
			// Keeps the first 19 characters, the length of a yyyy-MM-dd HH:mm:ss value. A shorter
			// value throws StringIndexOutOfBoundsException. Together with name, this value is the
			// key used to delete and log the row.
			createtime = mailData[i][1].trim().substring(0, 19);
			to = mailData[i][2].trim();
			cc = mailData[i][3].trim();
			bcc = mailData[i][4].trim();
			from = mailData[i][5].trim();
			subject = mailData[i][6].trim();
			content = mailData[i][7].trim();
			attach = mailData[i][8].trim();
			// A new Properties and Session is built for each row, so host and authentication
			// changes apply from the next message on.
			Properties properties = new Properties();
			properties.put("mail.smtp.host", smtpHost);
			if(enableAuthenication)
				properties.put("mail.smtp.auth", "true");
			Session session = Session.getInstance(properties, null);
			Message message = new MimeMessage(session);
			try
			{
				message.setFrom(new InternetAddress(from));
				message.setRecipients(javax.mail.Message.RecipientType.TO, InternetAddress.parse(to, false));
				message.setRecipients(javax.mail.Message.RecipientType.CC, InternetAddress.parse(cc, false));
				message.setRecipients(javax.mail.Message.RecipientType.BCC, InternetAddress.parse(bcc, false));
				message.setSubject(subject);
				Multipart multipart = new MimeMultipart();
				MimeBodyPart mimebodypart = new MimeBodyPart();
				mimebodypart.setText(content);
				multipart.addBodyPart(mimebodypart);
				// attach holds file paths separated by commas. Each path becomes one body part,
				// named by the file's own name without its directory.
				if(!attach.equals(""))
				{
					attachfile = StringUtil.split(attach, ",");
					for(int j = 0; j < attachfile.length; j++)
					{
						mimebodypart = new MimeBodyPart();
						FileDataSource filedatasource = new FileDataSource(attachfile[j]);
						mimebodypart.setDataHandler(new DataHandler(filedatasource));
						mimebodypart.setFileName(filedatasource.getName());
						multipart.addBodyPart(mimebodypart);
					}

				}
				message.setContent(multipart);
				message.setSentDate(new Date());
				// Credentials are passed only through this explicit connect. The static
				// Transport.send in the else branch is given none.
				if(enableAuthenication)
				{
					Transport transport = session.getTransport("smtp");
					transport.connect(smtpHost, userName, userPassword);
					// sendMessage does not update the headers itself, so saveChanges must run
					// before it.
					message.saveChanges();
					transport.sendMessage(message, message.getAllRecipients());
					transport.close();
				} else
				{
					Transport.send(message);
				}
				// On success the row is removed from the queue. The log INSERT marked Y is only
				// built here and is run after the try block.
				strSQL = new StringBuffer("DELETE FROM mailservice WHERE name='").append(sqlEscape(name)).append("' AND createtime='").append(sqlEscape(createtime)).append("'").toString();
				DatabaseUtil.executeUpdate(strSQL);
				strSQL = new StringBuffer("INSERT INTO mailservicelog VALUES ('").append(sqlEscape(name)).append("',").append("'").append(sqlEscape(createtime)).append("',").append("'").append(sqlEscape(to)).append("',").append("'").append(sqlEscape(cc)).append("',").append("'").append(sqlEscape(bcc)).append("',").append("'").append(sqlEscape(from)).append("',").append("'").append(sqlEscape(subject)).append("',").append("'").append(sqlEscape(content)).append("',").append("'").append(sqlEscape(attach)).append("',").append("'Y',").append("SYSDATE())").toString();
			}
			catch(MessagingException messagingexception)
			{
				// A failed message is also removed from the queue and logged as N, so it is never
				// retried. Exceptions other than MessagingException are not caught and leave
				// mailsend.
				strSQL = new StringBuffer("DELETE FROM mailservice WHERE name='").append(sqlEscape(name)).append("' AND createtime='").append(sqlEscape(createtime)).append("'").toString();
				DatabaseUtil.executeUpdate(strSQL);
				strSQL = new StringBuffer("INSERT INTO mailservicelog VALUES ('").append(sqlEscape(name)).append("',").append("'").append(sqlEscape(createtime)).append("',").append("'").append(sqlEscape(to)).append("',").append("'").append(sqlEscape(cc)).append("',").append("'").append(sqlEscape(bcc)).append("',").append("'").append(sqlEscape(from)).append("',").append("'").append(sqlEscape(subject)).append("',").append("'").append(sqlEscape(content)).append("',").append("'").append(sqlEscape(attach)).append("',").append("'N',").append("SYSDATE())").toString();
			}
			// Runs whichever log INSERT the try or the catch block built last.
			DatabaseUtil.executeUpdate(strSQL);
		}

	}

	public void run()
	{
		while(isAlive) 
		{
			if(smtpHost != null && !smtpHost.equals(""))
				mailsend();
			try
			{
				// 30000 ms is 30 seconds. An interrupt ends the sleep early, and the loop then
				// checks isAlive again.
				Thread.sleep(30000L);
			}
			catch(InterruptedException interruptedexception) { }
		}
	}

	public void setAlive(boolean alive)
	{
		isAlive = alive;
	}

	public void setEnableAuthenication(boolean enableAuthenication)
	{
		this.enableAuthenication = enableAuthenication;
	}

	public void setSmtpHost(String smtpHost)
	{
		this.smtpHost = smtpHost;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public void setUserPassword(String userPassword)
	{
		this.userPassword = userPassword;
	}
}
