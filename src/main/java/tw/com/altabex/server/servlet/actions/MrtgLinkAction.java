package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;

/**
 * Servlet action for a specific link; it adds no data to the response.
 * <br>Input Parameters:<ul>
 *     <li>None</li>
 *     </ul>
 * <br>Response Parameters:<ul>
 *     <li>None</li>
 *     </ul>
 *
 */
public class MrtgLinkAction extends AbstractAction {

    /**
     * Returns the response unchanged.
     */
    public ActionResponseBean execute() {
        // Nothing is read or set; the response goes back exactly as the framework supplied it.
        return response;
    }

}
