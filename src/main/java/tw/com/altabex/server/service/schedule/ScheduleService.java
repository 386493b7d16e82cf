package tw.com.altabex.server.service.schedule;

import org.jboss.system.ServiceMBeanSupport;

public class ScheduleService extends ServiceMBeanSupport
implements ScheduleServiceMBean
{
    ScheduleServer scheduleServer = null;
    
    public ScheduleService() {
        this.scheduleServer = ScheduleServer.getInstance();
    }
    
    public void startService() {
        this.scheduleServer.start();
    }
    
    public void stopService() {
        this.scheduleServer.shutdown();
    }
}
