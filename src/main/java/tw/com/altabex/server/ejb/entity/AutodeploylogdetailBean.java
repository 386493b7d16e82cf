/*
 * Container-managed entity bean for one device step of a deployment; the container implements the
 * abstract accessors and persists their values, so the lifecycle callbacks have empty bodies.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AutodeploylogdetailBean implements EntityBean {
    /**
     * Set by the container through setEntityContext and cleared in unsetEntityContext.
     */
    EntityContext entityContext;

    public void ejbActivate() {
    }

    /**
     * Stores all ten arguments; errordesc, status and endtime remain unset until later setter
     * calls. It returns null so the container forms AutodeploylogdetailPK from the deployname and
     * starttime fields.
     */
    public AutodeploylogdetailPK ejbCreate(String command, String deployname,
        Date deploytime, String deviceip, String devicename,
        String loginpassword, String loginuser, String networkname,
        String profilename, Date starttime) throws CreateException {
        setDeployname(deployname);
        // Deploytime is kept separately from starttime, which is part of the key.
        setDeploytime(deploytime);
        setCommand(command);
        setDeviceip(deviceip);
        setDevicename(devicename);
        // The login user and password are stored exactly as passed.
        setLoginpassword(loginpassword);
        setLoginuser(loginuser);
        setProfilename(profilename);
        // Together with deployname, this forms the record's identity; deviceip and command do not
        // take part in it.
        setStarttime(starttime);
        setNetworkname(networkname);
        return null;
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbPostCreate(String command, String deployname,
        Date deploytime, String deviceip, String devicename,
        String loginpassword, String loginuser, String networkname,
        String profilename, Date starttime) throws CreateException {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {
    }

    public abstract String getDeployname();

    public abstract Date getDeploytime();

    public abstract void setDeploytime(Date deploytime);

    public abstract String getCommand();

    public abstract void setCommand(String command);

    public abstract String getDeviceip();

    public abstract void setDeviceip(String deviceip);

    public abstract String getDevicename();

    public abstract void setDevicename(String devicename);

    public abstract String getErrordesc();

    public abstract void setErrordesc(String errordesc);

    public abstract String getLoginpassword();

    public abstract void setLoginpassword(String loginpassword);

    public abstract String getLoginuser();

    public abstract void setLoginuser(String loginuser);

    public abstract String getStatus();

    public abstract void setStatus(String status);

    public abstract void setProfilename(String profilename);

    public abstract String getProfilename();

    public abstract Date getStarttime();

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        entityContext = null;
    }

    /**
     * The deployname and starttime setters exist only on the bean, so local clients cannot change
     * the key after creation.
     */
    public abstract void setDeployname(String deployname);

    public abstract String getNetworkname();

    public abstract void setNetworkname(String networkname);

    public abstract void setEndtime(Date endtime);

    public abstract Date getEndtime();

    public abstract void setStarttime(Date starttime);
}
