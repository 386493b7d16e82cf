package tw.com.altabex.server.servlet.actions;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.device.SnmpAgent;

/** The SNMP jobs against a V3600 of the device stand-in. */
public class SnmpJobsTest {
    private static final String USER = "snmp-jobs-test";
    /**
     * Index strings passed as the first of ACTION_VALUES to name a schedule profile class; they
     * are used as given.
     */
    private static final String NIGHT = "5.110.105.103.104.116";
    private static final String BAD = "3.98.97.100";

    private SnmpAgent agent;

    @BeforeClass
    public static void shortTimeout() {
        // 300 ms and no retries make deviceTimeAndNoDevice fail quickly once the agent is stopped.
        System.setProperty("snmp.timeout", "300");
        System.setProperty("snmp.retries", "0");
    }

    @AfterClass
    public static void usualTimeout() {
        System.clearProperty("snmp.timeout");
        System.clearProperty("snmp.retries");
    }

    @Before
    public void startDevice() throws Exception {
        // Port 0 lets the agent choose a port, which run reads back through getPort.
        agent = SnmpAgent.start("V3600", "127.0.0.1", 0, "public", "private");
    }

    @After
    public void stopDevice() {
        agent.stop();
        // Also removes log rows for o'neil, the user writesAreLoggedAndKept sets on one call.
        sql("DELETE FROM devicesetlog WHERE actionuser IN ('" + USER + "', 'o''neil')", "DELETE FROM extradeviceinfo WHERE deviceid = 990001",
                "DELETE FROM basedeviceinfo WHERE deviceid = 990001", "DELETE FROM profile WHERE profilename = '" + USER + "'");
    }

    /** Runs the action on the device, as USER, and gives the response's key. */
    private Object run(String action, String key, Object... keyValues) {
        Object[] request = {"IP", "127.0.0.1", "SNMP_PORT", "" + agent.getPort(), "READ_COMMUNITY", "public",
                "WRITE_COMMUNITY", "private", "SESSION_USER", USER, "CLIENT_ADDRESS", "127.0.0.1",
                "CLIENT_TIME", Long.valueOf(System.currentTimeMillis())};
        ArrayList all = new ArrayList(Arrays.asList(request));
        // The test's pairs come last, so a key given twice is sent twice, and
        // writesAreLoggedAndKept shows its SESSION_USER o'neil is the one logged.
        all.addAll(Arrays.asList(keyValues));
        return call(action, all.toArray()).get(key);
    }

    private Object read(String action, Object... keyValues) {
        return run(action, "SNMP_RESPONSE", keyValues);
    }

    private int logRows() {
        return rows("SELECT actionname FROM devicesetlog WHERE actionuser = '" + USER + "'").length;
    }

    @Test
    public void reads() {
        // SnmpSendRequestAction gives the port index then the states as words; the Simple variant
        // gives the raw numbers.
        assertArrayEquals(new String[] {"5", "up", "up"}, (String[]) read("SnmpSendRequestAction",
                "ACTION_NAME", "IfTableStatusAction", "ACTION_PORT", "5"));
        assertArrayEquals(new String[] {"5", "1", "1"}, (String[]) read("SnmpSendSimpleRequestAction",
                "ACTION_NAME", "IfTableStatusAction", "ACTION_PORT", "5"));
        // The Hex variant gives octet strings as colon-separated hex bytes.
        assertArrayEquals(new String[] {"76:6c:61:6e:31:30:30", "c0", "00"}, (String[]) read("SnmpSendHexRequestAction",
                "ACTION_NAME", "VLANTableAction", "ACTION_PORT", "100"));
        // With several indexes the plain variant flattens all rows into one array, while the Multi
        // variants give one row per index.
        assertArrayEquals(new String[] {"1", "up", "up", "2", "up", "up"}, (String[]) read("SnmpSendIndexRequestAction",
                "ACTION_NAME", "IfTableStatusAction", "ACTION_INDEX", new String[] {"1", "2"}));
        assertArrayEquals(new String[][] {{"5", "up", "up"}, {"6", "up", "up"}}, (String[][]) read("SnmpSendIndexMultiRequestAction",
                "ACTION_NAME", "IfTableStatusAction", "ACTION_INDEX", new String[] {"5", "6"}));
        assertArrayEquals(new String[][] {{"6", "1", "1"}}, (String[][]) read("SnmpSendIndexMultiSimpleRequestAction",
                "ACTION_NAME", "IfTableStatusAction", "ACTION_INDEX", new String[] {"6"}));
        // the stand-in keeps 96 PM intervals: a v1 noSuchName answer reads as empty values
        String[][] history = (String[][]) read("SnmpSendMultiRequestAction", "ACTION_NAME",
                "PortAturHistoryPerformanceAction", "ACTION_PORT", "5", "ACTION_INDEX", new String[] {"97"});
        assertEquals(12, history[0].length);
        assertEquals("", history[0][11]);
        // One row for each action and index pair, in the order given.
        String[][] group = (String[][]) read("SnmpSendActionIndexMultiRequestAction", "ACTION_GROUP",
                new String[][] {{"SystemGroupAction", "0"}, {"VLANTableAction", "100"}});
        assertEquals("stand-in", group[0][4]);
        assertArrayEquals(new String[] {"vlan100", "c0", "00"}, group[1]);
        assertArrayEquals(new String[][] {{"1", "default", "c0", "c0"}, {"100", "vlan100", "c0", "00"}},
                (String[][]) read("SnmpSendTableRequestAction", "ACTION_NAME", "VLANTableAction"));
        assertArrayEquals(new String[] {"stand-in", "lab"}, (String[]) read("SnmpScalarGetRequestAction",
                "MIB_NAME", "SNMPv2-MIB", "SCALAR_NAME", new String[] {"sysName", "sysLocation"}));
        // Named columns by MIB: 26 rows, one per interface, each led by its index; the third row
        // is ifIndex 5, up.
        String[][] table = (String[][]) read("SnmpTableGetRequestAction",
                "MIB_NAME", "IF-MIB", "COLUMN_NAME", new String[] {"ifIndex", "ifOperStatus"});
        assertEquals(26, table.length);
        assertArrayEquals(new String[] {"5", "5", "1"}, table[2]);
    }

