/*
 * Builds the data for the network and device tree with four queries: all networks, the networks
 * the session user may see, all devices, and the devices the session user may see. Visibility
 * comes from joining maintreegroups rows with isavailable '1' to the user's groups through
 * users_usergroups and users. Each result set becomes a string table. The filtered tables go under
 * NETWORK and DEVICE, and the unfiltered ones under TOTAL_NETWORK and TOTAL_DEVICE.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class EntityQryAction extends AbstractAction
{
  /**
   * Shared query text, reset to empty before each of the four queries.
   */
  String strSQL = "";

  // Escapes a value for use inside a single-quoted SQL literal
  private static String escapeSql(String value)
  {
    if (value == null)
      return null;
    // Backslashes are doubled first, then each single quote becomes two, so O'Neil\x becomes
    // O''Neil\\x. Null is returned unchanged, and concatenation then writes it as the text null.
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  public ActionResponseBean execute() {

    String user = escapeSql((String) request.getActionRequest("SESSION_USER"));

    // 網路群組資料

    strSQL = "";
    // Unfiltered network list: each network joined to its maintree node for the parent id and
    // icon, grouped by parent and in sibling order.
    strSQL = strSQL + "SELECT distinct a.id, a.name, a.ip,";
    strSQL = strSQL + "a.netmask, a.startip, a.endip, ";
    strSQL = strSQL + "a.autodiscovery, b.parentid, b.imageicon ";
    strSQL = strSQL + "FROM network a ";
    strSQL = strSQL + "JOIN maintree b on (a.id = b.id) ";
    strSQL = strSQL + "ORDER BY b.parentid, b.orderid ";
    String[][] totalNetwork = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

    strSQL = "";
    strSQL = strSQL + "SELECT distinct a.id, a.name, a.ip,";
    strSQL = strSQL + "a.netmask, a.startip, a.endip, ";
    strSQL = strSQL + "a.autodiscovery, b.parentid, b.imageicon ";
    strSQL = strSQL + "FROM network a ";
    strSQL = strSQL + "JOIN maintree b on (a.id = b.id) ";
    // Same columns as above, limited to nodes that are available to a group the named user belongs
    // to. distinct collapses the duplicates that appear when the user reaches a node through
    // several groups.
    strSQL = strSQL + "JOIN maintreegroups c on (b.id=c.maintreeid and c.isavailable = '1') ";
    strSQL = strSQL + "JOIN users_usergroups d on (c.parentid=d.groupid) ";
    strSQL = strSQL + "JOIN users e on (d.userId=e.userid and e.username='" + user +"') ";
    strSQL = strSQL + "ORDER BY b.parentid, b.orderid ";
    String[][] network = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));


    // 設備資料
    strSQL = "";
    strSQL = strSQL + "SELECT distinct a.displayname, a.ipv4, a.snmpport, a.readcommunity, ";
    strSQL = strSQL + "a.writecommunity, a.snmpversion, a.devicetype, ";
    strSQL = strSQL + "b.devicetypedisplayname, b.devicetypeimageicon, a.sysname, ";
    strSQL = strSQL + "a.syslocation, a.deviceid, a.networkid, a.loginuser, a.loginpassword ";
    strSQL = strSQL + "FROM basedeviceinfo a ";
    // The inner join drops devices whose devicetype has no matching devicetype row.
    strSQL = strSQL + "JOIN devicetype b on (a.devicetype = b.devicetypename) ";
    strSQL = strSQL + "ORDER BY a.networkid, a.deviceid ";
    String[][] totalDevice = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

    strSQL = "";
    strSQL = strSQL + "SELECT distinct a.displayname, a.ipv4, a.snmpport, a.readcommunity, ";
    strSQL = strSQL + "a.writecommunity, a.snmpversion, a.devicetype, ";
    strSQL = strSQL + "b.devicetypedisplayname, b.devicetypeimageicon, a.sysname, ";
    strSQL = strSQL + "a.syslocation, a.deviceid, a.networkid, a.loginuser, a.loginpassword ";
    strSQL = strSQL + "FROM basedeviceinfo a ";
    strSQL = strSQL + "JOIN devicetype b on (a.devicetype = b.devicetypename) ";
    // Device visibility uses the device id as the maintree id, so devices are checked in
    // maintreegroups the same way networks are.
    strSQL = strSQL + "JOIN maintreegroups c on (a.deviceid=c.maintreeid and c.isavailable = '1') ";
    strSQL = strSQL + "JOIN users_usergroups d on (c.parentid=d.groupid) ";
    strSQL = strSQL + "JOIN users e on (d.userId=e.userid and e.username='" + user +"') ";
    strSQL = strSQL + "ORDER BY a.networkid, a.deviceid ";
    String[][] device = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

    response.setActionResponse("NETWORK",  network);
    response.setActionResponse("DEVICE",  device);
    response.setActionResponse("TOTAL_NETWORK",  totalNetwork);
    response.setActionResponse("TOTAL_DEVICE",  totalDevice);


    return this.response;
  }

}
