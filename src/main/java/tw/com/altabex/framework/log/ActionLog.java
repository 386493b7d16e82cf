package tw.com.altabex.framework.log;

import java.util.HashMap;

/**
 * One line of the action log: who called which action from where, and how long it took.
 */
public class ActionLog {
    private String actionClass = "";
    private String user = "";
    private String clientAddress = "";
    private long processTime;
    private HashMap responseAction;

    public void setActionClass(String actionClass) {
        this.actionClass = actionClass;
    }

    /** Takes the start time; the time taken is counted from it when the response is set. */
    public void setProcessTime(long start) {
        this.processTime = start;
    }

    public void setRequestAction(HashMap request) {
        if (request == null) {
            return;
        }
        // SESSION_USER wins over USER; with neither, the user stays empty. A null request leaves
        // both fields empty.
        Object name = request.get("SESSION_USER") != null ? request.get("SESSION_USER") : request.get("USER");
        user = name == null ? "" : name.toString();
        clientAddress = request.get("CLIENT_ADDRESS") == null ? "" : request.get("CLIENT_ADDRESS").toString();
    }

    public void setResponseAction(HashMap response) {
        this.responseAction = response;
        // Turns the start time into elapsed ms, so setProcessTime must come first.
        processTime = System.currentTimeMillis() - processTime;
    }

    public String getUser() {
        return user;
    }

    public String getClientAddress() {
        return clientAddress;
    }

    /**
     * Lists only the response keys, not their values.
     */
    public String toString() {
        return user + "@" + clientAddress + " " + actionClass + " " + processTime + "ms "
                + (responseAction == null ? "" : responseAction.keySet().toString());
    }
}
