// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an SNMPv1 trap PDU (the project ignores these).
package org.opennms.protocols.snmp;

public class SnmpPduTrap {
}
