/*
 * Service wrapper that starts an FtpServer through a ServerEngine when the service starts and
 * stops the engine when it stops. Any exception thrown during startup is caught and printed, not
 * rethrown, so startService returns normally even if the engine failed to start.
 */
package tw.com.altabex.server.service.ftp;

import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.server.service.ftp.server.FtpServer;
import tw.com.altabex.server.service.ftp.server.ServerEngine;

public class FTPService extends ServiceMBeanSupport implements FTPServiceMBean
{
    
    ServerEngine engine = null;
    FtpServer server = null;
    
    public FTPService()
    {
    }
    
    public String getUser()
    {
        StringBuffer buf = new StringBuffer("");
        return buf.toString();
    }
    
    public void removeUser(String user)
    {
    }
    
    public void setUser(String userName, String password)
    {
    }
    
    
    public void startService() throws Exception
    {
        try {
            server = new FtpServer();
            // The engine is built around the server instance, and stopService reaches the server
            // only through engine.
            engine = new ServerEngine(server);
            engine.startServer();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
    
    public void stopService() throws Exception
    {
        engine.stopServer();
    }
}
