package tw.com.altabex.framework.ems.alarm;

/**
 * An alarm of a device: severity 1 (the highest) and up raise it, severity 0 clears the open
 * alarm of the same device, entities and type.
 */
public interface Alarm {
    /**
     * Zero until the alarm is stored. AlarmClear orders clears that share a time by this key.
     */
    public long getPrimaryKey();

    public void setPrimaryKey(long primaryKey);

    public long getGenTimeMillis();

    public int getSeverity();

    public String getAlarmType();

    public String getCategory();

    public String getName();

    public String getDescription();

    public String getCause();

    public String getSysUpTime();

    /**
     * The same up time as getSysUpTime(), in milliseconds.
     */
    public long getSysUpTimeMillis();

    public Entities getEntities();

    public AlarmDevice getDevice();
}
