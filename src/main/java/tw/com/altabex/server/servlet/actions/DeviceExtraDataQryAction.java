/*
 * Looks up extradeviceinfo rows whose four keys match the request values by SQL LIKE, so a caller
 * may pass patterns such as % to widen the match. Every column of each matching row is returned as
 * a two-dimensional string array under RESULT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DeviceExtraDataQryAction extends AbstractAction{

	String strSQL = "";

	public ActionResponseBean execute(){

		// strSQL is cleared here because it is a field kept between calls.
		strSQL = "";

		String deviceId = (String)request.getActionRequest("DEVICE_ID");
		String deviceKey = (String)request.getActionRequest("DEVICE_KEY");
		String deviceIndex = (String)request.getActionRequest("DEVICE_INDEX");
		String item = (String)request.getActionRequest("ITEM");

		strSQL += "select * from extradeviceinfo ";
		strSQL += "where deviceid like ? ";
		strSQL += "and devicekey like ? ";
		strSQL += "and deviceindex like ? ";
		strSQL += "and item like ? ";

		String[][] result = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL, deviceId, deviceKey, deviceIndex, item));

		response.setActionResponse("RESULT", result);

		return response;
	}

}
