/*
 * Management interface for the service; it adds nothing to the inherited service operations.
 */
package tw.com.altabex.server.service.pm;

import org.jboss.system.ServiceMBean;

public abstract interface PMDataServiceMBean extends ServiceMBean
{
}
