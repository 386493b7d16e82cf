/*
 * Container-managed entity bean for table network, keyed by an Integer. Each row holds a name, an
 * address with netmask, a start and end address, and a Short autodiscovery value. The container
 * implements the abstract accessors and the load, store and remove work. ejbCreate copies its
 * seven arguments and returns null so the container derives the key. The address strings are
 * stored as given, with no format or range check.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Network"
 *            display-name="Name for Network"
 *            description="Description for Network"
 *            jndi-name="ejb/Network"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Network"
 *
 *  @ejb.pk class="java.lang.Integer"
 *  @ejb.util generate="terse"
 *
	 @ejb.persistence table-name="network"
 *
 *
 */
public abstract class NetworkBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public java.lang.Integer ejbCreate(java.lang.Short autodiscovery,java.lang.String endip,java.lang.Integer id,java.lang.String ip,java.lang.String name,java.lang.String netmask,java.lang.String startip)
    throws javax.ejb.CreateException {

    // Arguments follow alphabetical field order: endip is second, id third and startip last. A
    // call written as range start then range end therefore compiles but stores the two reversed.
    setId(id);
    // autodiscovery is a boxed Short, so it may be null, and a literal must be cast, as in
    // Short.valueOf((short) 1).
    setAutodiscovery(autodiscovery);
    setEndip(endip);
    setIp(ip);
    setName(name);
    setNetmask(netmask);
    setStartip(startip);
    // Null tells the container to build the Integer key from the persisted fields.
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Short getAutodiscovery();

/**
 * @ejb.interface-method
 *
 */
public abstract void setAutodiscovery(java.lang.Short autodiscovery);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getEndip();

/**
 * @ejb.interface-method
 *
 */
public abstract void setEndip(java.lang.String endip);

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
public abstract java.lang.String getIp();

/**
 * @ejb.interface-method
 *
 */
public abstract void setIp(java.lang.String ip);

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
public abstract java.lang.String getNetmask();

/**
 * @ejb.interface-method
 *
 */
public abstract void setNetmask(java.lang.String netmask);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getStartip();

/**
 * @ejb.interface-method
 *
 */
public abstract void setStartip(java.lang.String startip);

    /**
     * Context the container supplies before use and clears when the instance is discarded.
     */
    EntityContext entityContext;

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        this.entityContext = null;
    }




    /**
     * Must keep ejbCreate's seven parameters in the same order; empty.
     */
    public void ejbPostCreate(java.lang.Short autodiscovery,java.lang.String endip,java.lang.Integer id,java.lang.String ip,java.lang.String name,java.lang.String netmask,java.lang.String startip)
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
