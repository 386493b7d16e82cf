// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a UDP socket receiving SNMPv1 and v2c traps, listening from the constructor on its own thread
// until close(), each trap handed to the handler on that thread.
package org.opennms.protocols.snmp;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class SnmpTrapSession implements CommandResponder {
    /** Error code for a handler that threw: the ref is the exception. */
    public static final int ERROR_EXCEPTION = -1;

    private SnmpTrapHandler handler;
    private Snmp snmp;

    /** Listens on the port of every local address. */
    public SnmpTrapSession(SnmpTrapHandler handler, int port) throws SocketException {
        this(handler, port, null);
    }

    /** Listens on the port of the address (every local address for null). */
    public SnmpTrapSession(SnmpTrapHandler handler, int port, InetAddress address) throws SocketException {
        this.handler = handler;
        try {
            UdpAddress udp = address == null ? new UdpAddress(port) : new UdpAddress(address, port);
            snmp = new Snmp(new DefaultUdpTransportMapping(udp));
            snmp.addCommandResponder(this);
            snmp.listen();
        } catch (SocketException ex) {
            throw ex;
        } catch (IOException ex) {
            SocketException se = new SocketException(ex.getMessage());
            se.initCause(ex);
            throw se;
        }
    }

    public void close() {
        try {
            snmp.close();
        } catch (IOException ex) {
            // closing anyway
        }
    }

    public void processPdu(CommandResponderEvent event) {
        PDU pdu = event.getPDU();
        if (pdu == null || !(event.getPeerAddress() instanceof UdpAddress)) {
            return;
        }
        UdpAddress peer = (UdpAddress) event.getPeerAddress();
        byte[] name = event.getSecurityName();
        SnmpOctetString community = new SnmpOctetString(name == null ? new byte[0] : name);
        try {
            if (pdu instanceof PDUv1) {
                handler.snmpReceivedTrap(this, peer.getInetAddress(), peer.getPort(), community,
                        new SnmpPduTrap());
            } else if (pdu.getType() == PDU.TRAP || pdu.getType() == PDU.INFORM) {
                handler.snmpReceivedTrap(this, peer.getInetAddress(), peer.getPort(), community,
                        new SnmpPduPacket(pdu));
            } else {
                return;
            }
            event.setProcessed(true);
        } catch (RuntimeException ex) {
            handler.snmpTrapSessionError(this, ERROR_EXCEPTION, ex);
        }
    }
}
