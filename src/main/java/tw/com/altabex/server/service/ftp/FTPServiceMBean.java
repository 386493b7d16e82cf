/*
 * Management interface for FTPService, listing user query, add and remove operations alongside the
 * standard service lifecycle.
 */
package tw.com.altabex.server.service.ftp;

import org.jboss.system.ServiceMBean;

public interface FTPServiceMBean extends ServiceMBean
{
    
    
    public String getUser();
    
    public void removeUser(String user);
    
    public void setUser(String userName, String password);
    
}
