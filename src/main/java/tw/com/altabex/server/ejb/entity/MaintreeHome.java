/*
 * Local home for these entries. create takes the seven fields in alphabetical order, and
 * findByPrimaryKey fetches one entry by its Integer key.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface MaintreeHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Maintree create(java.lang.String description,java.lang.Integer id,java.lang.String imageicon,java.lang.String name,java.lang.Integer orderid,java.lang.Integer parentid,java.lang.String type)
             throws javax.ejb.CreateException;

    public Maintree findByPrimaryKey(
                   java.lang.Integer pk)
                   throws javax.ejb.FinderException;

}
