/*
 * Finds PVC entries whose value0 equals DEVICE_VALUE and returns one RESULT row per match. Each
 * row holds the device's display name, device key and device index.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class PVCLookupQryAction extends AbstractAction {

	/**
	 * Execute action
	 */
	public ActionResponseBean execute() {
		String deviceValue = (String) request
				.getActionRequest("DEVICE_VALUE");
		String result[][] = null;
		String strSQL = "";

		// quotes are doubled so the value stays inside the SQL string literal
		strSQL += "SELECT b.displayname, a.devicekey ,a.deviceindex FROM extradeviceinfo a JOIN basedeviceinfo b on a.deviceid = b.deviceid WHERE a.value0='"
				+ (deviceValue == null ? null : deviceValue.replace("'", "''")) + "' ";
		// Rows of other items with the same value0 are excluded.
		strSQL += "AND a.item='PVC'";

		// The inner join drops extradeviceinfo rows that have no basedeviceinfo row with the same
		// deviceid.
		result = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil
				.executeQuery(strSQL));

		response.setActionResponse("RESULT",
				result);

		return response;
	}
}
