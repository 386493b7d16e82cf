/*
 * Looks up how many network rows have exactly the requested NAME and returns that count, converted
 * to a string, as NETWORK_COUNT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class NetworkChkAction extends AbstractAction {

    String strSQL = "";

    public ActionResponseBean execute() {

        String networkName = (String) request.getActionRequest("NAME");

        // strSQL is a field that keeps its value between calls on this instance, so it is cleared
        // before the += below.
        strSQL = "";
        // quotes are doubled so the name stays inside the SQL string literal
        strSQL += "SELECT count(id) FROM network WHERE name='"
                + (networkName == null ? null : networkName.replace("'", "''")) + "' ";

        String result = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(strSQL));

        response.setActionResponse("NETWORK_COUNT", result);

        return response;
    }

}
