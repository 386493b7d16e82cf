/*
 * Management interface whose getter and setter pairs JBoss exposes as four string attributes,
 * including the password, next to the ServiceMBean lifecycle operations. MailService treats the
 * authentication value as enabled only when it is "true" in any letter case.
 */
package tw.com.altabex.server.service.mail;

import org.jboss.system.ServiceMBean;

/**
 * <p><b>Class  MailServiceMBean.java</b></p>
 */

public interface MailServiceMBean extends ServiceMBean
{
   public abstract String getEnableAuthenication();
   public abstract String getSmtpHost();
   public abstract String getUserName();
   public abstract String getUserPassword();
   public abstract void setEnableAuthenication(String enableAuthenication);
   public abstract void setSmtpHost(String smtpHost);
   public abstract void setUserName(String userName);
   public abstract void setUserPassword(String userPassword);
}
