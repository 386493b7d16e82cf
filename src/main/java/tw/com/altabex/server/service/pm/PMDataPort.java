/*
 * Holds the settings and live sampling state of one monitored port: device address, SNMP community
 * and port, the active date window, and the flags that the scheduler and reader threads share. The
 * scheduler fills it from the database and refreshes it on each pass. The reader sets sampleing,
 * lastFireTime and badSample while a read runs, and the scheduler reads those flags to decide
 * whether to start another read. setCommunity reads deviceEntity and devicename, so both must be
 * set before it is called.
 */
package tw.com.altabex.server.service.pm;

public class PMDataPort
{
  private String devicename;
  private String deviceEntity;
  private String devicePort;
  private String deviceIp;
  private String community;
  private String snmpPort;
  /**
   * Epoch milliseconds; the scheduler starts no read before its fire time reaches this value.
   */
  private long startDate;
  private boolean endDateActive;
  /**
   * Only checked when endDateActive is true; after that, reads stop once the fire time passes this
   * value.
   */
  private long endDate;
  private boolean status;
  private int id;
  private int timeOut = 5000;
  private int retry = 3;
  /**
   * 0 means never read, which the scheduler treats as due at once.
   */
  private long lastFireTime = 0L;
  /**
   * True while a reader thread works on this port; the scheduler starts no second reader while it
   * is set.
   */
  private boolean sampleing = false;
  /**
   * Set when the last read timed out, so the port is retried on the next pass instead of waiting a
   * full day.
   */
  private boolean badSample = false;

  public String getCommunity()
  {
    return this.community;
  }

  public String getDeviceEntity() {
    return this.deviceEntity;
  }

  public String getDeviceIp() {
    return this.deviceIp;
  }

  public String getDevicePort() {
    return this.devicePort;
  }

  public String getDevicename() {
    return this.devicename;
  }

  public long getEndDate() {
    return this.endDate;
  }

  public int getId() {
    return this.id;
  }

  public long getLastFireTime() {
    return this.lastFireTime;
  }

  public int getRetry() {
    return this.retry;
  }

  public String getSnmpPort() {
    return this.snmpPort;
  }

  public long getStartDate() {
    return this.startDate;
  }

  public int getTimeOut() {
    return this.timeOut;
  }

  public boolean isBadSample() {
    return this.badSample;
  }

  public boolean isEndDateActive() {
    return this.endDateActive;
  }

  public boolean isSampleing() {
    return this.sampleing;
  }

  public boolean isStatus() {
    return this.status;
  }

  public void setBadSample(boolean badSample) {
    this.badSample = badSample;
  }

  // When the entity name is longer than the device name, the last two characters
  // of the entity are appended to the community as "_xx".
  public void setCommunity(String community)
  {
    // Throws NullPointerException if either name is unset. Example: devicename "DSLAM1" (6 chars),
    // entity "DSLAM1-03" (9 chars), community "public" gives "public_03".
    if (this.deviceEntity.length() > this.devicename.length()) {
      this.community = new StringBuffer().append(community).append("_").append(this.deviceEntity.substring(this.deviceEntity.length() - 2)).toString();
    }
    else
      this.community = community;
  }

  public void setDeviceEntity(String deviceEntity) {
    this.deviceEntity = deviceEntity;
  }

  public void setDeviceIp(String deviceIp) {
    this.deviceIp = deviceIp;
  }

  public void setDevicePort(String devicePort) {
    this.devicePort = devicePort;
  }

  public void setDevicename(String devicename) {
    this.devicename = devicename;
  }

  public void setEndDate(long endDate) {
    this.endDate = endDate;
  }

  public void setEndDateActive(boolean endDateActive) {
    this.endDateActive = endDateActive;
  }

  public void setId(int id) {
    this.id = id;
  }

  public void setLastFireTime(long lastFireTime) {
    this.lastFireTime = lastFireTime;
  }

  public void setRetry(int retry) {
    this.retry = retry;
  }

  public void setSampleing(boolean sampleing) {
    this.sampleing = sampleing;
  }

  public void setSnmpPort(String snmpPort) {
    this.snmpPort = snmpPort;
  }

  public void setStartDate(long startDate) {
    this.startDate = startDate;
  }

  public void setStatus(boolean status) {
    this.status = status;
  }

  public void setTimeOut(int timeOut) {
    this.timeOut = timeOut;
  }

  public String toString()
  {
    // timeOut, retry and badSample are left out of this text.
    return new StringBuffer().append(getClass().getName()).append("[id=").append(this.id).append(",devicename=").append(this.devicename).append(",deviceEntity=").append(this.deviceEntity).append(",devicePort=").append(this.devicePort).append(",deviceIp=").append(this.deviceIp).append(",community=").append(this.community).append(",snmport=").append(this.snmpPort).append(",startDate=").append(this.startDate).append(",endDateActive=").append(this.endDateActive).append(",endDate=").append(this.endDate).append(",status=").append(this.status).append(",lastFireTime=").append(this.lastFireTime).append(",sampleing=").append(this.sampleing).append("]").toString();
  }
}
