package tw.com.altabex.framework.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The stack trace of an exception as text, for the log.
 */
public class ExceptionUtil {

    public static String getStackTrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the "Caused by" chain, so the text holds every cause.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
