// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), trap side, on snmp4j:
// one var bind, made from snmp4j's.
package org.opennms.protocols.snmp;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Opaque;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;

public class SnmpVarBind {
    private SnmpObjectId name;
    private SnmpSyntax value;

    /**
     * Built from an snmp4j VariableBinding, where joesnmp's own SnmpVarBind is built from an
     * SnmpObjectId name and an SnmpSyntax value of its own types.
     */
    public SnmpVarBind(VariableBinding binding) {
        this.name = new SnmpObjectId(binding.getOid().toDottedString());
        this.value = syntax(binding.getVariable());
    }

    public SnmpObjectId getName() {
        return name;
    }

    public SnmpSyntax getValue() {
        return value;
    }

    /** The value type of an snmp4j value; unknown types and the exceptions become SnmpNull. */
    static SnmpSyntax syntax(Variable v) {
        if (v instanceof Integer32) {
            return new SnmpInt32(((Integer32) v).getValue());
        }
        if (v instanceof Counter32) {
            return new SnmpCounter32(((Counter32) v).getValue());
        }
        if (v instanceof Gauge32) {
            return new SnmpGauge32(((Gauge32) v).getValue());
        }
        if (v instanceof TimeTicks) {
            return new SnmpTimeTicks(((TimeTicks) v).getValue());
        }
        if (v instanceof Counter64) {
            return new SnmpCounter64(new java.math.BigInteger(Long.toUnsignedString(((Counter64) v).getValue())));
        }
        if (v instanceof IpAddress) {
            return new SnmpIPAddress(((IpAddress) v).getInetAddress().getAddress());
        }
        if (v instanceof Opaque) {
            return new SnmpOpaque(((Opaque) v).getValue());
        }
        if (v instanceof OctetString) {
            return new SnmpOctetString(((OctetString) v).getValue());
        }
        if (v instanceof OID) {
            return new SnmpObjectId(((OID) v).toDottedString());
        }
        return new SnmpNull();
    }
}
