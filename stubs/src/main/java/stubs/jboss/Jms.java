// Stand-in for the JBoss host: its JMS server (JBossMQ), as an embedded non-persistent ActiveMQ broker.
package stubs.jboss;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQTopic;

/**
 * Gives the JMS objects JBoss bound in JNDI: the connection factories "java:/ConnectionFactory"
 * and "OIL2ConnectionFactory", and a topic for any "topic/NAME". The broker ("vm://ems", nothing
 * kept on disk) starts at the launch or on the first factory asked for; clients outside the JVM
 * reach it at tcp://jboss.bind.address:ems.jms.port (8093), as JBossMQ's remote factories.
 */
final class Jms {
    private static BrokerService broker;

    private Jms() {
    }

    /** The object for a JBoss JMS name, or null when the name is not one. */
    static Object resolve(String name) throws javax.naming.NamingException {
        if (name.equals("java:/ConnectionFactory") || name.equals("OIL2ConnectionFactory")) {
            try {
                startBroker();
            } catch (Exception e) {
                javax.naming.NamingException ne = new javax.naming.NamingException("JMS broker did not start");
                ne.setRootCause(e);
                throw ne;
            }
            ActiveMQConnectionFactory f = new ActiveMQConnectionFactory("vm://ems?create=false");
            f.setTrustAllPackages(true);
            return f;
        }
        // Any topic/NAME gives a topic here. JBoss binds only the destinations it has deployed,
        // and a JNDI lookup of an unbound name throws NameNotFoundException.
        if (name.startsWith("topic/") && name.length() > 6) {
            return new ActiveMQTopic(name.substring(6));
        }
        return null;
    }

    static synchronized void startBroker() throws Exception {
        if (broker == null) {
            BrokerService b = new BrokerService();
            b.setBrokerName("ems");
            b.setPersistent(false);
            b.setUseJmx(false);
            b.setUseShutdownHook(false);
            b.addConnector("tcp://" + System.getProperty("jboss.bind.address", "127.0.0.1") + ":"
                    + Integer.getInteger("ems.jms.port", 8093));
            b.start();
            b.waitUntilStarted();
            broker = b;
        }
    }

    static synchronized void stopBroker() {
        if (broker != null) {
            try {
                broker.stop();
                broker.waitUntilStopped();
            } catch (Exception e) {
                e.printStackTrace();
            }
            broker = null;
        }
    }
}
