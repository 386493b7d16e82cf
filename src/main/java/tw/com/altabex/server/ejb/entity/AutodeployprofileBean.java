/*
 * Container-managed entity bean for a deployment profile; the container implements the abstract
 * accessors and persists their values, so the lifecycle callbacks are empty.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AutodeployprofileBean implements EntityBean {
    /**
     * Set by the container via setEntityContext and cleared via unsetEntityContext.
     */
    EntityContext entityContext;

    public void ejbActivate() {
    }

    /**
     * The primary key is the profile name itself, hence the String return type; returning null
     * lets the container take it from the profilename field. Group, file name and text command
     * stay unset until set later.
     */
    public String ejbCreate(Date createtime, String profiledevicetype,
        String profilename) throws CreateException {
        setProfilename(profilename);
        setCreatetime(createtime);
        setProfiledevicetype(profiledevicetype);
        return null;
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbPostCreate(Date createtime, String profiledevicetype,
        String profilename) throws CreateException {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {
    }

    public abstract String getProfilename();

    public abstract String getProfiledevicetype();

    public abstract void setProfiledevicetype(String profiledevicetype);

    public abstract Date getCreatetime();

    public abstract void setCreatetime(Date createtime);

    public abstract String getProfilegroup();

    public abstract void setProfilegroup(String profilegroup);

    public abstract String getProfilefilename();

    public abstract void setProfilefilename(String profilefilename);

    public abstract String getProfiletextcommand();

    public abstract void setProfiletextcommand(String profiletextcommand);

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        entityContext = null;
    }

    /**
     * Only the bean exposes this setter, so the name cannot be changed through Autodeployprofile.
     */
    public abstract void setProfilename(String profilename);
}
