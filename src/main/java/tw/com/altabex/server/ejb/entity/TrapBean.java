/*
 * Defines the container-managed persistence entity for a stored SNMP trap: the container
 * implements the abstract getter and setter pairs as persistent fields, and ejbCreate fills every
 * field from its arguments. The record is keyed by TrapPK, which wraps the caller-supplied
 * primarykey, and TrapHome is the local home that creates and finds these records.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Abstract because the container generates the concrete subclass that holds the field values and
 * writes them to storage.
 */
public abstract class TrapBean implements EntityBean {
    /**
     * Kept from setEntityContext until unsetEntityContext; no other method in this class reads it.
     */
    EntityContext entityContext;

    public abstract String getDeviceip();

    public abstract String getEnterpriseoid();

    public abstract String getCommunity();

    public abstract String getDevicename();

    public abstract String getDevicetype();

    public abstract String getGeneric();

    public abstract long getGentimemillis();

    public abstract Date getGentmst();

    public abstract String getSnmptrapname();

    public abstract String getSnmptrapoid();

    public abstract String getSnmpversion();

    public abstract String getSpecific();

    public abstract String getSysuptime();

    public abstract String getSnmpcontent();

    /**
     * Backs the key: TrapPK carries this value under the same field name.
     */
    public abstract long getPrimarykey();

    public abstract long getSysuptimemillis();


    public abstract void setDeviceip(String deviceip);

    public abstract void setEnterpriseoid(String enterpriseoid);

    public abstract void setCommunity(String community);

    public abstract void setDevicename(String devicename);

    public abstract void setDevicetype(String devicetype);

    public abstract void setGeneric(String generic);

    public abstract void setGentimemillis(long gentimemillis);

    public abstract void setGentmst(Date gentmst);

    public abstract void setSnmptrapname(String snmptrapname);

    public abstract void setSnmptrapoid(String snmptrapoid);

    public abstract void setSnmpversion(String snmpversion);

    public abstract void setSpecific(String specific);

    public abstract void setSysuptime(String sysuptime);

    public abstract void setSnmpcontent(String snmpcontent);

    public abstract void setPrimarykey(long primarykey);

    public abstract void setSysuptimemillis(long sysuptimemillis);


    /**
     * Copies each of the sixteen arguments into its persistent field; nothing is validated or
     * generated here, so the caller must supply a unique primarykey.
     */
    public TrapPK ejbCreate(String community, String devicename,
        String devicetype, String enterpriseoid,
        String generic, long gentimemillis, Date gentmst, String deviceip,
        String snmptrapname, String snmptrapoid,
        String snmpversion, String specific, String sysuptime,
        String snmpcontent,
        long primarykey, long sysuptimemillis) throws CreateException {

        this.setGentimemillis(gentimemillis);
        this.setCommunity(community);
        this.setDevicename(devicename);
        this.setDevicetype(devicetype);
        this.setGeneric(generic);
        this.setGentmst(gentmst);

        this.setSnmptrapname(snmptrapname);
        this.setSnmptrapoid(snmptrapoid);
        this.setSnmpversion(snmpversion);
        this.setSpecific(specific);
        this.setSysuptime(sysuptime);
        this.setSnmpcontent(snmpcontent);
        this.setPrimarykey(primarykey);
        this.setSysuptimemillis(sysuptimemillis);
        this.setEnterpriseoid(enterpriseoid);
        this.setDeviceip(deviceip);

        // Under container-managed persistence the return value is ignored and the container builds
        // the TrapPK from the primarykey field, so null is returned.
        return null;
    }

    /**
     * Its parameter list must match ejbCreate for the container to pair the two calls; no
     * relationships need setting, so the body is empty.
     */
    public void ejbPostCreate(
        String community, String devicename, String devicetype,
        String enterpriseoid,
        String generic, long gentimemillis, Date gentmst, String deviceip,
        String snmptrapname, String snmptrapoid,
        String snmpversion, String specific, String sysuptime,
        String snmpcontent,
        long primarykey, long sysuptimemillis) throws CreateException {
    }

    /**
     * The remaining lifecycle callbacks are empty because the container loads and stores every
     * field itself.
     */
    public void ejbActivate() {
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {

    }

    public void unsetEntityContext() {
        entityContext = null;
    }

    public void setEntityContext(EntityContext ec) {
        entityContext = ec;
    }
}
