/*
 * Carries one port's read from the reader to the writer: the device uptime, the timestamps of
 * SAMPLE_ROW fifteen-minute history slots, and the Atuc and Atur tables as strings.
 */
package tw.com.altabex.server.service.pm;

public class PMDataSample
{
  /**
   * SAMPLE_COLUMN is the number of value columns in each stored row; 96 rows of 15 minutes cover
   * 24 hours.
   */
  public static int SAMPLE_COLUMN = 16;
  public static int SAMPLE_ROW = 96;
  private long sysUpTime;
  private long[] sampleTime = new long[SAMPLE_ROW];

  private String[][] atucData = null;
  private String[][] aturData = null;
  private PMDataPort port;

  public PMDataSample(PMDataPort port)
  {
    this.port = port;
  }

  public String[][] getAtucData() {
    return this.atucData;
  }

  public String[][] getAturData() {
    return this.aturData;
  }

  public PMDataPort getPort() {
    return this.port;
  }

  public long[] getSampleTime() {
    return this.sampleTime;
  }

  public long getSysUpTime() {
    return this.sysUpTime;
  }

  public void setAtucData(String[][] atucData) {
    this.atucData = atucData;
  }

  public void setAturData(String[][] aturData) {
    this.aturData = aturData;
  }

  public void setPort(PMDataPort port) {
    this.port = port;
  }

  // Derives the timestamps of the 15-minute sample slots from the device uptime
  // (in hundredths of a second), rounding to the nearest 15-minute boundary.
  public void setSysUpTime(long sysUpTime) {
    this.sysUpTime = sysUpTime;

    // uptime % 90000 is the number of hundredths of a second since the device's last 15-minute
    // mark, times 10 gives milliseconds. Example: uptime 123456 gives 33456, so the mark lies
    // 334560 ms before lastFireTime.
    long firstSampleTime = this.port.getLastFireTime() - sysUpTime % 90000L * 10L;
    long startTime = firstSampleTime / 900000L * 900000L;

    // Rounds to the nearest 15-minute boundary. Example: a firstSampleTime of 10:08 floors to
    // 10:00; 8 minutes is at least 7.5, so slot 0 becomes 10:15.
    if (firstSampleTime >= startTime + 450000L)
      this.sampleTime[0] = (startTime + 900000L);
    else {
      this.sampleTime[0] = startTime;
    }
    // Each later slot is 15 minutes older, so slot 95 lies 23h45m before slot 0.
    for (int i = 1; i < this.sampleTime.length; i++)
      this.sampleTime[i] = (this.sampleTime[(i - 1)] - 900000L);
  }
}
