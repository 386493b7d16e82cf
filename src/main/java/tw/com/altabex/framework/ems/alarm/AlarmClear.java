package tw.com.altabex.framework.ems.alarm;

/**
 * A timed clear: the open alarm that ClearService closes once the clear time (ms since 1970) has
 * passed. Ordered by clear time, then by the alarm's key.
 */
public class AlarmClear implements Comparable {
    private long clearTime;
    private Alarm clearAlarm;

    public AlarmClear(Alarm clearAlarm, long clearTime) {
        this.clearAlarm = clearAlarm;
        this.clearTime = clearTime;
    }

    public long getClearTime() {
        return clearTime;
    }

    public Alarm getClearAlarm() {
        return clearAlarm;
    }

    /**
     * Two clears are equal only with the same time and the same alarm key, so a sorted set keeps
     * just one of them.
     */
    public int compareTo(Object o) {
        AlarmClear other = (AlarmClear) o;
        if (clearTime != other.clearTime) {
            // Compared rather than subtracted, so far-apart times cannot overflow an int result.
            return clearTime < other.clearTime ? -1 : 1;
        }
        long key = clearAlarm.getPrimaryKey();
        long otherKey = other.clearAlarm.getPrimaryKey();
        return key < otherKey ? -1 : (key == otherKey ? 0 : 1);
    }

    public String toString() {
        return "AlarmClear[" + clearAlarm.getPrimaryKey() + " at " + clearTime + "]";
    }
}
