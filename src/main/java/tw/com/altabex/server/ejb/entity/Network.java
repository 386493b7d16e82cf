/*
 * Local view of one network entry: an ip with a netmask, a startip–endip range, a name, and an
 * autodiscovery value held as a nullable Short. id has only a getter, so it stays as given at
 * create.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Network extends javax.ejb.EJBLocalObject   {
    public java.lang.Short
               getAutodiscovery();

    public void setAutodiscovery(
                java.lang.Short autodiscovery);

    public java.lang.String
               getEndip();

    public void setEndip(
                java.lang.String endip);

    public java.lang.Integer
               getId();

    public java.lang.String
               getIp();

    public void setIp(
                java.lang.String ip);

    public java.lang.String
               getName();

    public void setName(
                java.lang.String name);

    public java.lang.String
               getNetmask();

    public void setNetmask(
                java.lang.String netmask);

    public java.lang.String
               getStartip();

    public void setStartip(
                java.lang.String startip);

}
