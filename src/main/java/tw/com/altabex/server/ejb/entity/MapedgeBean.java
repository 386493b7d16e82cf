/*
 * Container-managed entity bean for table mapedges, one row per edge, keyed by MapedgePK (map
 * name, source node and target node). A map therefore holds at most one edge for a given ordered
 * source/target pair, and an edge from B to A has a different key from one from A to B.
 * findByMapName, defined in the class tags, returns every edge whose mapname equals the argument.
 * ejbCreate assigns all nine fields and returns null, leaving key building and the insert to the
 * container.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Mapedge"
 *            display-name="Name for Mapedge"
 *            description="Description for Mapedge"
 *            jndi-name="ejb/Mapedge"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Mapedge"
 *
 *  @ejb.pk class="tw.com.altabex.server.ejb.entity.MapedgePK"
 *  @ejb.util generate="terse"
 *
 	 @ejb.persistence table-name="mapedges"
 *
 *	@ejb.finder signature="java.util.Collection findByMapName(java.lang.String m)"
	   	unchecked="true"
	   	query="SELECT OBJECT(o) FROM Mapedge o WHERE o.mapname = ?1"
 *
 *
 */
public abstract class MapedgeBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public MapedgePK  ejbCreate(java.lang.String edgename,java.lang.String mapname,java.lang.String sourcenode,java.lang.String targetnode,java.lang.String type,int x1,int x2,int y1,int y2)
    throws javax.ejb.CreateException {

    // The three key fields are assigned first. All three must be set before return because the
    // local interface gives them no setters.
    setMapname(mapname);
    setSourcenode(sourcenode);
    setTargetnode(targetnode);
    setEdgename(edgename);
    setType(type);
    // Coordinates arrive as x1, x2, y1, y2, not as point pairs.
    // create("e","lan","r1","s1","line",10,30,20,40) stores the endpoints (10,20) and (30,40).
    // Passing the values as x1,y1,x2,y2 compiles but swaps x2 and y1.
    setX1(x1);
    setX2(x2);
    setY1(y1);
    setY2(y2);
    // Null tells the container to build the MapedgePK from mapname, sourcenode and targetnode.
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getEdgename();

/**
 * @ejb.interface-method
 *
 */
public abstract void setEdgename(java.lang.String edgename);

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
public abstract java.lang.String getSourcenode();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSourcenode(java.lang.String sourcenode);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getTargetnode();

/**
 * @ejb.interface-method
 *
 */
public abstract void setTargetnode(java.lang.String targetnode);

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
 * @ejb.interface-method
 *
 */
public abstract int getX1();

/**
 * @ejb.interface-method
 *
 */
public abstract void setX1(int x1);

/**
 * @ejb.interface-method
 *
 */
public abstract int getX2();

/**
 * @ejb.interface-method
 *
 */
public abstract void setX2(int x2);

/**
 * @ejb.interface-method
 *
 */
public abstract int getY1();

/**
 * @ejb.interface-method
 *
 */
public abstract void setY1(int y1);

/**
 * @ejb.interface-method
 *
 */
public abstract int getY2();

/**
 * @ejb.interface-method
 *
 */
public abstract void setY2(int y2);

    /**
     * Context supplied by the container before use and cleared when the instance is discarded; not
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
     * Must mirror ejbCreate's nine parameters, as the home's create does; it adds nothing here.
     */
    public void ejbPostCreate(java.lang.String edgename,java.lang.String mapname,java.lang.String sourcenode,java.lang.String targetnode,java.lang.String type,int x1,int x2,int y1,int y2)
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
