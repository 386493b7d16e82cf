/*
 * Local home for network entries: create with seven fields in alphabetical order, and
 * findByPrimaryKey by Integer key.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface NetworkHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Network create(java.lang.Short autodiscovery,java.lang.String endip,java.lang.Integer id,java.lang.String ip,java.lang.String name,java.lang.String netmask,java.lang.String startip)
             throws javax.ejb.CreateException;

    public Network findByPrimaryKey(
                   java.lang.Integer pk)
                   throws javax.ejb.FinderException;

}
