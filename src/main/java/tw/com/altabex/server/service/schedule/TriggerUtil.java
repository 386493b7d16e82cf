package tw.com.altabex.server.service.schedule;

// Quartz 1.8.6 keeps the TriggerUtils constructor private, so it cannot be extended.
public class TriggerUtil {

    /**
     * The class has no members besides this constructor.
     */
    public TriggerUtil() {
        super();
    }
    
    
}
