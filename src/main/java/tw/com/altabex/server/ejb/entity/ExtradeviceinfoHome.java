/*
 * Local home for device settings. create takes deviceid, parametername and value in that order,
 * and findByPrimaryKey fetches one row by the composite key.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface ExtradeviceinfoHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Extradeviceinfo create(java.lang.Integer deviceid,java.lang.String parametername,java.lang.String value)
             throws javax.ejb.CreateException;

    public Extradeviceinfo findByPrimaryKey(
                   ExtradeviceinfoPK pk)
                   throws javax.ejb.FinderException;

}
