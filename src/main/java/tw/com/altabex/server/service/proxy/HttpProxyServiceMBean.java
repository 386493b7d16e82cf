/*
 * Declares the remote host and port attributes that the HTTP proxy service exposes alongside the
 * JBoss service lifecycle.
 */
package tw.com.altabex.server.service.proxy;

import org.jboss.system.ServiceMBean;

public interface HttpProxyServiceMBean extends ServiceMBean {
  public String getRemoteHost();
  public int getRemotePort();
  public void setRemoteHost(String host);
  public void setRemotePort(int port);
}