    @Test
    public void writesAreLoggedAndKept() {
        // Values given as the word down or the number 2 all read back as down below.
        assertEquals("0", run("SnmpSendSetRequestAction", "SNMP_SET_ERROR_STATUS", "ACTION_NAME",
                "IfTableStatusAction", "ACTION_PORT", "7", "ACTION_VALUES", new String[] {null, "down"}));
        run("SnmpSendSetMultiIndexRequestAction", "SNMP_SET_ERROR_STATUS", "ACTION_NAME", "IfTableStatusAction",
                "ACTION_INDEX", new String[] {"8", "9"}, "ACTION_VALUES", new String[][] {{null, "2"}, {null, "2"}});
        run("SnmpScalarSetRequestAction", "SNMP_SET_ERROR_STATUS", "MIB_NAME", "SNMPv2-MIB",
                "SCALAR_GROUP_NAME", "system", "SCALAR_NAME", new String[] {"sysContact"}, "SCALAR_VALUE", new String[] {"noc"});
        // Sent as o'neil, so the log must hold a name with an apostrophe.
        run("SnmpTableSetRequestAction", "SNMP_SET_ERROR_STATUS", "MIB_NAME", "IF-MIB", "TABLE_NAME", "ifTable",
                "COLUMN_NAME", new String[] {"ifAdminStatus"}, "INDEX", "10", "COLUMN_VALUE", new String[] {"down"},
                "SESSION_USER", "o'neil");
        assertEquals(4, logRows());
        assertEquals(1, rows("SELECT 1 FROM devicesetlog WHERE actionuser = 'o''neil'").length);
        assertArrayEquals(new String[] {"down", "down", "down", "down"}, (String[]) read("SnmpSendIndexRequestAction",
                "ACTION_NAME", "PortAdminStatusAction", "ACTION_INDEX", new String[] {"7", "8", "9", "10"}));
        assertArrayEquals(new String[] {"noc"}, (String[]) read("SnmpScalarGetRequestAction",
                "MIB_NAME", "SNMPv2-MIB", "SCALAR_NAME", new String[] {"sysContact"}));
    }

