package tw.com.altabex.server;

import java.util.HashMap;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.servlet.ActionServlet;

/**
 * Test helper: calls an action as the SOAP service does, and reads rows back.
 */
public class Jobs {

    /** Runs servlet.actions.&lt;action&gt; with the request given as key, value, key, value... */
    public static HashMap call(String action, Object... keyValues) {
        HashMap request = new HashMap();
        // Keys and values alternate; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            request.put(keyValues[i], keyValues[i + 1]);
        }
        return new ActionServlet().execute("tw.com.altabex.server.servlet.actions." + action, request);
    }

    public static String[][] rows(String sql) {
        return ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(sql));
    }

    /** The query's rows once it gives some, or none when the given milliseconds have passed. */
    public static String[][] await(String sql, long millis) throws InterruptedException {
        // Polls every 100 ms: 1000 ms allows at most 10 sleeps before the last read; under 100 ms
        // nothing waits.
        for (long i = 0; i < millis / 100 && rows(sql).length == 0; i++) {
            Thread.sleep(100);
        }
        return rows(sql);
    }

    public static void sql(String... statements) {
        for (int i = 0; i < statements.length; i++) {
            DatabaseUtil.executeUpdate(statements[i]);
        }
    }
}
