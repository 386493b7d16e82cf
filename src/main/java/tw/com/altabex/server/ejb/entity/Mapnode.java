/*
 * Local view of one node placed on a map: position posx/posy, size width/height, status, type and
 * a String active value. mapname and mapnodename have only getters since they make up the key.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Mapnode extends javax.ejb.EJBLocalObject   {
    public java.lang.String
               getActive();

    public void setActive(
                java.lang.String active);

    public int getHeight();

    public void setHeight(
                int height);

    public java.lang.String
               getMapname();

    public java.lang.String
               getMapnodename();

    public int getPosx();

    public void setPosx(
                int posx);

    public int getPosy();

    public void setPosy(
                int posy);

    public int getStatus();

    public void setStatus(
                int status);

    public int getType();

    public void setType(
                int type);

    public int getWidth();

    public void setWidth(
                int width);

}
