package tw.com.altabex.framework.schedule.telnet;

/** Telnet batch on a V3300. */
public class V3300 extends Telnet {

	/**
	 * Also names the prompt awaited after login: V3300#.
	 */
	public V3300() {
		super("V3300");
	}
}
