/*
 * Checks edge cases of the framework utilities against the database DatabaseUtil reaches: queries
 * with no rows, failing queries, NULL columns, one date format for three input kinds, and an
 * unknown action class.
 */
package tw.com.altabex.framework;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

import tw.com.altabex.framework.action.ActionFactory;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class FrameworkRulesTest {

    @Test
    public void resultSetUtilReadsNoRowsAndNulls() throws Exception {
        ResultSet empty = DatabaseUtil.executeQuery("SELECT 'x' AS label, 1 AS n FROM DUAL WHERE 1 = 0");
        assertArrayEquals(new String[] {"label", "n"}, ResultSetUtil.metaDataToArray(empty));
        // With no rows, the first-row array still has one slot per column, each null.
        assertArrayEquals(new String[2], ResultSetUtil.resultSetFirstRowToArray(empty));
        assertNull(ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT 1 FROM DUAL WHERE 1 = 0")));
        // MAX over no rows yields one row holding NULL, which resultSetToInt reads as 0.
        assertEquals(0, ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT MAX(1) FROM DUAL WHERE 1 = 0")));
        assertEquals(0, ResultSetUtil.resultSetToArrayWithArray(null).length);
        // A failing query yields null instead of throwing.
        assertNull(DatabaseUtil.executeQuery("SELECT no_such_column FROM DUAL"));

        ResultSet rows = DatabaseUtil.executeQuery("SELECT CAST('2026-01-02 03:04:05' AS DATETIME) AS t, NULL AS v");
        assertEquals("t", ResultSetUtil.metaDataToArray(rows)[0]);
        // A DATETIME column reads in the same yyyy-MM-dd HH:mm:ss form; a SQL NULL stays null.
        assertArrayEquals(new String[] {"2026-01-02 03:04:05", null}, ResultSetUtil.resultSetToArrayWithArray(rows)[0]);
    }

    @Test
    public void dateTimeUtilGivesOneFormForAllThreeKinds() {
        Calendar calendar = Calendar.getInstance();
        // Milliseconds are left as they were, which the format ignores because it stops at
        // seconds.
        calendar.set(2026, Calendar.MARCH, 4, 17, 6, 7);
        Date date = calendar.getTime();
        assertEquals("2026-03-04 17:06:07", DateTimeUtil.toNormalFormat(calendar));
        assertEquals("2026-03-04 17:06:07", DateTimeUtil.toNormalFormat(date));
        assertEquals("2026-03-04 17:06:07", DateTimeUtil.toNormalFormat(date.getTime()));
        // A null Date gives the all-zero form.
        assertEquals("0000-00-00 00:00:00", DateTimeUtil.toNormalFormat((Date) null));
    }

    @Test(expected = ClassNotFoundException.class)
    public void actionFactoryRefusesAnUnknownClass() throws Exception {
        ActionFactory.getInstance().getAction("tw.com.altabex.server.servlet.actions.NoSuchAction");
    }
}
