/*
 * Holds one scheduled job run and writes it to QRTZ_JOB_LOG and QRTZ_JOB_LOG_DETAIL as SQL text
 * run through DatabaseUtil. createLog inserts the row for jobLogId, updateLog later rewrites that
 * row by id and stamps the completion time, and addJobLogDetail inserts numbered detail rows under
 * it. String values pass through escape before being placed in quotes, and missing dates are
 * written as a zero date.
 */
package tw.com.altabex.server.service.schedule;

import java.util.ArrayList;
import java.util.Date;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;

public class JobLog {
	
	private Date completeTime;
    private Date fireTime;
    /**
     * Details added so far; its size sets the next detail's sequence number.
     */
    private ArrayList jobDetail = new ArrayList();
    private String jobGroup;
    private long jobLogId;
    private String jobName;
    private Date nextFireTime;
    private Date previousFireTime;
    private String success;
    private String triggerGroup;
    private String triggerName;
    
	public JobLog(long jobLogId) {
		this.jobLogId = jobLogId;
	}
    
	// escapes a value for use inside a quoted SQL literal; null stays null
	private static String escape(Object value) {
		if (value == null)
			return null;
		// For example it's becomes it''s and a\b becomes a\\b.
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "''");
	}
    
	public void addJobLogDetail(JobLogDetail jobLogDetail) {
		// insert data into QRTZ_JOB_LOG_DETAIL 
		StringBuffer buf = new StringBuffer();
		buf.append("insert into QRTZ_JOB_LOG_DETAIL ");
		// There is no column list, so the values must match the table's column order: log id,
		// sequence, subject, content.
		buf.append("values (");
		buf.append(jobLogId + ",");
		// The sequence number is the count of details already added plus one: 0 gives 1 and 2
		// gives 3; the detail joins the list only after the insert returns.
		buf.append(jobDetail.size()+1 + ",");
		buf.append("'" + escape(jobLogDetail.getSubject()) + "',");
		buf.append("'" + escape(jobLogDetail.getContent()) + "'");
		buf.append(")");
		DatabaseUtil.executeUpdate(buf.toString());
		
		jobDetail.add(jobLogDetail);
	}
	
	public void createLog() {
		// insert data into QRTZ_JOB_LOG
		StringBuffer buf = new StringBuffer();
		buf.append("insert into QRTZ_JOB_LOG ");
		buf.append("(JOB_LOG_ID, JOB_NAME, JOB_GROUP, TRIGGER_NAME, TRIGGER_GROUP, FIRE_TIME, PREVIOUS_FIRE_TIME, NEXT_FIRE_TIME, SUCCESS) ");
		buf.append("values (");
		buf.append(jobLogId + ",");
		// escape keeps null as null, and string concatenation then writes the text null inside the
		// quotes.
		buf.append("'" + escape(jobName) + "',");
		buf.append("'" + escape(jobGroup) + "',");
		buf.append("'" + escape(triggerName) + "',");
		buf.append("'" + escape(triggerGroup) + "',");

		// A missing time is stored as the zero date literal rather than SQL NULL.
		if(fireTime != null)
			buf.append("'" + DateTimeUtil.toNormalFormat(fireTime.getTime()) + "',");
		else
			buf.append("'0000-00-00 00:00:00',");
			
		if(previousFireTime != null)
			buf.append("'" + DateTimeUtil.toNormalFormat(previousFireTime.getTime()) + "',");
		else
			buf.append("'0000-00-00 00:00:00',");
		
		if(nextFireTime != null)
			buf.append("'" + DateTimeUtil.toNormalFormat(nextFireTime.getTime()) + "',");
		else
			buf.append("'0000-00-00 00:00:00',");
		
		buf.append("'" + escape(success) + "'");
		buf.append(")");
		// Must run before updateLog, which only changes an existing row with this JOB_LOG_ID.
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

	/**
	 * Changing the id after createLog makes updateLog and addJobLogDetail target a different row.
	 */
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
		buf.append("JOB_NAME = '" + escape(jobName) + "',");
		buf.append("JOB_GROUP = '" + escape(jobGroup) + "',");
		buf.append("TRIGGER_NAME = '" + escape(triggerName) + "',");
		buf.append("TRIGGER_GROUP = '" + escape(triggerGroup) + "',");

		if(fireTime != null)
			buf.append("FIRE_TIME = '" + DateTimeUtil.toNormalFormat(fireTime.getTime()) + "',");
		else
			buf.append("FIRE_TIME = '0000-00-00 00:00:00',");
			
		if(previousFireTime != null)
			buf.append("PREVIOUS_FIRE_TIME = '" + DateTimeUtil.toNormalFormat(previousFireTime.getTime()) + "',");
		else
			buf.append("PREVIOUS_FIRE_TIME = '0000-00-00 00:00:00',");
		
		if(nextFireTime != null)
			buf.append("NEXT_FIRE_TIME = '" + DateTimeUtil.toNormalFormat(nextFireTime.getTime()) + "',");
		else
			buf.append("NEXT_FIRE_TIME = '0000-00-00 00:00:00',");

		// COMPLETE_TIME comes from the clock when updateLog runs, not from the completeTime field.
		buf.append("COMPLETE_TIME = '" + DateTimeUtil.toNormalFormat(System.currentTimeMillis()) + "',");
		buf.append("SUCCESS = '" + escape(success) + "' ");
		buf.append("where ");
		// jobLogId is numeric, so it is appended without quotes.
		buf.append("JOB_LOG_ID = " + jobLogId);
		DatabaseUtil.executeUpdate(buf.toString());
	}
}
