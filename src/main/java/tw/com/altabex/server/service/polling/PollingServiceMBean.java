/*
 * JBoss service management interface for the polling service; it adds no operations beyond those
 * of ServiceMBean.
 */
package tw.com.altabex.server.service.polling;

import org.jboss.system.ServiceMBean;

public interface PollingServiceMBean extends ServiceMBean
{    
	
}
