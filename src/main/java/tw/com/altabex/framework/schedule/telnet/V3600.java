package tw.com.altabex.framework.schedule.telnet;

/** Telnet batch on a V3600. */
public class V3600 extends Telnet {

	/**
	 * Also names the prompt awaited after login: V3600#.
	 */
	public V3600() {
		super("V3600");
	}
}
