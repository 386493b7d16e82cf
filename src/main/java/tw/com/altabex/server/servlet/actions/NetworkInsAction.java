/*
 * Creates a network node: a maintree entry, a network row, a map and a mapnode. It then links
 * every user group to the node and echoes the stored values back. The maintree, network, map and
 * maintreegroups records all share one new id, one more than the current max(id) of maintree. The
 * mapnode is given the parent's name and the new name, the same pair NetworkDelAction later uses
 * as the MapnodePK.
 */
package tw.com.altabex.server.servlet.actions;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ServerConstants;
import tw.com.altabex.server.ejb.entity.MaintreeHome;
import tw.com.altabex.server.ejb.entity.MapHome;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.ejb.entity.NetworkHome;

public class NetworkInsAction extends AbstractAction {

    public ActionResponseBean execute() {

        /* Create new maintree entry
         * Create new network entry
         * Create new map entry
         * Create new mapnode entry
         */

        String request_name = (String) request.getActionRequest("NAME");
        String request_netmask = (String) request.getActionRequest("NETMASK");
        String request_ip = (String) request.getActionRequest("IP");
        String request_startip = (String) request.getActionRequest("STARTIP");
        String request_endip = (String) request.getActionRequest("ENDIP");
        String request_autodiscovery = (String) request.getActionRequest("AUTODISCOVERY");
        String request_type = (String) request.getActionRequest("TYPE");

        String request_parentid = (String) request.getActionRequest("PARENTID");
        // The new id is max + 1, read before any create. For example, a highest id of 57 gives 58
        // for maintree, network, map, maintreegroups and the ID response.
        int maxMainTreeCount = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(id) FROM maintree"));

        // An empty PARENTID places the node under NETWORK_VIEW_ROOT. A null PARENTID throws here
        // instead.
        if (request_parentid.equals("")) {
            request_parentid = ServerConstants.NETWORK_VIEW_ROOT;
        }

        int parentid = Integer.parseInt(request_parentid);
        // The node is ordered after its siblings. If the parent's children have orderids 1 to 3,
        // the new entry gets 4.
        int orderid = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(orderid) FROM maintree where parentid=" + parentid));
        // The parent's name is needed for the mapnode created below.
        String parentname = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT name FROM maintree where id=" + parentid));

        // The creates run in order and stop at the first NamingException or CreateException. The
        // later creates, the group insert and the echoed values are then skipped, and only ERROR
        // is set.
        try {
            // maintree information
            Object mainTree = ctx.lookup("Maintree");
            MaintreeHome mainTreeHome = (MaintreeHome) PortableRemoteObject.narrow(mainTree, MaintreeHome.class);
            mainTreeHome.create(request_name, new Integer(maxMainTreeCount + 1),
                    "tree_networks_view.png", request_name, new Integer(orderid + 1),
                    new Integer(request_parentid),
                    request_type);

            // network information
            Object network = ctx.lookup("Network");
            NetworkHome networkHome = (NetworkHome) PortableRemoteObject.narrow(network, NetworkHome.class);
            // new Short parses AUTODISCOVERY, so a non-numeric value throws NumberFormatException,
            // which is not caught here.
            networkHome.create(new Short(request_autodiscovery), request_endip, new Integer(maxMainTreeCount + 1), request_ip, request_name, request_netmask, request_startip);

            // map information
            Object map = ctx.lookup("Map");
            MapHome mapHome = (MapHome) PortableRemoteObject.narrow(map, MapHome.class);
            mapHome.create("", request_name, new Integer(maxMainTreeCount + 1));

            // mapnode information
            Object mapnode = ctx.lookup("Mapnode");
            MapnodeHome mapnodeHome = (MapnodeHome) PortableRemoteObject.narrow(mapnode, MapnodeHome.class);
            mapnodeHome.create("1", 80, parentname, request_name, 0, 0, 0, 0, 80);

            // Adds one maintreegroups row per usergroups row, pairing each groupid with the new id
            // and fixed values. NetworkDelAction removes these rows by maintreeid.
            DatabaseUtil.executeUpdate("insert into maintreegroups select groupid," + (maxMainTreeCount + 1) + ",'1','' from usergroups");

            // ID and PARENTID are returned as Integer. PARENTID is the defaulted root when none
            // was sent.
            response.setActionResponse("ID", new Integer(maxMainTreeCount + 1));
            response.setActionResponse("NAME", request_name);
            response.setActionResponse("IP", request_ip);
            response.setActionResponse("NETMASK", request_netmask);
            response.setActionResponse("STARTIP", request_startip);
            response.setActionResponse("ENDIP", request_endip);
            response.setActionResponse("AUTODISCOVERY", request_autodiscovery);
            response.setActionResponse("IMAGEICON", "tree_networks_view.png");
            response.setActionResponse("PARENTID", new Integer(request_parentid));
        } catch (NamingException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the network...");
        } catch (CreateException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the network...");
        }

        return response;
    }
}
