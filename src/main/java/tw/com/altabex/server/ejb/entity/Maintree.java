/*
 * Local client view of one entry with a name, description, icon, type, an order value and the id
 * of another entry in parentid. id has only a getter, so it stays as given at create. parentid and
 * orderid are ordinary settable fields.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Maintree extends javax.ejb.EJBLocalObject   {
    public java.lang.String
               getDescription();

    public void setDescription(
                java.lang.String description);

    public java.lang.Integer
               getId();

    public java.lang.String
               getImageicon();

    public void setImageicon(
                java.lang.String imageicon);

    public java.lang.String
               getName();

    public void setName(
                java.lang.String name);

    public java.lang.Integer
               getOrderid();

    public void setOrderid(
                java.lang.Integer orderid);

    public java.lang.Integer
               getParentid();

    public void setParentid(
                java.lang.Integer parentid);

    public java.lang.String
               getType();

    public void setType(
                java.lang.String type);

}
