/*
 * Container-managed entity bean for table basedeviceinfo. The container subclasses this abstract
 * class, turns each abstract getter/setter pair into a persistent field, and runs every method in
 * a Required transaction. A client's create call on the local home reaches ejbCreate with the same
 * arguments. ejbCreate copies all nineteen arguments into fields and returns null, so the
 * container derives the Integer key; ejbPostCreate then runs with the same arguments. The class
 * tags also declare findAll, which returns every row, and ask JBoss to record created and updated
 * times. The lifecycle callbacks are empty, so loading, storing and removal are left to the
 * container.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Basedeviceinfo"
 *            display-name="Name for Basedeviceinfo"
 *            description="Description for Basedeviceinfo"
 *            jndi-name="ejb/Basedeviceinfo"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Basedeviceinfo"
 *
 *  @ejb.pk class="java.lang.Integer"
 *  @ejb.util generate="physical"
 *
 *	@ejb.transaction type="Required"
 *
 	 @ejb.persistence table-name="basedeviceinfo"
 *
 *	@jboss.entity-command name="hsqldb-fetch-key"
 *	@jboss.audit-created-time field-name="createdTime"
 *  @jboss.audit-updated-time field-name="updatedTime"
 *
 *	@ejb.finder signature="java.util.Collection findAll()"
 *	    	unchecked="true"
 *	    	query="SELECT OBJECT(Object) FROM Object Object"
 *
 *  @jonas.jdbc-mapping jndi-name="jdbc_1"
 */
public abstract class BasedeviceinfoBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public java.lang.Integer ejbCreate(java.lang.Integer deviceid,java.lang.String devicetype,java.lang.String displayname,java.lang.String hwversion,java.lang.String ipv4,java.lang.String ipv6,java.lang.Integer networkid,int status,java.lang.String swversion,java.lang.String syslocation,java.lang.String sysname,java.lang.String sysobjid,java.lang.String sysuptime,java.lang.String readcommunity,java.lang.String writecommunity,java.lang.String snmpversion,java.lang.String snmpport,java.lang.String loginuser,java.lang.String loginpassword)
    throws javax.ejb.CreateException {

    // Every field is assigned before return because the container writes the new row from these
    // values once ejbCreate ends. A field left unassigned keeps its Java default, null or 0.
    setDeviceid(deviceid);
    setDevicetype(devicetype);
    setDisplayname(displayname);
    setHwversion(hwversion);
    setIpv4(ipv4);
    setIpv6(ipv6);
    setNetworkid(networkid);
    // status is a primitive int, so unlike the boxed Integer networkid it can never be null;
    // callers must pass a number.
    setStatus(status);
    setSwversion(swversion);
    setSyslocation(syslocation);
    setSysname(sysname);
    setSysobjid(sysobjid);
    setSysuptime(sysuptime);
    // From here the argument order stops being alphabetical: the community, SNMP and login strings
    // come after sysuptime. All of them are Strings, so two swapped arguments still compile and
    // are stored in the wrong fields.
    setReadcommunity(readcommunity);
    setWritecommunity(writecommunity);
    setSnmpversion(snmpversion);
    setSnmpport(snmpport);
    setLoginuser(loginuser);
    setLoginpassword(loginpassword);
    // Returning null follows the CMP rule: the container, not the bean, builds the primary key
    // from the persisted fields.
    return null;
}

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.Integer getDeviceid();

/**
 * @ejb.interface-method
 *
 */
public abstract void setDeviceid(java.lang.Integer deviceid);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getDevicetype();

/**
 * @ejb.interface-method
 *
 */
public abstract void setDevicetype(java.lang.String devicetype);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getDisplayname();

/**
 * @ejb.interface-method
 *
 */
public abstract void setDisplayname(java.lang.String displayname);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getHwversion();

/**
 * @ejb.interface-method
 *
 */
public abstract void setHwversion(java.lang.String hwversion);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getIpv4();

/**
 * @ejb.interface-method
 *
 */
public abstract void setIpv4(java.lang.String ipv4);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getIpv6();

/**
 * @ejb.interface-method
 *
 */
public abstract void setIpv6(java.lang.String ipv6);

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
public abstract java.lang.String getSwversion();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSwversion(java.lang.String swversion);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getSyslocation();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSyslocation(java.lang.String syslocation);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getSysname();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSysname(java.lang.String sysname);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getSysobjid();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSysobjid(java.lang.String sysobjid);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getSysuptime();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSysuptime(java.lang.String sysuptime);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getReadcommunity();

/**
 * @ejb.interface-method
 *
 */
public abstract void setReadcommunity(java.lang.String readcommunity);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getWritecommunity();

/**
 * @ejb.interface-method
 *
 */
public abstract void setWritecommunity(java.lang.String writecommunity);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String
             getSnmpversion();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSnmpversion(
              java.lang.String snmpversion);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String
             getSnmpport();

/**
 * @ejb.interface-method
 *
 */
public abstract void setSnmpport(
              java.lang.String snmpport);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String
             getLoginuser();

/**
 * @ejb.interface-method
 *
 */
public abstract void setLoginuser(
              java.lang.String loginuser);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String
             getLoginpassword();

/**
 * @ejb.interface-method
 *
 */
public abstract void setLoginpassword(
              java.lang.String loginpassword);

    /**
     * Context that the container hands in through setEntityContext before the instance serves any
     * entity; it is not a persistent field.
     */
    EntityContext entityContext;

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    /**
     * Called when the container discards the pooled instance; clearing the reference ends this
     * instance's use of the context.
     */
    public void unsetEntityContext() {
        this.entityContext = null;
    }




    /**
     * Must keep exactly the parameter list of ejbCreate. It runs after the row and key exist and
     * does nothing further here.
     */
    public void ejbPostCreate(java.lang.Integer deviceid,java.lang.String devicetype,java.lang.String displayname,java.lang.String hwversion,java.lang.String ipv4,java.lang.String ipv6,java.lang.Integer networkid,int status,java.lang.String swversion,java.lang.String syslocation,java.lang.String sysname,java.lang.String sysobjid,java.lang.String sysuptime,java.lang.String readcommunity,java.lang.String writecommunity,java.lang.String snmpversion,java.lang.String snmpport,java.lang.String loginuser,java.lang.String loginpassword)
        throws javax.ejb.CreateException {}

    public void ejbRemove() throws javax.ejb.RemoveException {}

    /**
     * Under container-managed persistence the container fills the fields before this hook and
     * writes them after ejbStore, so both hooks can stay empty.
     */
    public void ejbLoad() {
    }

    public void ejbStore() {
    }

    public void ejbActivate() {
    }

    public void ejbPassivate() {
    }
}
