package tw.com.altabex.framework.snmp;

import java.io.IOException;
import java.util.HashMap;

import org.opennms.protocols.snmp.SnmpSession;
import org.snmp4j.PDU;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.VariableBinding;

import tw.com.altabex.framework.thread.BarrierSignaler;

/**
 * The system group of a device (sysObjectID, sysUptime, sysName, sysLocation), asked for through
 * a session as soon as it is made. The signaler is signalled once the answer, or the timeout, is
 * in; until then, and for a device that did not answer, every value is "".
 */
public class SystemGroup implements ResponseListener {
    /**
     * Same order as OIDS: binding i of the answer is stored under NAMES[i].
     */
    private static final String[] NAMES = {"sysObjectID", "sysUptime", "sysName", "sysLocation"};
    private static final OID[] OIDS = {SnmpConstants.sysObjectID, SnmpConstants.sysUpTime, SnmpConstants.sysName,
            SnmpConstants.sysLocation};

    private HashMap values = new HashMap();
    private BarrierSignaler signaler;

    /**
     * Asks at once; the answer comes later through onResponse.
     */
    public SystemGroup(SnmpSession session, BarrierSignaler signaler) {
        this.signaler = signaler;
        PDU pdu = new PDU();
        pdu.setType(PDU.GET);
        for (int i = 0; i < OIDS.length; i++) {
            pdu.add(new VariableBinding(OIDS[i]));
        }
        try {
            session.send(pdu, this);
        } catch (IOException ex) {
            // The send failed, so no answer will come; signal now so the waiter is not left
            // hanging.
            signaler.signal();
        }
    }

    /** The value of "sysObjectID", "sysUptime", "sysName" or "sysLocation". */
    public synchronized Object get(String name) {
        // Synchronized with the writes made in onResponse.
        Object value = values.get(name);
        return value == null ? "" : value;
    }

    public void onResponse(ResponseEvent event) {
        ((org.snmp4j.Session) event.getSource()).cancel(event.getRequest(), this);
        PDU response = event.getResponse();
        // A timeout gives no response. Either a timeout or an error status leaves every value "",
        // but the group still signals.
        if (response != null && response.getErrorStatus() == PDU.noError) {
            synchronized (this) {
                // Bounded by the answer's size in case it holds fewer bindings.
                for (int i = 0; i < NAMES.length && i < response.size(); i++) {
                    values.put(NAMES[i], response.get(i).getVariable().toString());
                }
            }
        }
        // Each group signals once: here, or after a failed send.
        signaler.signal();
    }
}
