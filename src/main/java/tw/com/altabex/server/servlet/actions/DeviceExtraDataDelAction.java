/*
 * Deletes the extradeviceinfo rows that match all four keys DEVICE_ID, DEVICE_KEY, DEVICE_INDEX
 * and ITEM exactly, and returns the number deleted as text under RESULT, for example 0 when
 * nothing matched.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class DeviceExtraDataDelAction extends AbstractAction{

	String strSQL = "";

	public ActionResponseBean execute(){

		// strSQL is a field that outlives each call, so it is cleared before the statement is
		// appended again.
		strSQL = "";

		String deviceId = (String)request.getActionRequest("DEVICE_ID");
		String deviceKey = (String)request.getActionRequest("DEVICE_KEY");
		String deviceIndex = (String)request.getActionRequest("DEVICE_INDEX");
		String item = (String)request.getActionRequest("ITEM");

		strSQL += "delete from extradeviceinfo ";
		strSQL += "where deviceid = ? ";
		strSQL += "and devicekey = ? ";
		strSQL += "and deviceindex = ? ";
		strSQL += "and item = ? ";

		int res = DatabaseUtil.executeUpdate(strSQL, deviceId, deviceKey, deviceIndex, item);

		response.setActionResponse("RESULT", "" + res);

		return response;
	}

}
