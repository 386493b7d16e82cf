/*
 * Adds the device's display name and type to each incoming Trap, looking them up by the trap's
 * IPv4 address in basedeviceinfo, then passes it on as a TrapInfoImpl to its AlarmHandler. The
 * name and type are set on the trap before the TrapInfoImpl is built, so the wrapper is made from
 * the updated trap. Alarm objects skip the lookup and go straight to the same handler.
 */
package tw.com.altabex.server.service.trap.handler;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.Alarm;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.service.trap.ProcessHandler;
import tw.com.altabex.server.service.trap.Trap;
import tw.com.altabex.server.service.trap.TrapInfoImpl;

public class EventInfoHandler implements ProcessHandler {

  public ProcessHandler alarmHandler = new AlarmHandler();
  Category log = Category.getInstance("TrapLog");

  public EventInfoHandler() {
  }

  public void close() {
    alarmHandler.close();
  }

  public String[] getDeviceInfo(String address) {
    // Escape backslashes and quotes so the address cannot break out of the SQL literal
    String strSQL = new StringBuffer()
        .append("SELECT displayname, devicetype FROM basedeviceinfo WHERE ipv4 = '")
        .append(address == null ? null : address.replace("\\", "\\\\").replace("'", "''")).append("'")
        .toString();
    // Columns come back in SELECT order: index 0 is displayname and index 1 is devicetype, which
    // is the order process reads them in.
    String[] deviceInfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL));
    return deviceInfo;
  }

  public void process(Object obj) {
    if (obj instanceof Trap) {
      Trap trap = (Trap)obj;
      String[] deviceInfo = getDeviceInfo(trap.getDeviceIP());
      // A trap from an address with no matching row, or with a null name or type, is dropped here
      // without being logged.
      if (deviceInfo != null && deviceInfo[0] != null && deviceInfo[1] != null) {
        trap.setDeviceName(deviceInfo[0]);
        trap.setDeviceType(deviceInfo[1]);

        TrapInfoImpl trapInfo = new TrapInfoImpl((Trap)obj);
        if (trapInfo.isTrapTransfered()) {
          alarmHandler.process(trapInfo);
        }
      }
    }

    // This check is separate from the Trap branch, so an Alarm goes straight to alarmHandler
    // unchanged.
    if (obj instanceof Alarm)
      alarmHandler.process(obj);
  }
}
