/*
 * Counts devices whose display name equals NAME or whose IPv4 address equals IP, so a count above
 * zero means one of the two is already taken. The count is returned as text under DEVICE_COUNT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DeviceChkAction extends AbstractAction {
	String strSQL = "";
    public ActionResponseBean execute() {
        String deviceName = (String)request.getActionRequest("NAME");
        String deviceIp = (String)request.getActionRequest("IP");

        // strSQL is a field, so it is cleared before appending; otherwise a second call on the
        // same instance would extend the previous statement.
        strSQL = "";
        strSQL += "SELECT count(deviceid) ";
        strSQL += "FROM basedeviceinfo ";
        strSQL += "WHERE displayname = ? ";    
        strSQL += "OR ipv4 = ? ";
        strSQL += "ORDER BY deviceid ";
        
            
        String result = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(strSQL, deviceName, deviceIp));
        response.setActionResponse("DEVICE_COUNT", result);
        return response;
    }
}
