package tw.com.altabex.framework.net.snmp.V3600.variable;

import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;
import tw.com.altabex.framework.net.snmp.variable.BridgePorts;

/**
 * The bridge port list of a V3600: two uplinks and 8 PVCs on each of 24 DSL ports.
 */
public class V3600BridgePorts extends BridgePorts {
    /**
     * 2 + 24 × 8 gives 194 ports.
     */
    private static final int PORTS = PvcTableEntry.FIRST_PVC_BRIDGE_PORT - 1 + 24 * PvcTableEntry.PVCS_PER_PORT;

    public V3600BridgePorts(String portList) {
        // (194 + 7) / 8 = 25 rounds the division by 8 up.
        super(portList, (PORTS + 7) / 8);
    }
}
