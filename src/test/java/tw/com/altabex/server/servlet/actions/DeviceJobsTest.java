package tw.com.altabex.server.servlet.actions;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.OID;

import stubs.device.SnmpAgent;
import stubs.jboss.Launcher;
import tw.com.altabex.server.service.mrtg.Server;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.PollingService;
import tw.com.altabex.server.service.trap.EventHandler;

/** The device jobs (insert, query, update, delete), live status by polling, port admin status and MRTG. */
public class DeviceJobsTest {
    private static final String[] MODELS = {"V3300", "V3600", "V3600A"};
    private static final String USER = "device-jobs-test";
    private static SnmpAgent[] agents = new SnmpAgent[3];

    @BeforeClass
    public static void start() throws Exception {
        Launcher.boot();
        // A 300 ms timeout and no retries make requests to a stopped agent fail quickly; these are
        // set before any device is added and cleared when the class ends.
        System.setProperty("snmp.timeout", "300");
        System.setProperty("snmp.retries", "0");
        System.setProperty("mrtg.step", "1");
        for (int i = 0; i < 3; i++) {
            // Port 0 lets each agent pick a free port, which insert and setPort read back with
            // getPort.
            agents[i] = SnmpAgent.start(MODELS[i], "127.0.5.1" + i, 0, "public", "private");
        }
    }

    @AfterClass
    public static void stop() {
        for (int i = 0; i < 3; i++) {
            agents[i].stop();
        }
        System.clearProperty("snmp.timeout");
        System.clearProperty("snmp.retries");
        System.clearProperty("mrtg.step");
        EventHandler events = EventHandler.getInstance();
        if (!events.isAlive()) {
            events.terminate(); // drops the polling alarms of the test devices, queued for no one
        }
    }

    @After
    public void removeDevices() throws Exception {
        // Column 0 is the display name, used to remove the device from polling, and column 1 the
        // address, used to remove it from MRTG.
        String[][] names = rows("SELECT displayname, ipv4 FROM basedeviceinfo WHERE displayname LIKE 'devjob%'");
        for (int i = 0; i < names.length; i++) {
            PollingServer.getInstance().removeDevice(names[i][0]);
            Server.getInstance().removeRouterByIp(names[i][1]);
        }
        // Rows that point at devjob devices go before the devices, and alarm entities before their
        // alarms, because each subquery needs the rows it selects from.
        sql("DELETE FROM maintreegroups WHERE maintreeid IN (SELECT id FROM maintree WHERE name LIKE 'devjob%')",
                "DELETE FROM maintree WHERE name LIKE 'devjob%'", "DELETE FROM mapnode WHERE mapnodename LIKE 'devjob%'",
                "DELETE FROM basedeviceinfo WHERE displayname LIKE 'devjob%'",
                "DELETE FROM alarmentity WHERE primarykey IN (SELECT primarykey FROM alarminfo WHERE devicename LIKE 'devjob%')",
                "DELETE FROM alarminfo WHERE devicename LIKE 'devjob%'", "DELETE FROM devicesetlog WHERE actionuser = '" + USER + "'");
    }

    /** Adds the agent's device (model i) as "devjob-&lt;model&gt;". */
    private static HashMap insert(int i, String type) {
        // type is passed apart from i so a test can add an agent's device with another type, as
        // unknownDeviceType does with V9999.
        return call("DeviceInsAction", "NAME", "devjob-" + MODELS[i], "IP", "127.0.5.1" + i, "PARENTID", "2",
                "PARENTTYPE", "Network", "DEVICETYPE", type, "TYPE", "Device", "PORT", "" + agents[i].getPort(),
                "READCOMMUNITY", "public", "WRITECOMMUNITY", "private", "SNMPVERSION", "V1", "LOGINUSER", "admin",
                "LOGINPASSWORD", "admin");
    }

    private static Object[] status(int i) {
        // Element 0 is the device state; other elements hold per-port states, some as nested
        // arrays.
        return (Object[]) call("DeviceStatusAction", "DEVICE_NAME", "devjob-" + MODELS[i]).get("DEVICE_STATUS");
    }

