/*
 * Decodes an SNMP trap PDU into TrapInfo fields: sysUpTime, the trap OID and its MIB name,
 * v1-style generic and specific numbers, an enterprise OID, and one VarBindInfoImpl per var bind.
 * The constructor does all the decoding through initialize, which checks the PDU step by step.
 * Callers must test isTrapTransfered, since a mismatch stops decoding partway and leaves that flag
 * false. Device and community fields are copied from the Trap only once all checks pass, and the
 * setters let later code overwrite any decoded value.
 */
package tw.com.altabex.server.service.trap;

import java.util.ArrayList;

import net.percederberg.mibble.MibValueSymbol;

import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpVarBind;

import tw.com.altabex.framework.ems.alarm.TrapInfo;
import tw.com.altabex.framework.ems.alarm.VarBindInfo;
import tw.com.altabex.framework.ems.model.ModelConstantsFactory;
import tw.com.altabex.framework.net.snmp.MibFactory;

public class TrapInfoImpl implements TrapInfo {
	private static final char DOT_CHAR = '.';

    /**
     * Membership in this list, not the numeric value, is what marks a trap OID as generic in
     * initialize; any other OID is treated as enterprise-specific.
     */
    private static final ArrayList GENERIC_TRAPS = new ArrayList();

    private static final String SNMP_SYSUPTIME_OID = ".1.3.6.1.2.1.1.3.0";

    private static final int SNMP_SYSUPTIME_OID_INDEX = 0;

    private static final String SNMP_TRAP_OID = ".1.3.6.1.6.3.1.1.4.1.0";

    private static final int SNMP_TRAP_OID_INDEX = 1;
	
	/**
	 * Prefix for the enterprise OID that is built when the last var bind is not
	 * snmpTrapEnterprise.0.
	 */
	private static final String SNMP_TRAPS = ".1.3.6.1.6.3.1.1.5";
	
	private static final String SNMP_TRAP_ENTERPRISE_ID = 
		".1.3.6.1.6.3.1.1.4.3.0";
	
	private static MibFactory mibFactory = MibFactory.getInstance();
	
	private static ModelConstantsFactory modelConstantsFactory = 
		ModelConstantsFactory.getInstance();
	
    /**
     * Indexed by trapType, so V2C and V1 must stay 0 and 1.
     */
    public static final String[] TRAP_TYPE = { "V2c", "V1" };

    public static final int V2C = 0;

    public static final int V1 = 1;

    // trap information
    private int trapType = V2C;
    
    private long primaryKey = 0;

    private long genTimeMillis = 0;

    private String deviceIP;

    private String deviceName;

    private String deviceType;
    
    private String community;

    private int generic = 0;

    private int specific = 0;

    /**
     * Stays the empty string, not null, when initialize stops before the enterprise step.
     */
    private String enterpriseOid = "";

    private long sysUpTimeMillis = 0;
    
    private String sysUpTime = null;
    
    private String trapOid = null;

    private String trapOidName = null;
    
    /**
     * Holds every var bind in PDU order, filled before any field check, so it is complete even for
     * a trap that fails later (unless the PDU has fewer than two).
     */
    private ArrayList varBindInfos = new ArrayList();

	/**
	 * True only when initialize runs to its end; every early return leaves it false.
	 */
	private boolean trapTransfered = false;
	
    static {
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.1");
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.2");
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.3");
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.4");
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.5");
        GENERIC_TRAPS.add(".1.3.6.1.6.3.1.1.5.6");
    }

