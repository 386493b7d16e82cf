/*
 * Wraps one Quartz scheduler as a lazily built singleton, configured from schedule.properties
 * after the job-log key is seeded from the highest JOB_LOG_ID in QRTZ_JOB_LOG. Jobs are stored by
 * class name, in group "DEFAULT" when no group is given, and are fired once, straight away, by
 * triggers in group "MANUAL_TRIGGER". A global listener writes a JobLog row before each run and
 * updates it afterwards with completion time and success flag, taking keys from the shared
 * jobLogKey counter. start must be called before any trigger fires, and shutdown clears the
 * singleton so the next getInstance builds a fresh scheduler.
 */
package tw.com.altabex.server.service.schedule;

import java.util.ArrayList;
import java.util.Date;

import org.quartz.JobDataMap;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobListener;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

import tw.com.altabex.framework.util.ConfiguratorUtil;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

/**
 * Quartz Server
 * 
 */
public class ScheduleServer  {
    
    /**
     * The single instance; null until the first getInstance and again after shutdown.
     */
    private static ScheduleServer instance = null;

    /**
     * Set once in the constructor; every public method delegates to it.
     */
    private Scheduler scheduler = null;

    /**
     * Last JobLog key handed out; each run pre-increments it, so with a table maximum of 41 the
     * next log gets 42.
     */
    private long jobLogKey = 0;

    /**
     * With replace true a stored job of the same name and group is overwritten.
     */
    public void addJob(JobDetail jobDetail, boolean replace) throws SchedulerException {
        try {
            scheduler.addJob(jobDetail, replace);
        } catch (SchedulerException ex) {
            throw ex;
        }
    }
    
    /**
     * Builds a non-volatile job without recovery in group DEFAULT; a class that cannot be loaded
     * comes back as null and is reported here as a SchedulerException.
     */
    public void addJob(String name, String className, boolean durability, boolean replace) throws SchedulerException {
        JobDetail jobDetail = createJobDetail(name, className, durability);
        if (jobDetail == null)
            throw new SchedulerException("No job class " + className);
        this.addJob(jobDetail, replace);
    }
    
    /**
     * Always replaces a job of the same name; this overload returns nothing and throws nothing.
     */
    public void addJob(String name, String className, boolean durability) {
        try {
            this.addJob(name, className, durability, true);
        } catch (SchedulerException ex) {

        }
    }

    /**
     * Loads the class with Class.forName and returns null when it is not found, so every caller
     * has to check for null.
     */
    public JobDetail createJobDetail(String jobName, String jobGroup, String className,
            boolean volatility, boolean durability, boolean requestRecovery) {
        JobDetail jobDetail = null;

        try {
            Class jobClass = Class.forName(className);
            jobDetail = new JobDetail(jobName, jobGroup, jobClass, volatility, durability,
                    requestRecovery);
        } catch (ClassNotFoundException ex) {

        }

        return jobDetail;
    }

    public JobDetail createJobDetail(String name, String group, String className, boolean durability) {

        // Volatility and request-recovery are both false.
        return this.createJobDetail(name, group, className, false, durability, false);
    }

    public JobDetail createJobDetail(String name, String className, boolean durability) {

        // "DEFAULT" is also the group that the one-argument removeJob and the three-argument
        // triggerJob use.
        return this.createJobDetail(name, "DEFAULT", className, durability);
    }
    
