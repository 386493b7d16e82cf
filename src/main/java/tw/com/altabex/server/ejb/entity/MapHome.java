/*
 * Local home for maps: create, lookup by Integer key, and a lookup by map name.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface MapHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Map create(java.lang.String backgroundimage,java.lang.String mapname,java.lang.Integer networkid)
             throws javax.ejb.CreateException;

    public Map findByPrimaryKey(
                   java.lang.Integer pk)
                   throws javax.ejb.FinderException;

     /**
      * Runs the mapname query declared in MapBean. No match throws ObjectNotFoundException, and
      * more than one matching row makes this single-object finder fail.
      */
     public tw.com.altabex.server.ejb.entity.Map findByName(java.lang.String name)
            throws javax.ejb.FinderException;

}
