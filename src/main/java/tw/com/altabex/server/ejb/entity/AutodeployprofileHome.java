/*
 * Local home for deployment profiles: create takes creation time, device type and name, and
 * findByPrimaryKey looks a profile up by its name string.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AutodeployprofileHome extends EJBLocalHome {
    Autodeployprofile create(Date createtime, String profiledevicetype,
        String profilename) throws CreateException;

    Autodeployprofile findByPrimaryKey(String primaryKey) throws FinderException;
}
