/*
 * Declares the telnet proxy's management attributes: remote host, remote port, and whether every
 * client goes to that fixed remote host.
 */
package tw.com.altabex.server.service.proxy;

import org.jboss.system.ServiceMBean;

public interface TelnetProxyServiceMBean extends ServiceMBean {
  public String getRemoteHost();
  public int getRemotePort();
  public boolean isSettingRemoteHost();
  public void setRemoteHost(String host);
  public void setRemotePort(int port);
  public void setSettingRemoteHost(boolean setting);
}
