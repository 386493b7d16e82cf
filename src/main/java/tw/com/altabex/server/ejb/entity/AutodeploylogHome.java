/*
 * Local home for deployment runs: create starts a record from name, network, profile and start
 * time, and findByPrimaryKey looks it up by name and time.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AutodeploylogHome extends EJBLocalHome {
    Autodeploylog create(String deployname, String networkname, String profilename, Date starttime) throws CreateException;

    Autodeploylog findByPrimaryKey(AutodeploylogPK primaryKey) throws FinderException;
}
