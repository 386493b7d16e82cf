/*
 * Before each test, inserts four alarminfo rows, one alarmentity row and two trap rows for device
 * alarm-test, and deletes them after each test. Every test therefore starts from the same rows
 * even though some tests ack, clear or delete them. Actions are invoked by simple class name
 * through Jobs.call with key/value pairs. The returned HashMap and the tables are then checked.
 */
package tw.com.altabex.server.servlet.actions;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;

/**
 * The jobs of current alarms, alarm history and trap history, on rows of device "alarm-test":
 * open alarms 9601001 (port-3,master-0, severity 2) and 9601002 (port-5,slave-2, severity 4),
 * cleared 9601003 (port-7,master-0, 2) and 9601004 (port-9,slave-2, 4); traps 9601001/2.
 */
public class AlarmJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    @Before
    public void insert() {
        // Each string completes the VALUES list after the "960100" prefix: "1, ..." becomes key
        // 9601001, followed by entities, severity and status, where '1' is open and '0' cleared.
        // All four start with ackstatus '1' and no cleartime.
        String[] alarms = {"1, 'port-3,master-0', 2, '1'", "2, 'port-5,slave-2', 4, '1'", "3, 'port-7,master-0', 2, '0'",
                "4, 'port-9,slave-2', 4, '0'"};
        for (int i = 0; i < alarms.length; i++) {
            sql("INSERT INTO alarminfo (primarykey, entities, severity, status, gentime, devicename, devicetype, deviceip, "
                    + "type, ackstatus) VALUES (960100" + alarms[i] + ", NOW(), 'alarm-test', 'V3300', '127.0.0.63', 'TestAlarm', '1')");
        }
        // Only 9601002 gets an alarmentity row. The two traps are one minute apart on the same
        // day.
        sql("INSERT INTO alarmentity (primarykey, type, value, name) VALUES (9601002, 'slave-2', 'slave', '2')",
                "INSERT INTO trap (primarykey, gentmst, devicename, snmptrapname) VALUES (9601001, '2001-01-02 03:04:05', 'alarm-test', 'linkDown'),"
                        + " (9601002, '2001-01-02 03:05:05', 'alarm-test', 'linkUp')");
    }

    @After
    public void delete() {
        sql("DELETE FROM alarmentity WHERE primarykey = 9601002", "DELETE FROM alarminfo WHERE devicename = 'alarm-test'",
                "DELETE FROM trap WHERE devicename = 'alarm-test'");
    }

    @Test
    public void currentAlarmsAreListedAckedAndCleared() {
        // With MIN 9601001, MAX 9601004 and ACTUAL_MAX 9601001, both open keys are listed for
        // clearing, and the first alarm row is 9601002.
        HashMap detail = call("AlarmDetailQryAction", "MIN_PRIMARY_KEY", "9601001", "MAX_PRIMARY_KEY", "9601004",
                "ACTUAL_MAX_PRIMARY_KEY", "9601001");
        assertEquals("[[9601001], [9601002]]", Arrays.deepToString((Object[]) detail.get("ALARM_CLEAR_VALUES")));
        String[] alarm = ((String[][]) detail.get("ALARM_VALUES"))[0];
        assertEquals("9601002 alarm-test V3300 port-5,slave-2 4 1", alarm[0] + " " + alarm[1] + " " + alarm[4] + " "
                + alarm[5] + " " + alarm[6] + " " + alarm[11]);
        HashMap summary = call("AlarmSummaryQryAction");
        // Summary rows read device, severity and count: one open severity-4 alarm. The slave
        // summary also carries slave number 2.
        assertTrue(Arrays.deepToString((Object[]) summary.get("ALARMSUMMARY")).contains("[alarm-test, 4, 1]"));
        assertTrue(Arrays.deepToString((Object[]) summary.get("ALARMSLAVESUMMARY")).contains("[alarm-test, 2, 4, 1]"));
        String[][] events = (String[][]) call("EventSummaryQryAction").get("EVENTSUMMARY");
        assertEquals("4 true", events.length + " " + (Integer.parseInt(events[3][1]) > 0));

        // The apostrophe in o'neil must survive into the ackuser column.
        assertEquals("1", call("AlarmAckAction", "PRIMARY_KEY", "9601001", "ACK_USER", "o'neil", "ACK_TIME",
                "2026-01-02 03:04:05").get("ACK_RESULT"));
        assertEquals("1", call("AlarmClearAction", "PRIMARY_KEY", "9601001").get("CLEAR_RESULT"));
        // Clear-all by type TestAlarm and severity 4 affects 9601002, because 9601001 is already
        // cleared.
        assertEquals("1", call("AlarmClearAllAction", "TYPE", "TestAlarm", "SEVERITY", "4").get("CLEAR_ALL_RESULT"));
        // The seeded cleared rows have no cleartime, so only the two rows cleared by the actions
        // are listed. Only the acked row has ackstatus 0.
        assertEquals("[[9601001, 0, 0, o'neil], [9601002, 0, 1, null]]", Arrays.deepToString(rows("SELECT primarykey, status, "
                + "ackstatus, ackuser FROM alarminfo WHERE devicename = 'alarm-test' AND cleartime IS NOT NULL ORDER BY 1")));
    }

    @Test
    public void alarmHistoryIsFiltered() {
        // History lists only the cleared alarms 9601003 and 9601004.
        assertEquals("[port-9,slave-2, port-7,master-0]", history("All", "All", "ALL", null, null));
        assertEquals("[port-7,master-0]", history("TestAlarm", "All", "ALL", "7", null));
        assertEquals("[port-9,slave-2]", history("All", "All", "slave-2", null, null));
        assertEquals("[port-9,slave-2]", history("All", "4", "ALL", null, null));
        // Every row was generated at NOW(), so an end time in 2000 matches nothing. HISSTARTTIME
        // is only sent together with an end time.
        assertEquals("[]", history("All", "All", "ALL", null, "2000-01-02 00:00:00"));
    }

    private String history(String type, String severity, String unit, String port, String end) {
        HashMap result = call("AlarmHistoryDetailQryAction", "ALARMTYPE", type, "SEVERITY", severity, "DEVICENAME",
                "alarm-test", "DEVICETYPE", unit, "PORT", port, "HISSTARTTIME", end == null ? null : "2000-01-01", "HISENDTIME", end);
        // Guards the column index 7 used below to pick entities.
        assertEquals("entities", ((String[]) result.get("HISTORYCOLUMN"))[7]);
        ArrayList entities = new ArrayList();
        String[][] values = (String[][]) result.get("HISTORYVALUES");
        for (int i = 0; i < values.length; i++) {
            entities.add(values[i][7]);
        }
        return entities.toString();
    }

    @Test
    public void trapHistoryIsListedAndDeleted() {
        String[][] traps = (String[][]) call("TrapQryAction", "STARTTIME", "2001-01-02 00:00:00", "ENDTIME", "2001-01-02 23:59:59")
                .get("TRAPVALUES");
        // Both traps fall in the day, and the later one, at 03:05:05 with linkUp, comes first.
        assertEquals("2 2001-01-02 03:05:05 linkUp", traps.length + " " + traps[0][0] + " " + traps[0][4]);
        // A start of 03:05:00 leaves out 9601001, which was generated at 03:04:05.
        traps = (String[][]) call("TrapHistoryDetailQryAction", "STARTTIME", "2001-01-02 03:05:00", "ENDTIME", "2001-01-03")
                .get("TRAPVALUES");
        assertEquals("1 9601002 alarm-test", traps.length + " " + traps[0][0] + " " + traps[0][2]);
        traps = (String[][]) call("TrapDetailQryAction", "PRIMARY_KEY", "9601001").get("TRAP_VALUES");
        assertEquals("9601002 linkUp", traps[0][7] + " " + traps[0][5]);
        traps = (String[][]) call("TrapDetailQryAction", "FIRST_TIME", "1").get("TRAP_VALUES");
        // FIRST_TIME returns a row whose key is at least 9601002, the largest seeded trap key.
        assertTrue(Long.parseLong(traps[0][1]) >= 9601002);

        String[] keys = {"9601001", "9601002"};
        assertEquals("TURE", call("TrapHistoryDetailDelAction", "DELETE_PRIMARY_KEY", keys).get("RESULT"));
        // Deleting keys that are already gone answers FALSE with INDEX 0.
        HashMap again = call("TrapHistoryDetailDelAction", "DELETE_PRIMARY_KEY", keys);
        assertEquals("FALSE 0", again.get("RESULT") + " " + again.get("INDEX"));
        assertEquals(0, rows("SELECT 1 FROM trap WHERE devicename = 'alarm-test'").length);
    }
}
