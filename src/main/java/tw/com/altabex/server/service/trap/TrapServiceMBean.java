/*
 * Management interface exposing the trap listener's bind address and port as MBean attributes.
 */
package tw.com.altabex.server.service.trap;

import org.jboss.system.ServiceMBean;

public abstract interface TrapServiceMBean extends ServiceMBean {

	public String getAddress();
    public int getPort();
    public void setAddress(String address);
    public void setPort(int port);

}
