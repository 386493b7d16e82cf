/*
 * Queues alarm notification mails. For each alarm with positive severity, it finds active users
 * whose mail configuration matches the alarm's type and severity name, either exactly or through
 * ALL. It then inserts one mailservice row per configuration subject, carrying all of that
 * subject's addresses. The handler only writes rows and sends nothing itself.
 */
package tw.com.altabex.server.service.trap.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.tree.AlarmInfo;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class AlarmMailHandler implements ProcessHandler {
	Category log;
	/**
	 * Shared text buffer, rebuilt before each query and each insert.
	 */
	String strSQL;
	public AlarmMailHandler() {
		super();
		strSQL = "";
		log = Category.getInstance("TrapLog");
	}
	private void addAlarmMail(Alarm alarm, String severity, String cSubject, String toaddr) {
		// The queue id joins the subject and the alarm key, so subject Core and key 42 give
		// Core_42; AlarmBeanHandler sets the key before calling this handler.
		String pid = cSubject + "_" + alarm.getPrimaryKey() ;
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String subject = "";
		subject += "EMS Alarm Information -- " + alarm.getDevice().getName() + " : "
		+ alarm.getEntities().toString() + " -- " + cSubject;
		String fromaddr = "root@ems";
		StringBuffer content = new StringBuffer();
		content.append("           Alarm Detail Description                 \n");
		content.append("====================================================\n");
		content.append("Customer Subject : " + cSubject + "\n");
		content.append("Device Name : " + alarm.getDevice().getName() + "\n");
		content.append("Device Entity : " + alarm.getEntities().toString() + "\n");
		content.append("Device IP : " + alarm.getDevice().getIp() + "\n");
		content.append("Device Type : " + alarm.getDevice().getType() + "\n");
		
		content.append("Device UpTime : " + alarm.getSysUpTime() + "\n");
		content.append("Alarm Name : " + alarm.getName() + "\n");
		content.append("Alarm Type : " + alarm.getAlarmType() + "\n");
		content.append("Alarm Severity : " + severity + "\n");
		content.append("Alarm Description : " + alarm.getDescription() + "\n");
		// This is the alarm's own generation time; the second bound value is the time the row is
		// queued.
		content.append("Alarm Time : " + dateFormat.format(new Date(alarm.getGenTimeMillis())) + "\n");
		content.append("====================================================\n");
		strSQL = "";
		// The insert is positional, so it depends on mailservice's column order; three of its nine
		// values are fixed as empty text.
		strSQL += "insert into mailservice values(";
		strSQL +=	"?,";
		strSQL +=	"?,";
		strSQL +=	"?,";
		strSQL +=	"'',";
		strSQL +=	"'',";
		strSQL +=	"?,";
		strSQL +=	"?,";
		strSQL +=	"?,";
		strSQL +=	"''";
		strSQL +=	")";
		// values are bound as parameters so quotes in alarm data cannot alter the statement
		Connection connection = DatabaseUtil.getConnection();
		PreparedStatement statement = null;
		try {
			statement = connection.prepareStatement(strSQL);
			statement.setString(1, pid);
			statement.setString(2, dateFormat.format(new Date()));
			statement.setString(3, toaddr);
			statement.setString(4, fromaddr);
			statement.setString(5, subject);
			statement.setString(6, content.toString());
			statement.executeUpdate();
		} catch (SQLException ex) {
			log.error(ExceptionUtil.getStackTrace(ex));
		} finally {
			if (statement != null) {
				try {
					statement.close();
				} catch (SQLException ex) {
					log.error(ExceptionUtil.getStackTrace(ex));
				}
			}
			// The connection is returned even when the insert fails.
			DatabaseUtil.freeConnection(connection);
		}
	}
	public void close() {
	}
	public void process(Object object) {
		Alarm alarm = null;
		if(object instanceof Alarm){
			alarm = (Alarm)object;
			if(alarm.getSeverity() > 0){
				String alarmtype = alarm.getAlarmType();
				// Severity 1 maps to ALARM_TYPE[0], so severity must lie between 1 and the array
				// length.
				String severity = AlarmInfo.ALARM_TYPE[alarm.getSeverity() - 1];
				strSQL = "";
				strSQL += "SELECT distinct a.useremail,c.subject FROM ";
				strSQL += "`users` a join ";
				strSQL += "`alarmmailconfig_users` b on ";
				strSQL += " (a.userid = b.userid) join ";
				strSQL += "`alarmmailconfig` c on ";
				strSQL += "(b.alarmmailconfigid = c.alarmmailconfigid) ";
				strSQL += "where ";
				strSQL += "(c.alarmtype = ? or c.alarmtype ='ALL') and";
				strSQL += "(a.status ='Active' or a.status ='active') and ";
				strSQL += "(c.alarmseverity = ? or c.alarmseverity = 'ALL')";
				// Ordering by subject puts each subject's rows next to each other, which the
				// grouping loop below relies on.
				strSQL += "ORDER BY c.subject, a.useremail";
				String[][] strResultSet = null;
				Connection connection = DatabaseUtil.getConnection();
				PreparedStatement statement = null;
				try {
					statement = connection.prepareStatement(strSQL);
					statement.setString(1, alarmtype);
					statement.setString(2, severity);
					ResultSet resultSet = statement.executeQuery();
					// If the query fails, strResultSet stays null; that and an empty result both
					// queue no mail.
					strResultSet = ResultSetUtil
					.resultSetToArrayWithArray(resultSet);
				} catch (SQLException ex) {
					log.error(ExceptionUtil.getStackTrace(ex));
				} finally {
					if (statement != null) {
						try {
							statement.close();
						} catch (SQLException ex) {
							log.error(ExceptionUtil.getStackTrace(ex));
						}
					}
					DatabaseUtil.freeConnection(connection);
				}
				if(strResultSet != null && strResultSet.length > 0){
					String cSubject = strResultSet[0][1];
					String toaddr = "";
					// Groups addresses per subject. Rows (u1,S1), (u2,S1), (u3,S2) build "u1,u2,"
					// for S1, queue it when S2 appears, then start "u3,"; each list keeps a
					// trailing comma.
					for (int i = 0;i < strResultSet.length;i ++){
						if(cSubject.equals(strResultSet[i][1])){
							toaddr += strResultSet[i][0]+",";
						}else{
							addAlarmMail(alarm,severity,cSubject,toaddr);
							cSubject = strResultSet[i][1];
							toaddr =	strResultSet[i][0]+",";
						}
					}
					// Queues the last group, which the loop never flushes.
					addAlarmMail(alarm,severity,cSubject,toaddr);
				}				
			}
		}
	}
}
