package tw.com.altabex.server.service.schedule;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jboss.system.ServiceMBeanSupport;
import org.quartz.JobDetail;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;

public class ScheduleService extends ServiceMBeanSupport
implements ScheduleServiceMBean
{
    ScheduleServer scheduleServer = null;
    
    /**
     * Fetched here so the field is set even before startService runs.
     */
    public ScheduleService() {
        this.scheduleServer = ScheduleServer.getInstance();
    }
    
    public void startService() {
        // Fetched again because stopService's shutdown clears the singleton. A stop/start cycle
        // therefore works on a fresh scheduler.
        this.scheduleServer = ScheduleServer.getInstance();
        this.scheduleServer.start();
    }
    
    public void stopService() {
        this.scheduleServer.shutdown();
    }

    /**
     * Schedules an auto-deploy job (AutoDeployScheduleUpdAction): jobClass in jobGroup, with
     * networkname and profilename in the job's data, fired by a trigger that starts now when
     * schedule is "Now" or startTime is empty, else at startTime ("yyyy-MM-dd HH:mm:ss"), and
     * runs loopCount times in all (empty: once), loopInterval seconds apart. Throws when the
     * class or a time or number does not do.
     */
    public void fireAutoDeloyJob(String jobName, String jobGroup, String jobClass,
            String triggerName, String triggerGroup, String networkName, String profileName,
            String schedule, String startTime, String loopCount, String loopInterval) throws Exception {
        JobDetail jobDetail = scheduleServer.createJobDetail(jobName, jobGroup, jobClass, false);
        if (jobDetail == null)
            throw new SchedulerException("No job class " + jobClass);
        jobDetail.getJobDataMap().put("networkname", networkName);
        jobDetail.getJobDataMap().put("profilename", profileName);

        Date start = new Date();
        if (!"Now".equals(schedule) && startTime != null && !startTime.trim().equals(""))
            start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(startTime.trim());
        SimpleTrigger trigger;
        try {
            // Example: loopCount "3" and loopInterval "60" give repeat count 2 and an interval of
            // 60000 ms, so the job fires at start, start+1 min and start+2 min. A count of 0 or
            // less fires once.
            int loops = loopCount == null || loopCount.trim().equals("") ? 1 : Integer.parseInt(loopCount.trim());
            long interval = loopInterval == null || loopInterval.trim().equals("") ? 0 : Long.parseLong(loopInterval.trim()) * 1000;
            trigger = new SimpleTrigger(triggerName, triggerGroup, jobName, jobGroup,
                    start, null, Math.max(loops - 1, 0), interval);
        } catch (IllegalArgumentException ex) {
            // a runtime exception would not reach the caller as a JMException
            throw new SchedulerException("Bad loop count or interval: " + ex.getMessage());
        }
        trigger.setVolatility(false);

        // The job has to be stored before a trigger that names it can be scheduled.
        scheduleServer.addJob(jobDetail, true);
        scheduleServer.scheduleJob(trigger);
    }
}
