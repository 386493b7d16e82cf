package tw.com.altabex.framework.ems.alarm;

/**
 * The device an alarm is about: display name, IP address and device type.
 */
public class AlarmDevice {
    private String name;
    private String ip;
    private String type;

    public AlarmDevice(String name, String ip, String type) {
        this.name = name;
        this.ip = ip;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the type can change; name and ip are fixed once built.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Written as name(type,ip).
     */
    public String toString() {
        return name + "(" + type + "," + ip + ")";
    }
}
