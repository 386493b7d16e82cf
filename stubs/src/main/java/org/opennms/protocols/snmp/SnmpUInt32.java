// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an unsigned 32-bit value, the base of Counter32, Gauge32 and TimeTicks (not an SnmpInt32).
package org.opennms.protocols.snmp;

public class SnmpUInt32 implements SnmpSyntax {
    private long value;

    public SnmpUInt32(long value) {
        this.value = value;
    }

    public long getValue() {
        return value;
    }

    public String toString() {
        return "" + value;
    }
}
