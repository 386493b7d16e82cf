package tw.com.altabex.framework.net.snmp.V3600.table;

/**
 * One PVC of a V3600 DSL port: its row in the AAL5, EoA and bridge tables (index port.pvc), its
 * bridge port and its VLANs. The value arrays follow the PvcTable* actions of
 * snmp/actions.properties, which name {port} (port.pvc), {bridge}, {vlan} and {newvlan}.
 */
public class PvcTableEntry {
    /** PVCs per DSL port; PVCs are numbered 0 to 7. */
    public static final int PVCS_PER_PORT = 8;
    /** Bridge ports 1 and 2 are the uplinks; the PVCs of port 1 follow from 3. */
    public static final int FIRST_PVC_BRIDGE_PORT = 3;

    private int port;
    private int pvc;
    private int vpi;
    private int vci;
    private String encapsType;
    private String channel;
    /**
     * Defaults of 1 make sure {vlan} and {newvlan} are always replaced by a number.
     */
    private int vlan = 1;
    private int newVlan = 1;
    private String priority;
    private String leaveMode;
    /**
     * Never null, so trafficClass(i) only has to check the length.
     */
    private String[] trafficClass = new String[0];

    public void setPortPvc(int port, int pvc) {
        this.port = port;
        this.pvc = pvc;
    }

    /** The table index of this PVC, "port.pvc". */
    public String getPortPvc() {
        // This is what instance puts in place of {port} for an entry.
        return port + "." + pvc;
    }

    public void setGsvAtmVcl2Vpi(int vpi) {
        this.vpi = vpi;
    }

    public void setGsvAtmVcl2Vci(int vci) {
        this.vci = vci;
    }

    /** The encapsulation label, e.g. "llc" or "vcMux". */
    public void setEncapsTypeDisplay(String encapsType) {
        this.encapsType = encapsType;
    }

    /** The channel label, "fast" or "interleaved". */
    public void setChannelDisplay(String channel) {
        this.channel = channel;
    }

    public int getVlan() {
        return vlan;
    }

    public void setVlan(int vlan) {
        this.vlan = vlan;
    }

    public int getNewVlan() {
        return newVlan;
    }

    public void setNewVlan(int newVlan) {
        this.newVlan = newVlan;
    }

    /** 802.1p priority, 0 to 7. */
    public void setPriority(String priority) {
        this.priority = priority;
    }

    /** IGMP leave mode label, "normal" or "fast". */
    public void setLeaveMode(String leaveMode) {
        this.leaveMode = leaveMode;
    }

    /** Service category (ubr, cbr, rtVbr, nrtVbr), PCR, SCR and MBS; missing ones are not set. */
    public void setTrafficClass(String[] trafficClass) {
        this.trafficClass = trafficClass == null ? new String[0] : trafficClass;
    }

    /** The bridge port number of this PVC, as in the VLAN port lists. */
    public String getBridgeIfIndex() {
        // Ports count from 1. Port 1 pvc 0 gives 3, and port 2 pvc 5 gives 3 + 8 + 5 = 16.
        return "" + (FIRST_PVC_BRIDGE_PORT + (port - 1) * PVCS_PER_PORT + pvc);
    }

    /** Values of PvcTableCreateAction: the AAL5 row, the EoA row and the bridge row. */
    public String[] getCreateData() {
        // Position i is the value of item i of PvcTableCreateAction. A null here (missing traffic
        // class, priority or leave mode) leaves that item out of the SET.
        return new String[] {"" + vpi, "" + vci, encapsType, channel,
                trafficClass(0), trafficClass(1), trafficClass(2), trafficClass(3), "4",
                getBridgeIfIndex(), "4",
                priority, leaveMode, "4"};
    }

    /** Values of the PvcTable*UpdateAction: AAL5 and leave mode, then the VLAN change. */
    public String[] getUpdateData(String newLeaveMode, String egressPorts, String untagPorts,
            String newEgressPorts, String newUntagPorts) {
        // The order must follow the items of the update actions; the port lists are passed through
        // as given text.
        return new String[] {"" + vpi, "" + vci, encapsType, channel, newLeaveMode,
                "" + newVlan, egressPorts, untagPorts, newEgressPorts, newUntagPorts};
    }

    /** Values of the PvcTable*DestroyAction: the row status destroy. */
    public String[] getDestroyData() {
        return new String[] {"6"};
    }

    private String trafficClass(int i) {
        return i < trafficClass.length ? trafficClass[i] : null;
    }
}
