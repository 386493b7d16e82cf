/*
 * Runs a ProxyServer as a JBoss service on the server's bind address and port 20023, using the
 * remote host, port and mode attributes set through the management interface. The attributes are
 * copied into the proxy at start, so changes apply only after a restart.
 */
package tw.com.altabex.server.service.proxy;

import org.jboss.system.ServiceMBeanSupport;

public class TelnetProxyService extends ServiceMBeanSupport implements TelnetProxyServiceMBean {

  public static String proxyHost = null;
  public static int proxyPort = 20023;

  private ProxyServer proxyServer;
  private String remoteHost = "";
  private int remotePort = 23;
  private boolean settingRemoteHost = false;

  public TelnetProxyService() {
    proxyServer = null;
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public int getRemotePort() {
    return remotePort;
  }

  public boolean isSettingRemoteHost() {
    return settingRemoteHost;
  }

  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  public void setRemotePort(int remotePort) {
    this.remotePort = remotePort;
  }

  public void setSettingRemoteHost(boolean settingRemoteHost) {
    this.settingRemoteHost = settingRemoteHost;
  }

  public void startService() throws Exception {
    // interrupted is the static Thread method: it tests and clears the interrupt status of the
    // calling thread, not of proxyServer.
    if (proxyServer == null || !ProxyServer.interrupted()) {
      proxyHost = System.getProperty("jboss.bind.address");
      proxyServer = new ProxyServer(proxyHost, proxyPort, remoteHost, remotePort, settingRemoteHost);
      proxyServer.start();
    }
  }

  public void stopService() throws Exception {
    if (proxyServer == null && ProxyServer.interrupted()) {
      return;
    }
    if (proxyServer != null) {
      proxyServer.close();
      proxyServer = null;
    }

  }
}
