package tw.com.altabex.server.service.syslog.daemon;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import tw.com.altabex.framework.util.ConfiguratorUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.server.service.syslog.daemon.actions.SyslogActionInterface;

/**
 * Receives syslog datagrams (RFC 3164) on a UDP port and hands each message to the actions of
 * syslog.properties (beside this class), in their order. Action n is the class "action.n" with
 * the parameters "action.n.1", "action.n.2" ... (parameter 0 is the class name), n from 1 on.
 */
public class SyslogDaemon extends Thread {
  private static final Logger log = Logger.getLogger(SyslogDaemon.class);
  /**
   * PRI is 1 to 3 digits, and parse accepts only values below 192.
   */
  private static final Pattern PRI = Pattern.compile("<(\\d{1,3})>");
  private static final Pattern TIMESTAMP = Pattern.compile("([A-Z][a-z]{2}) ([ \\d]\\d \\d\\d:\\d\\d:\\d\\d) ");
  /**
   * A tag is up to 32 characters with no space, bracket or colon, followed by an optional [pid].
   */
  private static final Pattern TAG = Pattern.compile("([^\\s\\[\\]:]{1,32})(\\[(\\d+)\\])?: ");

  private DatagramSocket socket;
  private ArrayList actions = new ArrayList();

  public SyslogDaemon(String address, int port) throws Exception {
    super("SyslogDaemon");
    // Bound before the actions load, so a port already in use fails before any action opens.
    socket = new DatagramSocket(new InetSocketAddress(address, port));
    try {
      Properties settings = ConfiguratorUtil.configure(SyslogDaemon.class.getResourceAsStream("syslog.properties"));
      // Actions are read from 1 up to the first missing number: with action.1 and action.3, only
      // action.1 loads.
      for (int n = 1; settings.getProperty("action." + n) != null; n++) {
        ArrayList parameters = new ArrayList();
        // Only the class name is trimmed; the parameters keep their spaces.
        parameters.add(settings.getProperty("action." + n).trim());
        for (int i = 1; settings.getProperty("action." + n + "." + i) != null; i++) {
          parameters.add(settings.getProperty("action." + n + "." + i));
        }
        SyslogActionInterface action = (SyslogActionInterface) Class.forName((String) parameters.get(0)).newInstance();
        action.setParameters((String[]) parameters.toArray(new String[parameters.size()]));
        action.openAction();
        actions.add(action);
      }
    } catch (Exception ex) {
      // Frees the port when an action fails to load or open, so the service can be started again.
      socket.close();
      throw ex;
    }
  }

  /** Stops receiving; the thread then closes the actions and ends. */
  public void close() {
    socket.close();
  }

  public void run() {
    // One buffer serves every packet, since each packet is turned into a String before the next
    // receive. A datagram over 8192 bytes is cut to its first 8192.
    byte[] buffer = new byte[8192];
    while (!socket.isClosed()) {
      DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
      try {
        socket.receive(packet);
      } catch (IOException ex) {
        // close() makes receive throw, and the loop test then sees the closed socket and ends.
        continue;
      }
      SyslogMessage logMsg = parse(new String(packet.getData(), 0, packet.getLength(), java.nio.charset.StandardCharsets.UTF_8),
          packet.getAddress().getHostAddress());
      for (int i = 0; i < actions.size(); i++) {
        SyslogActionInterface action = (SyslogActionInterface) actions.get(i);
        try {
          action.processMessage(logMsg);
        } catch (RuntimeException ex) {
          // e.g. an action whose open failed; it is reopened for the next message
          log.error("Syslog action " + action.getClass().getName() + " failed", ex);
          try {
            action.restart();
          } catch (RuntimeException ex1) {
          }
        }
      }
    }
    // Runs after the socket closes, so the actions are closed on the receiving thread, after the
    // last message.
    for (int i = 0; i < actions.size(); i++) {
      try {
        ((SyslogActionInterface) actions.get(i)).closeAction();
      } catch (RuntimeException ex) {
      }
    }
  }

  /**
   * "<PRI>Mmm dd hh:mm:ss HOST TAG[PID]: MSG", each part optional. Without PRI the message is
   * user.notice (facility 1, priority 5); without a timestamp it takes the time of arrival and the
   * sender's address as host. A tag is a word followed by ": " or "[pid]: ".
   */
  static SyslogMessage parse(String text, String sender) {
    SyslogMessage logMsg = new SyslogMessage();
    logMsg.facility = 1;
    logMsg.priority = 5;
    logMsg.processId = -1;
    logMsg.hostName = sender;
    Date time = new Date();
    // Trailing CR, LF and NUL are dropped.
    String rest = text.replaceAll("[\\r\\n\\x00]+$", "");

    Matcher m = PRI.matcher(rest);
    // Facilities go up to 23, so 23 × 8 + 7 = 191 is the largest PRI, and a larger one stays in
    // the message. <13> gives facility 1, priority 5.
    if (m.lookingAt() && Integer.parseInt(m.group(1)) < 192) {
      logMsg.facility = Integer.parseInt(m.group(1)) / 8;
      logMsg.priority = Integer.parseInt(m.group(1)) % 8;
      rest = rest.substring(m.end());
    }
    m = TIMESTAMP.matcher(rest);
    if (m.lookingAt()) {
      // RFC 3164 timestamps have no year, so the current year is added. Strict parsing turns away
      // a date such as "Feb 30", which then stays in the message.
      SimpleDateFormat format = new SimpleDateFormat("MMM d HH:mm:ss yyyy", Locale.US);
      format.setLenient(false);
      try {
        // trim handles the space-padded day: "Mar  5 10:00:00" is parsed as "Mar 5 10:00:00
        // <year>".
        time = format.parse(m.group(1) + " " + m.group(2).trim() + " " + Calendar.getInstance().get(Calendar.YEAR));
        rest = rest.substring(m.end());
        int space = rest.indexOf(' ');
        String host = space < 0 ? rest : rest.substring(0, space);
        // A word ending in ":" or holding "[" is a tag, not a host, and is left for TAG below.
        if (host.length() > 0 && !host.endsWith(":") && host.indexOf('[') < 0) {
          logMsg.hostName = host;
          rest = space < 0 ? "" : rest.substring(space + 1);
        }
      } catch (ParseException ex) {
        // not a timestamp: all of it is the message
      }
    }
    m = TAG.matcher(rest);
    if (m.lookingAt()) {
      logMsg.processName = m.group(1);
      if (m.group(3) != null) {
        // processId stays -1 when there is no [pid].
        logMsg.processId = Integer.parseInt(m.group(3));
      }
      rest = rest.substring(m.end());
    }
    logMsg.message = rest;
    // Without a timestamp this is the time of arrival.
    logMsg.timestamp = DateTimeUtil.toNormalFormat(time);
    return logMsg;
  }
}
