// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an Opaque value (bytes).
package org.opennms.protocols.snmp;

public class SnmpOpaque extends SnmpOctetString {
    public SnmpOpaque(byte[] data) {
        super(data);
    }
}
