/*
 * Abstract base for every polled network element. It holds the SNMP settings taken from a database
 * row, a three-valued reachability status (up, down, off), and an ordered list of PollingRequest
 * objects whose results are stored by name in actionData. Subclasses define checkActive and
 * setActive, and checkSysUptime offers them an SNMP GET–based check. The volatile
 * processCheckActive and processPollingRequest flags let scheduler and worker threads skip or wait
 * on a device that is busy. run chains one check followed by the polling requests.
 */
package tw.com.altabex.server.service.polling.kernal;

import java.io.IOException;
import java.net.NoRouteToHostException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.log4j.Category;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.TransportMapping;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import tw.com.altabex.server.service.trap.EventHandler;

public abstract class Device implements Cloneable, Runnable {
    /**
     * These codes have the same values as the constants in Interfaces.
     */
    public final static int UP_STATUS = 0;
    public final static int DOWN_STATUS = 1;
    public final static int OFF_STATUS = 2;
    /**
     * Holds the results of the last polling round, keyed by request name; pollingRequest writes to
     * it under the map's own lock.
     */
    protected HashMap actionData = new HashMap();
    protected int active;
    protected volatile boolean activeView;
    protected volatile boolean adminStatus;
    protected String displayName;
    public static EventHandler EVENT_HANDLER = EventHandler.getInstance();
    protected String id;
    protected String IP;
    /**
     * Milliseconds allowed for each SNMP attempt.
     */
    protected long timeOut = 2000;
    protected String type;
    protected String readCommunity;
    protected String writeCommunity;
    protected String snmpPort;
    protected String snmpVersion;
    /**
     * True while a reachability check runs. pollingRequest waits on it, and the schedulers skip
     * the device.
     */
    protected volatile boolean processCheckActive = false;
    protected volatile boolean processPollingRequest = false;
    protected ArrayList pollingRequests = new ArrayList();
    protected volatile boolean operStatus = false;
    Category log = Category.getInstance("PollingLog");
    
    public Device(String[] data) {
        activeView = false;
        adminStatus = false;
        operStatus = false;
        this.active = Device.OFF_STATUS;
        type = "";
        setDevice(data);
    }
    
    public Device() {
        activeView = false;
        adminStatus = false;
        operStatus = false;
        this.active = Device.OFF_STATUS;
        type = "";
    }
    
    public void addPollingRequest(PollingRequest pollRequest) {
        pollingRequests.add(pollRequest);
    }
    
    public abstract void checkActive();
    
    public void checkSysUptime() {

        // The flag is raised before the socket opens, so other threads see the check as in
        // progress for its whole duration.
        processCheckActive = true;
        
        Snmp snmp = null;
        
        try {
            // Creating Snmp object for sending messages to devices
            TransportMapping transport = new DefaultUdpTransportMapping();
            // Each check opens its own UDP transport and session, which the finally block closes.
            snmp = new Snmp(transport);
            
            // Start listening
            snmp.listen();
            
            // Setting up the target with community and address
            CommunityTarget target = new CommunityTarget();
            target.setCommunity(new OctetString(getReadCommunity()));
            
            Address targetAddress = GenericAddress.parse("udp:" + getIP() + "/" + getSnmpPort());
            target.setAddress(targetAddress);
            // With three retries, a silent device gets up to four attempts of getTimeOut()
            // milliseconds each before it is marked down.
            target.setRetries(3);
            target.setTimeout(getTimeOut());
            
            PDU pdu = new PDU();
            pdu.setType(PDU.GET);
            String oid = "1.3.6.1.2.1.1.3.0"; // sysUpTime
            pdu.add(new VariableBinding(new OID(oid)));
            
            // Sending the PDU to the target
            PDU response = snmp.send(pdu, target).getResponse();
            
            // A null response means every attempt timed out. Any reply at all, even an error PDU,
            // counts as up.
            if(response == null)
                setActive(Device.DOWN_STATUS);
            else
                setActive(Device.UP_STATUS);
            
        } catch (NoRouteToHostException e) {
            setActive(Device.DOWN_STATUS);
        } catch (IOException e) {
            // Failing to open the transport or to send also marks the device down.
            setActive(Device.DOWN_STATUS);
        } finally {
            try {
                if (snmp != null)
                    snmp.close();
            } catch (IOException ex1) {
            }
        }
        
        processCheckActive = false;
    }
    
    public void clearActionData() {
        this.actionData.clear();
    }
    
    public void clearPollingRequests() {
        pollingRequests.clear();
    }    
    
    
    /**
     * super.clone copies every field, and the new String copies make the seven string fields
     * distinct objects. The actionData map and pollingRequests list stay shared with the original.
     */
    public Object clone(){//深層複制
        try{
            //直接調用object 對象的 clone()方法
            Device cloned = (Device) super.clone();
            //完成深層復制
            cloned.id = new String(id);
            cloned.displayName = new String ( this.displayName );
            cloned.IP = new String ( this.IP );
            cloned.readCommunity = new String ( this.readCommunity );
            cloned.writeCommunity = new String ( this.writeCommunity );
            cloned.snmpPort = new String ( this.snmpPort );
            cloned.snmpVersion = new String ( this.snmpVersion );
            return cloned;
        }catch(java.lang.CloneNotSupportedException e){
            return null;
        }
    }
    
