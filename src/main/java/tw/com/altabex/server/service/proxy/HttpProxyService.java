/*
 * Exposes an at.jps HTTP proxy as a JBoss service whose lifecycle follows startService and
 * stopService, with the remote host and port held as management attributes.
 */
package tw.com.altabex.server.service.proxy;

import at.jps.proxy.CfgFileReader;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.server.service.util.Property;

public class HttpProxyService extends ServiceMBeanSupport implements HttpProxyServiceMBean {
  public static String proxyHost = null;
  public static int proxyPort = 20080;

  private at.jps.proxy.ProxyServer proxyServer;
  private String remoteHost = "";
  private int remotePort = 80;

  public HttpProxyService() {
    proxyServer = null;
  }

  public String getRemoteHost() {
    return remoteHost;
  }

  public int getRemotePort() {
    return remotePort;
  }

  public void setRemoteHost(String remoteHost) {
    this.remoteHost = remoteHost;
  }

  public void setRemotePort(int remotePort) {
    this.remotePort = remotePort;
  }

  public void startService() throws Exception {
    CfgFileReader cfgFileReader = new CfgFileReader(
        Property.getServerHome()+System.getProperty("file.separator")+"proxy.cfg");
    // Each start builds a new proxy from proxy.cfg, so edits to that file take effect on restart.
    proxyServer = new at.jps.proxy.ProxyServer(cfgFileReader, false);
    proxyServer.startServer();
  }

  public void stopService() throws Exception {
    // Needs a prior startService, because proxyServer is null until then.
    proxyServer.stopServer();
  }

}
