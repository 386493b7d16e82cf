/*
 * Returns every profile in the TrafficClassProfile group as rows of name and content under RESULT;
 * the query takes no request input.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class TrafficClassQryAction extends AbstractAction {
    public ActionResponseBean execute() {
        String strSQL = "SELECT profilename,profilecontent FROM profile A  where A.profilegroup = 'TrafficClassProfile'";
        response.setActionResponse("RESULT", ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL)));
		return response;
    }
}
