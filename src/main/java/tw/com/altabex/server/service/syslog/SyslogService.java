package tw.com.altabex.server.service.syslog;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.server.service.syslog.daemon.SyslogDaemon;
import tw.com.altabex.server.service.util.Property;

/**
 * The syslog daemon as a service: UDP on syslog.address (empty: jboss.bind.address) and
 * syslog.port of initial.properties. The attributes change them for the next start only.
 */
public class SyslogService extends ServiceMBeanSupport implements SyslogServiceMBean {
  /**
   * Read when JBoss makes the MBean, so a missing or non-numeric syslog.port fails right then.
   */
  private String address = Property.getProperty("syslog.address");
  private int port = Integer.parseInt(Property.getProperty("syslog.port"));
  private SyslogDaemon daemon = null;

  public String getAddress() {
    return address;
  }

  public int getPort() {
    return port;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setPort(int port) {
    this.port = port;
  }

  protected void startService() throws Exception {
    // An address set to "" through the attribute also falls back to jboss.bind.address.
    String bind = address == null || address.equals("") ? System.getProperty("jboss.bind.address") : address;
    daemon = new SyslogDaemon(bind, port);
    daemon.start();
  }

  protected void stopService() throws Exception {
    // This only closes the socket. The daemon thread then closes the actions itself, so they may
    // still be finishing when this returns.
    daemon.close();
    daemon = null;
  }
}