    public TrapInfoImpl(Trap trap) {
        initialize(trap);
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

    public String getEnterpriseOid() {
        return enterpriseOid;
    }

    /**
     * generate time
     * @return
     */
    public long getGenTimeMillis() {
        return genTimeMillis;
    }

    public int getGeneric() {
        return generic;
    }

    public long getPrimaryKey() {
        return primaryKey;
    }

    public int getSpecific() {
        return specific;
    }

    /**
     * get the sysUpTime value
     * @return
     */
    public String getSysUpTime() {
        return sysUpTime;
    }
    
	public long getSysUpTimeMillis() {
		return sysUpTimeMillis;
	}

	public String getTrapOid() {
        return trapOid;
    }
    
    public String getTrapOidName() {
    	return trapOidName;
    }
    
    public String getTrapType() {
        // A trapType other than 0 or 1 makes this throw ArrayIndexOutOfBoundsException.
        return TRAP_TYPE[trapType];
    }

    /**
     * A community containing "_" is reported as a slave with the text after the first "_", so
     * "public_3" gives "slave-3". Otherwise the text starts with "master" and a newline. Each var
     * bind then follows on its own line as name.index = value. The community is set only after a
     * successful initialize; without one the text starts as for a master.
     */
    public String getVarBindInfo() {
        StringBuffer buf = new StringBuffer();
        
        // indexOf finds the first underscore, so "a_b_c" gives "slave-b_c"; a null community
        // counts as master.
        int index = this.community == null ? -1 : this.community.indexOf("_");

        if(index >= 0) {
        	buf.append("slave-" + this.community.substring(index + 1));
        }
        else {
        	// The master label ends with its own newline and each var bind adds another, so a
        	// master's first var bind follows a blank line, while a slave's follows directly.
        	buf.append("master\n");
        }
        
        VarBindInfo varBindInfo = null;
        for (int i = 0; i < varBindInfos.size(); i++) {
            varBindInfo = (VarBindInfo) varBindInfos.get(i);
            buf.append("\n");
            buf.append(varBindInfo.getOidName() + "." + varBindInfo.getOidIndex());
            buf.append(" = ");
            buf.append(varBindInfo.getOidValue());
        }

        return buf.toString();
    }

    public ArrayList getVarBindInfos() {
        return varBindInfos;
    }
	
	/**
	 * initial trap information
	 * @param trap
	 */
	private void initialize(Trap trap) {
		// Reads the PDU at fixed positions (index 0, index 1 and the last index); any failed check
		// returns at once with trapTransfered false.
		SnmpPduPacket pdu = trap.getPdu();

		// Trap transfer length at least 2
        if (pdu.getLength() < 2) {
            // With fewer than two var binds nothing is decoded and varBindInfos stays empty.
            trapTransfered = false;
            return;
        }

        // varBindInfos init
        for (int i = 0; i < pdu.getLength(); i++) {
            SnmpVarBind varBind = pdu.getVarBindAt(i);
            varBindInfos.add(new VarBindInfoImpl(varBind.getName(), varBind
                    .getValue()));
        }

        // sysUpTime 
        VarBindInfo sysUpTimeInfo = (VarBindInfo) varBindInfos.get(0);

        // The first var bind must be sysUpTime.0. Its content is the bare TimeTicks number from
        // VarBindInfoImpl, stored as a long, while sysUpTime keeps the formatted text.
        if (SNMP_SYSUPTIME_OID.equals(sysUpTimeInfo.getOid())) {
            try {
                this.sysUpTimeMillis = Long.parseLong(sysUpTimeInfo.getOidContent());
            }
            catch (NumberFormatException ex) {
                trapTransfered = false;
                return;
            }
            this.sysUpTime = sysUpTimeInfo.getOidValue();
        }
        else {
			trapTransfered = false;
        	return;
        }
        
        // trapOid 
        VarBindInfo trapOidInfo = (VarBindInfo) varBindInfos.get(1);

        // The second var bind must be snmpTrapOID.0. Its content is the trap OID text, and an OID
        // missing from the MIB gives an empty name rather than null.
        if (SNMP_TRAP_OID.equals(trapOidInfo.getOid())) {
        	this.trapOid = trapOidInfo.getOidContent();
        	
            MibValueSymbol trapOidSymbol = mibFactory.getMibSymbolByOid(this.trapOid);

            if (trapOidSymbol != null) {
        		this.trapOidName = trapOidSymbol.getName();
        	}
        	else {
        		this.trapOidName = "";
        	}
        }
        else {
			trapTransfered = false;
        	return;
        }
        
        // The generic number is the last arc minus one: ".1.3.6.1.6.3.1.1.5.3" gives 3 - 1 = 2.
        // Any other trap OID is enterprise-specific (RFC 3584): generic 6, specific its last arc.
        if(GENERIC_TRAPS.contains(this.trapOid)) {
            this.generic = Integer.parseInt(this.trapOid.substring(this.trapOid
                    .lastIndexOf(DOT_CHAR) + 1)) -1;
            this.specific = 0;
        }
        else {
            this.generic = 6;
            try {
                // A non-generic OID such as ".1.2.3.7" gives specific 7; a last arc that is not an
                // int fails the trap.
                this.specific = Integer.parseInt(this.trapOid.substring(this.trapOid
                        .lastIndexOf(DOT_CHAR) + 1));
            }
            catch (NumberFormatException ex) {
                trapTransfered = false;
                return;
            }
        }
        
        // Only the last var bind is tested. With exactly two var binds it is the snmpTrapOID bind,
        // which cannot match, so the fallback applies.
        VarBindInfo enterpriseOidInfo = (VarBindInfo) varBindInfos.get(
        		varBindInfos.size() - 1);
        
        if(SNMP_TRAP_ENTERPRISE_ID.equals(enterpriseOidInfo.getOid())) {
        	this.enterpriseOid = enterpriseOidInfo.getOidContent();
        }
        else {
        	int dotIndex = this.trapOid.lastIndexOf('.');
        	// Reached only when the trap OID has no dot but still parsed whole as a number above.
        	if (dotIndex < 0) {
        		trapTransfered = false;
        		return;
        	}
        	// Keeps the dot with the last arc, so trap OID ".1.2.3.7" gives
        	// ".1.3.6.1.6.3.1.1.5.7".
        	this.enterpriseOid = SNMP_TRAPS + this.trapOid.substring(dotIndex);
        }
        
		// Copied only after every check, so a failed trap keeps null device and community fields
		// and is shown as master.
		this.primaryKey = trap.getPrimaryKey();
		this.genTimeMillis = trap.getGenTimeMillis();
		this.community = trap.getCommunity();
		this.deviceIP = trap.getDeviceIP();
		this.deviceName = trap.getDeviceName();
		this.deviceType = trap.getDeviceType();
		
		trapTransfered = true;
	}
	
	public boolean isTrapTransfered() {
		return trapTransfered;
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
    
	public void setEnterpriseOid(String enterpriseOid) {
		this.enterpriseOid = enterpriseOid;
	}
    
    public void setGenTimeMillis(long genTimeMillis) {
		this.genTimeMillis = genTimeMillis;
	}

	public void setGeneric(int generic) {
		this.generic = generic;
	}

	public void setPrimaryKey(long primaryKey) {
		this.primaryKey = primaryKey;
	}

	public void setSpecific(int specific) {
		this.specific = specific;
	}

	public void setSysUpTime(String sysUpTime) {
		this.sysUpTime = sysUpTime;
	}
	
	public void setSysUpTimeMillis(long sysUpTimeMillis) {
		this.sysUpTimeMillis = sysUpTimeMillis;
	}
	
	public void setTrapOid(String trapOid) {
		this.trapOid = trapOid;
	}
	
	public void setTrapOidName(String trapOidName) {
		this.trapOidName = trapOidName;
	}
	
	public void setTrapTransfered(boolean trapTransfered) {
		this.trapTransfered = trapTransfered;
	}
	
	public void setTrapType(int trapType) {
		this.trapType = trapType;
	}
	
  /**
   * Embeds getVarBindInfo, so the result spans several lines.
   */
  public String toString() {
      return this.getClass().getName() + 
      	"[trapOidName=" + trapOidName + 
      	",trapOid=" + trapOid +
      	",primaryKey=" + primaryKey +
        ",genTimeMillis=" + genTimeMillis +
        ",deviceIP=" + deviceIP +
        ",deviceName=" + deviceName +
        ",deviceType=" + deviceType +
        ",community=" + community +
        ",VarBindInfo=" + getVarBindInfo() + "]";
  }
}
