/*
 * Runs as a daemon thread that, every POLLING_REQUEST_THREAD_INTERVAL milliseconds, starts one
 * PollingRequestThread for each device in the shared map. All these threads are placed in a single
 * thread group. The group's active count caps how many can run at once: at the cap, the scheduler
 * waits in one-second steps before starting the next thread.
 */
package tw.com.altabex.server.service.polling;

import java.util.LinkedHashMap;

import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.PollingRequestThread;

public class PollingRequestScheduler extends Thread {
    /**
     * A public mutable static, read again before each device is handled.
     */
    public static int MAX_POLLING_REQUEST_THREAD_COUNT = 100; // maximum thread count for polling request
    public static long POLLING_REQUEST_THREAD_INTERVAL = 300000; // milliseconds
    private LinkedHashMap devices = null;
    private ThreadGroup group = new ThreadGroup("Polling Request Scheduler");
    
    public PollingRequestScheduler(LinkedHashMap devices) {
        super();
        setDaemon(true);
        this.devices = devices;
    }
    
    public void run() {
        while (!isInterrupted()) {
            Object[] device = devices.values().toArray();
            for (int i = 0; i < device.length; i++) {
                
                if (group.activeCount() >= MAX_POLLING_REQUEST_THREAD_COUNT) {                    
                    // Interrupts during this wait are swallowed, so the scheduler keeps waiting.
                    // Only an interrupt during the long sleep at the end of a round stops it.
                    while (group.activeCount() >= MAX_POLLING_REQUEST_THREAD_COUNT) {                        
                        try {  
                            Thread.currentThread().sleep(1000);
                        } catch (InterruptedException e) {    
                        }
                    }
                    new PollingRequestThread(group, (Device)device[i]).start();
                } else {
                    new PollingRequestThread(group, (Device)device[i]).start();
                }                
                
            }
            
            try {
                // An interrupt here leaves the loop and ends the thread.
                sleep(POLLING_REQUEST_THREAD_INTERVAL);
            } catch (InterruptedException e) {
                break;
            }
        }   
    }
}
