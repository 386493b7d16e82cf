package tw.com.altabex.framework.action;

import java.util.HashMap;

/**
 * The values a client sends to an action, by key.
 */
public class ActionRequestBean {
    private HashMap request = new HashMap();

    public Object getActionRequest(String key) {
        return request.get(key);
    }

    public void setActionRequest(String key, Object value) {
        request.put(key, value);
    }

    public void setActionRequest(HashMap map) {
        // A null map becomes an empty one. Otherwise the caller's own map is kept, so later puts
        // go into it.
        request = map == null ? new HashMap() : map;
    }
}
