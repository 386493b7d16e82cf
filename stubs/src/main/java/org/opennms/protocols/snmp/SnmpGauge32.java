// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a Gauge32 value.
package org.opennms.protocols.snmp;

public class SnmpGauge32 extends SnmpUInt32 {
    public SnmpGauge32(long value) {
        super(value);
    }
}
