/*
 * Runs as a daemon thread that keeps checking whether the devices in a shared name-to-Device map
 * can be reached, one device at a time. Each instance handles only one group of devices: those
 * whose activeView flag is set, or those where it is clear. Each round copies the map's values
 * under the map's lock, so devices added or removed elsewhere are seen in the next round. After
 * every device the thread pauses for a second, and at the end of a round it sleeps long enough to
 * pad the round out to the configured interval.
 */
package tw.com.altabex.server.service.polling;

import java.util.LinkedHashMap;

import org.apache.log4j.Category;

import tw.com.altabex.framework.util.Collection2Util;
import tw.com.altabex.server.service.polling.kernal.Device;

public class CheckActiveScheduler extends Thread {
    private boolean checkActiveView = false;
    private LinkedHashMap devices = null;
    /**
     * Default in milliseconds (five minutes). Only the one-argument constructor leaves it in
     * place.
     */
    private long interval = 5 * 60 * 1000;
    Category log = Category.getInstance("PollingLog");
    
    public CheckActiveScheduler(LinkedHashMap devices, long interval, boolean checkActiveView ) {
        super();
        setDaemon(true);
        this.devices = devices;
        this.interval = interval;
        this.checkActiveView = checkActiveView;
    }
     
    public CheckActiveScheduler(LinkedHashMap devices ) {
        super();
        setDaemon(true);
        this.devices = devices;
    }
    
    public void run() {
        while (!isInterrupted()) {
            Object[] device;
            synchronized (devices) {
                // Copying the values while holding the lock lets the slow loop below run without
                // the lock held.
                device = devices.values().toArray();
            }
            long startTime = System.currentTimeMillis();
            long endTime;
            long sleepTime;
            Device sDevice = null;
            for (int i = 0; i < device.length; i++) {
                sDevice = (Device)device[i];
                
                log.debug("Start to check the device == " + device[i]  + " at time == " + System.currentTimeMillis() + " isActive == " + sDevice.isActiveView() + " checkActive == " + checkActiveView);
                // checkActive
                if( !checkActiveView && !sDevice.isActiveView() || checkActiveView && sDevice.isActiveView()){
                    log.debug("The before status == " + Collection2Util.getContent(sDevice.getStatus(),","));
                    // Skips a device whose check is already running in another thread, so the same
                    // device is not probed twice at once.
                    if(!sDevice.isProcessCheckActive())
                        sDevice.checkActive();    
                    
                    
                    log.debug("The after status == " + Collection2Util.getContent(((Device)device[i]).getStatus(),","));
                    log.debug("Finish to check the device == " + device[i]  + " at time == " + System.currentTimeMillis());
                    
                }
                
                
                
                // The one-second pause per device means a round lasts at least as many seconds as
                // there are devices in the snapshot. An interrupt here ends the thread at once.
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
            }
            
            
            endTime = System.currentTimeMillis();
            // Example: with an interval of 300000 and a round of 45000, the thread sleeps 255000.
            // If the round took longer than the interval, sleepTime is negative or below 1000, and
            // the else branch sleeps just one second.
            sleepTime = interval - (endTime - startTime);
            
            if (sleepTime >= 1000) {
                try {
                    sleep(sleepTime);
                } catch (InterruptedException e) {
                    break;
                }
            } else {
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
        }
    }
}
