package tw.com.altabex.server.service.pm;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.snmp4j.smi.OID;

import stubs.device.SnmpAgent;
import tw.com.altabex.framework.net.snmp.MibFactory;

/** DSL performance data: ports registered in dslpm, their history read by the PM service. */
public class PMJobsTest {
    private static final String DEVICE = "pm-test";
    /**
     * One day in milliseconds, used to place start and end dates around now.
     */
    private static final long DAY = 86400000L;

    private SnmpAgent agent;
    private SnmpAgent late;
    /**
     * Set by serve, so stop only shuts down PMDataServer in tests that started it.
     */
    private boolean serving;

    @Before
    public void start() throws Exception {
        // A 300 ms timeout with no retries makes a read of a silent device fail quickly; stop
        // clears both properties.
        System.setProperty("snmp.timeout", "300");
        System.setProperty("snmp.retries", "0");
        // Port 0 lets the agent take a free port, which device then stores in basedeviceinfo.
        agent = SnmpAgent.start("V3600", "127.0.0.1", 0, "public", "private");
        device(990801, DEVICE, agent.getPort());
    }

    @After
    public void stop() throws Exception {
        if (serving) {
            PMDataServer.getInstance().stop();
        }
        // A single interrupt may land outside a pause, so each scheduler is interrupted and joined
        // for 50 ms repeatedly until it has ended.
        Thread[] schedulers = threads(PMDataScheduler.class);
        for (int i = 0; i < schedulers.length; i++) {
            while (schedulers[i].isAlive()) {
                schedulers[i].interrupt();
                schedulers[i].join(50);
            }
        }
        Thread[] readers = threads(PMDataReader.class);
        for (int i = 0; i < readers.length; i++) {
            readers[i].join(5000);
        }
        Thread[] writers = threads(PMDataWriter.class);
        for (int i = 0; i < writers.length; i++) {
            writers[i].join(5000);
        }
        agent.stop();
        if (late != null) {
            late.stop();
        }
        // The LIKE also matches the pm-test-late device of the scheduler test.
        sql("DELETE FROM dslpmdata WHERE id IN (SELECT id FROM dslpm WHERE devicename LIKE '" + DEVICE + "%')",
                "DELETE FROM dslpm WHERE devicename LIKE '" + DEVICE + "%'",
                "DELETE FROM basedeviceinfo WHERE deviceid IN (990801, 990802)");
        System.clearProperty("snmp.timeout");
        System.clearProperty("snmp.retries");
    }

