/*
 * Local client view of a managed device: identity, network membership, addresses, versions, system
 * info, SNMP settings, community strings, login credentials and an int status.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface Basedeviceinfo extends EJBLocalObject {
    Integer getNetworkid();

	/**
	 * No setter exists for the device id, so clients cannot change it, while the network id can be
	 * reassigned through setNetworkid.
	 */
	Integer getDeviceid();

	String getDevicetype();

	void setDevicetype(String devicetype);

	String getDisplayname();

	void setDisplayname(String displayname);

	String getHwversion();

	void setHwversion(String hwversion);

	String getIpv4();

	void setIpv4(String ipv4);

	String getIpv6();

	void setIpv6(String ipv6);

	String getSwversion();

	void setSwversion(String swversion);

	String getSysname();

	void setSysname(String sysname);

	String getSysobjid();

	String getSysuptime();

	void setSysuptime(String sysuptime);

	void setSysobjid(String sysobjid);

	String getSnmpport();

	void setSnmpport(String snmpport);

	String getSnmpversion();

	void setSnmpversion(String snmpversion);

	String getLoginpassword();

	void setLoginpassword(String loginpassword);

	String getReadcommunity();

	void setReadcommunity(String readcomunity);

	String getWritecommunity();

	void setWritecommunity(String writecomunity);

	String getLoginuser();

	void setLoginuser(String loginuser);

    void setNetworkid(Integer networkid);

    String getSyslocation();

    void setSyslocation(String syslocation);

    /**
     * Status is a primitive int, so it always has a value, unlike the Integer ids.
     */
    int getStatus();

    void setStatus(int status);
}
