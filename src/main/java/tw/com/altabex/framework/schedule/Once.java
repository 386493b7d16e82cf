package tw.com.altabex.framework.schedule;

/**
 * Runs the job once, at the start time.
 */
public class Once extends TrigerType {

	/**
	 * No repeat, so the interval below plays no part.
	 */
	public int getRepeatCount() {
		return 0;
	}

	public long getRepeatInterval() {
		return 0;
	}
}
