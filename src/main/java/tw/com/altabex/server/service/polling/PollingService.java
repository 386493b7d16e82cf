package tw.com.altabex.server.service.polling;

import org.jboss.system.ServiceMBeanSupport;

/**
 * The device polling as a service: starting it starts the PollingServer's schedulers (the
 * devices of basedeviceinfo, every polling.interval ms, and those in active view every
 * polling.activeview.interval ms); stopping it stops them.
 */
public class PollingService extends ServiceMBeanSupport implements PollingServiceMBean {

    protected void startService() throws Exception {
        // JBoss calls this when the service starts, and stopService undoes it.
        PollingServer.getInstance().start();
    }

    protected void stopService() throws Exception {
        PollingServer.getInstance().stop();
    }
}
