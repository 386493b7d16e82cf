/*
 * Container service wrapper that starts and stops the PMDataServer singleton with the service
 * lifecycle.
 */
package tw.com.altabex.server.service.pm;

import org.jboss.system.ServiceMBeanSupport;

public class PMDataService extends ServiceMBeanSupport
  implements PMDataServiceMBean
{
  protected void startService()
    throws Exception
  {
    PMDataServer.getInstance().start();
  }

  protected void stopService()
    throws Exception
  {
    PMDataServer.getInstance().stop();
  }
}
