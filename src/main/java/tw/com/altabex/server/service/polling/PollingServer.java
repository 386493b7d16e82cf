/*
 * Holds the single, process-wide registry of polled devices, keyed by display name, together with
 * the two CheckActiveScheduler threads that keep the devices' up/down status current. The first
 * getInstance call builds it: every open alarm row is cleared, and each basedeviceinfo row becomes
 * a Device. The Device subclass is the one named by the row's devicetype column, in the kernal
 * package. start creates and starts both schedulers, one for devices with activeView clear and one
 * for those with it set, each with its own interval property; stop interrupts them. addDevice,
 * removeDevice and updateDevice change the registry at runtime.
 */
package tw.com.altabex.server.service.polling;

import java.util.LinkedHashMap;

import org.apache.log4j.Category;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.util.Property;

public class PollingServer {
    private static int MAX_INIT_THREAD_COUNT = 200;
    private LinkedHashMap devices = null;
    private static PollingServer instance = null;
    Category log = Category.getInstance("PollingLog");
    /**
     * Index 0 holds the scheduler for devices with activeView false, and index 1 the one for true.
     */
    private Thread[] scheduler = null;
    /**
     * Column order matters: Device.setDevice reads positions 0 to 6 in this order, and position 7
     * (devicetype) names the class to instantiate.
     */
    private final static String strSQL =
        "select deviceid,displayname,ipv4,readcommunity,writecommunity,snmpport,snmpversion,devicetype " + "from basedeviceinfo ";
    
    private PollingServer() {
        super();
        devices = new LinkedHashMap();
        scheduler = new Thread[2];
        initialize();        
        
    }
    
    public boolean addDevice(String deviceName) {
        // single quotes are doubled so the name cannot end the SQL literal
        String[][] deviceData = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL + "where displayname = '" + (deviceName == null ? null : deviceName.replace("'", "''")) + "'"));        
        // No matching row means nothing is registered. If several rows match, only the first is
        // used.
        if (deviceData.length == 0)
            return false;
        
        try {
            // The class is the kernal package plus the devicetype value, so "CPE" gives the CPE
            // class. The class needs a public no-argument constructor; if it has none, or no such
            // class exists, the method returns false.
            Device device = (Device)Class.forName("tw.com.altabex.server.service.polling.kernal." + deviceData[0][7]).newInstance();
            device.setDevice(deviceData[0]);
            // Unlike devices loaded in initialize, a device added here is checked once before it
            // is registered, so it enters the map with a known status. The check runs on the
            // caller's thread.
            device.checkActive();
            synchronized (devices) {
                // A device already registered under the same display name is replaced.
                devices.put(device.getDisplayName(), device);
            }
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        } catch (IllegalAccessException e) {            
            return false;
        } catch (InstantiationException e) {            
            return false;
        }                
    }
    
    private void clearAllAlarm() {
        long now = System.currentTimeMillis();
        
        String strSQL = "";
        // Every alarm row with status '1' gets status '0', and the current time is written in both
        // a formatted form and milliseconds.
        strSQL += "update alarminfo set status = '0', cleartime = '" + DateTimeUtil.toNormalFormat(now) + "', cleartimemillis = " + now + " where ";
        strSQL += "status = '1' ";
        DatabaseUtil.executeUpdate(strSQL);
    }
    
    public Device getDevice(String deviceName) {
        // Returns null when no device has that name.
        return (Device)devices.get(deviceName);
    }
    
    /**
     * The instance is created on the first call, and the constructor's database loading runs at
     * that point.
     */
    public static PollingServer getInstance() {
        if (instance == null) {
            instance = new PollingServer();
        }
        return instance;
    }
    
    private void initialize() {
        clearAllAlarm();
        
        // Load all devices from the database.
        log.debug("Start Device Polling");
        String[][] deviceData = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));        
        if (deviceData != null && deviceData.length > 0) {
            Device device = null;
            
            // A row whose devicetype has no loadable class is skipped without logging, and the
            // remaining rows still load.
            for(int i=0; i<deviceData.length; i++){   
                try {
                    device = (Device)Class.forName("tw.com.altabex.server.service.polling.kernal." + deviceData[i][7]).newInstance();
                    device.setDevice(deviceData[i]);
                    synchronized (devices) {
                        log.debug(device);
                        // Devices loaded here stay in OFF_STATUS until a scheduler first checks
                        // them.
                        devices.put(device.getDisplayName(), device);
                    }
                } catch (ClassNotFoundException e) {                    
                } catch (IllegalAccessException e) {                    
                } catch (InstantiationException e) {                    
                }
            }
        }
    }
    
    public void removeDevice(String deviceName) {
        synchronized (devices) {
            devices.remove(deviceName);
        }
    }
    
    public void start() {        
        log.debug("Polling server is starting...");
        // made at each start: a stopped (interrupted) thread cannot be started again
        scheduler[0] = new CheckActiveScheduler(devices, Long.parseLong(Property.getProperty("polling.interval")), false);
        scheduler[1] = new CheckActiveScheduler(devices, Long.parseLong(Property.getProperty("polling.activeview.interval")), true);
        
        for (int i=0; i<scheduler.length; i++) {
            scheduler[i].start();
        }
    }
    
    public void stop() {
        log.debug("Polling server is stopping...");
        // Must follow start, since before it the slots are still null. Each scheduler exits at its
        // next sleep or loop test.
        for (int i=0; i<scheduler.length; i++) {
            scheduler[i].interrupt();
        }
    }
    
    public void updateDevice(String deviceName,String ipv4,String snmpPort,String readCommunity, String writeCommunity, String snmpVersion){
        // The name must already be registered: for an unknown name get returns null and the first
        // setter throws. The new settings take effect at the device's next SNMP request, and no
        // check is run here.
        Device device = (Device)devices.get(deviceName);
        device.setIP(ipv4);
        device.setReadCommunity(readCommunity);
        device.setWriteCommunity(writeCommunity);
        device.setSnmpPort(snmpPort);
        device.setSnmpVersion(snmpVersion);
    }
}
