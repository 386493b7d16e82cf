package tw.com.altabex.framework.net.snmp;

/**
 * No answer came from the device. Carries what was sent (a PDU, a PDU[] or an ArrayList of PDUs,
 * as the call returns) so the caller can still show or log the request.
 */
public class SnmpTimeOutException extends Exception {
    /**
     * Null when the device address did not parse and several PDUs were sent or a table walked.
     */
    private Object request;

    public SnmpTimeOutException(String message, Object request) {
        super(message);
        this.request = request;
    }

    public Object getRequest() {
        return request;
    }
}
