/*
 * Deletes a device, found by display name, from each place this code keeps it: its map node,
 * device and tree entities, its extra data, map edges and tree group links, its MRTG router and
 * its polling entry, and it also clears the device's alarms. The constructor looks up the three
 * entity homes once. execute reads the device's network name, id and IP in one query and uses them
 * as keys for each later step. The entity removals run first, and a failure there ends the call
 * with ERROR before any SQL cleanup runs.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.mrtg.MrtgException;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ejb.entity.BasedeviceinfoHome;
import tw.com.altabex.server.ejb.entity.MaintreeHome;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.ejb.entity.MapnodePK;
import tw.com.altabex.server.service.mrtg.Server;
import tw.com.altabex.server.service.polling.PollingServer;

public class DeviceDelAction extends AbstractAction {
    BasedeviceinfoHome deviceHome;
    MapnodeHome mapnodeHome;
    Server server;
    String strSQL;

    public DeviceDelAction() {
        deviceHome = null;
        mapnodeHome = null;
        server = Server.getInstance();
        strSQL = "";
        try {
            // A failed lookup is only printed, which leaves that home null.
            maintreeHome = (MaintreeHome) EJBUtil.lookup("Maintree", MaintreeHome.class);
            deviceHome = (BasedeviceinfoHome) EJBUtil.lookup("Basedeviceinfo", BasedeviceinfoHome.class);
            mapnodeHome = (MapnodeHome) EJBUtil.lookup("Mapnode", MapnodeHome.class);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This initializer is written after the constructor but runs before the constructor body, so
     * the lookup result assigned there is kept.
     */
    MaintreeHome maintreeHome = null;

    public ActionResponseBean execute() {

        String[] deviceinfo;
        String r_name = (String) request.getActionRequest("NAME");

        strSQL = "";

        strSQL += "SELECT a.networkid,b.name,a.deviceid,a.ipv4 FROM basedeviceinfo a ";
        strSQL += "JOIN network b on (a.networkid= b.id) ";
        strSQL += "where a.displayname=?";

        // Indexes follow the SELECT columns: 0 is the network id, 1 the network name, 2 the device
        // id and 3 the IPv4 address.
        deviceinfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL, r_name));

        try{

            // The map node key is the network name together with the display name, while the
            // device and tree entities both use the device id as their key.
            mapnodeHome.findByPrimaryKey(new MapnodePK(deviceinfo[1], r_name)).remove();

            deviceHome.findByPrimaryKey(new Integer(deviceinfo[2])).remove();

            maintreeHome.findByPrimaryKey(new Integer(deviceinfo[2])).remove();

        }catch(Exception ex){
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to delete the device...");
            return response;
        }

        strSQL = "";
        strSQL += "DELETE FROM extradeviceinfo where deviceid=" + deviceinfo[2] + " ";
        DatabaseUtil.executeUpdate(strSQL);

        strSQL = "";
        strSQL += "DELETE FROM mapedge where mapname = ? and sourcenode = ? ";
        DatabaseUtil.executeUpdate(strSQL, deviceinfo[1], r_name);

        // One instant feeds both the formatted cleartime and cleartimemillis, so the two columns
        // describe the same moment.
        long time = System.currentTimeMillis();
        String strSQL = "";
        strSQL += "UPDATE alarminfo SET ";
        strSQL += "status = '0', ";
        strSQL += "cleartime = '" + DateTimeUtil.toNormalFormat(time) + "', ";
        strSQL += "cleartimemillis = " + time + " ";
        strSQL += "WHERE devicename = ? ";
        DatabaseUtil.executeUpdate(strSQL, r_name);

        DatabaseUtil.executeUpdate("DELETE FROM maintreegroups WHERE maintreeid = " + deviceinfo[2]);
        // An MRTG failure is only printed, so the polling server still drops the device
        // afterwards.
        try {
            server.removeRouterByIp(deviceinfo[3]);
        } catch (MrtgException ex) {
            ex.printStackTrace();
        }
        PollingServer.getInstance().removeDevice(r_name);

        // The caller receives the deleted device's id and its network id.
        response.setActionResponse("DEVICEID", deviceinfo[2]);
        response.setActionResponse("DEVICENETWORKID", deviceinfo[0]);

        return response;
    }

}
