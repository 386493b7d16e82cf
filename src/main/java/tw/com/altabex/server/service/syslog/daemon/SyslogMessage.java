package tw.com.altabex.server.service.syslog.daemon;

/**
 * One received syslog message, as SyslogDaemon parsed it. priority is the severity level (0
 * emergency .. 7 debug), facility the facility code. processId is -1 and processName null when
 * the message has no tag; timestamp is "yyyy-MM-dd HH:mm:ss".
 */
public class SyslogMessage {
  /**
   * Fields are public and set directly, with no accessors or checks, so any of them may be left
   * unset.
   */
  public int facility;
  public int priority;
  public int processId;
  public String hostName;
  public String processName;
  public String message;
  public String timestamp;
}
