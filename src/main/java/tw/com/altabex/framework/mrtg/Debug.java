package tw.com.altabex.framework.mrtg;

import org.apache.log4j.Category;

/**
 * Trace of the MRTG service and its actions, at debug level of the "MrtgLog" category.
 */
public class Debug {
    private static Category log = Category.getInstance("MrtgLog");

    /**
     * Nothing is written unless MrtgLog is enabled at debug level.
     */
    public static void print(String message) {
        log.debug(message);
    }
}
