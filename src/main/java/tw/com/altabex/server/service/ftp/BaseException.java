/*
 * Checked exception for the ftp service package; wrapping another exception keeps only that
 * exception's message, not its stack trace or cause.
 */
package tw.com.altabex.server.service.ftp;

public class BaseException extends Exception {
    
    public BaseException (Exception exception) {
        super(exception.getMessage());
    }

    public BaseException (String message) {
        super(message);
    }

    public BaseException () {
        super();
    }

}
