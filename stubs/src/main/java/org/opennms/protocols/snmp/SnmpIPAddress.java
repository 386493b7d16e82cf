// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an IpAddress value; its text is the dotted quad.
package org.opennms.protocols.snmp;

public class SnmpIPAddress extends SnmpOctetString {
    public SnmpIPAddress(byte[] data) {
        super(data);
    }

    public String toString() {
        byte[] data = getString();
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            buf.append(i > 0 ? "." : "").append(data[i] & 0xff);
        }
        return buf.toString();
    }
}
