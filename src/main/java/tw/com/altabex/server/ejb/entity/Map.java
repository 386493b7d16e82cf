/*
 * Local view of a named map with a background image; networkid has no setter, so clients cannot
 * change it after create.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Map extends javax.ejb.EJBLocalObject   {
    public java.lang.String
               getBackgroundimage();

    public void setBackgroundimage(
                java.lang.String backgroundimage);

    public java.lang.String
               getMapname();

    public void setMapname(
                java.lang.String mapname);

    public java.lang.Integer
               getNetworkid();

}
