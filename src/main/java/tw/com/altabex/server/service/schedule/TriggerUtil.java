package tw.com.altabex.server.service.schedule;

import org.quartz.TriggerUtils;

public class TriggerUtil extends TriggerUtils {

    public TriggerUtil() {
        super();
    }
    
    
}
