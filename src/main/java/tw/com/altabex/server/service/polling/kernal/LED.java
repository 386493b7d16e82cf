package tw.com.altabex.server.service.polling.kernal;

/**
 * One LED of a V3300 switch: on (true) or off.
 */
public class LED {
    /**
     * volatile, so a status set by one thread is seen by another that reads it.
     */
    private volatile boolean status = false;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
