/*
 * Local client view of a trap record. It holds name, OID, enterprise OID, generic and specific
 * codes, version, community and content as Strings, plus the sending device's ip, name and type.
 * Uptime is kept both as text and in milliseconds, and the generation time both as a Date and in
 * milliseconds.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

/**
 *  @ejb.interface
 */
public interface Trap extends javax.ejb.EJBLocalObject  {
	/**
	 * Each field here has a setter paired with its getter, except the generation time in
	 * milliseconds and the primary key, which have getters only.
	 */
	public void setSnmptrapname(String snmptrapname);
	public String getSnmptrapname();
	
	public void setSpecific(String specific);
	public String getSpecific();
	
	public void setSnmpversion(String snmpversion);
	public String getSnmpversion();

	public void setSnmptrapoid(String snmptrapoid);
	public String getSnmptrapoid();
	
	public void setSnmpcontent(String snmpcontent);
	public String getSnmpcontent();


    /**
     * @ejb.persistence
	 * @ejb.interface-method
	 *
	 */
	public long getGentimemillis();
	
    /**
     * @ejb.persistence
     * @ejb.interface-method
     */
    
	public Date getGentmst();
	/**
	 * @ejb.interface-method
	 */
	public void setGentmst(Date date);

    public String getDeviceip();
    
    public void setDeviceip(String deviceip);
    
    public String getDevicename();
    
    public void setDevicename(String devname);

    public String getEnterpriseoid();
    
    public void setEnterpriseoid(String enterpriseoid);

    public String getGeneric();
    
    public void setGeneric(String generic);    
    
    public String getDevicetype();
    
    public void setDevicetype(String devicetype);    
    
    public void setCommunity(String community);	
    public String getCommunity();
    
    public String getSysuptime();
    public void setSysuptime(String sysuptime);
    
    /**
     * Text uptime and millisecond uptime have separate setters, so a caller changing one form must
     * also set the other for them to agree.
     */
    public long getSysuptimemillis();
    public void setSysuptimemillis(long sysuptimemillis);
    /**
     * @ejb.interface-method
     *
     */
    
    public long getPrimarykey(); 
    
}
