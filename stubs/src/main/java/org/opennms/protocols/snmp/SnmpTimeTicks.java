// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a TimeTicks value (hundredths of a second); its text is the readable time, "1 day, 2:03:04.05".
package org.opennms.protocols.snmp;

import org.snmp4j.smi.TimeTicks;

public class SnmpTimeTicks extends SnmpUInt32 {
    public SnmpTimeTicks(long value) {
        super(value);
    }

    public String toString() {
        return new TimeTicks(getValue()).toString();
    }
}
