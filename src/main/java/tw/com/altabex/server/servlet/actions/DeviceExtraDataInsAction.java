package tw.com.altabex.server.servlet.actions;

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

		for(int i = 0; i < value.length; i++){
			strSQL += ", value" + i;
		}

		strSQL += ") values ( ";
		strSQL += "'" + deviceId     + "',";
		strSQL += "'" + deviceKey    + "',";
		strSQL += "'" + deviceIndex  + "',";
		strSQL += "'" + item         + "'";

		for(int i = 0; i < value.length; i++){
			strSQL += ",'" + value[i] + "'";
		}

		strSQL += ") ";

		int result = DatabaseUtil.executeUpdate(strSQL);

		response.setActionResponse("RESULT", "" + result);

		return response;
	}

}
