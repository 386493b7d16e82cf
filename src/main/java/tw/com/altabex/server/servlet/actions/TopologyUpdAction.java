/*
 * Saves an edited topology map through entity beans. It sets the map's background image and
 * updates each submitted node's type, status, position and size. It then updates or creates each
 * submitted edge, keyed by map name plus source and target node. Afterwards, any stored edge of
 * the map whose source/target pair is absent from the submitted list is removed. The homes are
 * looked up once in the constructor and reused, while the edge, node and map fields hold only the
 * entity touched last.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ejb.entity.Map;
import tw.com.altabex.server.ejb.entity.MapHome;
import tw.com.altabex.server.ejb.entity.Mapedge;
import tw.com.altabex.server.ejb.entity.MapedgeHome;
import tw.com.altabex.server.ejb.entity.MapedgePK;
import tw.com.altabex.server.ejb.entity.Mapnode;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.ejb.entity.MapnodePK;

public class TopologyUpdAction extends AbstractAction {
    MapedgeHome mapedgeHome = null;
    MapnodeHome mapnodeHome = null;    
    MapHome mapHome = null;
    Mapedge edge = null;    
    Mapnode node = null;
    Map map = null;    
    
    /**
     * A lookup failure is printed and leaves that home and any later ones still null.
     */
    public TopologyUpdAction(){
        super();
        try {
            mapedgeHome = (MapedgeHome) EJBUtil.lookup(
                    "Mapedge",MapedgeHome.class);
            
            mapnodeHome = (MapnodeHome) EJBUtil.lookup(
                    "Mapnode",MapnodeHome.class);
            
            mapHome = (MapHome) EJBUtil.lookup(
                    "Map",MapHome.class);            
        } catch (RemoteException ex) {
            ex.printStackTrace();
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
    }    
    
    public ActionResponseBean execute() {
        String mapname = (String)request.getActionRequest("MAPNAME");        
        String imagename = (String)request.getActionRequest("IMAGENAME");
        String[][] mapnode = (String[][])request.getActionRequest("MAPNODE");        
        String[][] mapedge = (String[][])request.getActionRequest("MAPEDGE");
        
        try {
            // If the map is not found, the image is not set, and processing still continues with
            // nodes and edges.
            map = mapHome.findByName(mapname);
            map.setBackgroundimage(imagename);
        }catch(FinderException ex) {
            ex.printStackTrace();
        }
        
        for (int i = 0 ; i < mapnode.length ;i++){            
            try {
                // Node row layout is [0] name, [1] type, [2] status, [3] posx, [4] posy, [5]
                // width, [6] height; a node not found in storage is skipped and never created.
                node = mapnodeHome.findByPrimaryKey(new MapnodePK(mapname,mapnode[i][0]));
                node.setType(StringUtil.parseInt(mapnode[i][1]));
                node.setStatus(StringUtil.parseInt(mapnode[i][2]));
                node.setPosx(StringUtil.parseInt(mapnode[i][3]));
                node.setPosy(StringUtil.parseInt(mapnode[i][4]));
                node.setWidth(StringUtil.parseInt(mapnode[i][5]));
                node.setHeight(StringUtil.parseInt(mapnode[i][6]));                 
            }catch(FinderException ex) {
                ex.printStackTrace();    
            }
        }
        for (int i = 0 ; i < mapedge.length ;i++){
            try {
                // Edge row layout is [0] name, [1] type, [2] to [5] x1, y1, x2, y2, [6] source
                // node, [7] target node, matching the MAPEDGE columns of TopologyQryAction.
                edge = mapedgeHome.findByPrimaryKey(new MapedgePK(mapname,mapedge[i][6],mapedge[i][7]));
                edge.setEdgename(mapedge[i][0]);
                edge.setType(mapedge[i][1]);
                edge.setX1(StringUtil.parseInt(mapedge[i][2]));
                edge.setY1(StringUtil.parseInt(mapedge[i][3]));
                edge.setX2(StringUtil.parseInt(mapedge[i][4]));
                edge.setY2(StringUtil.parseInt(mapedge[i][5]));
            }catch(FinderException ex) {
                // Edge not found: create it, ignoring creation failures
                try{
                    mapedgeHome.create(mapedge[i][0],mapname,mapedge[i][6],mapedge[i][7],mapedge[i][1],StringUtil.parseInt(mapedge[i][2]),StringUtil.parseInt(mapedge[i][4]),StringUtil.parseInt(mapedge[i][3]),StringUtil.parseInt(mapedge[i][5]));
                }catch(CreateException  ex1){
                }
            }            
        }

        // Remove stored edges that are no longer in the submitted list
        try {
            Object[] ejbmapedges = mapedgeHome.findByMapName(mapname).toArray();
            // isDelete is reset to true after each stored edge, so a match for one edge does not
            // carry over to the next.
            boolean isDelete = true;
            for (int i = 0 ; i < ejbmapedges.length; i++){
                edge = (Mapedge)ejbmapedges[i];
                for (int j = 0 ; j < mapedge.length ; j ++){
                    // Matching uses only the source/target pair, the same pair that keys the edge;
                    // with an empty submitted list, every stored edge of the map is removed.
                    if (edge.getSourcenode().equals(mapedge[j][6]) && edge.getTargetnode().equals(mapedge[j][7])){
                        isDelete = false;
                        break;
                    }
                }
                if (isDelete){
                    edge.remove();    
                }
                isDelete = true;
            }
        }catch(Exception ex2) {
            // Any failure in the finder or in a removal ends the cleanup, leaves later edges in
            // place, and is only printed.
            ex2.printStackTrace();
        }

        return response;  
    }
}
