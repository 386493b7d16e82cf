/*
 * Base for server actions. perform() stores the client's map as the request and gives the subclass
 * an empty response. It then returns the map of whichever bean execute() returns.
 */
package tw.com.altabex.framework.action;

import java.util.HashMap;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Base of the server actions: perform() loads the request, runs execute() and returns the
 * response map.
 */
public abstract class AbstractAction implements Action {
    protected ActionRequestBean request = new ActionRequestBean();
    protected ActionResponseBean response = new ActionResponseBean();
    protected Context ctx;

    public AbstractAction() {
        try {
            // If no naming context can be made, the error is printed and ctx stays null.
            ctx = new InitialContext();
        } catch (NamingException ex) {
            ex.printStackTrace();
        }
    }

    public abstract ActionResponseBean execute();

    public HashMap perform(HashMap map) {
        request.setActionRequest(map);
        // Resetting here keeps values of an earlier call out of this one.
        response = new ActionResponseBean();
        return execute().getActionResponse();
    }
}
