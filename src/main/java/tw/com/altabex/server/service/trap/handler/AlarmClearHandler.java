/*
 * Carries out alarm clearing. A severity-0 alarm marks matching active alarminfo rows as cleared
 * at the current time. Any other alarm is offered to the alarm factory, and an AlarmClear it
 * returns is handed to the ClearService MBean on the JBoss MBean server. Database work borrows a
 * connection per call and returns it in finally, so close has nothing to release.
 */
package tw.com.altabex.server.service.trap.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.apache.log4j.Category;
import org.jboss.mx.util.MBeanServerLocator;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.ems.alarm.AlarmClear;
import tw.com.altabex.framework.ems.alarm.ModelAlarmFactory;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmClearHandler implements ProcessHandler {
	Category log;
	ModelAlarmFactory modelAlarmFactory;
	public AlarmClearHandler() {
		super();
		modelAlarmFactory = ModelAlarmFactory.getInstance();
		log = Category.getInstance("TrapLog");
	}
	/**
	 * Every row with status 1 and the same device name, IP, entities text and type is cleared; if
	 * none match, nothing changes.
	 */
	private void alarmClear(Alarm alarm) {
		// One instant is stored twice, as formatted text and as milliseconds.
		long inMillis = System.currentTimeMillis();
		String strClearTime = DateTimeUtil.toNormalFormat(inMillis);
		String strSQL = "";
		strSQL += "update alarminfo set status = '0', cleartime = ?, cleartimemillis = ? where ";
		strSQL += "status = '1' and ";
		strSQL +=	"devicename = ? and ";
		strSQL +=	"deviceip = ? and ";
		strSQL +=	"entities = ? and ";
		strSQL +=	"type = ? ";
		log.debug(strSQL);
		// trap values are bound as parameters so they cannot alter the statement
		Connection connection = DatabaseUtil.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(strSQL);
			statement.setString(1, strClearTime);
			statement.setLong(2, inMillis);
			statement.setString(3, alarm.getDevice().getName());
			statement.setString(4, alarm.getDevice().getIp());
			// String.valueOf gives the same text as the toString stored by AlarmBeanHandler, and
			// gives "null" instead of throwing when entities is null.
			statement.setString(5, String.valueOf(alarm.getEntities()));
			statement.setString(6, alarm.getAlarmType());
			statement.executeUpdate();
		} catch (SQLException e) {
			log.error(ExceptionUtil.getStackTrace(e));
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException e) {
					log.error(ExceptionUtil.getStackTrace(e));
				}
			}
			DatabaseUtil.freeConnection(connection);
		}
	}
	public void close() {
	}
	public void process(Object object) {
		Alarm alarm = null;
		if(object instanceof Alarm){
			alarm = (Alarm)object;
			// Severity 0 is the clear signal, so these alarms skip the factory lookup.
			if(alarm.getSeverity() == 0) alarmClear(alarm);
			else{
				AlarmClear alarmClear = modelAlarmFactory.clear(alarm);
				// A null result means the factory produced no clear for this alarm, and nothing is
				// registered.
				if(alarmClear != null){
					registerAlarmClear(alarmClear);
				}
			}
		}
	}
	private void registerAlarmClear(AlarmClear alarmClear){
		log.debug(alarmClear);
		String beanName = "jboss.jmx:service=EMSService,name=ClearService";
		String operationName = "addClearAlarm";

		// The signature must name the parameter's class exactly, or the server cannot match the
		// addClearAlarm operation.
		String[] types = { "tw.com.altabex.framework.ems.alarm.AlarmClear" };
		Object []params = {alarmClear};
		
		MBeanServer mbs = MBeanServerLocator.locateJBoss();
		ObjectName name = null;
		try{
			name = new ObjectName(beanName);
			// Checked failures from the lookup or the call are logged and not rethrown.
			mbs.invoke(name, operationName, params, types);
		}catch (ReflectionException e) {
			log.error(ExceptionUtil.getStackTrace(e));
 		}catch (MBeanException e) {
 			log.error(ExceptionUtil.getStackTrace(e));
 		}catch (InstanceNotFoundException e) {
 			log.error(ExceptionUtil.getStackTrace(e));
 		}catch (MalformedObjectNameException e) {
 			log.error(ExceptionUtil.getStackTrace(e));
 		}
	}
}
