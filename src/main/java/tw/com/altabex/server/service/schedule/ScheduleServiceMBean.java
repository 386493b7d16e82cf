/*
 * Management interface exposing the inherited service lifecycle and one operation that schedules
 * an auto-deploy job with its trigger settings.
 */
package tw.com.altabex.server.service.schedule;

import org.jboss.system.ServiceMBean;

public interface ScheduleServiceMBean extends ServiceMBean
{
    public void fireAutoDeloyJob(String jobName, String jobGroup, String jobClass,
            String triggerName, String triggerGroup, String networkName, String profileName,
            String schedule, String startTime, String loopCount, String loopInterval) throws Exception;
}
