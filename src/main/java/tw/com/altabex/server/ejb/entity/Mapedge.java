/*
 * Local view of one edge on a map between a source node and a target node. mapname, sourcenode and
 * targetnode have only getters. The label, type and the endpoints (x1,y1) and (x2,y2) can change.
 */
package tw.com.altabex.server.ejb.entity;

/**
 *  @ejb.interface
 */
public interface Mapedge extends javax.ejb.EJBLocalObject   {
    public java.lang.String
               getEdgename();

    public void setEdgename(
                java.lang.String edgename);

    public java.lang.String
               getMapname();

    public java.lang.String
               getSourcenode();

    public java.lang.String
               getTargetnode();

    public java.lang.String
               getType();

    public void setType(
                java.lang.String type);

    public int getX1();

    public void setX1(
                int x1);

    public int getX2();

    public void setX2(
                int x2);

    public int getY1();

    public void setY1(
                int y1);

    public int getY2();

    public void setY2(
                int y2);

}
