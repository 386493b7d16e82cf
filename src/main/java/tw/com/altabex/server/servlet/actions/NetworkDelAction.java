/*
 * Deletes a network node by its maintree id. While the node still has maintree children it only
 * sets ERROR. Otherwise it removes the map, mapnode, network and maintree entity beans, then the
 * node's maintreegroups rows. The four entity homes are looked up once in the constructor and kept
 * in fields for execute. The parent and node names are read before anything is removed, because
 * they form the mapnode key. Failures in the map and mapnode steps do not stop the deletion;
 * failures in the network or maintree step do.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.FinderException;
import javax.ejb.RemoveException;
import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ejb.entity.MaintreeHome;
import tw.com.altabex.server.ejb.entity.MapHome;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.ejb.entity.MapnodePK;
import tw.com.altabex.server.ejb.entity.NetworkHome;

public class NetworkDelAction extends AbstractAction {

    MaintreeHome maintreeHome = null;
    NetworkHome networkHome = null;
    MapHome mapHome = null;
    MapnodeHome mapNodeHome = null;
    String strSQL = "";

    /**
     * A lookup that throws is printed and ends the sequence, so that home and each one after it
     * stay null.
     */
    public NetworkDelAction() {
        try {
            maintreeHome = (MaintreeHome) EJBUtil.lookup("Maintree", MaintreeHome.class);
            networkHome = (NetworkHome) EJBUtil.lookup("Network", NetworkHome.class);
            mapHome = (MapHome) EJBUtil.lookup("Map", MapHome.class);
            mapNodeHome = (MapnodeHome) EJBUtil.lookup("Mapnode", MapnodeHome.class);
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
    }

    public ActionResponseBean execute() {

        String r_id = (String) request.getActionRequest("ID");
        // A missing or non-numeric ID throws here, before any query or deletion runs.
        int id = Integer.parseInt(r_id);

        strSQL = "";
        strSQL += "SELECT count(a.id) FROM maintree a ";
        strSQL += "where a.parentid=" + id + " ";

        // the network can only be deleted when it has no child entries left
        int childcount = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery(strSQL));

        // When children exist nothing is removed, and the response carries only ERROR.
        if (childcount > 0) {
            response.setActionResponse("ERROR", "You have to delete the device first!!");
        } else {
            strSQL = "";
            strSQL += "SELECT b.name as mapname,a.name as mapnodename ";
            strSQL += "FROM maintree a ";
            strSQL += "JOIN maintree b on (a.parentid=b.id) ";
            strSQL += "where a.id= " + id;

            // mapinfo[0] is the parent's name and mapinfo[1] the node's own name. For a node LAN1
            // under Networks this gives {Networks, LAN1}, the pair used as the MapnodePK below.
            String[] mapinfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL));

            // remove map information
            try {
                // The map bean uses the maintree id as its key. A failure here is only printed,
                // and the deletion goes on.
                mapHome.findByPrimaryKey(new Integer(r_id)).remove();
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
            } catch (FinderException ex) {
                ex.printStackTrace();
            } catch (EJBException ex) {
                ex.printStackTrace();
            } catch (RemoveException ex) {
                ex.printStackTrace();
            }

            // remove mapnode information
            try {
                // Any failure removing the mapnode is dropped without output.
                mapNodeHome.findByPrimaryKey(new MapnodePK(mapinfo[0], mapinfo[1])).remove();
            } catch (FinderException ex) {
            } catch (EJBException ex) {
            } catch (RemoveException ex) {
            }

            // remove network and maintree information
            try {
                // The network is removed before the maintree entry. If this fails, the maintree
                // entry is kept, ERROR is returned, and maintreegroups and NETWORKID are left
                // alone.
                networkHome.findByPrimaryKey(new Integer(r_id)).remove();
                maintreeHome.findByPrimaryKey(new Integer(r_id)).remove();
            } catch (NumberFormatException ex) {
            } catch (FinderException ex) {
                response.setActionResponse("ERROR", "Failed to delete the network...");
                return response;
            } catch (EJBException ex) {
                response.setActionResponse("ERROR", "Failed to delete the network...");
                return response;
            } catch (RemoveException ex) {
                response.setActionResponse("ERROR", "Failed to delete the network...");
                return response;
            }

            // Reached only when no ERROR was returned above; NETWORKID reports which node was
            // deleted.
            DatabaseUtil.executeUpdate("DELETE FROM maintreegroups WHERE maintreeid = " + id);
            response.setActionResponse("NETWORKID", r_id);
        }

        return response;
    }

}
