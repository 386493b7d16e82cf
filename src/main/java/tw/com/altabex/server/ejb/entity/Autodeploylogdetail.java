/*
 * Local client view of one per-device step in a deployment: the command sent, device address and
 * name, login credentials, timing, status and error text. The key fields, deploy name and start
 * time, have no setters here.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface Autodeploylogdetail extends EJBLocalObject {
	String getDeployname();
	Date getDeploytime();
	void setDeploytime(Date deploytime);
	String getCommand();
	void setCommand(String command);
	String getDeviceip();
	void setDeviceip(String deviceip);
	String getDevicename();
	void setDevicename(String devicename);
	String getErrordesc();
	void setErrordesc(String errordesc);
	String getLoginpassword();
	void setLoginpassword(String loginpassword);
	String getLoginuser();
	void setLoginuser(String loginuser);
	String getStatus();
	void setStatus(String status);
	void setProfilename(String profilename);
	String getProfilename();
	Date getStarttime();
	void setNetworkname(String networkname);
	String getNetworkname();
	void setEndtime(Date endtime);
	Date getEndtime();
}
