package tw.com.altabex.framework.schedule.telnet;

/** Telnet batch on a V3600A. */
public class V3600A extends Telnet {

	/**
	 * Also names the prompt awaited after login: V3600A#.
	 */
	public V3600A() {
		super("V3600A");
	}
}
