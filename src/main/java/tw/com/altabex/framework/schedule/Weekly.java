package tw.com.altabex.framework.schedule;

/**
 * Runs the job at the start time and then every 7 days until the end time, if any.
 */
public class Weekly extends Daily {

	/**
	 * 7 × 86,400,000 = 604,800,000 ms; the endless repeat count comes from Daily.
	 */
	public long getRepeatInterval() {
		return 7 * super.getRepeatInterval();
	}
}
