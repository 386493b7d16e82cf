package tw.com.altabex.framework.ems.alarm;

/**
 * An alarm about a link or connection of a device: raised (severity 1 and up) when it goes down,
 * cleared (severity 0) when it comes back. Polling makes them with the device, the alarm type and
 * the entities, the port first and its unit last; ModelAlarmFactory makes them from traps and
 * also sets the trap's time, up time, name and cause.
 */
public class AlarmLinkImpl implements Alarm {
    /**
     * 0 until the alarm is stored.
     */
    private long primaryKey = 0;
    /**
     * Defaults to the time of creation; ModelAlarmFactory replaces it with the trap's time.
     */
    private long genTimeMillis = System.currentTimeMillis();
    private int severity;
    private String alarmType = "";
    /**
     * Polling alarms keep Communication and the cause "polling"; ModelAlarmFactory sets both for
     * traps.
     */
    private String category = "Communication";
    /**
     * A null name or description falls back to text derived from the alarm type.
     */
    private String name = null;
    private String description = null;
    private String cause = "polling";
    private String sysUpTime = "";
    private long sysUpTimeMillis = 0;
    private Entities entities = new Entities();
    private AlarmDevice device;

    public AlarmLinkImpl(String deviceName, String ip, String deviceType, int severity) {
        this.device = new AlarmDevice(deviceName, ip, deviceType);
        this.severity = severity;
    }

    /** Adds an entity; each one given is the unit of those given before it. */
    public void setEntity(String name, String value) {
        entities.add(new Entity(name, value));
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }

    /**
     * These setters are package-private, so only code in this package, such as ModelAlarmFactory,
     * sets the trap details.
     */
    void setCategory(String category) {
        this.category = category;
    }

    void setName(String name) {
        this.name = name;
    }

    void setDescription(String description) {
        this.description = description;
    }

    void setCause(String cause) {
        this.cause = cause;
    }

    void setGenTimeMillis(long genTimeMillis) {
        this.genTimeMillis = genTimeMillis;
    }

    void setSysUpTime(String sysUpTime, long sysUpTimeMillis) {
        this.sysUpTime = sysUpTime;
        this.sysUpTimeMillis = sysUpTimeMillis;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public long getGenTimeMillis() {
        return genTimeMillis;
    }

    public int getSeverity() {
        return severity;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public String getCategory() {
        return category;
    }

    /** The name given, else the alarm type. */
    public String getName() {
        return name != null ? name : alarmType;
    }

    /** The description given, else the alarm type in words ("DSLPortLossConnection": "DSL Port Loss Connection"). */
    public String getDescription() {
        if (description != null) {
            return description;
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < alarmType.length(); i++) {
            char c = alarmType.charAt(i);
            // i > 0 keeps a space off the front. A capital after a lower-case letter starts a word
            // ("Loss"); a capital before a lower-case letter ends an acronym (the P of "DSLPort").
            if (i > 0 && Character.isUpperCase(c) && (Character.isLowerCase(alarmType.charAt(i - 1))
                    || i + 1 < alarmType.length() && Character.isLowerCase(alarmType.charAt(i + 1)))) {
                buf.append(' ');
            }
            buf.append(c);
        }
        return buf.toString();
    }

    public String getCause() {
        return cause;
    }

    public String getSysUpTime() {
        return sysUpTime;
    }

    public long getSysUpTimeMillis() {
        return sysUpTimeMillis;
    }

    public Entities getEntities() {
        return entities;
    }

    public AlarmDevice getDevice() {
        return device;
    }

    public String toString() {
        return "AlarmLinkImpl[" + primaryKey + "," + device + "," + entities + "," + alarmType + ",severity "
                + severity + "," + cause + "]";
    }
}