    public Object getActionData(String actionName) {
        return this.actionData.get(actionName);
    }
    
    public synchronized int getActive() {
        return this.active;
    }
    
    public String getDisplayName() {
        return this.displayName;
    }
    
    public String getIP() {
        return this.IP;
    }
    
    public abstract Object getPollingRequest(String name);
    
    public String getReadCommunity() {
        return readCommunity;
    }
    
    public String getSnmpPort() {
        return snmpPort;
    }
    
    public String getSnmpVersion() {
        return snmpVersion;
    }
    
    public abstract Object getStatus();
    
    public long getTimeOut() {
        return timeOut;
    }
    
    public String getType() {
        return this.type;
    }
    
    public String getWriteCommunity() {
        return writeCommunity;
    }
    
    public boolean isActiveView() {
        return activeView;
    }
    
    public boolean isAdminStatus() {
        return adminStatus;
    }
    
    public boolean isOperStatus() {
        return operStatus;
    }
    
    public boolean isProcessCheckActive() {
        return this.processCheckActive;
    }
    
    /**
     * Waits in one-second steps while a check runs, so the requests see a fresh status; an
     * interrupt abandons polling. Requests run only when the device is UP, in list order. The
     * first failure stops the round: results from earlier requests are stored, and later entries
     * keep their values from the previous round.
     */
    public void pollingRequest() {        
        while (processCheckActive) {
            try {
                Thread.currentThread().sleep(1000);
            } catch (InterruptedException ie) {
                return;
            }
        }
        
        if (active == UP_STATUS) {
            PollingRequest pollRequest = null;
            for (int i = 0; i < pollingRequests.size(); i++) {
                pollRequest = (PollingRequest) pollingRequests.get(i);
                if (!pollRequest.execute(this)) {
                    break;
                }
                synchronized (actionData) {
                    actionData.put(pollRequest.getPollingRequestName(),
                            pollRequest.getPollingRequestResponse());
                }
            }
        }
    }
    
    public abstract void pollingStatus();
    
    public void run() {
        // Both branches end by calling checkActive. A running check only delays the new one, and
        // interrupts during the wait are ignored.
        if (processCheckActive){
            while (processCheckActive) {
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException ie) {
                }
            }      
            checkActive();
            
        } else
            checkActive();
        
        // The same pattern applies to polling: wait while the flag is set, then run pollingRequest
        // in either case.
        if (processPollingRequest){
            while (processPollingRequest) {
                try {
                    Thread.currentThread().sleep(1000);
                } catch (InterruptedException ie) {
                }
            }        
            pollingRequest();
        }else
            pollingRequest();
    }
    
    public void setActionData(String actionName, Object actionValue) {
        this.actionData.put(actionName, actionValue);
    }
    
    public abstract void setActive(int active);

    public abstract void setActive();
    
    public void setActiveView(boolean activeView) {
        this.activeView = activeView;
    }
    
    public void setAdminStatus(boolean adminStatus) {
        this.adminStatus = adminStatus;
    }
    
    /**
     * Copies only the identity and SNMP fields by reference; status, flags, actionData and the
     * request list are unchanged.
     */
    public void setDevice(Device device) {
        id = device.id;
        displayName = device.displayName;
        IP = device.IP;
        readCommunity = device.readCommunity;
        writeCommunity = device.writeCommunity;
        snmpPort = device.snmpPort;
        snmpVersion = device.snmpVersion;
    }
    
    /**
     * Expects at least seven entries, in PollingServer's query order: id, display name, IP, read
     * community, write community, SNMP port, SNMP version. Position 7 (device type) is not read
     * here.
     */
    public void setDevice(String[] data) {
        
        this.id = data[0];
        this.displayName = data[1];
        this.IP = data[2];
        this.readCommunity = data[3];
        this.writeCommunity = data[4];
        this.snmpPort = data[5];
        this.snmpVersion = data[6];
    }
    
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    
    public void setIP(String IP) {
        this.IP = IP;
    }
    
    public void setOperStatus(boolean operStatus) {
        this.operStatus = operStatus;
    }
    
    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }
    
    public void setSnmpPort(String snmpPort) {
        this.snmpPort = snmpPort;
    }
    
    public void setSnmpVersion(String snmpVersion) {
        this.snmpVersion = snmpVersion;
    }
    
    public void setTimeOut (long timeOut) {
        this.timeOut = timeOut;
    }
    
    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }
    
    /**
     * Gives a form such as "tw.com...CPE[id=3,displayname =a,ip =...,timeOut =2000]" for logs.
     */
    public String toString () {        
        StringBuffer result = new StringBuffer();
        result.append(getClass().getName());
        result.append("[id=" + id);
        result.append(",displayname =" + getDisplayName());
        result.append(",ip =" + getIP());
        result.append(",readCommunity =" + getReadCommunity());
        result.append(",writeCommunity =" + getWriteCommunity());
        result.append(",snmpPort =" + getSnmpPort());
        result.append(",snmpVersion =" + getSnmpVersion());
        result.append(",timeOut =" + getTimeOut());
        result.append("]");
        return result.toString();
    }
}
