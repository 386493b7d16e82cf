// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an OCTET STRING value; its text is the bytes read as characters.
package org.opennms.protocols.snmp;

public class SnmpOctetString implements SnmpSyntax {
    private byte[] data;

    public SnmpOctetString(byte[] data) {
        this.data = data;
    }

    public byte[] getString() {
        return data;
    }

    public String toString() {
        return new String(data);
    }
}
