package tw.com.altabex.server.service.schedule;

import java.util.ArrayList;
import java.util.Date;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;

/**
 * One row of QRTZ_JOB_LOG plus its rows in QRTZ_JOB_LOG_DETAIL. The SQL is built as text and run
 * through DatabaseUtil.
 */
public class JobLog {
	
	private Date completeTime;
    private Date fireTime;
    private ArrayList jobDetail = new ArrayList();
    private String jobGroup;
    private long jobLogId;
    private String jobName;
    private Date nextFireTime;
    private Date previousFireTime;
    private String success;
    private String triggerGroup;
    private String triggerName;
    
	/**
	 * The id keys both tables. Every other field is null until set.
	 */
	public JobLog(long jobLogId) {
		this.jobLogId = jobLogId;
	}
    
	// escapes a value for use inside a quoted SQL literal; null stays null
	private static String escape(Object value) {
		if (value == null)
			return null;
		// For example, it's becomes it''s and a\b becomes a\\b. A null result appended to a
		// StringBuffer becomes the text null, so unset fields are stored as 'null'.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
    
	public void addJobLogDetail(JobLogDetail jobLogDetail) {
		// insert data into QRTZ_JOB_LOG_DETAIL 
		StringBuffer buf = new StringBuffer();
		buf.append("insert into QRTZ_JOB_LOG_DETAIL ");
		// No column list is given, so the values must follow the table's column order: log id,
		// sequence number, subject, content.
		buf.append("values (");
		buf.append((new StringBuffer()).append("").append(jobLogId).append(",").toString());
		// Sequence numbers start at 1 and follow add order. The list grows only after the insert,
		// so the next detail gets the next number.
		buf.append((new StringBuffer()).append("").append(jobDetail.size()+1).append(",").toString());
		buf.append((new StringBuffer()).append("'").append(escape(jobLogDetail.getSubject())).append("',").toString());
		buf.append((new StringBuffer()).append("'").append(escape(jobLogDetail.getContent())).append("'").toString());
		buf.append(")");
		DatabaseUtil.executeUpdate(buf.toString());
		
		jobDetail.add(jobLogDetail);
	}
	
	public void createLog() {
		// insert data into QRTZ_JOB_LOG
		StringBuffer buf = new StringBuffer();
		buf.append("insert into QRTZ_JOB_LOG ");
		// COMPLETE_TIME is left out here; updateLog fills it.
		buf.append("(JOB_LOG_ID, JOB_NAME, JOB_GROUP, TRIGGER_NAME, TRIGGER_GROUP, FIRE_TIME, PREVIOUS_FIRE_TIME, NEXT_FIRE_TIME, SUCCESS) ");
		buf.append("values (");
		buf.append((new StringBuffer()).append("").append(jobLogId).append(",").toString());
		buf.append((new StringBuffer()).append("'").append(escape(jobName)).append("',").toString());
		buf.append((new StringBuffer()).append("'").append(escape(jobGroup)).append("',").toString());
		buf.append((new StringBuffer()).append("'").append(escape(triggerName)).append("',").toString());
		buf.append((new StringBuffer()).append("'").append(escape(triggerGroup)).append("',").toString());

		// A missing time is written as the zero date '0000-00-00 00:00:00'. The same holds for the
		// two times below.
		if(fireTime != null)
			buf.append((new StringBuffer()).append("'").append(DateTimeUtil.toNormalFormat(fireTime.getTime())).append("',").toString());
		else
			buf.append("'0000-00-00 00:00:00',");
			
		if(previousFireTime != null)
			buf.append((new StringBuffer()).append("'").append(DateTimeUtil.toNormalFormat(previousFireTime.getTime())).append("',").toString());
		else
			buf.append("'0000-00-00 00:00:00',");
		
		if(nextFireTime != null)
			buf.append((new StringBuffer()).append("'").append(DateTimeUtil.toNormalFormat(nextFireTime.getTime())).append("',").toString());
		else
			buf.append("'0000-00-00 00:00:00',");
		
		buf.append((new StringBuffer()).append("'").append(escape(success)).append("'").toString());
		buf.append(")");
		DatabaseUtil.executeUpdate(buf.toString());
	}

	public Date getCompleteTime() {
		return completeTime;
	}

	public Date getFireTime() {
		return fireTime;
	}

	public String getJobGroup() {
		return jobGroup;
	}

	public long getJobLogId() {
		return jobLogId;
	}

	public String getJobName() {
		return jobName;
	}

	public Date getNextFireTime() {
		return nextFireTime;
	}

	public Date getPreviousFireTime() {
		return previousFireTime;
	}

	public String getSuccess() {
		return success;
	}

	public String getTriggerGroup() {
		return triggerGroup;
	}

	public String getTriggerName() {
		return triggerName;
	}

	public void setCompleteTime(Date completeTime) {
		this.completeTime = completeTime;
	}

	public void setFireTime(Date fireTime) {
		this.fireTime = fireTime;
	}

	public void setJobGroup(String jobGroup) {
		this.jobGroup = jobGroup;
	}

	public void setJobLogId(long jobLogId) {
		this.jobLogId = jobLogId;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}
	
	public void setNextFireTime(Date nextFireTime) {
		this.nextFireTime = nextFireTime;
	}
	
	public void setPreviousFireTime(Date previousFireTime) {
		this.previousFireTime = previousFireTime;
	}
	
	public void setSuccess(String success) {
		this.success = success;
	}

	public void setTriggerGroup(String triggerGroup) {
		this.triggerGroup = triggerGroup;
	}

	public void setTriggerName(String triggerName) {
		this.triggerName = triggerName;
	}
	
	public void updateLog() {
		// update data in QRTZ_JOB_LOG
		StringBuffer buf = new StringBuffer();
		buf.append("update QRTZ_JOB_LOG ");
		buf.append("set ");
		buf.append((new StringBuffer()).append("JOB_NAME = '").append(escape(jobName)).append("',").toString());
		buf.append((new StringBuffer()).append("JOB_GROUP = '").append(escape(jobGroup)).append("',").toString());
		buf.append((new StringBuffer()).append("TRIGGER_NAME = '").append(escape(triggerName)).append("',").toString());
		buf.append((new StringBuffer()).append("TRIGGER_GROUP = '").append(escape(triggerGroup)).append("',").toString());

		if(fireTime != null)
			buf.append((new StringBuffer()).append("FIRE_TIME = '").append(DateTimeUtil.toNormalFormat(fireTime.getTime())).append("',").toString());
		else
			buf.append("FIRE_TIME = '0000-00-00 00:00:00',");
			
		if(previousFireTime != null)
			buf.append((new StringBuffer()).append("PREVIOUS_FIRE_TIME = '").append(DateTimeUtil.toNormalFormat(previousFireTime.getTime())).append("',").toString());
		else
			buf.append("PREVIOUS_FIRE_TIME = '0000-00-00 00:00:00',");
		
		if(nextFireTime != null)
			buf.append((new StringBuffer()).append("NEXT_FIRE_TIME = '").append(DateTimeUtil.toNormalFormat(nextFireTime.getTime())).append("',").toString());
		else
			buf.append("NEXT_FIRE_TIME = '0000-00-00 00:00:00',");

		// COMPLETE_TIME is always the time of this call. The completeTime field is never written
		// to the row.
		buf.append((new StringBuffer()).append("COMPLETE_TIME = '").append(DateTimeUtil.toNormalFormat(System.currentTimeMillis())).append("',").toString());
		buf.append((new StringBuffer()).append("SUCCESS = '").append(escape(success)).append("' ").toString());
		buf.append("where ");
		// jobLogId is numeric, so it is appended without quotes and must match the id used in
		// createLog.
		buf.append((new StringBuffer()).append("JOB_LOG_ID = ").append(jobLogId).append("").toString());
		DatabaseUtil.executeUpdate(buf.toString());
	}
}
