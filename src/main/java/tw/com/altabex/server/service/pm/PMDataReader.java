/*
 * Reads one performance sample from a port on its own thread: the device uptime, then the Atuc and
 * Atur history tables for indexes 1 to SAMPLE_ROW, through the shared SNMP action factory. A
 * complete sample is queued on the server's writer. A timeout marks the port's sample as bad so
 * the scheduler retries it. The constructor sets the port's sampleing flag and the finally block
 * of run clears it; the scheduler checks this flag before starting another reader for the port.
 */
package tw.com.altabex.server.service.pm;

import org.apache.log4j.Category;
import org.snmp4j.PDU;
import org.snmp4j.smi.UnsignedInteger32;

import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;
import tw.com.altabex.server.ServerConstants;

public class PMDataReader extends Thread
{
  Category log = Category.getInstance("PMDataLog");
  private SnmpActionFactory factory;
  private PMDataPort port = null;
  public static String SYS_UP_TIME_ACTION = "DeviceSysUpTimeAction";
  public static String ATUC_ACTION = "PortAtucHistoryPerformanceAction";
  public static String ATUR_ACTION = "PortAturHistoryPerformanceAction";

  public static String[] ACTION_INDEX = new String[PMDataSample.SAMPLE_ROW];

  public PMDataReader(PMDataPort port) {
    this.factory = ServerConstants.SNMP_ACTION_FACTORY;
    this.port = port;
    this.port.setSampleing(true);
  }

  public void run() {
    PMDataSample sample = new PMDataSample(this.port);
    try {
      // Set before the SNMP calls because setSysUpTime uses it as the current time when it derives
      // the slot timestamps.
      sample.getPort().setLastFireTime(System.currentTimeMillis());
      PDU pdu = null;

      pdu = this.factory.sendRequestPDU(this.port.getDeviceIp(), this.port.getCommunity(), this.port.getSnmpPort(), SYS_UP_TIME_ACTION, "0");
      // Assumes the uptime variable is an UnsignedInteger32 holding hundredths of a second.
      sample.setSysUpTime(((UnsignedInteger32)pdu.get(0).getVariable()).getValue());
      sample.setAtucData(this.factory.getMibPDUVariableToStringArray(this.factory.sendMultiRequestMibPDU(this.port.getDeviceIp(), this.port.getCommunity(), this.port.getSnmpPort(), ATUC_ACTION, this.port.getDevicePort(), ACTION_INDEX)));

      sample.setAturData(this.factory.getMibPDUVariableToStringArray(this.factory.sendMultiRequestMibPDU(this.port.getDeviceIp(), this.port.getCommunity(), this.port.getSnmpPort(), ATUR_ACTION, this.port.getDevicePort(), ACTION_INDEX)));

      PMDataServer.getInstance().getWriter().store(sample);
      // A good read clears the retry flag, so the next read waits for the scheduler's restart
      // interval.
      this.port.setBadSample(false);
    } catch (SnmpTimeOutException ex) {
      ex.printStackTrace();
      this.port.setBadSample(true);
    } finally {
      this.port.setSampleing(false);
    }
  }

  // History indexes "1".."SAMPLE_ROW"
  static
  {
    // Element i holds i+1 as text, so the array runs from "1" to "96".
    for (int i = 0; i < ACTION_INDEX.length; i++)
      ACTION_INDEX[i] = new StringBuffer().append("").append(i + 1).toString();
  }
}
