// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a Counter64 value.
package org.opennms.protocols.snmp;

import java.math.BigInteger;

public class SnmpCounter64 implements SnmpSyntax {
    private BigInteger value;

    public SnmpCounter64(BigInteger value) {
        this.value = value;
    }

    public BigInteger getValue() {
        return value;
    }

    public String toString() {
        return value.toString();
    }
}
