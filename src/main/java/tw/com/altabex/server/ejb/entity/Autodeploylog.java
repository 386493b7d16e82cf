/*
 * Local client view of one deployment run, identified by deploy name and start time; status,
 * profile, network and end time can be updated later.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface Autodeploylog extends EJBLocalObject {
    String getDeployname();

    String getStatus();

    void setStatus(String status);

    Date getStarttime();

    void setProfilename(String profilename);

    String getProfilename();

    void setNetworkname(String networkname);

    String getNetworkname();

    void setEndtime(Date endtime);

    Date getEndtime();
}
