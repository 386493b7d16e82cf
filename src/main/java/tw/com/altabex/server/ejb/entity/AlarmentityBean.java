/*
 * Container-managed entity bean behind Alarmentity; the container implements the abstract
 * accessors and persists their values, so the lifecycle callbacks have empty bodies.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class AlarmentityBean implements EntityBean {
    /**
     * Set by the container through setEntityContext and cleared in unsetEntityContext.
     */
    EntityContext entityContext;

    public void ejbActivate() {
    }

    /**
     * Copies all four arguments into persistent fields. Returning null is the container-managed
     * persistence convention: the container builds the AlarmentityPK from the primarykey and name
     * fields.
     */
    public AlarmentityPK ejbCreate(long primarykey, String name, String type,
        String value) throws CreateException {
        setName(name);
        setType(type);
        setValue(value);
        setPrimarykey(primarykey);
        return null;
    }

    public void ejbLoad() {
    }

    public void ejbPassivate() {
    }

    public void ejbPostCreate(long primarykey, String name, String type,
        String value) throws CreateException {
    }

    public void ejbRemove() throws RemoveException {
    }

    public void ejbStore() {
    }

    public abstract long getPrimarykey();

    public abstract String getName();

    public abstract String getType();

    public abstract String getValue();

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public abstract void setName(String name);

    public abstract void setPrimarykey(long primarykey);

    public void unsetEntityContext() {
        entityContext = null;
    }

    public abstract void setType(String type);

    public abstract void setValue(String value);
}
