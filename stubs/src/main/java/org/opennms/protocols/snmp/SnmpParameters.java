// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), request side, on
// snmp4j: the communities and SNMP version a peer is spoken to with.
package org.opennms.protocols.snmp;

public class SnmpParameters {
    private String readCommunity = "public";
    private String writeCommunity = "private";
    /** 0: SNMPv1, 1: SNMPv2c (the numbering of snmp4j's SnmpConstants). */
    private int version = 0;

    public String getReadCommunity() {
        return readCommunity;
    }

    public void setReadCommunity(String readCommunity) {
        this.readCommunity = readCommunity;
    }

    public void setWriteCommunity(String writeCommunity) {
        this.writeCommunity = writeCommunity;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
