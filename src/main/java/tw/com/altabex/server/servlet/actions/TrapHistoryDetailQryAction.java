/*
 * Reads a start and end time from the action request, selects up to 3000 trap rows whose gentmst
 * lies between them, newest first, and returns them as a string table under TRAPVALUES. Each row
 * starts with primarykey.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class TrapHistoryDetailQryAction extends AbstractAction {

    @Override
    public ActionResponseBean execute() {
        getTrapInfo();
        return response;
    }
    public void getTrapInfo() {
        final String r_starttime = (String) request.getActionRequest("STARTTIME");
        final String r_endtime   = (String) request.getActionRequest("ENDTIME");

        // Both bounds are inclusive and compared as quoted text. A null bound, which escapeSql
        // passes through, is concatenated as the word null.
        final String strSQL =
            "SELECT primarykey, gentmst, devicename, devicetype, deviceip, "
            + "snmptrapname, sysuptime, snmpcontent "
            + "FROM trap WHERE gentmst >= '" + escapeSql(r_starttime) + "' "
            + "AND gentmst <= '" + escapeSql(r_endtime) + "' "
            + "ORDER BY gentmst desc LIMIT 0, 3000 ";

        String[][] values = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

        response.setActionResponse("TRAPVALUES", values);
    }

    // Escapes backslashes and single quotes so the value stays inside its SQL string literal
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        // Example: O'Brien becomes O''Brien, and a\b becomes a\\b.
        return value.replace("\\", "\\\\").replace("'", "''");
    }
}
