package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;
import java.util.HashMap;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.mrtg.Debug;
import tw.com.altabex.server.service.mrtg.Device;
import tw.com.altabex.server.service.mrtg.Server;

/**
 * Servlet action that retrieves information about the MRTG service,
 * including its routers and the server information.
 * <br>Input Parameters:<ul>
 *     <li><b>TYPE</b> MRTG for information about the MRTG service, 
 *     SERVER for information about the MRTG server.</li>
 *     </ul>
 * <br>Response Parameters:<ul>
 *     <li><b>MRTG_INFO</b> HashMap with the following entries: 
 *     <ul>
 *     <li> serverInfo: HashMap with the server information </li>
 *     <li> routers: ArrayList with the information of each router </li>
 *     </ul> </li> 
 *     <li><b>SERVER_INFO</b> HashMap with the server information
 *     (currently empty).</li>
 *     </ul>
 *     
 */

public class MrtgGetInfoAction extends AbstractAction {

    /**
     * Puts the information about the MRTG service or server, depending on
     * the requested type, into the response.
     * 
     * @return  response with the requested information.
     */
    public ActionResponseBean execute() {

        // TYPE must be present, since a null value throws on equals. Any value other than SERVER
        // or MRTG returns the response with nothing added.
        String type = (String) request.getActionRequest("TYPE");

        if (type.equals("SERVER")) {
            response.setActionResponse("SERVER_INFO",
                    getServerInfo());
        } else if (type.equals("MRTG")) {
            response.setActionResponse("MRTG_INFO",
                    getMrtgInfo());
        }

        return response;
    }

    /**
     * Returns a HashMap with the MRTG service information.
     * 
     * @return HashMap with with information about the MRTG service.
     */
    public HashMap getMrtgInfo() {
        HashMap mrtgInfo = new HashMap();
        // The keys serverInfo and routers are the entry names documented for MRTG_INFO; renaming
        // them changes what clients read.
        mrtgInfo.put("serverInfo", getServerInfo());
        mrtgInfo.put("routers", getRouters());

        return mrtgInfo;
    }

    /**
     * Returns an ArrayList with the MRTG routers information.
     * 
     * @return ArrayList with information about the MRTG routers.
     */
    public ArrayList getRouters() {
        ArrayList result = new ArrayList();

        // Router entries keep the order of the array from Server; an empty array gives an empty
        // list, and a null entry throws.
        Device[] routers = Server.getInstance().getRouters();

        for (int i = 0; i < routers.length; i++) {
            result.add(routers[i].getRouterInfo());
        }

        Debug.print("Sending router data [" + result.size() + " routers found]");
        return result;
    }

    
    /**
     * Returns the server information; no properties are collected, so the
     * HashMap is empty.
     */
    public HashMap getServerInfo() {
        // A new empty map is built on every call, so callers may modify it without affecting later
        // responses.
        HashMap hash = new HashMap();

        Debug.print("Sending MRTG server info");
        return hash;
    }

}
