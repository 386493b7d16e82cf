// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// a received PDU: its type and var binds.
package org.opennms.protocols.snmp;

import org.snmp4j.PDU;

public class SnmpPduPacket {
    private int type;
    private SnmpVarBind[] varBinds;

    public SnmpPduPacket(PDU pdu) {
        type = pdu.getType();
        varBinds = new SnmpVarBind[pdu.size()];
        for (int i = 0; i < varBinds.length; i++) {
            varBinds[i] = new SnmpVarBind(pdu.get(i));
        }
    }

    /** The PDU type as the BER tag byte, signed: -89 for an SNMPv2 trap, -90 for an inform. */
    public int typeId() {
        return type;
    }

    /** The number of var binds. */
    public int getLength() {
        return varBinds.length;
    }

    public SnmpVarBind getVarBindAt(int index) {
        return varBinds[index];
    }
}
