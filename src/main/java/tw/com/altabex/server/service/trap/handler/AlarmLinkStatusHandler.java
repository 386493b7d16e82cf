/*
 * Applies interface status alarms to the polling server's in-memory device model. The cause text
 * is split at commas: its first part sets the admin status and its second the operational status.
 * The first entity picks the unit, master or slave, and the second names the port kind and number.
 * Devices the polling server does not know are skipped.
 */
package tw.com.altabex.server.service.trap.handler;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.ems.alarm.Entities;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.polling.kernal.Port;
import tw.com.altabex.server.service.polling.kernal.V3600;
import tw.com.altabex.server.service.polling.kernal.V3600A;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmLinkStatusHandler implements ProcessHandler {
	Category log;

	public AlarmLinkStatusHandler() {
		super();
		log = Category.getInstance("TrapLog");
	}

	public void close() {
	}

	public void process(Object object) {
		PollingServer pollingServer = PollingServer.getInstance();
		if(object instanceof Alarm){
			Alarm alarm = (Alarm)object;
			log.debug(alarm);
			String strName = alarm.getDevice().getName();
			Device device = pollingServer.getDevice(strName);
			if(device != null){
				String cause = alarm.getCause();
				// The cause must have at least two comma-separated parts.
				String[] strStatus = StringUtil.split(cause, ",");
				// A part counts as up only if "up" occurs after its first character: "admin up"
				// gives true, while a part starting with "up" or lacking it gives false.
				boolean adminStatus = strStatus[0].indexOf("up") > 0;
				boolean operStatus = strStatus[1].indexOf("up") > 0;
				Entities entities = alarm.getEntities();
				String strKey = entities.get(0).getName();
				if(strKey.equals("master")){
					if(device instanceof V3600A){
						V3600A v3600a = (V3600A)device;
						if (entities.get(1).getName().equals("g")) {
							// The g number is used directly as the interface index.
							int nIndex = Integer.parseInt(entities.get(1).getValue());
							v3600a.setInterfacesStatus(nIndex, adminStatus, operStatus);
						}
						if (entities.get(1).getName().equals("up-g")) {
							// up-g ports are numbered after the g ports 0 to 6, e.g. up-g 1
							// (ifIndex 1009) becomes interface index 7.
							int nIndex = Integer.parseInt(entities.get(1).getValue()) + 6;
							v3600a.setInterfacesStatus(nIndex, adminStatus, operStatus);
						}
					}
					if(device instanceof V3600){
						V3600 v3600 = (V3600)device;
						if (entities.get(1).getName().equals("port")) {
							int nIndex = Integer.parseInt(entities.get(1).getValue());
							Port port = v3600.getPort(nIndex);
							port.setAdminStatus(adminStatus);
							port.setOperStatus(operStatus);
							port.setActive();
						}
					}
				}
				if (strKey.equals("slave")) {
					if(device instanceof V3600A){
						V3600A v3600a = (V3600A)device;
						if (entities.get(1).getName().equals("port")) {
							// For a slave, the first entity's value is the slave number and the
							// second's is the port number; a missing slave or port is skipped.
							int nSlaveIndex = Integer.parseInt(entities.get(0).getValue());
							int nPortIndex = Integer.parseInt(entities.get(1).getValue());
							V3600 v3600 = v3600a.getSlaveDevice(nSlaveIndex);
							if(v3600 != null){
								Port port = v3600.getPort(nPortIndex);
								if(port != null){
									port.setAdminStatus(adminStatus);
									port.setOperStatus(operStatus);
									port.setActive();
								}
							}
						}
					}
				}
			}
		}
	}
}
