/*
 * Reacts to device-fail alarms whose first entity is named master. The polling server's device
 * with the alarm's device name is marked up, and a new CheckActiveThread is started for it. Alarms
 * for names the polling server does not know are ignored.
 */
package tw.com.altabex.server.service.trap.handler;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.ems.alarm.Entities;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.service.polling.kernal.CheckActiveThread;
import tw.com.altabex.server.service.polling.kernal.Device;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmDeviceStartHandler implements ProcessHandler {
	Category log;
	public AlarmDeviceStartHandler() {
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
			Entities entities = alarm.getEntities();
			// Assumes the alarm has at least one entity.
			String strKey = entities.get(0).getName();
			if(strKey.equals("master")){
				Device device = pollingServer.getDevice(alarm.getDevice().getName());
				if(device != null){
					device.setActive(Device.UP_STATUS);
					CheckActiveThread checkActiveThread = new CheckActiveThread(device);
					checkActiveThread.start();
				}
			}
		}
	}
}