    /** The live threads of a class of the PM service. */
    private static Thread[] threads(Class type) {
        ArrayList found = new ArrayList();
        // getAllStackTraces yields every live thread, and isInstance keeps those of the class or
        // its subclasses.
        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Object thread = it.next();
            if (type.isInstance(thread)) {
                found.add(thread);
            }
        }
        return (Thread[]) found.toArray(new Thread[0]);
    }

    private void device(int id, String name, int port) {
        sql("INSERT INTO basedeviceinfo (deviceid, displayname, ipv4, readcommunity, snmpport) VALUES ("
                + id + ", '" + name + "', '127.0.0.1', 'public', '" + port + "')");
    }

    /** Registers a port through DSLPmInsAction and gives its id. */
    private int register(String device, String port, long start, String endActive, long end, String status) {
        assertEquals("TRUE", call("DSLPmInsAction", "DEVICENAME", device, "DEVICEENTITY", device, "DEVICEPORT", port,
                "STARTDATE", "" + start, "ENABLEENDDATE", endActive, "ENDDATE", "" + end, "STATUS", status).get("UPDATERESULT"));
        // The new port's id is taken as the largest id in dslpm, the row DSLPmInsAction just
        // added.
        return Integer.parseInt(rows("SELECT max(id) FROM dslpm")[0][0]);
    }

    private void serve() throws Exception {
        PMDataServer.getInstance().start();
        serving = true;
    }

    private int stored(int id) {
        return rows("SELECT id FROM dslpmdata WHERE id = " + id).length;
    }

    /** Waits up to 10 s for the port's 192 rows, cutting the scheduler's 20 s and 60 s pauses short. */
    private void awaitRead(int id) throws InterruptedException {
        // The loop runs at most 500 rounds of about 20 ms each, roughly 10 s. 192 rows are 2 items
        // times 96 quarter-hour slots, which is one day.
        for (int i = 0; i < 500 && stored(id) < 192; i++) {
            Thread[] schedulers = threads(PMDataScheduler.class);
            for (int j = 0; j < schedulers.length; j++) {
                schedulers[j].interrupt();
            }
            Thread.sleep(20);
        }
        assertEquals(192, stored(id));
    }

    @Test
    public void historyIsReadAndShown() throws Exception {
        long now = System.currentTimeMillis();
        int id = register(DEVICE, "5", now - 1000, "0", now, "1");
        serve();
        awaitRead(id);

        String[][] ports = (String[][]) call("DSLPmQryAction", "DEVICENAME", DEVICE, "DEVICEENTITY", "All",
                "DEVICEPORT", "All").get("TABLEVALUES");
        // The row gives id, device, entity, port, start, end-enabled flag, end and status as
        // registered.
        assertArrayEquals(new String[] {"" + id, DEVICE, DEVICE, "5", "" + (now - 1000), "0", "" + now, "1"}, ports[0]);
        String[][] data = (String[][]) call("DSLPmDataQryAction", "DEVICENAME", DEVICE, "DEVICEENTITY", "All",
                "DEVICEPORT", "All").get("TABLEVALUES");
        assertEquals(192, data.length);
        // rows by item, newest first: the device's interval 1 is the latest slot
        assertEquals("Atuc", data[0][2]);
        // Row 96 is the first Atur row and so the newest slot; suffix 5.1 picks port 5, interval 1
        // of the agent's CRC error counter.
        OID errors = new OID(MibFactory.getInstance().getSymbol("pmAturIntervalCrcErrors").getOid()).append("5.1");
        assertEquals(agent.getValues("").get(errors).toString(), data[96][16]);
        assertEquals("0", data[96][5]);
    }

    @Test
    public void slotsGoBackFromTheNearestQuarterHour() {
        PMDataPort port = new PMDataPort();
        port.setLastFireTime(1000000000L);
        PMDataSample sample = new PMDataSample(port);
        // 334.56 s into the device's interval: its start, 999,665,440, rounds up to 999,900,000
        sample.setSysUpTime(123456L);
        assertEquals(999900000L, sample.getSampleTime()[0]);
        // Slot 95 is 95 quarter hours, 85,500,000 ms, before slot 0, giving 914,400,000.
        assertEquals(999900000L - 95 * 900000L, sample.getSampleTime()[95]);
    }

    @Test
    public void failedReadFreesThePort() throws Exception {
        PMDataPort port = new PMDataPort();
        port.setDeviceIp("127.0.0.1");
        port.setSnmpPort("" + agent.getPort());
        port.setDevicename(DEVICE);
        port.setDeviceEntity(DEVICE);
        port.setCommunity("public");
        port.setDevicePort("5");
        // a device that does not answer sysUpTime
        synchronized (agent.getValues("")) {
            agent.getValues("").remove(new OID("1.3.6.1.2.1.1.3.0"));
        }
        PMDataReader reader = new PMDataReader(port);
        reader.start();
        reader.join(5000);
        // After the sysUpTime read fails, the sampling flag must be clear so the port can be
        // scheduled again.
        assertFalse(port.isSampleing());
    }

    @Test
    public void schedulerReadsActivePortsOnceADayOrAfterATimeout() throws Exception {
        // Binding port 0 and closing it again yields a UDP port with nothing listening, so the
        // late device's first read times out.
        DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        int latePort = socket.getLocalPort();
        socket.close();
        device(990802, DEVICE + "-late", latePort);
        long now = System.currentTimeMillis();
        // End date not enabled, so the past end date is ignored and the port is read.
        int plain = register(DEVICE, "5", now - DAY, "0", now - 2 * DAY, "1");
        // Status 0 marks the port off.
        int off = register(DEVICE, "6", now - DAY, "0", now, "0");
        // Start date a day ahead: not yet due.
        int notYet = register(DEVICE, "7", now + DAY, "0", now, "1");
        // End date enabled and two days ago: ended.
        int ended = register(DEVICE, "8", now - 3 * DAY, "1", now - 2 * DAY, "1");
        // End date enabled and half a day ago: still within a day, so read.
        int lastDay = register(DEVICE, "9", now - 3 * DAY, "1", now - DAY / 2, "1");
        int timedOut = register(DEVICE + "-late", "5", now - DAY, "0", now, "1");
        // read first: a port without history, whose sample the writer cannot store
        register(DEVICE, "1", now - DAY, "0", now, "1");
        serve();
        // read: an end date not enabled, or enabled and at most a day ago
        awaitRead(plain);
        awaitRead(lastDay);
        Thread.sleep(500);

        // the first read of the late device has timed out: it is tried again once the device answers
        sql("DELETE FROM dslpmdata WHERE id = " + plain);
        late = SnmpAgent.start("V3600", "127.0.0.1", latePort, "public", "private");
        awaitRead(timedOut);
        Thread.sleep(500);
        // None of the four has rows: plain is not read twice within a day, and off, notYet and
        // ended are never read.
        assertEquals(0, stored(plain) + stored(off) + stored(notYet) + stored(ended));
        // a day after the last read
        Thread[] schedulers = threads(PMDataScheduler.class);
        for (int i = 0; i < schedulers.length; i++) {
            ((PMDataScheduler) schedulers[i]).RESTART_TIME = 0;
        }
        awaitRead(plain);
    }
}
