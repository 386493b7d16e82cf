package tw.com.altabex.framework.tree;

/**
 * Alarm constants: the severity names, ALARM_TYPE[severity - 1] (severity 1 is the highest), as
 * alarm mail configurations (alarmmailconfig.alarmseverity) name them.
 */
public class AlarmInfo {
    /**
     * Severity 1 gives "Critical", 4 gives "Warning"; 0 or 5 is out of range.
     */
    public static final String[] ALARM_TYPE = { "Critical", "Major", "Minor", "Warning" };
}
