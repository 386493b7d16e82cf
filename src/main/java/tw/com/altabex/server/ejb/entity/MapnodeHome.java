/*
 * Local home for map nodes: create with nine fields in alphabetical order, and lookup by the
 * MapnodePK key.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface MapnodeHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Mapnode create(java.lang.String active,int height,java.lang.String mapname,java.lang.String mapnodename,int posx,int posy,int status,int type,int width)
             throws javax.ejb.CreateException;

    public Mapnode findByPrimaryKey(
                   MapnodePK pk)
                   throws javax.ejb.FinderException;

}
