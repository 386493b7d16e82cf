package tw.com.altabex.framework.ems.alarm;

import java.util.ArrayList;

/**
 * A received SNMP trap, decoded: where it came from, its trap OID and its var binds.
 */
public interface TrapInfo {
    public long getGenTimeMillis();

    public String getDeviceName();

    public String getDeviceType();

    public String getDeviceIP();

    /**
     * A "_0n" suffix makes ModelAlarmFactory treat the trap as slave n's; otherwise it is the
     * master's.
     */
    public String getCommunity();

    /**
     * ModelAlarmFactory matches this against the standard trap OIDs written with a leading dot.
     */
    public String getTrapOid();

    public String getTrapOidName();

    public String getSysUpTime();

    public long getSysUpTimeMillis();

    public int getGeneric();

    public int getSpecific();

    public String getEnterpriseOid();

    public String getTrapType();

    /** The var binds as text, one "name.index = value" a line. */
    public String getVarBindInfo();

    /** The var binds, VarBindInfo each, in the order the trap gave them. */
    public ArrayList getVarBindInfos();
}
