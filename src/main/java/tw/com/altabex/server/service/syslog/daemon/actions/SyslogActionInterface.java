/*
 * Defines a syslog message handler: setParameters supplies its settings, openAction acquires
 * resources, processMessage handles each message, restart reopens them and closeAction releases
 * them.
 */
package tw.com.altabex.server.service.syslog.daemon.actions;

import tw.com.altabex.server.service.syslog.daemon.SyslogMessage;

public interface SyslogActionInterface {
  public static final String RCS_ID = "$Id: SyslogActionInterface.java,v 1.1 2005/01/26 03:42:35 devuser Exp $";
  public static final String RCS_REV = "$Revision: 1.1 $";
  public static final String RCS_NAME = "$Name:  $";

  void closeAction();
  void openAction();
  void processMessage(SyslogMessage logMsg);
  void restart();
  void setParameters(String[] parameters);
}
