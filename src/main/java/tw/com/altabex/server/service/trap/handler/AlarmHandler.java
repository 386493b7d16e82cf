/*
 * Entry point for the trap chain. A TrapInfo is stored as a trap whether or not the alarm factory
 * maps it to an Alarm. A mapped alarm is then routed by type: interface goes to the link-status
 * handler, DeviceFail to the device-start handler, and all others to the alarm bean handler for
 * storage, mail and clearing. An Alarm passed in directly goes straight to the alarm bean handler.
 * close is passed only to the trap and alarm bean handlers; the other two have empty close
 * methods.
 */
package tw.com.altabex.server.service.trap.handler;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.ems.alarm.ModelAlarmFactory;
import tw.com.altabex.framework.ems.alarm.TrapInfo;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmHandler implements ProcessHandler{
	ModelAlarmFactory modelAlarmFactory;
	ProcessHandler trapBeanHandler;
	ProcessHandler alarmBeanHandler;
	ProcessHandler alarmLinkStatusHandler;
	ProcessHandler alarmDeviceStartHandler;
	Category log;
	public AlarmHandler() {
		super();
		modelAlarmFactory = ModelAlarmFactory.getInstance();
		trapBeanHandler = new TrapBeanHandler();
		alarmBeanHandler = new AlarmBeanHandler();
		alarmLinkStatusHandler = new AlarmLinkStatusHandler();
		alarmDeviceStartHandler = new AlarmDeviceStartHandler();
		log = Category.getInstance("TrapLog");
	}
	public void close(){
		trapBeanHandler.close();
		alarmBeanHandler.close();
	}
	public void process(Object object) {
		if (object instanceof TrapInfo) {
			log.debug("Trap ==> " + object);
			Alarm alarm = modelAlarmFactory.execute((TrapInfo)object);
			if (alarm == null) {
				trapBeanHandler.process(object);
			} else {
				trapBeanHandler.process(object);
				log.debug("Alarm ==> " + alarm);
				if (alarm.getAlarmType().equals("interface")) {
					alarmLinkStatusHandler.process(alarm);
				} else if (alarm.getAlarmType().equals("DeviceFail")) {
					alarmDeviceStartHandler.process(alarm);
				} else {
					alarmBeanHandler.process(alarm);
				}
			}
		}
		if (object instanceof Alarm){
			alarmBeanHandler.process(object);
		}
	}
}
