/*
 * Container-managed entity bean for table mapnode, one row per node, keyed by MapnodePK (map name
 * and node name). A node name therefore need only be unique within one map. No custom finder is
 * declared, so MapnodeHome offers only findByPrimaryKey. The container implements the abstract
 * accessors and the lifecycle. ejbCreate assigns all nine fields and returns null so the container
 * derives the key.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Mapnode"
 *            display-name="Name for Mapnode"
 *            description="Description for Mapnode"
 *            jndi-name="ejb/Mapnode"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Mapnode"
 *
 *  @ejb.pk class="tw.com.altabex.server.ejb.entity.MapnodePK"
 *  @ejb.util generate="terse"
 *
 	 @ejb.persistence table-name="mapnode"
 *
 *
 */
public abstract class MapnodeBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public MapnodePK ejbCreate(java.lang.String active,int height,java.lang.String mapname,java.lang.String mapnodename,int posx,int posy,int status,int type,int width)
    throws javax.ejb.CreateException {

    // Both key fields are set first and must be set before return, since clients get no setters
    // for them.
    setMapname(mapname);
    setMapnodename(mapnodename);
    setActive(active);
    // height is the second argument, and posx, posy, status, type and width are five trailing
    // ints. create("Y",20,"lan","sw1",100,50,0,1,40) places sw1 at (100,50), 40 wide and 20 high.
    // Any reordering of these ints still compiles.
    setHeight(height);
    setPosx(posx);
    setPosy(posy);
    setStatus(status);
    setType(type);
    setWidth(width);
    // Null tells the container to build the MapnodePK from mapname and mapnodename.
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getActive();

/**
 * @ejb.interface-method
 *
 */
public abstract void setActive(java.lang.String active);

/**
 * @ejb.interface-method
 *
 */
public abstract int getHeight();

/**
 * @ejb.interface-method
 *
 */
public abstract void setHeight(int height);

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
public abstract java.lang.String getMapnodename();

/**
 * @ejb.interface-method
 *
 */
public abstract void setMapnodename(java.lang.String mapnodename);

/**
 * @ejb.interface-method
 *
 */
public abstract int getPosx();

/**
 * @ejb.interface-method
 *
 */
public abstract void setPosx(int posx);

/**
 * @ejb.interface-method
 *
 */
public abstract int getPosy();

/**
 * @ejb.interface-method
 *
 */
public abstract void setPosy(int posy);

/**
 * @ejb.interface-method
 *
 */
public abstract int getStatus();

/**
 * @ejb.interface-method
 *
 */
public abstract void setStatus(int status);

/**
 * @ejb.interface-method
 *
 */
public abstract int getType();

/**
 * @ejb.interface-method
 *
 */
public abstract void setType(int type);

/**
 * @ejb.interface-method
 *
 */
public abstract int getWidth();

/**
 * @ejb.interface-method
 *
 */
public abstract void setWidth(int width);

    /**
     * Context supplied by the container through setEntityContext and released in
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
     * Must mirror ejbCreate's nine parameters; empty.
     */
    public void ejbPostCreate(java.lang.String active,int height,java.lang.String mapname,java.lang.String mapnodename,int posx,int posy,int status,int type,int width)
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
