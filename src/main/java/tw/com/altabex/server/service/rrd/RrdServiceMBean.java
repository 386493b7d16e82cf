/*
 * Management interface exposing the service's RrdServer and its polling step in seconds.
 */
package tw.com.altabex.server.service.rrd;

import org.jboss.system.ServiceMBean;

public interface RrdServiceMBean extends ServiceMBean {

    RrdServer getRrdServer();

    int getStep();

    void setStep(int step);

}