    private static Object admin(int i, String slave, String index) {
        // Reads ifAdminStatus (IF-MIB column 1.3.6.1.2.1.2.2.1.7) for the given ifIndex straight
        // from the agent's value map for the community suffix slave; "" is the main map.
        return agents[i].getValues(slave).get(new OID("1.3.6.1.2.1.2.2.1.7." + index)).toString();
    }

    /** Sets a port's admin status (2 = down) through the action, as USER. */
    private static HashMap setPort(String action, int i, String community, String port, String index) {
        // index is null for a V3600 port and the slave number for a V3600A port; the result map
        // carries SNMP_SET_ERROR_STATUS.
        return call(action, "SESSION_USER", USER, "CLIENT_TIME", new Long(System.currentTimeMillis()), "CLIENT_ADDRESS",
                "127.0.0.1", "IP", "127.0.5.1" + i, "WRITE_COMMUNITY", community, "SNMP_PORT", "" + agents[i].getPort(),
                "ACTION_NAME", "PortAdminStatusAction", "ACTION_PORT", port, "ACTION_VALUES", new String[] {"2"},
                "DEVICE_NAME", "devjob-" + MODELS[i], "DEVICE_INDEX", index);
    }

    @Test
    public void addQueryUpdateAndDeleteDevices() {
        String[][] types = (String[][]) call("DeviceTypeQryAction").get("DEVICETYPE");
        assertEquals("[[V3300, V3300, tree_v3300.png], [V3600, V3600, tree_v3600.png], [V3600A, V3600A, tree_v3600a.png]]",
                Arrays.deepToString(types));
        for (int i = 0; i < 3; i++) {
            HashMap added = insert(i, MODELS[i]);
            assertNull(added.get("ERROR"));
            assertEquals(MODELS[i], added.get("DEVICETYPEDISPLAYNAME"));
            Object state = status(i)[0];
            // Some models report the state as an array whose first element is the word.
            assertEquals("up", state instanceof Object[] ? ((Object[]) state)[0] : state);
        }
        // With IP "none", a count of 1 shows the name alone finds the device.
        assertEquals("1", call("DeviceChkAction", "NAME", "devjob-V3600", "IP", "none").get("DEVICE_COUNT"));
        String id = rows("SELECT deviceid FROM basedeviceinfo WHERE displayname = 'devjob-V3600'")[0][0];
        String[] device = (String[]) call("DeviceQryAction", "ID", id).get("DEVICE");
        assertEquals("[devjob-V3600, 127.0.5.11, " + agents[1].getPort() + ", public, private, V1, V3600]",
                Arrays.asList(device).subList(0, 7).toString());

        // Changes the port to 16199 and the version to V2 for the device named first; the new port
        // must reach both the database and the polling server's copy.
        call("DeviceUpdAction", "DEVICE", new String[] {"devjob-V3600", "127.0.5.11", "16199", "public", "private", "V2"});
        assertEquals("16199", rows("SELECT snmpport FROM basedeviceinfo WHERE deviceid = " + id)[0][0]);
        assertEquals("16199", PollingServer.getInstance().getDevice("devjob-V3600").getSnmpPort());

        assertEquals(id, call("DeviceDelAction", "NAME", "devjob-V3600").get("DEVICEID"));
        // The device's tree node shares its id with the device, so none of its tree rows should
        // remain.
        assertEquals(0, rows("SELECT id FROM maintree WHERE id = " + id).length);
        assertEquals(0, rows("SELECT maintreeid FROM maintreegroups WHERE maintreeid = " + id).length);
        assertNull(PollingServer.getInstance().getDevice("devjob-V3600"));

        // Same address and port as agent 0; the apostrophe checks that insert, check and delete
        // handle such names, while the doubled quote below is SQL's own escaping.
        call("DeviceInsAction", "NAME", "devjob-O'Neil", "IP", "127.0.5.10", "PARENTID", "2", "PARENTTYPE", "Network",
                "DEVICETYPE", "V3300", "TYPE", "Device", "PORT", "" + agents[0].getPort(), "READCOMMUNITY", "public",
                "WRITECOMMUNITY", "private", "SNMPVERSION", "V1", "LOGINUSER", "admin", "LOGINPASSWORD", "admin");
        assertEquals("1", call("DeviceChkAction", "NAME", "devjob-O'Neil", "IP", "none").get("DEVICE_COUNT"));
        assertNotNull(call("DeviceDelAction", "NAME", "devjob-O'Neil").get("DEVICEID"));
        assertEquals(0, rows("SELECT deviceid FROM basedeviceinfo WHERE displayname = 'devjob-O''Neil'").length);
        assertEquals("Failed to delete the device...", call("DeviceDelAction", "NAME", "devjob-none").get("ERROR"));
    }

