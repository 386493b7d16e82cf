// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// an OBJECT IDENTIFIER; its text has a leading dot, ".1.3.6.1".
package org.opennms.protocols.snmp;

public class SnmpObjectId implements SnmpSyntax {
    private String oid;

    /** oid: dotted numbers, with or without the leading dot. */
    public SnmpObjectId(String oid) {
        this.oid = oid.startsWith(".") ? oid : "." + oid;
    }

    public String toString() {
        return oid;
    }
}
