// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a NULL value (also stands for noSuchObject, noSuchInstance, endOfMibView).
package org.opennms.protocols.snmp;

public class SnmpNull implements SnmpSyntax {
    public String toString() {
        return "";
    }
}
