package tw.com.altabex.framework.schedule;

import org.quartz.SimpleTrigger;
import org.quartz.TriggerUtils;

/**
 * Runs the job at the start time and then every 24 hours until the end time, if any.
 */
public class Daily extends TrigerType {

	/**
	 * Repeats without a count; only the end time stops it.
	 */
	public int getRepeatCount() {
		return SimpleTrigger.REPEAT_INDEFINITELY;
	}

	/**
	 * A fixed 86,400,000 ms.
	 */
	public long getRepeatInterval() {
		return TriggerUtils.MILLISECONDS_IN_DAY;
	}
}
