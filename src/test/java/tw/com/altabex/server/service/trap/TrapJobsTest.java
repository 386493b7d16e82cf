package tw.com.altabex.server.service.trap;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Collections;
import java.util.LinkedHashMap;

import javax.jms.JMSException;
import javax.jms.TopicConnection;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpVarBind;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.*;

import stubs.device.TrapSender;
import stubs.jboss.Launcher;
import tw.com.altabex.server.Jobs;
import tw.com.altabex.framework.ems.alarm.*;
import tw.com.altabex.server.service.alarm.ClearService;
import tw.com.altabex.server.service.polling.CheckActiveScheduler;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.V3300;
import tw.com.altabex.server.service.trap.handler.TrapEventHandler;

/**
 * Traps sent by the device stand-in to TrapService (a free port): trap rows, alarms raised and
 * cleared, ClearService's timed clear; and the rules they rest on.
 */
public class TrapJobsTest {
    static final String DEV = "trap-test", IP = "127.0.0.196";
    /**
     * The prefix ends with AND and callers append a condition. For example, ALARM + "1" in stop
     * selects every alarm key of the device.
     */
    static final String ALARM = "SELECT primarykey FROM alarminfo WHERE devicename = 'trap-test' AND ";
    static ObjectName clearName;
    /**
     * Created eagerly so that start can register it under clearName. Its operations are invoked
     * later through the MBean server by that name.
     */
    static ClearService clear = new ClearService();
    static TrapService trap;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        MBeanServer mbs = Launcher.boot();
        sql("INSERT INTO basedeviceinfo (deviceid, devicetype, displayname, ipv4) VALUES (9601, 'V3300', 'trap-test', '127.0.0.196')");
        clearName = new ObjectName("jboss.jmx:service=EMSService,name=ClearService");
        mbs.registerMBean(clear, clearName);
        lifecycle("start");
        DatagramSocket udp = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        port = udp.getLocalPort();
        udp.close();
        trap = new TrapService();
        Field field = TrapService.class.getDeclaredField("port");
        field.setAccessible(true);
        field.setInt(trap, port); // setPort would rewrite initial.properties
        trap.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        if (trap != null) trap.stop();
        lifecycle("stop");
        Launcher.boot().unregisterMBean(clearName);
        // alarmentity rows are deleted first because they are found through a subquery on
        // alarminfo, which would match nothing once the alarminfo rows are gone.
        sql("DELETE FROM alarmentity WHERE primarykey IN (" + ALARM + "1)", "DELETE FROM alarminfo WHERE devicename = 'trap-test'",
                "DELETE FROM trap WHERE deviceip IN ('127.0.0.196', '127.0.0.197')", "DELETE FROM basedeviceinfo WHERE deviceid = 9601");
    }

    static void lifecycle(String op) throws Exception {
        // Sends ClearService's lifecycle operation, "start" or "stop", through the MBean server as
        // a single String argument.
        Launcher.boot().invoke(clearName, "jbossInternalLifecycle", new Object[] {op}, new String[] {"java.lang.String"});
    }

    static void send(String from, String type, int ifIndex) throws Exception {
        TrapSender.send(from, "public", "127.0.0.1", port, 100, type, ifIndex);
    }

    static String[][] await(String sql) throws InterruptedException {
        // Polls the query until it returns rows or 10000 ms pass.
        return Jobs.await(sql, 10000);
    }

    @Test
    public void knownDeviceTrapIsStoredDecodedUnknownIsDropped() throws Exception {
        send("127.0.0.197", "linkDown", 3);
        send(IP, "linkDown", 3);
        String[][] row = await("SELECT devicename, devicetype, generic, `specific`, snmptrapname, snmpcontent FROM trap WHERE deviceip = '127.0.0.196' AND snmpcontent LIKE '%ifIndex.3 %'");
        // Generic 2 is the SNMPv1 generic number of linkDown. The stored content is "master"
        // followed by one varbind per line.
        assertArrayEquals(new String[] {DEV, "V3300", "2", "0", "linkDown", "master\n\nsysUpTime.0 = 0:00:01.00\n"
                + "snmpTrapOID.0 = .1.3.6.1.6.3.1.1.5.3\nifIndex.3 = 3\nifAdminStatus.3 = up\nifOperStatus.3 = down"}, row[0]);
        assertEquals(0, rows("SELECT 1 FROM trap WHERE deviceip = '127.0.0.197'").length);
    }

    @Test
    public void linkDownRaisesLinkUpClearsTimedClearCloses() throws Exception {
        send(IP, "linkDown", 4);
        // linkDown on ifIndex 4 opens an alarm for port-4,master-0 with two alarmentity rows, one
        // for each entity.
        String key = await(ALARM + "entities = 'port-4,master-0' AND status = '1'")[0][0];
        assertArrayEquals(new String[] {"LinkDown", "2", "admin up,oper down", "2"}, rows("SELECT type, severity, cause, "
                + "(SELECT count(*) FROM alarmentity e WHERE e.primarykey = a.primarykey) FROM alarminfo a WHERE primarykey = " + key)[0]);
        send(IP, "linkUp", 4);
        // linkUp on the same ifIndex closes that same primary key rather than adding a row.
        assertEquals(1, await(ALARM + "primarykey = " + key + " AND status = '0'").length);

        send(IP, "authenticationFailure", 0);
        key = await(ALARM + "type = 'AuthenticationFailure' AND status = '1'")[0][0];
        // The hand-built alarm only carries the stored key. A clear time 1 ms in the past makes
        // ClearService due at once, instead of after the 300000 ms that authenticationFailure
        // alarms get in trapsBecomeEventsOrAlarmsByModel.
        AlarmLinkImpl alarm = new AlarmLinkImpl(DEV, IP, "V3300", 4);
        alarm.setPrimaryKey(Long.parseLong(key));
        Launcher.boot().invoke(clearName, "addClearAlarm", new Object[] {new AlarmClear(alarm, System.currentTimeMillis() - 1)},
                new String[] {AlarmClear.class.getName()});
        assertEquals(1, await(ALARM + "primarykey = " + key + " AND status = '0'").length);
    }

    @Test
    public void pollingLossOfConnectionRaisesAndClears() throws Exception {
        // An unknown device name is refused with false.
        assertFalse(PollingServer.getInstance().addDevice("no such device"));
        V3300 device = new V3300(new String[] {"9601", DEV, IP, "public", "private", "16100", "0"});
        CheckActiveScheduler scheduler = new CheckActiveScheduler(new LinkedHashMap(Collections.singletonMap(DEV, device)), 60000, true);
        scheduler.start();
        Thread.sleep(300); // in the one-second pause after the device
        // The interrupt arrives during the scheduler's pause and must end the thread. join is
        // bounded to 3 s so a hung thread fails the isAlive check instead of blocking the test.
        scheduler.interrupt();
        scheduler.join(3000);
        assertFalse(scheduler.isAlive());
        // Setting the device DOWN raises DeviceLossConnection for router-0, and setting it UP
        // again closes the same key.
        device.setActive(Device.DOWN_STATUS);
        String key = await(ALARM + "type = 'DeviceLossConnection' AND entities = 'router-0' AND status = '1'")[0][0];
        device.setActive(Device.UP_STATUS);
        assertEquals(1, await(ALARM + "primarykey = " + key + " AND status = '0'").length);
    }

    @Test
    public void clearsCloseOnlyTheOpenAlarmOfTheSameEntities() throws Exception {
        // Port 5 is raised and cleared, port 6 stays open, and linkUp on 7 has no alarm to clear.
        send(IP, "linkDown", 5);
        send(IP, "linkDown", 6);
        send(IP, "linkUp", 5);
        send(IP, "linkUp", 7); // never raised
        String[] cleared = await(ALARM + "entities = 'port-5,master-0' AND status = '0'")[0];
        send(IP, "linkUp", 5); // no longer open
        // linkDown on 8 is sent last, so waiting for its alarm gives the traps before it time to
        // be handled before the checks.
        send(IP, "linkDown", 8);
        await(ALARM + "entities = 'port-8,master-0'");
        assertArrayEquals(cleared, rows(ALARM + "entities = 'port-5,master-0' AND status = '0'")[0]);
        assertEquals(1, rows(ALARM + "entities = 'port-6,master-0' AND status = '1'").length);
        assertEquals(0, rows(ALARM + "entities = 'port-7,master-0'").length);
        // An unchanged cleartimemillis shows that the repeated linkUp on 5 did not clear the row
        // again.
        assertEquals(1, rows(ALARM + "entities = 'port-5,master-0' AND cleartimemillis = (SELECT cleartimemillis FROM alarminfo WHERE primarykey = " + cleared[0] + ")").length);
    }

    @Test
    public void varBindsAreDecodedByValueType() {
        // Each result reads "name.index content value". Integer32 2 on ifOperStatus is shown as
        // the text down.
        assertEquals("ifOperStatus.3 2 down", decode("1.3.6.1.2.1.2.2.1.8.3", new Integer32(2)));
        // 360000 ticks are 3600 s, shown as 1:00:00.00.
        assertEquals("sysUpTime.0 360000 1:00:00.00", decode("1.3.6.1.2.1.1.3.0", new TimeTicks(360000)));
        assertEquals("ifInOctets.5 4294967295 4294967295", decode("1.3.6.1.2.1.2.2.1.10.5", new Counter32(4294967295L)));
        assertEquals("ifSpeed.5 7 7", decode("1.3.6.1.2.1.2.2.1.5.5", new Gauge32(7)));
        // Counter64(-1) has all 64 bits set and is printed unsigned as 2^64-1. The unregistered
        // OID 1.3.9 gives an empty name and index 0.
        assertEquals(".0 18446744073709551615 18446744073709551615", decode("1.3.9", new Counter64(-1)));
        assertEquals("sysName.0 dslam dslam", decode("1.3.6.1.2.1.1.5.0", new OctetString("dslam")));
        // Opaque bytes 1, 2, 3 appear as their Base64 form AQID.
        assertEquals(".0 AQID AQID", decode("1.3.9", new Opaque(new byte[] {1, 2, 3})));
        assertEquals(".0 127.0.0.196 127.0.0.196", decode("1.3.9", new IpAddress("127.0.0.196")));
        assertEquals("sysObjectID.0 .1.3.6.1.4.1.7367.1 .1.3.6.1.4.1.7367.1", decode("1.3.6.1.2.1.1.2.0", new OID("1.3.6.1.4.1.7367.1")));
        // noSuchInstance gives empty content and an empty value.
        assertEquals(".0  ", decode("1.3.9", Null.noSuchInstance));
    }

    static String decode(String oid, Variable value) {
        // The snmp4j binding is wrapped in the opennms SnmpVarBind, so VarBindInfoImpl is fed the
        // opennms name and value types.
        SnmpVarBind vb = new SnmpVarBind(new VariableBinding(new OID(oid), value));
        VarBindInfo info = new VarBindInfoImpl(vb.getName(), vb.getValue());
        return info.getOidName() + "." + info.getOidIndex() + " " + info.getOidContent() + " " + info.getOidValue();
    }

    @Test
    public void trapsBecomeEventsOrAlarmsByModel() {
        // The same trap maps to different entities by model and community. For example, V3600A
        // with community public_03 and ifIndex 28 gives port-24 on slave-3, while V3600 with
        // ifIndex 7 gives port-3 on master-0.
        assertEquals("interface master-0 port-3,master-0 admin up,oper down", alarm("V3600", "public", "linkDown", 7));
        assertEquals("interface slave-3 port-24,slave-3 admin up,oper up", alarm("V3600A", "public_03", "linkUp", 28));
        assertEquals("interface master-0 up-g-1,master-0 admin up,oper down", alarm("V3600A", "public", "linkDown", 1009));
        assertEquals("LinkDown master-0 up-g-2,master-0 admin up,oper up", alarm("V3600", "public", "linkUp", 2));
        assertEquals("DeviceFail master-0 master-0 coldStart", alarm("V3600A", "public", "coldStart", 0));
        TrapInfo auth = info("V3300", "public", "authenticationFailure", 0);
        Alarm alarm = ModelAlarmFactory.getInstance().execute(auth);
        // An authenticationFailure alarm is cleared 300000 ms, five minutes, after its generation
        // time.
        assertEquals(auth.getGenTimeMillis() + 300000, ModelAlarmFactory.getInstance().clear(alarm).getClearTime());

        PDU pdu = TrapSender.pdu(100, "coldStart", 0);
        // Replacing varbind 1, snmpTrapOID, with an OID ending in .0.7 makes the trap
        // enterprise-specific: generic 6 and specific 7, the last sub-identifier.
        pdu.set(1, new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.99.0.7")));
        TrapInfo enterprise = new TrapInfoImpl(new Trap(IP, DEV, "V3300", 0, 1000, new SnmpPduPacket(pdu), "public"));
        assertEquals("6 7", enterprise.getGeneric() + " " + enterprise.getSpecific());
        // An empty PDU still yields a TrapInfo whose text has community null and varbind text
        // "master".
        TrapInfo failed = new TrapInfoImpl(new Trap(IP, DEV, "V3300", 0, 1000, new SnmpPduPacket(new PDU()), "public"));
        assertTrue(failed.toString().endsWith(",community=null,VarBindInfo=master\n]"));
    }

    @Test
    public void trapEventsSurviveAFailedReconnect() throws Exception {
        // The handler's context is replaced by one whose every lookup throws, and the exception
        // listener is then fired, so the reconnect fails. The test passes as long as process and
        // close then run without throwing.
        TrapEventHandler events = new TrapEventHandler();
        Field field = TrapEventHandler.class.getDeclaredField("iniCtx");
        field.setAccessible(true);
        field.set(events, new InitialContext() {
            public Object lookup(String name) throws NamingException {
                throw new NamingException("no " + name);
            }
        });
        field = TrapEventHandler.class.getDeclaredField("connection");
        field.setAccessible(true);
        ((TopicConnection) field.get(events)).getExceptionListener().onException(new JMSException("broker gone"));
        events.process(info("V3300", "public", "coldStart", 0));
        events.close();
    }

    static TrapInfo info(String model, String community, String type, int ifIndex) {
        Trap trap = new Trap(IP, DEV, model, 0, 1000, new SnmpPduPacket(TrapSender.pdu(100, type, ifIndex)), community);
        return new TrapInfoImpl(trap);
    }

    static String alarm(String model, String community, String type, int ifIndex) {
        Alarm a = ModelAlarmFactory.getInstance().execute(info(model, community, type, ifIndex));
        // Gives "type firstEntity entityList cause" for the alarm the factory builds from a trap
        // of the given model.
        return a.getAlarmType() + " " + a.getEntities().get(0) + " " + a.getEntities() + " " + a.getCause();
    }
}
