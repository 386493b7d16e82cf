package tw.com.altabex.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Writes a time in the server's normal form, "yyyy-MM-dd HH:mm:ss"; no time (null), such as the
 * next fire time of a trigger on its last run, as "0000-00-00 00:00:00".
 */
public class DateTimeUtil {

    public static String toNormalFormat(Date date) {
        if (date == null) {
            // Null cannot be formatted, so this fixed text stands for no time.
            return "0000-00-00 00:00:00";
        }
        // A new formatter is made each call, since SimpleDateFormat is not thread-safe. The time
        // is written in the server's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String toNormalFormat(long millis) {
        // Milliseconds since the epoch.
        return toNormalFormat(new Date(millis));
    }

    public static String toNormalFormat(Calendar calendar) {
        return toNormalFormat(calendar.getTime());
    }
}
