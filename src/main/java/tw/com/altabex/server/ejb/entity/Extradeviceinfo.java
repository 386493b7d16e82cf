/*
 * Local view of one device setting; only value has a setter, so deviceid and parametername stay
 * fixed after create.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Extradeviceinfo extends javax.ejb.EJBLocalObject   {
    public java.lang.Integer
               getDeviceid();

    public java.lang.String
               getParametername();

    public java.lang.String
               getValue();

    public void setValue(
                java.lang.String value);

}
