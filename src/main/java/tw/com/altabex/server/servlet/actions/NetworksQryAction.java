/*
 * Returns the names of every network row except the one with id 2 as a string array under
 * NETWORKNAMES.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class NetworksQryAction extends AbstractAction {

    String strSQL = "";

    public ActionResponseBean execute() {

        String[] networknames = null;

        // Cleared because strSQL is a field that keeps the last query between calls.
        strSQL = "";
        strSQL += "SELECT name FROM network WHERE id<>2 ";

        networknames = ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL), 1);

        response.setActionResponse(
                "NETWORKNAMES",
                networknames);

        return response;
    }

}
