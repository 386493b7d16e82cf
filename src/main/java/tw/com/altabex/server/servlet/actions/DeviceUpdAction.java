/*
 * Updates a device's SNMP settings in two places: the Basedeviceinfo entity bean found by display
 * name, and the polling server's in-memory device through updateDevice. The constructor looks up
 * the entity home once through EJBUtil. execute then expects a DEVICE string array in a fixed
 * order: display name, IPv4, SNMP port, read community, write community and SNMP version.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.ejb.FinderException;
import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.server.ejb.entity.Basedeviceinfo;
import tw.com.altabex.server.ejb.entity.BasedeviceinfoHome;
import tw.com.altabex.server.service.mrtg.Server;
import tw.com.altabex.server.service.polling.PollingServer;

public class DeviceUpdAction
    extends AbstractAction
{
  BasedeviceinfoHome basedeviceinfoHome = null;
  Basedeviceinfo basedeviceinfo = null;
  Server server                 = Server.getInstance();


  public DeviceUpdAction()
  {
    try {
      basedeviceinfoHome  = (BasedeviceinfoHome) EJBUtil.lookup("Basedeviceinfo",BasedeviceinfoHome.class);
    }
    catch (RemoteException ex) {
    }
    catch (NamingException ex) {
    }
  }

  public ActionResponseBean execute() {

    String device[] = (String []) this.request.getActionRequest("DEVICE");

    try{
      // The display name in device[0] is the lookup key and is never changed. The remaining five
      // slots must follow the order above.
      basedeviceinfo  = basedeviceinfoHome.findByDisplayName(device[0]);
      basedeviceinfo.setIpv4(device[1]);
      basedeviceinfo.setSnmpport(device[2]);
      basedeviceinfo.setReadcommunity(device[3]);
      basedeviceinfo.setWritecommunity(device[4]);
      basedeviceinfo.setSnmpversion(device[5]);

      // The polling server is updated only after every entity setter has run. A FinderException
      // for an unknown name skips both updates and returns the response unchanged.
      PollingServer.getInstance().updateDevice(device[0],device[1],device[2], device[3],  device[4], device[5]);

    }catch(FinderException ex){
    }
    return this.response;
  }
}
