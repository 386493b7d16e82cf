/*
 * One-shot daemon thread that runs a device's polling requests once, unless that device's
 * processPollingRequest flag is already set. The constructor that takes a group lets
 * PollingRequestScheduler count live threads to cap how many run at once.
 */
package tw.com.altabex.server.service.polling.kernal;

public class PollingRequestThread extends Thread {
    private Device device = null;
    
    public PollingRequestThread(Device device) {
        super("PollingRequest -- " + device.getDisplayName());
        setDaemon(true);
        this.device = device;
    }
    
    public PollingRequestThread(ThreadGroup g, Device device) {
        super(g, device.getDisplayName());
        setDaemon(true);
        this.device = device;
    }
    
    public void run() {
        if (!device.processPollingRequest) {
            device.pollingRequest();
        }
    }
}
