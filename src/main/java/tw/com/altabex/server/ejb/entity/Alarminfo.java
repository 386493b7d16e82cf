/*
 * Local client view of a stored alarm record. It holds device identity, cause, category, severity,
 * generation and uptime times, and acknowledgement and clear details that can be changed after
 * creation.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface Alarminfo extends EJBLocalObject {
    /**
     * The key has no setter here, so it is fixed once AlarminfoBean.ejbCreate sets it.
     */
    long getPrimarykey();

    Date getAcktime();

    void setAcktime(Date acktime);

    String getAckstatus();

    void setAckstatus(String ackstatus);

    String getAckuser();

    void setAckuser(String ackuser);

    Date getCleartime();

    void setCleartime(Date cleartime);

    String getCategory();

    void setCategory(String category);

    String getCause();

    void setCause(String cause);

    String getDescription();

    void setDescription(String description);

    String getDeviceip();

    void setDeviceip(String deviceip);

    String getDevicename();

    void setDevicename(String devicename);

    String getDevicetype();

    void setDevicetype(String devicetype);

    String getEntities();

    void setEntities(String entities);

    Date getGentime();

    void setGentime(Date gentime);

    /**
     * Read-only to clients; it is written only at creation, from the same value as getGentime.
     */
    long getGentimemillis();

    Integer getSeverity();

    void setSeverity(Integer severity);

    String getStatus();

    void setStatus(String status);

    String getSysuptime();

    void setSysuptime(String sysuptime);

    /**
     * Holds the same uptime as getSysuptime, which keeps it as text.
     */
    long getSysuptimemillis();

    void setSysuptimemillis(long sysuptimemillis);

    String getType();

    void setType(String type);

    long getCleartimemillis();

    void setCleartimemillis(long cleartimemillis);
}
