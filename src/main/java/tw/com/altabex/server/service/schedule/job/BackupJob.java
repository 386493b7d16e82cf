/*
 * Runs a scheduled backup over a set of devices. It reads the device selection and shared settings
 * from the trigger's job data under REQUEST_LIST, queries the ids of matching devices of one type,
 * and then looks up each device's address and credentials. For each device it loads a Backup
 * implementation by reflection, gives it a per-device request map and calls executeBackup. One
 * "Backup" detail per device goes into the JobLog, with a 1.5 second pause between devices.
 */
package tw.com.altabex.server.service.schedule.job;

import java.sql.ResultSet;
import java.util.HashMap;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import tw.com.altabex.framework.schedule.backup.Backup;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.service.schedule.JobLog;
import tw.com.altabex.server.service.schedule.JobLogDetail;

/**
 * The backup job.
 * 
 */
public class BackupJob implements Job {

	/**
	 * Doubles each backslash and single quote and wraps the text in single quotes, so O'Neil
	 * becomes 'O''Neil'; null becomes the quoted text 'null' through String.valueOf.
	 */
	private static String sqlLiteral(String value) {
		String text = String.valueOf(value);
		return "'" + text.replaceAll("\\\\", "\\\\\\\\").replaceAll("'", "''") + "'";
	}

	public void execute(JobExecutionContext jobExecutionContext) throws JobExecutionException {
		// The JobLog must already be set as the context result before execute runs, because every
		// device detail is appended to it.
		JobLog log = (JobLog) jobExecutionContext.getResult();
		JobDataMap jobDataMap = jobExecutionContext.getTrigger().getJobDataMap();

		HashMap requestData = (HashMap) jobDataMap.get("REQUEST_LIST");

		String deviceType = (String) requestData.get("DEVICE_TYPE");
		String protocolType = (String) requestData.get("PROTOCOL_TYPE");
		String[] networkids = (String[]) requestData.get("NETWORKID");
		String[] addDeviceids = (String[]) requestData.get("ADDDEVICES");
		String[] removeDeviceids = (String[]) requestData.get("REMOVEDEVICES");

		// NETWORKID, ADDDEVICES and REMOVEDEVICES must be arrays, empty or not, since their length
		// is read directly; with neither networks nor added devices the job ends here.
		if (addDeviceids.length < 1 && networkids.length < 1) return;

		StringBuffer buf = new StringBuffer();
		buf.append("SELECT deviceid FROM `basedeviceinfo` where ");

		if (networkids.length > 0) {
			buf.append("( networkid =");
			buf.append(sqlLiteral(networkids[0]));
			for (int i = 1; i < networkids.length; i++) {
				buf.append(" or networkid =");
				buf.append(sqlLiteral(networkids[i]));
			}

			// The parenthesis stays open when devices are added, so the added ids join the same OR
			// group and the block below closes it.
			if (addDeviceids.length == 0) {
				buf.append(") ");
			}
		}

		// Example: networks {"1","2"}, added {"7"}, removed {"9"}, type "T" give where ( networkid
		// ='1' or networkid ='2' or deviceid ='7')  and deviceid <>'9' and devicetype='T'.
		if (addDeviceids.length > 0) {
			if (networkids.length > 0) {
				buf.append(" or deviceid =");
			} else {
				buf.append("( deviceid =");
			}

			buf.append(sqlLiteral(addDeviceids[0]));

			for (int i = 1; i < addDeviceids.length; i++) {
				buf.append(" or deviceid =");
				buf.append(sqlLiteral(addDeviceids[i]));
			}
			buf.append(") ");
		}

		if (removeDeviceids.length > 0) {
			if (networkids.length > 0 || addDeviceids.length > 0) {
				buf.append(" and deviceid <>");
			} else {
				buf.append(" deviceid <>");
			}

			buf.append(sqlLiteral(removeDeviceids[0]));

			for (int i = 1; i < removeDeviceids.length; i++) {
				buf.append(" and deviceid <>");
				buf.append(sqlLiteral(removeDeviceids[i]));
			}
		}
		buf.append(" and devicetype=" + sqlLiteral(deviceType));

		String[][] deviceSet = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(buf.toString()));

