package tw.com.altabex.framework.action;

import java.util.HashMap;

/**
 * The values an action gives back to the client, by key.
 */
public class ActionResponseBean {
    private HashMap response = new HashMap();

    public Object getActionResponse(String key) {
        return response.get(key);
    }

    public void setActionResponse(String key, Object value) {
        response.put(key, value);
    }

    /**
     * This is the map itself: changes made through it show in later reads.
     */
    public HashMap getActionResponse() {
        return response;
    }
}
