/*
 * Local home for map edges: create with nine fields, lookup by composite key, and lookup of all
 * edges of one map.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface MapedgeHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */
    public Mapedge create(java.lang.String edgename,java.lang.String mapname,java.lang.String sourcenode,java.lang.String targetnode,java.lang.String type,int x1,int x2,int y1,int y2)
             throws javax.ejb.CreateException;

    public Mapedge findByPrimaryKey(
                   MapedgePK pk)
                   throws javax.ejb.FinderException;

    /**
     * Returns an empty Collection, not an exception, when no edge has that map name; the elements
     * are Mapedge local objects.
     */
    public java.util.Collection findByMapName(java.lang.String m)
            throws javax.ejb.FinderException;

}
