/*
 * Container-managed entity bean for table maintree, keyed by an Integer. Each row carries a
 * description, icon, name, type, an order number and the Integer id of a parent entry. The
 * container implements every abstract accessor and handles loading, storing and removal. ejbCreate
 * only copies its seven arguments into fields and returns null so the container derives the key.
 * Nothing here checks that parentid refers to an existing row.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Maintree"
 *            display-name="Name for Maintree"
 *            description="Description for Maintree"
 *            jndi-name="ejb/Maintree"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Maintree"
 *
 *  @ejb.pk class="java.lang.Integer"
 *  @ejb.util generate="terse"
 *
 	 @ejb.persistence table-name="maintree"
 *
 *
 */
public abstract class MaintreeBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public java.lang.Integer ejbCreate(java.lang.String description,java.lang.Integer id,java.lang.String imageicon,java.lang.String name,java.lang.Integer orderid,java.lang.Integer parentid,java.lang.String type)
    throws javax.ejb.CreateException {

    // Arguments arrive in alphabetical field order, so id is second, not first. For example,
    // create("Servers", 7, "srv.png", "Servers", 2, 1, "group") stores id 7, orderid 2 and
    // parentid 1. All three are Integers, so swapping them compiles silently.
    setId(id);
    setDescription(description);
    setImageicon(imageicon);
    setName(name);
    setOrderid(orderid);
    setParentid(parentid);
    setType(type);
    // Null tells the container to build the Integer key from the persisted fields.
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getDescription();

/**
 * @ejb.interface-method
 *
 */
public abstract void setDescription(java.lang.String description);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Integer getId();

/**
 * @ejb.interface-method
 *
 */
public abstract void setId(java.lang.Integer id);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getImageicon();

/**
 * @ejb.interface-method
 *
 */
public abstract void setImageicon(java.lang.String imageicon);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getName();

/**
 * @ejb.interface-method
 *
 */
public abstract void setName(java.lang.String name);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Integer getOrderid();

/**
 * @ejb.interface-method
 *
 */
public abstract void setOrderid(java.lang.Integer orderid);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Integer getParentid();

/**
 * @ejb.interface-method
 *
 */
public abstract void setParentid(java.lang.Integer parentid);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getType();

/**
 * @ejb.interface-method
 *
 */
public abstract void setType(java.lang.String type);

    /**
     * Context the container supplies before use and clears in unsetEntityContext; it is not
     * persisted.
     */
    EntityContext entityContext;

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        this.entityContext = null;
    }




    /**
     * Must keep ejbCreate's seven parameters in the same order; the body is empty.
     */
    public void ejbPostCreate(java.lang.String description,java.lang.Integer id,java.lang.String imageicon,java.lang.String name,java.lang.Integer orderid,java.lang.Integer parentid,java.lang.String type)
        throws javax.ejb.CreateException {}

    public void ejbRemove() throws javax.ejb.RemoveException {}

    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
