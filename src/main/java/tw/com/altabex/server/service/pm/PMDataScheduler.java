/*
 * Polls the dslpm table joined with basedeviceinfo, keeps one PMDataPort per row id across passes,
 * and starts a PMDataReader for each port that is due. The ports map keeps each port's
 * lastFireTime, sampleing and badSample between passes. Address, community and dates are refreshed
 * from the database on each pass. The thread sleeps 20 seconds after each row, and between passes
 * it waits SCHEDULER_RESOLUTION seconds or until terminate notifies it.
 */
package tw.com.altabex.server.service.pm;

import java.util.HashMap;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class PMDataScheduler extends Thread
{
  /**
   * 24 hours in milliseconds: the minimum gap between reads of a port whose last read did not time
   * out.
   */
  public long RESTART_TIME = 86400000L;

  public int SCHEDULER_RESOLUTION = 60;
  private volatile boolean active;
  /**
   * Keyed by the id column as the string returned by the query.
   */
  private HashMap ports = null;
  private String strSQL = "SELECT a.id,a.devicename,a.deviceentity,a.deviceport,b.ipv4,b.readcommunity,b.snmpport,a.startdate,a.endactive,a.enddate,a.status FROM dslpm a JOIN basedeviceinfo b on (a.devicename = b.displayname) order by a.id desc";

  public PMDataScheduler()
  {
    this.ports = new HashMap();
    this.active = true;
  }

  public void run() {
    while (this.active) {
      long fireTime = System.currentTimeMillis();

      // The result columns follow the select list in strSQL: 0 id, 1 devicename, 2 deviceentity, 3
      // deviceport, 4 ipv4, 5 readcommunity, 6 snmpport, 7 startdate, 8 endactive, 9 enddate, 10
      // status.
      String[][] result = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(this.strSQL));

      PMDataPort port = null;
      for (int i = 0; i < result.length; i++) {
        port = (PMDataPort)this.ports.get(result[i][0]);

        if (port == null) {
          port = new PMDataPort();
          port.setId(Integer.parseInt(result[i][0]));
          port.setDevicename(result[i][1]);
          port.setDeviceEntity(result[i][2]);
          port.setDevicePort(result[i][3]);
          port.setDeviceIp(result[i][4]);
          // Must follow setDevicename and setDeviceEntity, because setCommunity reads both.
          port.setCommunity(result[i][5]);
          port.setSnmpPort(result[i][6]);

          port.setStartDate(Long.parseLong(result[i][7]));
          if (result[i][8].equals("1")) {
            port.setEndDateActive(true);
            // One day is added to the stored end date, so the end check passes until 24 hours
            // after the stored value; both branches store it the same way.
            port.setEndDate(Long.parseLong(result[i][9]) + 86400000L);
          } else {
            port.setEndDateActive(false);
            port.setEndDate(Long.parseLong(result[i][9]) + 86400000L);
          }

          if (result[i][10].equals("1")) port.setStatus(true); else {
            port.setStatus(false);
          }
          this.ports.put(result[i][0], port);
        } else {
          // Name, entity and port number keep their first-pass values; the community suffix is
          // worked out again from those stored names.
          port.setDeviceIp(result[i][4]);
          port.setCommunity(result[i][5]);
          port.setSnmpPort(result[i][6]);

          port.setStartDate(Long.parseLong(result[i][7]));
          if (result[i][8].equals("1")) {
            port.setEndDateActive(true);
            port.setEndDate(Long.parseLong(result[i][9]) + 86400000L);
          } else {
            port.setEndDateActive(false);
            port.setEndDate(Long.parseLong(result[i][9]) + 86400000L);
          }

          if (result[i][10].equals("1")) port.setStatus(true); else {
            port.setStatus(false);
          }
        }

        // Starts a read only if the port is enabled, its start time has come, no read is running,
        // and any active end date has not passed. It must also never have been read, have timed
        // out last time, or be more than RESTART_TIME past its last read.
        if ((port.isStatus()) && 
          (port.getStartDate() <= fireTime) && (!port.isSampleing()) && 
          ((!port.isEndDateActive()) || (port.isEndDateActive()) && (port.getEndDate() >= fireTime)) && 
          ((port.getLastFireTime() == 0L) || (port.isBadSample()) || (fireTime > port.getLastFireTime() + this.RESTART_TIME))) {
          new PMDataReader(port).start();
        }

        try {
          // Runs after every row, including rows that start no read, so one pass over N rows takes
          // at least N times 20 seconds.
          Thread.sleep(20000L);
        }
        catch (InterruptedException ex)
        {
        }
      }

      // The wait is done holding the monitor so that the notify in terminate can end it early; an
      // interrupt just starts the next pass.
      synchronized (this) {
        try {
          wait(this.SCHEDULER_RESOLUTION * 1000L);
        } catch (InterruptedException e) {
        }
      }
    }
  }

  /**
   * The loop ends only after the current pass; the sleeps after each row are not cut short.
   */
  void terminate() {
    this.active = false;
    synchronized (this) {
      notify();
    }
  }
}