    /** A device shows down once polling finds its agent stopped, and up again once it answers. */
    @Test
    public void statusFollowsTheAgent() throws Exception {
        insert(1, "V3600");
        assertEquals("up", status(1)[0]);
        // 200 ms for this device alone, so each poll of the stopped agent ends quickly.
        PollingServer.getInstance().getDevice("devjob-V3600").setTimeOut(200);
        call("DeviceActiveViewAction", "DEVICE_NAME", "devjob-V3600", "ACTIVE_VIEW", "TRUE");
        // A separate polling service runs the periodic checks; it is stopped in finally so it
        // doesn't keep polling after the test.
        PollingService service = new PollingService();
        service.start();
        try {
            // Keeps the port so the restarted agent answers at the address and port the device
            // record already holds.
            int port = agents[1].getPort();
            agents[1].stop();
            assertEquals("down", waitFor(1, "down"));
            agents[1] = SnmpAgent.start("V3600", "127.0.5.11", port, "public", "private");
            assertEquals("up", waitFor(1, "up"));
        } finally {
            service.stop();
        }
    }

    private static String waitFor(int i, String state) throws InterruptedException {
        // Polls every 100 ms for up to 150 tries, about 15 s, then reads the state once more so a
        // failed assertion shows the last state seen.
        for (int t = 0; t < 150 && !status(i)[0].equals(state); t++) {
            Thread.sleep(100);
        }
        return (String) status(i)[0];
    }

    @Test
    public void portAdminStatus() {
        insert(1, "V3600");
        // On the V3600 port 3 is ifIndex 7; SNMP_SET_ERROR_STATUS "0" means the agent accepted the
        // set.
        assertEquals("0", setPort("PortAdminStatusChangeAction", 1, "private", "3", null).get("SNMP_SET_ERROR_STATUS"));
        assertEquals("2", admin(1, "", "7"));
        assertEquals("off", status(1)[5]);
        // After a poll the port still shows off, so polling takes admin status from the agent,
        // while element 6 stays up.
        PollingServer.getInstance().getDevice("devjob-V3600").checkActive();
        assertEquals("off", status(1)[5]);
        assertEquals("up", status(1)[6]);

        insert(2, "V3600A");
        // Community private_00 with slave index 0 reaches the slave's values, where port 1 is
        // ifIndex 5.
        setPort("PortAdminStatusChangeAction", 2, "private_00", "1", "0");
        assertEquals("2", admin(2, "_00", "5"));
        assertEquals("off", ((Object[]) status(2)[1])[3]);
        // The master port is named, not numbered; UP - G1 is ifIndex 1009 on the main map.
        setPort("MasterPortAdminStatusChangeAction", 2, "private", "UP - G1", null);
        assertEquals("2", admin(2, "", "1009"));
        PollingServer.getInstance().getDevice("devjob-V3600A").checkActive();
        assertEquals("[off, uplink]", Arrays.toString((Object[]) status(2)[15]));
        assertEquals("off", ((Object[]) status(2)[1])[3]);
        // One devicesetlog row for each of the three set calls made as USER.
        assertEquals(3, rows("SELECT actionname FROM devicesetlog WHERE actionuser = '" + USER + "'").length);
    }

