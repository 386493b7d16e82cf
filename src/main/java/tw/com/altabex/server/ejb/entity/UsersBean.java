/*
 * Defines the container-managed persistence entity for a user account: the container implements
 * the abstract accessors, and ejbCreate copies its six arguments into them. username serves as the
 * key, which is why UsersHome finds users by a String.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class UsersBean implements EntityBean {
    EntityContext entityContext;
    public abstract String getUsername();
    public abstract String getDescription();
    public abstract String getEncrypted();
    public abstract String getStatus();
    public abstract String getUseremail();
    public abstract String getUserpassword();
    public abstract void setUsername(String username);
    public abstract void setDescription(String description);
    public abstract void setEncrypted(String encrypted);
    public abstract void setStatus(String status);
    public abstract void setUseremail(String useremail);
    public abstract void setUserpassword(String userpassword);
    /**
     * The parameters arrive in a different order (description, encrypted, status, useremail,
     * username, userpassword) from the setter calls below, so callers must follow this signature,
     * not the field order.
     */
    public String ejbCreate(String description, String encrypted, String status,
        String useremail,
        String username, String userpassword) throws CreateException {

        // username is set first because it supplies the record's key.
        this.setUsername(username);
        this.setDescription(description);
        this.setEncrypted(encrypted);
        this.setStatus(status);
        this.setUseremail(useremail);
        this.setUserpassword(userpassword);

        // The String return type fixes the key type that UsersHome.findByPrimaryKey takes; CMP
        // creation returns null and the container builds the key from username.
        return null;
    }

    /**
     * Must carry the same parameters as ejbCreate; with no relationships to set, it does nothing.
     */
    public void ejbPostCreate(String description, String encrypted,
        String status, String useremail,
        String username, String userpassword) throws CreateException {

    }

    /**
     * The empty lifecycle callbacks leave all loading and storing to the container.
     */
    public void ejbActivate() {}

    public void ejbLoad() {}

    public void ejbPassivate() {}

    public void ejbRemove() throws RemoveException {}

    public void ejbStore() {}

    public void unsetEntityContext() {
        entityContext = null;
    }

    public void setEntityContext(EntityContext ec) {
        entityContext = ec;
    }

}
