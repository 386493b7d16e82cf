/*
 * Publishes a summary of each TrapInfo as a HashMap inside a JMS ObjectMessage on
 * topic/EventTopic. The constructor creates the JNDI context and then connects. A listener on the
 * connection closes the publisher, session and connection when a connection error arrives, sets
 * them to null, and connects again. The fields are volatile so the publishing thread sees the
 * listener's changes.
 */
package tw.com.altabex.server.service.trap.handler;

import java.io.Serializable;
import java.util.HashMap;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.TrapInfo;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class TrapEventHandler implements ProcessHandler {

  InitialContext iniCtx = null;
  volatile TopicConnection connection = null;
  volatile TopicSession session = null;
  Topic topic = null;
  volatile TopicPublisher publisher = null;
  Category log = Category.getInstance("TrapLog");

  public TrapEventHandler() {
    try {
      iniCtx = new InitialContext();
    } catch (NamingException ex) {
    }
    connect();
  }

  public void close() {
    // Resources close from innermost to outermost. The first JMSException is logged and skips the
    // remaining closes.
    try {
      if (publisher != null) publisher.close();
      if (session != null) session.close();
      if (connection != null) connection.close();
    } catch (JMSException ex) {
      log.error(ExceptionUtil.getStackTrace(ex));
    }
  }

  public void connect() {
    try {
      // Each lookup or create failure is logged, which can leave the fields partly set. For
      // example, if the topic lookup fails, publisher stays null and sendMessage logs "Not
      // connected".
      TopicConnectionFactory topicConnFactory = (TopicConnectionFactory)iniCtx
          .lookup("OIL2ConnectionFactory");
      connection = topicConnFactory.createTopicConnection();
      // The listener is registered before the session is created, so a connection error after this
      // point leads to a reconnect.
      connection.setExceptionListener(new ConnectionExceptionHandler());
      // The session is non-transacted and messages are acknowledged automatically.
      session = connection.createTopicSession(false, TopicSession.AUTO_ACKNOWLEDGE);
      topic = (Topic)iniCtx.lookup("topic/EventTopic");
      publisher = session.createPublisher(topic);
    } catch (NamingException ex) {
      log.error(ExceptionUtil.getStackTrace(ex));
    } catch (JMSException ex) {
      log.error(ExceptionUtil.getStackTrace(ex));
    }
  }

  public void process(Object obj) {
    if (obj instanceof TrapInfo) {
      TrapInfo trapInfo = (TrapInfo)obj;
      // Consumers read the message by these string keys. TRAP_TIME holds a formatted string, not
      // milliseconds.
      HashMap reply = new HashMap();
      reply.put("TYPE", "Trap");
      reply.put("TRAP_TIME", DateTimeUtil.toNormalFormat(trapInfo.getGenTimeMillis()));
      reply.put("DEVICE_NAME", trapInfo.getDeviceName());
      reply.put("DEVICE_TYPE", trapInfo.getDeviceType());
      reply.put("DEVICE_IP", trapInfo.getDeviceIP());
      reply.put("TRAP_NAME", trapInfo.getTrapOidName());
      reply.put("SYS_UPTIME", trapInfo.getSysUpTime());
      reply.put("TRAP_CONTENT", trapInfo.getVarBindInfo());

      sendMessage(reply);
    }
  }

  private void sendMessage(Serializable obj) {
    // Copies: the exception listener nulls the fields, and they stay null if its reconnect fails.
    TopicSession session = this.session;
    TopicPublisher publisher = this.publisher;
    try {
      if (session == null || publisher == null) throw new JMSException("Not connected to topic/EventTopic");
      ObjectMessage message = session.createObjectMessage();
      message.setObject(obj);
      // Messages are non-persistent and keep the publisher's default priority. A time-to-live of 0
      // means they never expire.
      publisher.publish(message, DeliveryMode.NON_PERSISTENT, publisher.getPriority(), 0L);
    } catch (JMSException ex) {
      log.error(ExceptionUtil.getStackTrace(ex));
    }
  }

  private class ConnectionExceptionHandler implements ExceptionListener {
    ConnectionExceptionHandler() {
    }

    /**
     * synchronized so that two exception callbacks cannot interleave their teardown and reconnect.
     * Each close has its own try block, so a failure closing one resource still sets it to null
     * and moves on to the next.
     */
    public synchronized void onException(JMSException ex) {
      try {
        publisher.close();
      } catch (JMSException e) {
      } finally {
        publisher = null;
      }

      try {
        session.close();
      } catch (JMSException e) {
      } finally {
        session = null;
      }

      try {
        connection.close();
      } catch (JMSException e) {
      } finally {
        connection = null;
      }

      // If this reconnect fails, connect logs the error, and sendMessage then logs an error for
      // each message while the fields are null.
      connect();
    }
  }
}
