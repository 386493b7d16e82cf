package tw.com.altabex.framework.schedule;

import org.quartz.SimpleTrigger;

/**
 * Runs the job at the start time and then every 24 hours until the end time, if any.
 */
public class Daily extends TrigerType {

	public int getRepeatCount() {
		return SimpleTrigger.REPEAT_INDEFINITELY;
	}

	public long getRepeatInterval() {
		return 24L * 60 * 60 * 1000;
	}
}
