package tw.com.altabex.framework.ems.alarm;

/**
 * One var bind of a trap: its OID, the raw content, and the MIB symbol name, instance index and
 * value label the MIB gives it.
 */
public interface VarBindInfo {
    public String getOid();

    public String getOidContent();

    /**
     * The instance part after the symbol's OID. It is the interface index when no ifIndex var bind
     * is given.
     */
    public String getOidIndex();

    public String getOidName();

    public String getOidValue();
}
