/*
 * Local home for deployment step records: create stores one from command, device, login and timing
 * values, and findByPrimaryKey looks one up by deploy name and start time.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface AutodeploylogdetailHome extends EJBLocalHome {
    Autodeploylogdetail create(String command, String deployname,
        Date deploytime, String deviceip, String devicename,
        String loginpassword, String loginuser, String networkname,
        String profilename, Date starttime) throws CreateException;

    Autodeploylogdetail findByPrimaryKey(
        AutodeploylogdetailPK primaryKey) throws FinderException;
}