    /**
     * Walks groups, then jobs, then each job's triggers; each entry is a String[4] of job name,
     * trigger name, previous fire time and next fire time.
     */
    public ArrayList getAllTrigger() throws SchedulerException {
    	ArrayList triggerAry = new ArrayList();
    	String[] jobGroupName = null;
    	String[] jobName = null;
    	Trigger[] triggerName = null;
    	Trigger trigger = null;
    	
    	try {
    		jobGroupName =  scheduler.getJobGroupNames();    		
    		
    		for (int i = 0; i<jobGroupName.length; i++) {
    			try {
    				jobName = scheduler.getJobNames(jobGroupName[i]);
    				for (int j=0; j<jobName.length; j++) {
    					triggerName = scheduler.getTriggersOfJob(jobName[j], jobGroupName[i]);
    					for (int k=0; k<triggerName.length; k++) {
    						trigger = triggerName[k];
                            String tempStr = "";
                            // A trigger that has never fired has no previous fire time, so the
                            // fixed text "0000-00-00 00:00:00" is shown instead.
                            if (trigger.getPreviousFireTime()==null)
                            	tempStr = "0000-00-00 00:00:00";
                            else 
                            	tempStr = DateTimeUtil.toNormalFormat(trigger.getPreviousFireTime());
    						triggerAry.add(new String[] {
    								trigger.getJobName(),
    								trigger.getName(),
                                    tempStr,				
                                    DateTimeUtil.toNormalFormat(trigger.getNextFireTime())
    						});
    					}
    				}
    				
    			} catch (SchedulerException e) {
    				throw e;
    			}
    			
    		}
    	} catch (SchedulerException e) {
    		throw e;
    	}
    	 return triggerAry;
    }
    
    /**
     * The first call runs the constructor, which queries the database and can throw
     * IllegalStateException.
     */
    public static ScheduleServer getInstance() {
        if (instance == null) {
            instance = new ScheduleServer();
        }
        return instance;
    }
    
    /**
     * Demo run: start, store the test job, fire it once with one data-map entry, wait 300000 ms
     * (five minutes), then shut down.
     */
    public static void main(String[] args) {
        ScheduleServer scheduleServer = ScheduleServer.getInstance();
        scheduleServer.start();
        
        String className = "tw.com.altabex.server.service.schedule.Job.test.TestJob";
        
        // Durable, because the job is stored before any trigger points at it.
        scheduleServer.addJob("Test", className, true);
        
        JobDataMap jobData = new JobDataMap();
        jobData.put("Map", "map");
        
        // The current time in milliseconds gives each run a new trigger name within
        // MANUAL_TRIGGER.
        scheduleServer.triggerJob("Test", "" + System.currentTimeMillis(), jobData);
        
        try {
            Thread.sleep(300000);
        } catch (InterruptedException ex) {
        
        }
        
        scheduleServer.shutdown();
    }

    public void removeJob(String jobName, String jobGroup) {
        try {
            // Quartz removes the job's triggers along with it.
            scheduler.deleteJob(jobName, jobGroup);
        } catch (SchedulerException ex) {

        }
    }

    public void removeJob(String jobName) {
        this.removeJob(jobName, "DEFAULT");
    }

    public void removeTrigger(String triggerName, String triggerGroup) {
        try {
            scheduler.unscheduleJob(triggerName, triggerGroup);
        } catch (SchedulerException ex) {

        }
    }
    
    public void removeTrigger(String triggerName) {
        // MANUAL_TRIGGER is the group triggerJob puts its triggers in.
        this.removeTrigger(triggerName, "MANUAL_TRIGGER");
    }
    
    /**
     * The trigger must name a job that is already stored.
     */
    public void scheduleJob(Trigger trigger) throws SchedulerException {
        try {
            scheduler.scheduleJob(trigger);
        } catch (SchedulerException ex) {
            throw ex;
        }
    }

    public void shutdown() {
        try {
            // The no-argument Quartz shutdown does not wait for running jobs.
            scheduler.shutdown();
        } catch (SchedulerException ex) {

        }
        // a shut-down Quartz scheduler cannot start again: the next getInstance() builds a new one
        instance = null;
    }

    public void start() {
        try {
            scheduler.start();
        } catch (SchedulerException ex) {

        }
    }

