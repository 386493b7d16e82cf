package tw.com.altabex.framework.mrtg;

/**
 * A failure of the MRTG service: an unknown router or link, a device that does not answer, or
 * traffic data that cannot be kept or drawn.
 */
public class MrtgException extends Exception {

    public MrtgException(String message) {
        super(message);
    }

    /**
     * Keeps the underlying exception as the cause, for its stack trace.
     */
    public MrtgException(String message, Throwable cause) {
        super(message, cause);
    }
}
