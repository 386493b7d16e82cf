// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// what an SnmpTrapSession hands the traps it receives to.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public interface SnmpTrapHandler {
    /** An SNMPv2c trap or inform. */
    public void snmpReceivedTrap(SnmpTrapSession session, InetAddress agent, int port,
            SnmpOctetString community, SnmpPduPacket pdu);

    /** An SNMPv1 trap. */
    public void snmpReceivedTrap(SnmpTrapSession session, InetAddress agent, int port,
            SnmpOctetString community, SnmpPduTrap pdu);

    public void snmpTrapSessionError(SnmpTrapSession session, int error, Object ref);
}
