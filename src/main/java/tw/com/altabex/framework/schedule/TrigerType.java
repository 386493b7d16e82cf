package tw.com.altabex.framework.schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * When a scheduled job runs, read from the client's TRIGGER text "Type,start,end" split at its
 * commas (ScheduleTrigerAction, TelnetScheduleTrigerAction). Type names the subclass in this
 * package: Once, Daily or Weekly. Times are "yyyy-MM-dd HH:mm:ss"; an empty or missing start means
 * now, an empty or missing end means never.
 */
public abstract class TrigerType {
	public static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	private Date startDate;
	private Date endDate;

	/**
	 * Takes the fields after the type. A time that does not parse, or an end before the start,
	 * throws.
	 */
	public void setContent(String[] content) throws ParseException {
		// content[0] is the type, so the times are fields 1 and 2.
		startDate = field(content, 1);
		if (startDate == null)
			startDate = new Date();
		endDate = field(content, 2);
		// An end equal to the start is accepted.
		if (endDate != null && endDate.before(startDate))
			throw new ParseException("End " + content[2] + " is before the start", 0);
	}

	private static Date field(String[] content, int i) throws ParseException {
		// Missing or blank fields give null.
		if (content.length <= i || content[i].trim().length() == 0)
			return null;
		// A new formatter is made each call, since SimpleDateFormat is not thread-safe. Times are
		// read in the server's default time zone.
		return new SimpleDateFormat(FORMAT).parse(content[i].trim());
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/** How many times the job runs again after the first: 0, or SimpleTrigger.REPEAT_INDEFINITELY. */
	public abstract int getRepeatCount();

	/** Milliseconds between two runs. */
	public abstract long getRepeatInterval();
}
