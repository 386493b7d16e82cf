/*
 * Returns one device's stored settings joined with its device type's display name and icon, as a
 * single array under the DEVICE response key.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DeviceQryAction extends AbstractAction {

    public ActionResponseBean execute() {
        String r_id = (String)request.getActionRequest("ID");
        String[] result;
        String strSQL;
        
        strSQL = "";
        strSQL += "SELECT a.displayname, a.ipv4, a.snmpport, a.readcommunity, ";
        strSQL += "a.writecommunity, a.snmpversion, a.devicetype, ";
        strSQL += "b.devicetypedisplayname, b.devicetypeimageicon, a.sysname, ";
        strSQL += "a.syslocation, a.deviceid, a.networkid ";
        strSQL += "FROM basedeviceinfo a ";
        strSQL += "JOIN devicetype b on (a.devicetype = b.devicetypename) ";
        // The ID is bound as a query parameter; the inner join drops a device whose devicetype has
        // no matching devicetypename row.
        strSQL += "WHERE a.deviceid = ? ";
        strSQL += "ORDER BY a.deviceid ";

        // Only the first row is kept, so column positions follow the SELECT list order.
        result = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL, r_id));
        response.setActionResponse("DEVICE", result);
        
        return response;
    }

}
