/*
 * Drives the server's base actions end to end: each test sends an action name with key/value pairs
 * through call, reads the response map, and checks the outcome against tables read with rows or
 * set up with sql. Launcher.boot runs once before every test in the class, so all tests share one
 * server and database. Rows a test adds are removed in finally blocks, so a failed assertion still
 * cleans up and later tests start from the same data.
 */
package tw.com.altabex.server.servlet.actions;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import tw.com.altabex.server.service.util.Property;

/**
 * The jobs of login, users and rights, data maintenance, settings, the tree and extra device data.
 */
public class BaseJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    @Test
    public void loginThenLogoutIsLogged() {
        // One client time serves both logins; the logout sends it plus 60000 ms, which is why
        // endtime > clienttime holds in the log row.
        Long clientTime = new Long(System.currentTimeMillis());
        // A wrong password answers FAULT and, as the single-row check below shows, leaves no log
        // row for the address.
        assertEquals("FAULT", call("LoginCheckAction", "USER", "admin", "PASSWORD", "wrong",
                "CLIENT_TIME", clientTime, "CLIENT_ADDRESS", "login-test").get("LOGINCHECK"));
        HashMap login = call("LoginCheckAction", "USER", "admin", "PASSWORD", "admin",
                "CLIENT_TIME", clientTime, "CLIENT_ADDRESS", "login-test");
        assertEquals("OK", login.get("LOGINCHECK"));
        // The login response carries LOGIN_TIME as a String, so it is parsed back into a Long for
        // the logout.
        call("LogoutAction", "SESSION_USER", "admin", "LOGIN_TIME", Long.valueOf((String) login.get("LOGIN_TIME")),
                "CLIENT_TIME", new Long(clientTime.longValue() + 60000), "CLIENT_ADDRESS", "login-test");
        // The boolean column comes back as the string "1" when true; the address 'login-test'
        // keeps other logins out of the count.
        String[][] log = rows("SELECT username, endtime > clienttime FROM userloginoutlog WHERE address = 'login-test'");
        // Cleans up before asserting, so the rows are gone even when an assertion fails.
        sql("DELETE FROM userloginoutlog WHERE address = 'login-test'");
        assertEquals(1, log.length);
        assertArrayEquals(new String[] {"admin", "1"}, log[0]);
    }

    @Test
    public void usersGroupsAndRights() {
        HashMap users = call("UserQryAction");
        assertEquals("username", ((String[]) users.get("USERCOLUMN"))[0]);
        assertEquals("admin", ((String[][]) users.get("USERVALUES"))[0][0]);
        assertEquals("", ((String[][]) users.get("USERVALUES"))[0][1]);

        // Menu group 901 is linked to user group 1; the doubled quote stores the group name as
        // Operator's, so apostrophes in names are exercised.
        sql("INSERT INTO menugroups VALUES (901, 'Fault')", "INSERT INTO usergroups_menugroups VALUES (1, 901)",
                "INSERT INTO usergroups VALUES (902, 'Operator''s')");
        try {
            // admin's menu groups are exactly the one just linked to group 1.
            assertArrayEquals(new String[] {"Fault"},
                    (String[]) call("SecurityQryAction", "USER", "admin").get("USER_MENUGROUPS"));

            // Adding or deleting a user group touches one row per tree node with id 2 or more, so
            // both UPDATE_COUNT values equal this number.
            int nodes = rows("SELECT id FROM maintree WHERE id >= 2").length;
            assertEquals(new Integer(nodes), call("InsertUserGroupUpdateAction", "USER_GROUPID", "902").get("UPDATE_COUNT"));
            assertEquals(new Integer(1), call("SystemManagerUpdateMainTreeAction", "TABLE_NAME", "maintreegroups",
                    "ROW_DATA", new String[][] {{"902", "2", "0", "0"}}).get("UPDATE_COUNT"));
            // GROUP_NAME is sent already quoted and with a bare apostrophe; row 0 of RESULT_SET
            // holds column names, so row 1 is the first data row: group name, node name, the two
            // values set above, group id and node id.
            ArrayList tree = (ArrayList) call("SystemManagerQryMainTreeAction", "TABLE_NAME", "maintreegroups",
                    "GROUP_NAME", "'Operator's'").get("RESULT_SET");
            assertEquals("[Operator's, Network View, 0, 0, 902, 2]", Arrays.asList((String[]) tree.get(1)).toString());
            assertEquals(new Integer(nodes), call("DeleteUserGroupUpdateAction", "USER_GROUPID", "902").get("UPDATE_COUNT"));
        } finally {
            // Runs whether or not the actions above ran; rows that link to a group go before the
            // group rows themselves.
            sql("DELETE FROM usergroups_menugroups WHERE menugroupid = 901", "DELETE FROM menugroups WHERE menugroupid = 901",
                    "DELETE FROM maintreegroups WHERE parentid = 902", "DELETE FROM usergroups WHERE groupid = 902");
        }
    }

    @Test
    public void dataMaintenanceAndSettings() {
        // Row 1 goes in through the action and row 2 directly by SQL, with apostrophes, so Update
        // and Query are checked on rows from both paths.
        assertEquals(new Integer(1), call("DataMaintainAction", "TABLE_NAME", "system", "FUNCTION_TYPE", "Insert",
                "ROW_DATA", new String[] {"1", "title", "old"}).get("UPDATE_COUNT"));
        sql("INSERT INTO `system` VALUES (2, 'owner''s mail', 'it''s')");
        try {
            assertEquals(new Integer(1), call("DataMaintainAction", "TABLE_NAME", "system", "FUNCTION_TYPE", "Update",
                    "ROW_DATA", new String[] {"1", "title", "new"}).get("UPDATE_COUNT"));
            HashMap query = call("DataMaintainAction", "TABLE_NAME", "system", "FUNCTION_TYPE", "Query");
            assertEquals("TRUE", query.get("IS_QUERY"));
            assertEquals("[[id, name, value], [1, title, new], [2, owner's mail, it's]]",
                    Arrays.deepToString(((ArrayList) query.get("RESULT_SET")).toArray()));
            ArrayList view = (ArrayList) call("DataMaintainViewAction", "STR_SQL", "SELECT value FROM `system` WHERE id = 1")
                    .get("RESULT_SET");
            assertEquals("new", ((String[]) view.get(1))[0]);
            // Neither view action applies an UPDATE: DataDeleteViewAction answers -1, and the
            // check below finds no row with value x.
            call("DataMaintainViewAction", "STR_SQL", "UPDATE `system` SET value = 'x' WHERE id = 1");
            assertEquals("-1", call("DataDeleteViewAction", "STR_SQL", "UPDATE `system` SET value = 'x' WHERE id = 1").get("RESULT"));
            assertEquals(0, rows("SELECT id FROM `system` WHERE value = 'x'").length);

            // SYSTEM_VALUES fill the rows in id order, as the NAME query shows by returning only
            // row 2's value.
            call("SystemUpdAction", "SYSTEM_VALUES", new String[] {"a", "b's"});
            assertArrayEquals(new String[] {"a", "b's"}, (String[]) call("SystemQryAction").get("SYSTEM_VALUES"));
            assertArrayEquals(new String[] {"b's"}, (String[]) call("SystemQryAction", "NAME", "owner's mail").get("SYSTEM_VALUES"));
            assertEquals("1", call("DataDeleteViewAction", "STR_SQL", "DELETE FROM `system` WHERE id = 2").get("RESULT"));
        } finally {
            // Empties the whole system table, not just rows 1 and 2.
            sql("DELETE FROM `system`");
        }
        Object interval = call("ServerPropertyQryAction", "PROPERTY_NAME", "polling.interval").get("PROPERTY_VALUE");
        assertNotNull(interval);
        assertEquals(Property.getProperty("polling.interval"), interval);
    }

    @Test
    public void treeAndEntities() {
        String[][] tree = (String[][]) call("MainTreeQryAction").get("MAINTREE");
        assertEquals("2", tree[0][0]);
        HashMap entities = call("EntityQryAction", "SESSION_USER", "admin");
        assertEquals("2", ((String[][]) entities.get("NETWORK"))[0][0]);
        // A user with no rights sees no network rows.
        assertEquals(0, ((String[][]) call("EntityQryAction", "SESSION_USER", "nobody").get("NETWORK")).length);
        assertEquals(1, ((String[][]) entities.get("TOTAL_NETWORK")).length);
    }

    @Test
    public void extraDeviceData() {
        Object[] key = {"DEVICE_ID", "77", "DEVICE_KEY", "card", "DEVICE_INDEX", "1", "ITEM", "vendor's serial"};
        try {
            // Each call gets the shared key plus one more pair; the insert stores two values.
            assertEquals("1", call("DeviceExtraDataInsAction", with(key, "VALUE", new String[] {"A1", "B1"})).get("RESULT"));
            assertEquals("1", call("DeviceExtraDataUpdAction", with(key, "VALUE", new String[] {"A2"})).get("RESULT"));
            // more values than the table has columns: refused, the row stays
            assertEquals("-1", call("DeviceExtraDataUpdAction", with(key, "VALUE", new String[21])).get("RESULT"));
            String[][] found = (String[][]) call("DeviceExtraDataQryAction", with(key, "DEVICE_INDEX", "%")).get("RESULT");
            assertEquals(1, found.length);
            // Value columns start at index 4; updating with one value left the second value column
            // null.
            assertEquals("A2", found[0][4]);
            assertNull(found[0][5]);
            assertEquals("1", call("DeviceExtraDataDelAction", key).get("RESULT"));
        } finally {
            sql("DELETE FROM extradeviceinfo WHERE deviceid = '77'");
        }
    }

    /**
     * Copies the pairs into a new list, so the shared key array is never changed between calls.
     */
    private static Object[] with(Object[] keyValues, String key, Object value) {
        ArrayList list = new ArrayList(Arrays.asList(keyValues));
        list.add(key);
        list.add(value);
        return list.toArray();
    }
}
