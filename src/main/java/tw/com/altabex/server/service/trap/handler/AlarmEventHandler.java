/*
 * Publishes a non-persistent notice to the JMS topic topic/EventTopic for each Alarm received. The
 * message carries only a map with TYPE set to "Alarm Message", not the alarm itself. The
 * constructor builds a JNDI context and connects at once. When the connection reports an error,
 * its exception listener closes and nulls the publisher, session and connection and then calls
 * connect again, which is why those fields are volatile and why sendMessage works on local copies.
 */
package tw.com.altabex.server.service.trap.handler;

import java.io.Serializable;
import java.util.HashMap;

import javax.jms.DeliveryMode;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicConnectionFactory;
import javax.jms.TopicPublisher;
import javax.jms.TopicSession;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmEventHandler implements ProcessHandler {
	InitialContext iniCtx;
	volatile TopicConnection connection;
	volatile TopicSession session;
	Topic topic;
	volatile TopicPublisher publisher;
	Category log;
	public AlarmEventHandler() {
		super();
		log = Category.getInstance("TrapLog");
		iniCtx = null;
		connection = null;
		session = null;
		topic = null;
		publisher = null;
		try {
			iniCtx = new InitialContext();
		} catch (NamingException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		}
		// A failed connect is only logged; the fields stay null, and each later send logs an error
		// instead of publishing.
		connect();
	}
	public void close(){
		try {
			if (publisher != null) publisher.close();
			if (session != null) session.close();
			if (connection != null) connection.close();
		} catch (JMSException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		}
	}
	/**
	 * Objects are created in dependency order; an exception partway through leaves the later
	 * fields null.
	 */
	public void connect() {
		try {
			TopicConnectionFactory factory = (TopicConnectionFactory)iniCtx.lookup("OIL2ConnectionFactory");
			connection = factory.createTopicConnection();
			// This listener is what triggers reconnection after a connection failure.
			connection.setExceptionListener(new ConnectionExceptionHandler());
			session = connection.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
			topic = (Topic)iniCtx.lookup("topic/EventTopic");
			publisher = session.createPublisher(topic);
		} catch (NamingException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		} catch (JMSException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		}
	}
	public void process(Object object) {
		if(object instanceof Alarm){
			HashMap hmap = new HashMap();
			hmap.put("TYPE", "Alarm Message");
			this.sendMessage(hmap);
		}
	}
	private void sendMessage(Serializable serializable) {
		// Copies: the exception listener nulls the fields, and they stay null if its reconnect fails.
		TopicSession session = this.session;
		TopicPublisher publisher = this.publisher;
		try {
			// Thrown so that a missing connection goes through the same logging path as a publish
			// failure.
			if (session == null || publisher == null) throw new JMSException("Not connected to topic/EventTopic");
			ObjectMessage objectmessage = session.createObjectMessage();
			objectmessage.setObject(serializable);
			// Time-to-live 0 means no expiry. Notices pending when the broker stops are lost.
			publisher.publish(objectmessage, DeliveryMode.NON_PERSISTENT, publisher.getPriority(), 0L);
		} catch (JMSException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		}
	}
	private class ConnectionExceptionHandler implements ExceptionListener {
		/**
		 * Synchronized so that two error reports on this listener do not tear down and reconnect
		 * at the same time; each close error is ignored, and the field is nulled in finally
		 * regardless.
		 */
		public synchronized void onException(JMSException jmsexception) {
			try {
				publisher.close();
			} catch (JMSException ignored) {
			}finally {
				publisher = null;
			}
			try {
				session.close();
			} catch (JMSException ignored) {
			}finally {
				session = null;
			}
			try {
				connection.close();
			} catch (JMSException ignored) {
			}finally {
				connection = null;
			}
			connect();
		}
	}
}
