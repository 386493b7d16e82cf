/*
 * Local home for user records: it creates a user and finds one by its String key, the username.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface UsersHome extends EJBLocalHome {
    /**
     * Arguments are passed straight to UsersBean.ejbCreate in this order.
     */
    public Users create(String description, String encrypted, String status,
        String userEmail, String userName,
        String userPassword) throws CreateException;

    public Users findByPrimaryKey(String primaryKey) throws FinderException;

}
