/*
 * Starts the syslog daemon through SyslogService on a free loopback UDP port and sends raw syslog
 * datagrams to it. Each datagram must produce two results: a HashMap alarm on topic/EventTopic,
 * received by a broker client outside the server, and a row in the syslog table. The parsing tests
 * call SyslogDaemon.parse directly with a source address and compare the fields joined by spaces.
 * Launcher.boot runs once before every test in the class.
 */
package tw.com.altabex.server.service.syslog.daemon;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.Topic;
import javax.jms.TopicConnection;
import javax.jms.TopicSession;
import javax.jms.TopicSubscriber;
import javax.naming.InitialContext;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import tw.com.altabex.server.service.syslog.SyslogService;

/**
 * The syslog daemon started through SyslogService with the shipped actions, and its parsing.
 */
public class SyslogJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    @Test
    public void datagramBecomesRowAndAlarmOnTheTopic() throws Exception {
        // Binding port 0 lets the OS pick a free port. The socket is closed before start so that
        // the service can bind that same port.
        DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        SyslogService service = new SyslogService();
        service.setPort(udp.getLocalPort());
        udp.close();
        service.start();
        InitialContext ctx = new InitialContext();
        // a client outside the server, at the broker's TCP connector
        ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("tcp://127.0.0.1:8093");
        // ActiveMQ deserializes ObjectMessage payloads only from trusted packages. The alarm is a
        // HashMap of ArrayLists and strings, so java.util and java.lang are enough.
        factory.setTrustedPackages(List.of("java.util", "java.lang"));
        TopicConnection con = factory.createTopicConnection();
        try {
            TopicSession session = con.createTopicSession(false, Session.AUTO_ACKNOWLEDGE);
            // A non-durable topic subscriber only gets messages published after it exists, so it
            // is created and the connection started before any datagram is sent.
            TopicSubscriber subscriber = session.createSubscriber((Topic) ctx.lookup("topic/EventTopic"));
            con.start();
            // PRI 11 splits into facility 11/8 = 1 and severity 11%8 = 3, which are the "1" and
            // "3" expected in the row. The tag ems[7] gives process ems and pid 7.
            byte[] b = "<11>Oct  1 10:00:00 syslog-test ems[7]: ALARM:link,3,down,WAN lost\n".getBytes();
            new DatagramSocket().send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), service.getPort()));

            // receive returns null after 10 s, so a missing alarm shows up as a
            // NullPointerException here rather than as an assertion failure.
            HashMap alarm = (HashMap) ((ObjectMessage) subscriber.receive(10000)).getObject();
            assertEquals("syslog-test", alarm.get("HOST"));
            // Element 5 of VARBINDLIST carries the text after the third comma of the ALARM body.
            HashMap desc = (HashMap) ((ArrayList) alarm.get("VARBINDLIST")).get(5);
            assertEquals(".1.3.6.1.4.1.7367.1.2.3.2.1.6=WAN lost", desc.get("VARBINDNAME") + "=" + desc.get("VARBINDCONTENT"));
            // The format '%m-%d %T' leaves out the year, because the syslog header carries none.
            String[][] rows = rows("SELECT facility, priority, processname, processid, message, "
                    + "DATE_FORMAT(logtime, '%m-%d %T') FROM syslog WHERE hostname = 'syslog-test'");
            assertArrayEquals(new String[] {"1", "3", "ems", "7", "ALARM:link,3,down,WAN lost", "10-01 10:00:00"}, rows[0]);
            // fields left out are sent empty; the description keeps its commas
            String[] sent = {"ALARM:link,3,down", "ALARM:link,3,down,WAN lost, line 2"};
            String[] description = {"", "WAN lost, line 2"};
            // Each variant is sent and then received before the next one, so every receive belongs
            // to the datagram just sent.
            for (int i = 0; i < sent.length; i++) {
                b = ("<11>Oct  1 10:00:00 syslog-test ems[7]: " + sent[i] + "\n").getBytes();
                new DatagramSocket().send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), service.getPort()));
                ObjectMessage got = (ObjectMessage) subscriber.receive(10000);
                assertNotNull(sent[i], got);
                assertEquals(description[i], ((HashMap) ((ArrayList) ((HashMap) got.getObject()).get("VARBINDLIST")).get(5)).get("VARBINDCONTENT"));
            }
        } finally {
            // Cleanup runs even when an assertion fails: the client is closed, the service
            // stopped, and this host's rows deleted so that reruns find no old row at rows[0].
            con.close();
            service.stop();
            sql("DELETE FROM syslog WHERE hostname = 'syslog-test'");
        }
    }

    @Test
    public void parsesPriorityHostProcessAndPid() {
        // PRI 34 gives facility 34/8 = 4 and priority 34%8 = 2. The header has no year, so the
        // timestamp only has to end with the month, day and time.
        SyslogMessage m = SyslogDaemon.parse("<34>Oct 11 22:14:15 mymachine su[230]: 'su root' failed", "127.0.0.9");
        assertEquals("4 2 mymachine su 230 'su root' failed", m.facility + " " + m.priority + " " + m.hostName
                + " " + m.processName + " " + m.processId + " " + m.message);
        assertTrue(m.timestamp.endsWith("-10-11 22:14:15"));
        // a tag in the host's place is the tag; a tag needs no pid
        m = SyslogDaemon.parse("<165>Feb  5 01:02:03 cron: job done", "127.0.0.9");
        assertEquals("20 5 127.0.0.9 cron -1 job done", m.facility + " " + m.priority + " " + m.hostName
                + " " + m.processName + " " + m.processId + " " + m.message);
    }

    @Test
    public void messageWithoutHeaderOrTagIsKeptWhole() {
        // Without a PRI, facility 1 and priority 5 are used and processName stays null. The whole
        // text becomes the message, and the timestamp still has 19 characters, the length of
        // "yyyy-MM-dd HH:mm:ss".
        SyslogMessage m = SyslogDaemon.parse("ALARM:link,3,down,WAN lost", "127.0.0.9");
        assertEquals("1 5 127.0.0.9 null -1 ALARM:link,3,down,WAN lost", m.facility + " " + m.priority + " "
                + m.hostName + " " + m.processName + " " + m.processId + " " + m.message);
        assertEquals(19, m.timestamp.length());
    }
}
