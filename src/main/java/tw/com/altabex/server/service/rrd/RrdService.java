/*
 * JBoss service wrapper owning one RrdServer; start clears all threads and applies the configured
 * step, and stop clears them again.
 */
package tw.com.altabex.server.service.rrd;

import org.jboss.system.ServiceMBeanSupport;

public class RrdService extends ServiceMBeanSupport implements RrdServiceMBean {

	RrdServer server;
	int step = 15;

	public RrdService() {
		super();
		server = null;
		// Built with the field default of 15; startService later applies any step set through the
		// MBean.
		server = new RrdServer(step);
	}

	public RrdServer getRrdServer() {
		return this.server;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public void startService() throws Exception {
		server.clear();
		server.setStep(step);
	}

	public void stopService() throws Exception {
		server.clear();
	}
}
