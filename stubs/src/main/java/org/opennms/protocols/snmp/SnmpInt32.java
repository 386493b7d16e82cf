// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an INTEGER value.
package org.opennms.protocols.snmp;

public class SnmpInt32 implements SnmpSyntax {
    private int value;

    public SnmpInt32(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String toString() {
        return "" + value;
    }
}
