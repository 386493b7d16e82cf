/*
 * Container-managed entity bean for a deployment run; the container implements the abstract
 * accessors and stores their values, so the lifecycle callbacks are empty.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AutodeploylogBean implements EntityBean {
    /**
     * Set by the container via setEntityContext and cleared via unsetEntityContext.
     */
    EntityContext entityContext;

    public void ejbActivate() {
    }

    /**
     * Records the name, start time, profile and network; status and end time stay unset until
     * later setter calls. It returns null so the container forms AutodeploylogPK from deployname
     * and starttime.
     */
    public AutodeploylogPK ejbCreate(String deployname, String networkname,
        String profilename, Date starttime) throws CreateException {
        setDeployname(deployname);
        setStarttime(starttime);
        setProfilename(profilename);
        setNetworkname(networkname );
        return null;
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbPostCreate(String deployname, String networkname,
        String profilename, Date starttime) throws CreateException {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {
    }

    public abstract String getDeployname();

    public abstract String getStatus();

    public abstract void setStatus(String status);

    public abstract Date getStarttime();

    public abstract void setProfilename(String profilename);

    public abstract String getProfilename();

    public abstract void setNetworkname(String networkname);

    public abstract String getNetworkname();

    public abstract void setEndtime(Date endtime);

    public abstract Date getEndtime();

    /**
     * Deploy name and start time have setters only on the bean, so clients of Autodeploylog cannot
     * change the key.
     */
    public abstract void setDeployname(String deployname);

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        entityContext = null;
    }

    public abstract void setStarttime(Date starttime);
}
