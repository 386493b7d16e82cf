/*
 * JBoss exposes the syslog bind address and UDP port as read-write management attributes through
 * this interface.
 */
package tw.com.altabex.server.service.syslog;

import org.jboss.system.ServiceMBean;

public interface SyslogServiceMBean extends ServiceMBean {
  public String getAddress();
  public int getPort();
  public void setAddress(String address);
  public void setPort(int port);
}