    /**
     * Makes the trigger non-volatile, computes its first fire time with no calendar, and attaches
     * jobData only when it is not null; scheduling errors are printed rather than thrown.
     */
    public void triggerJob(Trigger trigger, JobDataMap jobData) {
        try {
            trigger.setVolatility(false);
            trigger.computeFirstFireTime(null);
            if (jobData != null) {
                trigger.setJobDataMap(jobData);
            }
            scheduler.scheduleJob(trigger);
        } catch (SchedulerException ex) {
            ex.printStackTrace();
        }    
    }
    public void triggerJob(String jobName, String jobGroup, String triggerName,
            JobDataMap jobData) {
        try {
            // Starts now, has no end time, a repeat count of 0 and an interval of 0, so it fires
            // exactly once; a trigger name already used in MANUAL_TRIGGER makes scheduleJob throw,
            // which is printed.
            Trigger trigger = new SimpleTrigger(triggerName, "MANUAL_TRIGGER", jobName, jobGroup,
                    new Date(), null, 0, 0);

            trigger.setVolatility(false);
            trigger.computeFirstFireTime(null);
            if (jobData != null) {
                trigger.setJobDataMap(jobData);
            }
            scheduler.scheduleJob(trigger);
        } catch (SchedulerException ex) {
            ex.printStackTrace();
        }
    }

    public void triggerJob(String jobName, String triggerName, JobDataMap jobData) {
        // Job group DEFAULT.
        this.triggerJob(jobName, "DEFAULT", triggerName, jobData);
    }

    /**
     * Listener to track the job execute and log to DB
     */
    class JobLogListener implements JobListener {

        public String getName() {
            // Name under which Quartz registers this listener.
            return "Global";
        }

        public void jobExecutionVetoed(JobExecutionContext context) {
            // NO NEED TO DO FOR THE TIME BEING
        }

        /**
         * Synchronized so concurrent job threads each get a distinct key; the row is written with
         * success "N" before the job body runs, and the JobLog is left as the context result for
         * jobWasExecuted.
         */
        public synchronized void jobToBeExecuted(JobExecutionContext context) {
            JobLog jobLog = new JobLog(++jobLogKey);
            JobDetail jobDetail = context.getJobDetail();
            Trigger trigger = context.getTrigger();

            jobLog.setJobName(jobDetail.getName());
            jobLog.setJobGroup(jobDetail.getGroup());
            jobLog.setTriggerName(trigger.getName());
            jobLog.setTriggerGroup(trigger.getGroup());
            jobLog.setFireTime(context.getFireTime());
            jobLog.setPreviousFireTime(trigger.getPreviousFireTime());
            jobLog.setNextFireTime(trigger.getNextFireTime());
            jobLog.setSuccess("N");

            jobLog.createLog();

            context.setResult(jobLog);
        }

        public void jobWasExecuted(JobExecutionContext context,
                JobExecutionException jobException) {
            // Reads back the JobLog stored by jobToBeExecuted, so a job run under this listener
            // must leave the context result as that JobLog.
            JobLog jobLog = (JobLog) context.getResult();

            jobLog.setCompleteTime(new Date());
            // "Y" only when the job threw no JobExecutionException.
            jobLog.setSuccess(jobException == null ? "Y" : "N");

            jobLog.updateLog();
        }

    }
    
    private ScheduleServer() {
        long maxKey = 0;
        try {
            String[] maxJobId = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery("SELECT count(JOB_LOG_ID) as count, max(JOB_LOG_ID) as maxkey FROM QRTZ_JOB_LOG"));
            
            // A missing first row or count makes construction fail with IllegalStateException.
            if (maxJobId==null || maxJobId[0]==null)
                throw new SchedulerException("QRTZ_JOB_LOG not read");
            
            // A count of "0" means an empty table whose max is SQL NULL, so the key stays 0 and
            // max is not parsed.
            if (!maxJobId[0].equals("0"))
                maxKey=Long.parseLong(maxJobId[1]);          
            
            jobLogKey = maxKey;
                
            // Properties come from schedule.properties, found beside this class.
            SchedulerFactory sf = new StdSchedulerFactory(ConfiguratorUtil.configure(ScheduleServer.class.getResourceAsStream("schedule.properties")));
            
            this.scheduler = sf.getScheduler();

            // Registered globally, so every job in this scheduler is logged.
            this.scheduler.addGlobalJobListener(new JobLogListener());
        } catch (SchedulerException ex) {
            throw new IllegalStateException(ex);
        }
    }
    
}