    @Test
    public void pvcs() {
        // A device row, a PVC entry naming customer cust-t, and a traffic class profile for USER
        // give the two lookups something to find.
        sql("INSERT INTO basedeviceinfo (deviceid, displayname) VALUES (990001, 'dslam-t')",
                "INSERT INTO extradeviceinfo (deviceid, devicekey, deviceindex, item, value0) VALUES (990001, '1', '0', 'PVC', 'cust-t')",
                "INSERT INTO profile VALUES ('" + USER + "', 'TrafficClassProfile', 'ubr')");
        // The lookup by value gives device name, key and index.
        assertArrayEquals(new String[][] {{"dslam-t", "1", "0"}}, (String[][]) run("PVCLookupQryAction", "RESULT",
                "DEVICE_VALUE", "cust-t"));
        assertTrue(Arrays.deepToString((String[][]) run("TrafficClassQryAction", "RESULT"))
                .contains("[" + USER + ", ubr]"));

        // pvc[7] is the value after VCI; it is changed to 36 for the update.
        Object[] pvc = {"ACTION_PORT", "1", "PVC", "0", "VPI", "8", "VCI", "35", "ENCAPS_TYPE", "llc", "CHANNEL", "fast",
                "VLAN", "100", "NEW_VLAN", "100", "EGRESSPORTS", "e0", "UNTAGPORTS", "20", "DEFAULT_VLAN_EGRESSPORTS", "c0",
                "DEFAULT_VLAN_UNTAGPORTS", "c0", "LEAVEMODE", "normal", "NEW_LEAVEMODE", "fast", "PRIORITY", "0",
                "TRAFFIC_CLASS", new String[] {"ubr"}};
        assertEquals("0", run("SnmpSendPvcTableCreateAction", "SNMP_SET_ERROR_STATUS", pvc));
        Object[] columns = {"MIB_NAME", "EMS-DEVICE-MIB", "COLUMN_NAME", new String[] {"gsvAtmVcl2Vci", "pvcBridgeLeaveMode"}};
        // Each row gives its index, then the two requested columns.
        assertArrayEquals(new String[][] {{"1.0", "35", "1"}}, (String[][]) read("SnmpTableGetRequestAction", columns));
        pvc[7] = "36";
        assertEquals("0", run("SnmpSendPvcTableUpdateAction", "SNMP_SET_ERROR_STATUS", pvc));
        assertArrayEquals(new String[][] {{"1.0", "36", "2"}}, (String[][]) read("SnmpTableGetRequestAction", columns));
        // The update also sets VLAN 100's egress ports to the EGRESSPORTS value.
        assertEquals("e0", ((String[]) read("SnmpSendRequestAction", "ACTION_NAME", "VLANTableAction", "ACTION_PORT", "100"))[1]);

        assertEquals("0", run("SnmpSendPvcTableDestroyAction", "SNMP_SET_ERROR_STATUS", pvc));
        assertEquals(0, ((String[][]) read("SnmpTableGetRequestAction", columns)).length);
        // Destroying the PVC removes its row and sets the VLAN's egress ports to a value starting
        // c0:00.
        assertTrue(((String[]) read("SnmpSendRequestAction", "ACTION_NAME", "VLANTableAction", "ACTION_PORT", "100"))[1].startsWith("c0:00"));
        assertEquals(6, logRows());
    }

    @Test
    public void deviceTimeAndNoDevice() {
        // With the agent up the device time is a string of digits; once stopped, both actions
        // report SNMP_ERROR TRUE and the uptime is empty.
        assertTrue(((String) run("SnmpGetDeviceTimeAction", "PERFORMANCELASTTIME")).matches("\\d+"));
        agent.stop();
        assertEquals("TRUE", run("SnmpGetDeviceTimeAction", "SNMP_ERROR"));
        assertEquals("", run("SnmpGetDeviceTimeAction", "SYSUPTIME"));
        assertEquals("TRUE", run("SnmpSendRequestAction", "SNMP_ERROR", "ACTION_NAME", "DeviceSysUpTimeAction", "ACTION_PORT", "0"));
    }

    @Test
    public void scheduleProfiles() {
        // values holds the class index, eight times, then two enabled and two disabled flags, 13
        // in all.
        String[] times = {"08:00", "09:00", "10:00", "11:00", "12:00", "13:00", "14:00", "15:00"};
        String[] values = new String[13];
        values[0] = NIGHT;
        System.arraycopy(times, 0, values, 1, 8);
        values[9] = values[10] = "enabled";
        values[11] = values[12] = "disabled";
        run("ScheduleProfileClassInsAction", "SNMP_SET_ERROR_STATUS", "ACTION_VALUES", values);
        // The profile query lists SPPROFILE and then each class name.
        assertArrayEquals(new String[] {"SPPROFILE", "night"}, (String[]) read("ScheduleProfileQryAction"));
        String[][] classes = (String[][]) read("ScheduleProfileClassQryAction");
        assertEquals("night", classes[0][0]);
        // Class rows keep the value order: column 2 is the second time and column 12 the last
        // flag.
        assertEquals("09:00", classes[0][2]);
        assertEquals("disabled", classes[0][12]);

        // Only the second time changes; the update reuses the same index.
        values[2] = "07:30";
        run("ScheduleProfileClassUpdAction", "SNMP_SET_ERROR_STATUS", "ACTION_VALUES", values);
        assertEquals("07:30", ((String[][]) read("ScheduleProfileClassQryAction"))[0][2]);
        // a class with a start time only: the table has holes, 5 rows, and no whole classes
        run("ScheduleProfileClassInsAction", "SNMP_SET_ERROR_STATUS", "ACTION_VALUES", new String[] {BAD, "09:00"});
        assertEquals("Table query error!!", run("ScheduleProfileClassQryAction", "SNMP_ERROR_MESSAGE"));
        // Deleting the broken class first lets the final queries see an empty table.
        run("ScheduleProfileClassDelAction", "SNMP_SET_ERROR_STATUS", "ACTION_VALUES", new String[] {BAD});

        run("ScheduleProfileClassDelAction", "SNMP_SET_ERROR_STATUS", "ACTION_VALUES", new String[] {NIGHT});
        assertArrayEquals(new String[] {"SPPROFILE"}, (String[]) read("ScheduleProfileQryAction"));
        // After the delete only the profile name remains and no class rows.
        assertEquals(0, ((String[][]) read("ScheduleProfileClassQryAction")).length);
        assertEquals(5, logRows());
    }
}
