/*
 * Container-managed entity bean that holds one named value per device in table extradeviceinfo,
 * keyed by ExtradeviceinfoPK (deviceid plus parametername). A device can therefore hold many rows,
 * one per distinct parameter name. A second create with the same pair is rejected as a duplicate
 * key. The container implements the abstract accessors and the lifecycle, and ejbCreate only
 * assigns fields.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EntityContext;

/** @ejb.bean name="Extradeviceinfo"
 *            display-name="Name for Extradeviceinfo"
 *            description="Description for Extradeviceinfo"
 *            jndi-name="ejb/Extradeviceinfo"
 *            type="CMP"
 *            view-type="local"
 *            local-jndi-name="ejb/local/Extradeviceinfo"
 *
 *  @ejb.pk class="tw.com.altabex.server.ejb.entity.ExtradeviceinfoPK"
 *  @ejb.util generate="terse"
 *
 	 @ejb.persistence table-name="extradeviceinfo"
 *
 *
 */
public abstract class ExtradeviceinfoBean implements javax.ejb.EntityBean  {

/** @ejb.create-method */
public ExtradeviceinfoPK ejbCreate(java.lang.Integer deviceid,java.lang.String parametername,java.lang.String value)
    throws javax.ejb.CreateException {

    // Both key fields must be set here before return: the spec forbids changing a CMP key field
    // after create, and the local interface has no setters for them.
    setDeviceid(deviceid);
    setParametername(parametername);
    setValue(value);
    // Null tells the container to build the ExtradeviceinfoPK itself from deviceid and
    // parametername.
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
public abstract java.lang.String getParametername();

/**
 * @ejb.interface-method
 *
 */
public abstract void setParametername(java.lang.String parametername);

/**
 * @ejb.interface-method
 *
 */
public abstract java.lang.String getValue();

/**
 * @ejb.interface-method
 *
 */
public abstract void setValue(java.lang.String value);

    EntityContext entityContext;

    public void setEntityContext(EntityContext entityContext) {
        this.entityContext = entityContext;
    }

    public void unsetEntityContext() {
        this.entityContext = null;
    }




    /**
     * Must mirror the parameters of ejbCreate; it adds nothing here.
     */
    public void ejbPostCreate(java.lang.Integer deviceid,java.lang.String parametername,java.lang.String value)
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
