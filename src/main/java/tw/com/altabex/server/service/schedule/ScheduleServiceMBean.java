package tw.com.altabex.server.service.schedule;

import org.jboss.system.ServiceMBean;

public interface ScheduleServiceMBean extends ServiceMBean
{
}