		// One map per returned row, holding only the first column as the device id.
		HashMap[] request = new HashMap[deviceSet.length];
		String deviceID;
		String[] resultFiled;
		for (int i = 0; i < request.length; i++) {
			request[i] = new HashMap();

			deviceID = deviceSet[i][0];
			String sql = "SELECT ipv4,displayname,readcommunity,writecommunity,snmpport,loginuser,loginpassword FROM `basedeviceinfo` where deviceid=" + sqlLiteral(deviceID);
			resultFiled = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(sql));

			// A device whose ipv4 column is null gets no request, no backup call and no log
			// detail.
			if (resultFiled[0] != null) {
				StringBuffer buffer2 = new StringBuffer();
				buffer2.append("Device=");
				buffer2.append(resultFiled[1] + "\n"); // device display name

				request[i].put("IP", resultFiled[0]); // ip address

				request[i].put("DISPLAY_NAME", resultFiled[1]); // display name
				request[i].put("READ_COMMUNITY", resultFiled[2]); // read Community
				request[i].put("WRITE_COMMUNITY", resultFiled[3]); // write Community
				request[i].put("SNMP_PORT", resultFiled[4]); // port number
				request[i].put("ACCOUNT", resultFiled[5]); // loginuser
				request[i].put("PASSWORD", resultFiled[6]); // password
				request[i].put("DIR", (String) requestData.get("DIR")); // dir
				request[i].put("FILENAME", (String) requestData.get("FILENAME")); // file name
				request[i].put("SESSION_USER", (String) requestData.get("SESSION_USER")); // user
				request[i].put("CLIENT_TIME", (Long) requestData.get("CLIENT_TIME")); // CLIENT_TIME
				request[i].put("CLIENT_ADDRESS", (String) requestData.get("CLIENT_ADDRESS")); // CLIENT_ADDRESS
				request[i].put("ACTION_VALUES", (String[]) requestData.get("ACTION_VALUES")); // ACTION_VALUES

				Backup action;
				String result = "";
				try {
					// The class name joins the lowercased PROTOCOL_TYPE and DEVICE_TYPE, e.g.
					// "SNMP" and "Abc" load tw.com.altabex.framework.schedule.backup.snmp.Abc;
					// only the three reflection exceptions become result text.
					action = (Backup) Class.forName("tw.com.altabex.framework.schedule.backup." + protocolType.toLowerCase() + "." + deviceType).newInstance();
					action.setRequest(request[i]);
					result = action.executeBackup();
				} catch (ClassNotFoundException ex) {
					ex.printStackTrace();
					result = "ClassNotFoundException";
				} catch (IllegalAccessException ex) {
					ex.printStackTrace();
					result = "IllegalAccessException";
				} catch (InstantiationException ex) {
					ex.printStackTrace();
					result = "InstantiationException";
				} finally {
					// Runs even when another exception escapes, then logging "Device=<name>\n
					// Result=" with an empty result.
					buffer2.append(" Result=");
					buffer2.append(result);
					
					log.addJobLogDetail(new JobLogDetail("Backup", buffer2.toString()));
				}

				try {
					// An interrupt only shortens the pause; the loop goes on to the next device.
					Thread.currentThread().sleep(1500);
				} catch (InterruptedException e) {}
			}
		}
	}

	/**
	 * Runs a fixed device-id query through DatabaseUtil and hands the rows to the ResultSetUtil
	 * converters, printing and returning nothing.
	 */
	public static void main(String args[]) {
		String[] pp = new String[] {};
		String[] tt = pp;

		String deviceID = "2";

		String sql = "SELECT deviceid FROM `basedeviceinfo` where  (deviceid <>3 and  deviceid <>4 and deviceid<>15) or (deviceid=20 or deviceid=17);";
		String[][] deviceSet = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(sql));

		String[] resultFiled = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(sql));

		ResultSet set = DatabaseUtil.executeQuery(sql);
		resultFiled = ResultSetUtil.resultSetFirstRowToArray(set);

		ResultSetUtil.resultSetToArrayList(set);
	}
}
