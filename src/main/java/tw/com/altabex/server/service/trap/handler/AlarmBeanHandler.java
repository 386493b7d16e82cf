/*
 * Stores each alarm of positive severity as one alarminfo row plus one alarmentity row per entity.
 * It then passes every alarm, stored or not, to the mail handler and after that to the clear
 * handler. Keys come from an in-memory counter that is seeded once at construction from the
 * highest existing key, so each stored alarm gets the next number. Two connections, each holding
 * one prepared insert, are opened at construction and kept until close, which frees them and
 * closes the clear handler.
 */
package tw.com.altabex.server.service.trap.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.ems.alarm.Entities;
import tw.com.altabex.framework.ems.alarm.Entity;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ejb.entity.AlarmentityHome;
import tw.com.altabex.server.ejb.entity.AlarminfoHome;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmBeanHandler implements ProcessHandler {
	ProcessHandler alarmClearHandler;
	ProcessHandler alarmMailHandler;
	AlarmentityHome alarmentityHome;
	AlarminfoHome alarminfoHome;
	Connection connection1;
	Connection connection2;
	Category log;
	/**
	 * Last key handed out. It is seeded from max(primarykey), so a max of 41 makes the next stored
	 * alarm 42.
	 */
	private long primaryKey;
	PreparedStatement statementAlarmEntity;
	PreparedStatement statementAlarmInfo;
	public AlarmBeanHandler() {
		super();
		alarmClearHandler = new AlarmClearHandler();
		alarminfoHome = null;
		alarmentityHome = null;
		connection1 = null;
		connection2 = null;
		statementAlarmInfo = null;
		statementAlarmEntity = null;
		primaryKey = 0;
		log = Category.getInstance("TrapLog");
		alarmMailHandler = new AlarmMailHandler();
		// Runs in the constructor so both prepared inserts exist before the first process call.
		initialize();
	}
	public void close() {
		DatabaseUtil.freeConnection(connection1);
		DatabaseUtil.freeConnection(connection2);
		alarmClearHandler.close();
	}
	private void initialize() {
		ResultSet resultSet = DatabaseUtil
				.executeQuery("SELECT count(primarykey) as count, max(primarykey) as maxkey FROM alarminfo");
		String[] strResultSet = ResultSetUtil
				.resultSetFirstRowToArray(resultSet);
		// On an empty table max(primarykey) is SQL NULL, so the count is checked first and the
		// counter stays 0, which makes the first key 1.
		if (!strResultSet[0].equals("0"))
			primaryKey = Long.parseLong(strResultSet[1]);
		connection1 = DatabaseUtil.getConnection();
		connection2 = DatabaseUtil.getConnection();
		try {
			statementAlarmInfo = connection1
			.prepareStatement("insert into alarminfo (primarykey,gentimemillis,gentime,devicename,devicetype,deviceip,entities,severity,category,type,description,cause,status,sysuptime,sysuptimemillis,ackstatus) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
			statementAlarmEntity = connection2
			.prepareStatement("insert into alarmentity (primarykey,type,value,name) values (?,?,?,?)");
		} catch (SQLException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		}
	}
	public void process(Object object) {
		if (object instanceof Alarm) {
			Alarm alarm = (Alarm) object;
			if (alarm.getSeverity() > 0) {
				try {
					// The key is set on the alarm before the insert because the entity rows and
					// the mail handler's queue id read it back; a key whose insert fails is not
					// reused.
					alarm.setPrimaryKey(++primaryKey);
					statementAlarmInfo.setLong(1, alarm.getPrimaryKey());
					statementAlarmInfo.setLong(2, alarm.getGenTimeMillis());
					statementAlarmInfo.setTimestamp(3, new Timestamp(alarm.getGenTimeMillis()));
					statementAlarmInfo.setString(4, alarm.getDevice().getName());
					statementAlarmInfo.setString(5, alarm.getDevice().getType());
					statementAlarmInfo.setString(6, alarm.getDevice().getIp());
					// The clear handler finds active rows by comparing this column with the
					// entities text, so both sides must render the same string.
					statementAlarmInfo.setString(7, alarm.getEntities().toString());
					statementAlarmInfo.setInt(8, alarm.getSeverity());
					statementAlarmInfo.setString(9, alarm.getCategory());
					statementAlarmInfo.setString(10, alarm.getAlarmType());
					statementAlarmInfo.setString(11, alarm.getDescription());
					statementAlarmInfo.setString(12, alarm.getCause());
					// Status 1 marks the alarm active; the clear handler only updates rows with
					// status 1 and sets them to 0.
					statementAlarmInfo.setString(13, "1");
					statementAlarmInfo.setString(14, alarm.getSysUpTime());
					statementAlarmInfo.setLong(15, alarm.getSysUpTimeMillis());
					statementAlarmInfo.setString(16, "1");
					statementAlarmInfo.executeUpdate();
					Entities entities = alarm.getEntities();
					Entity entity = null;
					for (int i = 0; i < entities.size(); ++i) {
						entity = entities.get(i);
						statementAlarmEntity.setLong(1, alarm.getPrimaryKey());
						statementAlarmEntity.setString(2, entity.toString());
						statementAlarmEntity.setString(3, entity.getName());
						statementAlarmEntity.setString(4, entity.getValue());
						// A failed insert jumps to the catch, so the entities after it are not
						// stored.
						statementAlarmEntity.executeUpdate();
					}
				} catch (SQLException ex) {
					log.error(alarm.getPrimaryKey() + " -- "+ alarm.toString());
					log.error(ExceptionUtil.getStackTrace(ex));
				}
			}
			// Runs for every Alarm, including severity 0, which the mail handler skips and the
			// clear handler treats as a clear.
			alarmMailHandler.process(alarm);
			alarmClearHandler.process(alarm);
		}
	}
}
