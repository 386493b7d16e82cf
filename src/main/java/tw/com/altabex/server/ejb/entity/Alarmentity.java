/*
 * Local client view of an alarm entity; the key and name are read-only, while type and value can
 * be changed.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface Alarmentity extends EJBLocalObject {
    long getPrimarykey();

    String getName();

    String getType();

    void setType(String type);

    String getValue();

    void setValue(String value);
}
