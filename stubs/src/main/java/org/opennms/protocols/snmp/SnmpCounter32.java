// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a Counter32 value.
package org.opennms.protocols.snmp;

public class SnmpCounter32 extends SnmpUInt32 {
    public SnmpCounter32(long value) {
        super(value);
    }
}
