/*
 * Local home of the Basedeviceinfo entity bean: create makes an entity from nineteen field values
 * and returns its local interface, and the finders look devices up by key, by display name, or all
 * at once.
 */
package tw.com.altabex.server.ejb.entity;

/**
 * @ejb.home
 */
public interface BasedeviceinfoHome extends javax.ejb.EJBLocalHome  {
    /**
*@ejb.create-method
    */

    public Basedeviceinfo create(java.lang.Integer deviceid,java.lang.String devicetype,java.lang.String displayname,java.lang.String hwversion,java.lang.String ipv4,java.lang.String ipv6,java.lang.Integer networkid,int status,java.lang.String swversion,java.lang.String syslocation,java.lang.String sysname,java.lang.String sysobjid,java.lang.String sysuptime,java.lang.String readcommunity,java.lang.String writecommunity,java.lang.String snmpversion,java.lang.String snmpport,java.lang.String loginuser,java.lang.String loginpassword)
             throws javax.ejb.CreateException;

    /**
     * The key is the Integer deviceid; a key with no entity ends in a FinderException.
     */
    public Basedeviceinfo findByPrimaryKey(
                   java.lang.Integer pk)
                   throws javax.ejb.FinderException;

    /**
     * A single-object finder on the device's display name, the name shown in the tree.
     */
    public Basedeviceinfo findByDisplayName(java.lang.String displayname)
            throws javax.ejb.FinderException;

    /**
     * Each element is a Basedeviceinfo local object.
     */
    public java.util.Collection findAll()
            throws javax.ejb.FinderException;

}
