package tw.com.altabex.framework.action;

import java.util.HashMap;

/**
 * One server action, called with the client's request map; it answers with its response map.
 */
public interface Action {
    /**
     * AbstractAction treats a null request as an empty map.
     */
    HashMap perform(HashMap request);
}
