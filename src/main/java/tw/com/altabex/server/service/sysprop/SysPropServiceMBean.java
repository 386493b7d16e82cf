/*
 * Management interface for SysPropService; it declares only getters, so every attribute is
 * read-only.
 */
package tw.com.altabex.server.service.sysprop;

import org.jboss.system.ServiceMBean;

public interface SysPropServiceMBean extends ServiceMBean {
	public String getEdition() ;
 	public String getTitle() ;
 	public String getVendor() ;
 	public String getVersion() ;
}
