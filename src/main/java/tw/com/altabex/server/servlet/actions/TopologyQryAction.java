/*
 * Loads one topology map for display with three queries keyed by MAPNAME: the background image
 * name, the active nodes and the edges. Node rows are joined to maintree, so a node is returned
 * only when its tree entry sits under a parent entry whose name equals the map name. Each node row
 * ends with that tree entry's id.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class TopologyQryAction extends AbstractAction {
    public ActionResponseBean execute() {
        String r_mapname = (String)request.getActionRequest("MAPNAME");        
        String strSQL = "";
        strSQL = strSQL + "SELECT backgroundimage FROM map ";
        strSQL = strSQL + "WHERE mapname = ?";    
        String image = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(strSQL, r_mapname));     
        response.setActionResponse("BACKGROUNDIMAGE", image);
        
        strSQL = "";
        strSQL = strSQL + "SELECT a.mapnodename, a.type, a.status, a.posx, a.posy, ";
        strSQL = strSQL + "a.width, a.height,b.id ";
        strSQL = strSQL + "FROM mapnode a ";    
        strSQL = strSQL + "JOIN maintree b ON (a.mapnodename=b.name) ";
        // The same map name binds both the parent tree name and mapnode.mapname, so the map's own
        // tree entry must carry the map's name.
        strSQL = strSQL + "JOIN maintree c ON (b.parentid=c.id AND c.name=?) ";        
        strSQL = strSQL + "WHERE a.mapname = ? AND a.active = '1' ";
        strSQL = strSQL + "ORDER BY a.mapname, a.mapnodename ";
        // Arguments follow placeholder order, c.name first and then a.mapname, and both receive
        // r_mapname.
        String[][] mapnode = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL, r_mapname, r_mapname));
        response.setActionResponse("MAPNODE", mapnode);
        
        strSQL = "";
        strSQL = strSQL + "SELECT edgename, type, x1, y1, x2, y2, sourcenode, targetnode ";
        strSQL = strSQL + "FROM mapedge ";
        strSQL = strSQL + "WHERE mapname = ? ";
        strSQL = strSQL + "ORDER BY sourcenode, targetnode ";
        // Edges are not filtered by an active flag and come ordered by source node, then target
        // node.
        String[][] mapedge = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL, r_mapname));
        response.setActionResponse("MAPEDGE", mapedge);
        
        return response;                   
    }
}
