/*
 * A Device whose reachability comes from a CPEStatusRequest. When it goes down, a
 * DeviceLossConnection alarm is stored through the shared EventHandler; when it comes back up or
 * is switched off, a matching clear is stored. Its status is reported as a one-element string
 * array.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.server.service.polling.kernal.request.CPEStatusRequest;

public class CPE extends Device {
    
    public CPE(String[] data) {
        super(data);        
    }
    
    /**
     * Needed because PollingServer creates devices reflectively; the fields are filled in
     * afterwards by setDevice.
     */
    public CPE() {
        
    }
    
    private void alarm() {
        // Differs from alarmClear only in the final argument, 1 here and 0 there; entity and alarm
        // type are the same, so both refer to the same alarm.
        AlarmLinkImpl alarm = new AlarmLinkImpl(displayName, IP,"CPE",1);
        alarm.setEntity("CPE", "0");
        alarm.setAlarmType("DeviceLossConnection");        
        EVENT_HANDLER.store(alarm);        
    }
    
    private void alarmClear() {
        AlarmLinkImpl alarm = new AlarmLinkImpl(displayName, IP,"CPE",0);
        alarm.setEntity("CPE", "0");
        alarm.setAlarmType("DeviceLossConnection");
        EVENT_HANDLER.store(alarm);
    }
    
    public void checkActive() {
        // While the flag is true, the schedulers and CheckActiveThread skip this device, and
        // Device.pollingRequest waits.
        processCheckActive = true;
        pollingStatus();                                     
        processCheckActive = false;
    }
    
    /**
     * A CPE exposes no polling requests by name, so this always returns null.
     */
    public Object getPollingRequest(String name) {
        return null;
    }
    
    /**
     * Example: DOWN_STATUS gives {"down"}. Any value other than UP or DOWN is reported as "off".
     */
    public Object getStatus() {
        String[] data = new String[1];
        if(active == Device.UP_STATUS){
            data[0] = "up";                    
        }else if(active == Device.DOWN_STATUS){
            data[0] = "down";
        }else
            data[0] = "off";                                
        return data;                
    }
    
    public void pollingStatus() {
        PollingRequest pollRequest = new CPEStatusRequest();
        if (pollRequest.execute(this)) {            
            setActive(Device.UP_STATUS);
        } else {
            setActive(Device.DOWN_STATUS);
        }
    }

    /**
     * Transition table: moving to DOWN from UP or OFF raises the alarm; moving to UP from DOWN or
     * OFF clears it; moving from UP or DOWN to OFF also clears it. The early return on an
     * unchanged value means a device that stays down is alarmed only once.
     */
    public void setActive(int active) {
        if (this.active == active)
            return;
        
        switch(this.active) {
            case Device.UP_STATUS :
                switch(active) {
                    case Device.DOWN_STATUS :
                        alarm();                        
                        break;
                    case Device.OFF_STATUS :
                        alarmClear();                        
                        break;
                }
                break;
            case Device.DOWN_STATUS :
                switch(active) {
                    case Device.UP_STATUS :
                        alarmClear();                        
                        break;
                    case Device.OFF_STATUS :
                        alarmClear();                        
                        break;
                }
                break;
            case Device.OFF_STATUS :
                switch(active) {
                    case Device.UP_STATUS :
                        alarmClear();                        
                        break;
                    case Device.DOWN_STATUS :
                        alarm();                        
                        break;
                }
                break;
        }
        this.active = active; 
    }

	/**
	 * This variant does nothing for a CPE; its status changes only through setActive(int).
	 */
	public void setActive() {}      
}
