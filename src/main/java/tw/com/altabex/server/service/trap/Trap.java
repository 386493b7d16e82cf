/*
 * Mutable holder for one received trap before decoding: the sender's address, name and type, a
 * primary key, the generation time in milliseconds, the raw PDU and the community string.
 * TrapReceiver fills it with the agent's host address, an empty name and type, key 0 and the
 * receive time, and TrapInfoImpl copies every field from it.
 */
package tw.com.altabex.server.service.trap;

import org.opennms.protocols.snmp.SnmpPduPacket;

public class Trap {
    private long primaryKey;

    private long genTimeMillis;

    private String deviceIP;

    private String deviceName;

    private String deviceType;

    private String community;

    /**
     * Left undecoded; TrapInfoImpl needs at least two var binds, with sysUpTime first and
     * snmpTrapOID second.
     */
    private SnmpPduPacket pdu;

    /**
     * Stores each argument as given, with no checks; the argument order differs from the field
     * order.
     */
    public Trap(String deviceIP, String deviceName, 
    	String deviceType, 
    	long primaryKey, 
        long genTimeMillis,
        SnmpPduPacket pdu, 
        String community) {
        super();
        this.deviceIP = deviceIP;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.primaryKey = primaryKey;
        this.genTimeMillis = genTimeMillis;
        this.pdu = pdu;
        this.community = community;
    }

    public String getCommunity() {
        return community;
    }

    public String getDeviceIP() {
        return deviceIP;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public long getGenTimeMillis() {
        return genTimeMillis;
    }

    public SnmpPduPacket getPdu() {
        return pdu;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public void setDeviceIP(String deviceIP) {
        this.deviceIP = deviceIP;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGenTimeMillis(long genTimeMillis) {
        this.genTimeMillis = genTimeMillis;
    }

    public void setPdu(SnmpPduPacket pdu) {
        this.pdu = pdu;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }
}
