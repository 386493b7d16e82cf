// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), request side, on
// snmp4j: a UDP session with one peer; requests (gets) go out with the peer's read community and
// version, and answers (or timeouts, as a null response) come back to a listener.
package org.opennms.protocols.snmp;

import java.io.IOException;
import java.net.SocketException;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpSession {
    private SnmpPeer peer;
    private Snmp snmp;

    public SnmpSession(SnmpPeer peer) throws SocketException {
        this.peer = peer;
        try {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
        } catch (SocketException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new SocketException(ex.getMessage());
        }
    }

    public SnmpPeer getPeer() {
        return peer;
    }

    /** Sends the request; the listener gets the answer, or a null response on timeout. */
    public void send(PDU pdu, ResponseListener listener) throws IOException {
        CommunityTarget target = new CommunityTarget();
        // Every request, a set too, goes out with the read community; the write community is never
        // sent.
        target.setCommunity(new OctetString(peer.getParameters().getReadCommunity()));
        target.setVersion(peer.getParameters().getVersion());
        target.setAddress(new UdpAddress(peer.getPeer(), peer.getPort()));
        target.setTimeout(peer.getTimeout());
        target.setRetries(peer.getRetries());
        snmp.send(pdu, target, null, listener);
    }

    public void close() {
        try {
            snmp.close();
        } catch (IOException ex) {
        }
    }
}
