/*
 * Local home for alarm entities: create stores a new entity from four values, and findByPrimaryKey
 * looks one up by number and name.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AlarmentityHome extends EJBLocalHome {
    Alarmentity create(long primarykey, String name, String type, String value) throws
        CreateException;

    Alarmentity findByPrimaryKey(AlarmentityPK primaryKey) throws FinderException;
}
