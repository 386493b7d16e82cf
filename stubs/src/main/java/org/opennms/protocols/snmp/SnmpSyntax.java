// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// the value of a var bind.
package org.opennms.protocols.snmp;

public interface SnmpSyntax {
}
