package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.mrtg.Debug;
import tw.com.altabex.framework.mrtg.MrtgException;
import tw.com.altabex.server.service.mrtg.Server;

/**
 * Servlet action that returns an ArrayList with the interface descriptions 
 * ('IfDescr' interface parameter on the 'interfaces' section of a MRTG 
 * configfile) available on a host.
 * <br>Input Parameters:<ul>
 *     <li><b>HOST</b> Host IP address.</li>
 *     </ul>
 * <br>Response Parameters:<ul>
 *     <li><b>LINKS</b> ArrayList with interface descriptions (Strings).</li>
 *     </ul>
 *     
 */

public class MrtgGetAvailableLinksAction extends AbstractAction {

    /**
     * Puts an ArrayList with the links available on the requested host
     * into the response.
     * 
     * @return  response holding the interface original descriptions (e.g. 'WAN-100')
     */
    public ActionResponseBean execute() {
        // Reads HOST and puts the list under LINKS; a failed lookup still yields a list, only an
        // empty one.
        ArrayList links;
        String host = (String) request.getActionRequest("HOST");
        links = getAvailableLinks(host);
        response.setActionResponse("LINKS",
                links);
        return response;
    }

    /**
     * Returns an ArrayList with the links available on a host.
     * 
     * @param host  host IP address.
     * @return  ArrayList with interface original description (e.g. 'WAN-100')
     */
    public ArrayList getAvailableLinks(String host) {
        ArrayList result = new ArrayList();
        try {
            String[] links = Server.getInstance()
                    .getAvailableLinks(host);
            // Copies the server's array into an ArrayList so LINKS always holds the list type the
            // class doc promises.
            for (int i = 0; i < links.length; i++) {
                result.add(links[i]);
            }
        } catch (MrtgException e) {
            // A MrtgException is only logged, so the caller cannot tell a failed lookup from a
            // host with no interfaces.
            Debug.print("Event handler error: " + e);
        }
        Debug.print(result.size() + " interfaces found on " + host);
        return result;
    }
}
