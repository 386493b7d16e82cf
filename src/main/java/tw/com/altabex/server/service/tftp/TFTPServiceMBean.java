package tw.com.altabex.server.service.tftp;

import org.jboss.system.ServiceMBean;

/**
 * This is the bean for configure the TFTP server.
 * 
 */
public interface TFTPServiceMBean extends ServiceMBean {

	public String getAddress();

	public int getPoolSize();

	public int getPort();

	public void setAddress(String address);

	public void setPoolSize(int poolSize);

	public void setPort(int port);
}
