/*
 * Inserts one extradeviceinfo row from the four key values plus a VALUE array. The column list and
 * placeholders are built to fit the array's length, and the insert count is returned as text under
 * RESULT.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;
import java.util.Arrays;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class DeviceExtraDataInsAction extends AbstractAction{

	String strSQL = "";

	public ActionResponseBean execute(){

		strSQL = "";

		String deviceId = (String)request.getActionRequest("DEVICE_ID");
		String deviceKey = (String)request.getActionRequest("DEVICE_KEY");
		String deviceIndex = (String)request.getActionRequest("DEVICE_INDEX");
		String item = (String)request.getActionRequest("ITEM");
		String[] value = ((String[])request.getActionRequest("VALUE"));

		strSQL += "insert into extradeviceinfo ( ";
		strSQL += "deviceid, devicekey, deviceindex, item";

		// For three values this adds value0, value1 and value2, and the loop below adds three more
		// placeholders, giving seven placeholders in all.
		for(int i = 0; i < value.length; i++){
			strSQL += ", value" + i;
		}

		strSQL += ") values ( ";
		strSQL += "?,?,?,?";

		for(int i = 0; i < value.length; i++){
			strSQL += ",?";
		}

		strSQL += ") ";

		// Parameters are the four keys first and then the values in array order, which matches the
		// column order built above.
		ArrayList params = new ArrayList(Arrays.asList(new String[] {deviceId, deviceKey, deviceIndex, item}));
		params.addAll(Arrays.asList(value));
		int result = DatabaseUtil.executeUpdate(strSQL, params.toArray());

		response.setActionResponse("RESULT", "" + result);

		return response;
	}

}
