/*
 * Management interface for ClearService, exposing addClearAlarm to schedule an alarm clear.
 */
package tw.com.altabex.server.service.alarm;

import org.jboss.system.ServiceMBean;

import tw.com.altabex.framework.ems.alarm.AlarmClear;

public interface ClearServiceMBean extends ServiceMBean {

    public void addClearAlarm(AlarmClear clear);
}
