/*
 * Serves trap polling in two modes, chosen by whether FIRST_TIME is sent. Without it, returns full
 * trap rows whose primary key exceeds PRIMARY_KEY. With it, returns one row holding the trap count
 * and the highest primary key.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class TrapDetailQryAction extends AbstractAction {
	public ActionResponseBean execute() {
		String primaryKey = (String)request.getActionRequest("PRIMARY_KEY");
		String firstTime = (String)request.getActionRequest("FIRST_TIME");
		String strSQL = "";
		String[][] values = null;
		// Only presence matters: any FIRST_TIME value, even an empty one, selects the summary
		// query.
		if (firstTime == null){
			strSQL = strSQL + "SELECT gentmst, snmpcontent, devicename, devicetype, deviceip, ";
			strSQL = strSQL + "snmptrapname, sysuptime, primarykey ";
			strSQL = strSQL + "FROM trap where ";
			// There is no ORDER BY, so the rows come back in whatever order the database returns
			// them.
			strSQL = strSQL + "primarykey > ? ";
			values = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL, primaryKey));
		}else {
			strSQL = strSQL + "SELECT count(primarykey),max(primarykey) ";
			strSQL = strSQL + "FROM trap";
			values = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));
		}
		response.setActionResponse("TRAP_VALUES", values);
		return response;
	}
}