    /** Links of a router, a graph of the traffic read from the agent, the router list, and its removal. */
    @Test
    public void mrtg() throws Exception {
        insert(0, "V3300");
        // The V3300 agent offers 26 interfaces, listed by description.
        ArrayList links = (ArrayList) call("MrtgGetAvailableLinksAction", "HOST", "127.0.5.10").get("LINKS");
        assertEquals(26, links.size());
        assertEquals("port 1", links.get(0));
        HashMap info = (HashMap) call("MrtgGetInfoAction", "TYPE", "MRTG").get("MRTG_INFO");
        assertTrue(info.get("routers").toString().contains("host=127.0.5.10"));
        long start = System.currentTimeMillis();
        // For 3 s raises ifInOctets of port 1 by 50000 every 100 ms so the graph has traffic to
        // show; the map is locked during each write.
        for (long octets = 0; System.currentTimeMillis() < start + 3000; octets += 50000) {
            synchronized (agents[0].getValues("")) {
                agents[0].getValues("").put(new OID("1.3.6.1.2.1.2.2.1.10.1"), new Counter32(octets));
            }
            Thread.sleep(100);
        }
        // The window starts 10 s before the counter loop and ends now; the graph comes back as
        // image bytes, 400 by 100.
        byte[] png = (byte[]) call("MrtgGetGraphAction", "HOST", "127.0.5.10", "IFDESCR", "port 1", "STARTDATE",
                "" + (start - 10000), "STOPDATE", "" + System.currentTimeMillis(), "WIDTH", new Integer(400),
                "HEIGHT", new Integer(100)).get("GRAPH");
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        int traffic = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Alpha is masked off and pixels of colour 0x00cc00, the in-traffic colour, are
                // counted; more than 1000 means a traffic area was drawn.
                traffic += (image.getRGB(x, y) & 0xffffff) == 0x00cc00 ? 1 : 0;
            }
        }
        assertTrue("in-traffic pixels: " + traffic, traffic > 1000);
        assertTrue(call("MrtgLinkAction").isEmpty() && call("MrtgRouterAction").isEmpty());

        // Deleting the device removes its router from MRTG, and a graph for it then comes back as
        // zero bytes.
        call("DeviceDelAction", "NAME", "devjob-V3300");
        assertFalse(((HashMap) call("MrtgGetInfoAction", "TYPE", "MRTG").get("MRTG_INFO")).get("routers").toString()
                .contains("127.0.5.10"));
        assertEquals(0, ((byte[]) call("MrtgGetGraphAction", "HOST", "127.0.5.10", "IFDESCR", "port 1", "STARTDATE",
                "" + start, "STOPDATE", "" + System.currentTimeMillis(), "WIDTH", new Integer(400), "HEIGHT", new Integer(100))
                .get("GRAPH")).length);
    }

    /** Without a licence key 20 devices are allowed; the 21st is refused and not added. */
    @Test
    public void licenceLimit() {
        // Fills basedeviceinfo up to 20 rows with devjob-fill rows from id 996500, so
        // removeDevices deletes them; nothing is added if there are already 20 or more.
        for (int i = 0; Integer.parseInt(rows("SELECT count(deviceid) FROM basedeviceinfo")[0][0]) < 20; i++) {
            sql("INSERT INTO basedeviceinfo (deviceid, displayname) VALUES (" + (996500 + i) + ", 'devjob-fill" + i + "')");
        }
        assertEquals("You can not create more device for this license!!", insert(0, "V3300").get("ERROR"));
        assertEquals(0, rows("SELECT deviceid FROM basedeviceinfo WHERE displayname = 'devjob-V3300'").length);
    }

    /** A device of a type that has no polling class is kept, but polling refuses it. */
    @Test
    public void unknownDeviceType() {
        // V9999 has no polling class, so the insert reports this error and polling has no entry
        // under the name.
        assertEquals("Failed to register the device to polling...", insert(1, "V9999").get("ERROR"));
        assertNull(PollingServer.getInstance().getDevice("devjob-V3600"));
    }
}
