package tw.com.altabex.server.service.schedule;

/**
 * One row of QRTZ_JOB_LOG_DETAIL: what a job did, here for one device. JobLog.addJobLogDetail
 * writes it under the job's log id with the next sequence number.
 */
public class JobLogDetail {

	/**
	 * subject names what the detail is about (here a device) and content is its text. Both are set
	 * once, with no setters.
	 */
	private String subject;
	private String content;

	public JobLogDetail(String subject, String content) {
		this.subject = subject;
		this.content = content;
	}

	public String getSubject() {
		return subject;
	}

	public String getContent() {
		return content;
	}
}
