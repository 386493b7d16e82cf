/*
 * Container-managed entity bean for rows of table maps, keyed by an Integer and holding a
 * background image, a map name and a network id. Besides the primary-key lookup, the class tags
 * define findByName, an EJB-QL query that matches mapname exactly; MapHome exposes it as a
 * single-object finder. ejbCreate assigns the three fields and returns null, and the container
 * does the insert and derives the key.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Map"
 *            display-name="Name for Map"
 *            description="Description for Map"
 *            jndi-name="ejb/Map"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Map"
 *
 *  @ejb.pk class="java.lang.Integer"
 *  @ejb.util generate="terse"
 *
 	 @ejb.persistence table-name="maps"
 *
 *	@ejb.finder signature="tw.com.altabex.server.ejb.entity.Map findByName(java.lang.String name)"
	   	unchecked="true"
	   	query="SELECT OBJECT(obj) FROM Map obj WHERE obj.mapname = ?1"
 *
 *
 */
public abstract class MapBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public java.lang.Integer ejbCreate(java.lang.String backgroundimage,java.lang.String mapname,java.lang.Integer networkid)
    throws javax.ejb.CreateException {

    // All three fields must be set before return because the row is inserted after ejbCreate ends.
    // networkid has no client setter afterward.
    setNetworkid(networkid);
    setBackgroundimage(backgroundimage);
    setMapname(mapname);
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getBackgroundimage();

/**
 * @ejb.interface-method
 *
 */
public abstract void setBackgroundimage(java.lang.String backgroundimage);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getMapname();

/**
 * @ejb.interface-method
 *
 */
public abstract void setMapname(java.lang.String mapname);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Integer getNetworkid();

/**
 * @ejb.interface-method
 *
 */
public abstract void setNetworkid(java.lang.Integer networkid);

    /**
     * Context supplied by the container through setEntityContext and dropped in
     * unsetEntityContext.
     */
    EntityContext entityContext;

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        this.entityContext = null;
    }




    /**
     * Must mirror the parameters of ejbCreate; nothing happens after create.
     */
    public void ejbPostCreate(java.lang.String backgroundimage,java.lang.String mapname,java.lang.Integer networkid)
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
