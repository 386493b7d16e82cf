/*
 * Abstract base for a managed element that turns separate admin and oper flags into the same
 * three-valued status Device uses. On each status change it raises or clears an alarm through the
 * subclass's alarm and alarmClear. It starts in OFF_STATUS, and both setActive methods synchronize
 * on the instance, so status transitions do not interleave.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.model.ModelConstantsFactory;
import tw.com.altabex.server.service.trap.EventHandler;

public abstract class Interfaces {
    public static final int UP_STATUS = 0;
    public static final int DOWN_STATUS = 1;
    public final static int OFF_STATUS = 2;
    
    protected static EventHandler EVENT_HANDLER = EventHandler.getInstance();
    protected static ModelConstantsFactory MODEL_CONSTANTS = ModelConstantsFactory.getInstance();
    
    /**
     * These flags are set independently, and the status changes only when setActive() is then
     * called.
     */
    protected volatile boolean adminStatus = false;
    protected volatile boolean operStatus = false;
    protected int active;
    
    public Interfaces() {
        this.active = Interfaces.OFF_STATUS;
    }    
    
    protected abstract void alarm();
    
    protected abstract void alarmClear();
    
    public int getActive() {
        return this.active;
    }
    
    public boolean isAdminStatus() {
        return adminStatus;
    }
    
    public boolean isOperStatus() {
        return operStatus;
    }
    
    /**
     * Same table as CPE: going to DOWN from UP or OFF raises an alarm; going to UP, or from UP or
     * DOWN to OFF, clears it. An unchanged value does nothing.
     */
    public synchronized void setActive(int active) {
        if (this.active == active)
            return;
        
        switch(this.active) {
            case Interfaces.UP_STATUS :
                switch(active) {
                    case Interfaces.DOWN_STATUS :
                        alarm();
                        break;
                    case Interfaces.OFF_STATUS :
                        alarmClear();
                        break;
                }
                break;
            case Interfaces.DOWN_STATUS :
                switch(active) {
                    case Interfaces.UP_STATUS :
                        alarmClear();                        
                        break;
                    case Interfaces.OFF_STATUS :
                        alarmClear();
                        break;
                }
                break;
            case Interfaces.OFF_STATUS :
                switch(active) {
                    case Interfaces.UP_STATUS :
                        alarmClear();                        
                        break;
                    case Interfaces.DOWN_STATUS :
                        alarm();
                        break;
                }
                break;
        }
        this.active = active; 
    }
    
    /**
     * Admin and oper both true give UP; admin true with oper false gives DOWN; admin false gives
     * OFF whatever oper is. Example: admin false and oper true move an UP element to OFF, clearing
     * its alarm. Callers should set both flags before calling this.
     */
    public synchronized void setActive() {        
        
        if (adminStatus && operStatus) {
            setActive(Interfaces.UP_STATUS);
        } else if (adminStatus && !operStatus) {
            setActive(Interfaces.DOWN_STATUS);
        } else
            setActive(Interfaces.OFF_STATUS);        
    }
    
    public void setAdminStatus(boolean adminStatus) {
        this.adminStatus = adminStatus;
    }    
    
    public void setOperStatus( boolean operStatus) {
        this.operStatus = operStatus;
    }        
}
