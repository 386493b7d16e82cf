package tw.com.altabex.framework.ems.alarm;

/**
 * One part of the place an alarm is about, as a name and a number: "port" 3, "slave" 2,
 * "master" 0. Written "port-3".
 */
public class Entity {
    private String name;
    private String value;

    public Entity(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Entities joins these texts, and alarms are matched by the result; changing the dash changes
     * the stored form.
     */
    public String toString() {
        return name + "-" + value;
    }
}
