/*
 * One-shot daemon thread that runs a single reachability check for one device. It skips the check
 * if one is already in progress for that device.
 */
package tw.com.altabex.server.service.polling.kernal;

public class CheckActiveThread extends Thread {
    private Device device = null;
    
    public CheckActiveThread(Device device) {
        super("CheckActive -- "+device.getDisplayName());
        setDaemon(true);
        this.device = device;
    }
    
    public CheckActiveThread(ThreadGroup g, Device device) {
        super(g,device.getDisplayName());
        setDaemon(true);
        this.device = device;
    }
    
    public void run() {
        if (!device.processCheckActive) {
            device.checkActive();
        }
    }
}
