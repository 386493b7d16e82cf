/*
 * Container-managed entity bean that builds an alarm record from an Alarm object. The container
 * implements every abstract accessor and persists it, so the lifecycle callbacks have empty
 * bodies.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

import tw.com.altabex.framework.ems.alarm.Alarm;

public abstract class AlarminfoBean implements EntityBean {
    /**
     * Set by the container through setEntityContext and cleared by unsetEntityContext.
     */
    EntityContext entityContext;

    public void ejbActivate() {
    }

    /**
     * Fills every field it can from the alarm. Acknowledgement time, acknowledging user, clear
     * time and clear millis stay unset until later setter calls. It returns null per
     * container-managed persistence, leaving the container to form AlarminfoPK from the primarykey
     * field.
     */
    public AlarminfoPK ejbCreate(Alarm alarm) throws CreateException {
        // Both ackstatus and status start at "1" for every new record.
        setAckstatus("1");
        setCategory(alarm.getCategory());
        setCause(alarm.getCause());
        setDescription(alarm.getDescription());
        // The alarm's device and entities must be non-null, since their members are read directly.
        setDeviceip(alarm.getDevice().getIp());
        setDevicename(alarm.getDevice().getName());
        setDevicetype(alarm.getDevice().getType());
        // Entities are kept as their toString text, so the stored value depends on that type's
        // string form.
        setEntities(alarm.getEntities().toString());
        // Gentime and gentimemillis come from the same getGenTimeMillis value. For example, 1000
        // gives a Date one second after the epoch and 1000 in the millis field.
        setGentime(new Date(alarm.getGenTimeMillis()));
        setGentimemillis(alarm.getGenTimeMillis());
        // Severity is boxed because the persistent field is an Integer.
        setSeverity(new Integer(alarm.getSeverity()));
        setStatus("1");
        setSysuptime(alarm.getSysUpTime());
        setSysuptimemillis(alarm.getSysUpTimeMillis());
        setType(alarm.getAlarmType());
        // The key comes from the alarm itself rather than being generated here.
        setPrimarykey(alarm.getPrimaryKey());
        return null;
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbPostCreate(Alarm alarm) throws CreateException {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {
    }

    public abstract long getPrimarykey();

    public abstract Date getAcktime();

    public abstract String getAckstatus();

    public abstract String getAckuser();

    public abstract Date getCleartime();

    public abstract String getCategory();

    public abstract String getCause();

    public abstract String getDescription();

    public abstract String getDeviceip();

    public abstract String getDevicename();

    public abstract String getDevicetype();

    public abstract String getEntities();

    public abstract Date getGentime();

    public abstract long getGentimemillis();

    public abstract Integer getSeverity();

    public abstract String getStatus();

    public abstract String getSysuptime();

    public abstract long getSysuptimemillis();

    public abstract String getType();

    public abstract void setAcktime(Date acktime);

    public abstract void setAckstatus(String ackstatus);

    public abstract void setAckuser(String ackuser);

    public abstract void setCleartime(Date cleartime);

    public abstract void setCategory(String category);

    public abstract void setCause(String cause);

    public abstract void setDescription(String description);

    public abstract void setDeviceip(String deviceip);

    public abstract void setDevicename(String devicename);

    public abstract void setDevicetype(String devicetype);

    public abstract void setEntities(String entities);

    public abstract void setGentime(Date gentime);

    public abstract void setGentimemillis(long gentimemillis);

    public abstract void setSeverity(Integer severity);

    public abstract void setStatus(String status);

    public abstract void setSysuptime(String sysuptime);

    public abstract void setSysuptimemillis(long sysuptimemillis);

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        entityContext = null;
    }

    public abstract void setType(String type);

    public abstract void setPrimarykey(long primarykey);

    public abstract long getCleartimemillis();

    public abstract void setCleartimemillis(long cleartimemillis);
}
