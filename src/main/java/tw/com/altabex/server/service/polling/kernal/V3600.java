/*
 * Models a V3600 DSL unit, either standalone (index -1) or one slave of a V3600A master. It holds
 * two interface objects and 24 port objects, each numbered from 1. A status poll reads one row per
 * interface and then one per port, and pushes admin and oper flags into each object before it
 * derives its own state. A failed poll sets every flag false. The slave index changes the display
 * name, the community strings and the alarm typing, and state changes on the unit itself raise or
 * clear a loss-of-connection alarm.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.server.service.polling.kernal.request.DSLPortStatusRequest;

public class V3600 extends Device{
	/**
	 * -1 means standalone; V3600A builds its slaves with indices 0 to 6.
	 */
	private int   index=-1;
	private V3600Interfaces[] interfaces = new V3600Interfaces[2];
	private Port[] ports  = new Port[24];
	
	public V3600(String[] data,int index)
	{
		super(data);
		this.index=index;
		for(int i=0;i<interfaces.length;i++)
			interfaces[i]=new V3600Interfaces(this,i+1);
		for(int i=0;i<ports.length;i++)
			ports[i]=new Port(this,i+1);
	}
	public V3600(int index)
	{
		super();
		type="V3600";
		this.index=index;
		for(int i=0;i<interfaces.length;i++)
			interfaces[i]=new V3600Interfaces(this,i+1);
		for(int i=0;i<ports.length;i++)
			ports[i]=new Port(this,i+1);
	}
	public V3600()
	{
		super();
		type="V3600";
		for(int i=0;i<interfaces.length;i++)
			interfaces[i]=new V3600Interfaces(this,i+1);
		for(int i=0;i<ports.length;i++)
			ports[i]=new Port(this,i+1);
	}
	/**
	 * A slave raises DSLLossConnection only while its adminStatus is true, so an administratively
	 * down slave stays silent. A standalone unit raises DeviceLossConnection.
	 */
	private void alarm()
	{		
		AlarmLinkImpl alarm=null;
		if(index!=-1)
		{
			if(adminStatus)
			{
				alarm=new AlarmLinkImpl(displayName,IP,"V3600A",1);
				alarm.setEntity("slave",""+index);
				alarm.setAlarmType("DSLLossConnection");
				EVENT_HANDLER.store(alarm);
			}
		}
		else
		{
			alarm=new AlarmLinkImpl(displayName,IP,"V3600",1);
			alarm.setEntity("device", "0");
			alarm.setAlarmType("DeviceLossConnection");
			EVENT_HANDLER.store(alarm);
		}		

	}
	/**
	 * Unlike alarm, clearing a slave's alarm does not check adminStatus.
	 */
	private void alarmClear()
	{
		AlarmLinkImpl alarm=null;
		if(index!=-1)
		{
			alarm=new AlarmLinkImpl(displayName,IP,"V3600A",0);
			alarm.setEntity("slave",""+index);
			alarm.setAlarmType("DSLLossConnection");
			EVENT_HANDLER.store(alarm);
		}
		else
		{
			alarm=new AlarmLinkImpl(displayName,IP,"V3600",0);
			alarm.setEntity("device", "0");
			alarm.setAlarmType("DeviceLossConnection");
			EVENT_HANDLER.store(alarm);
		}	
	}
	public synchronized void checkActive()
	{
		processCheckActive=true;
		checkSysUptime();
		pollingStatus();
		processCheckActive=false;
	}
	/**
	 * Example: master name X with index 3 gives X_Slave03.
	 */
	public String getDisplayName() 
	{
		if(index!=-1)
		return super.getDisplayName()+"_Slave0"+index;
		else
		return super.getDisplayName();
	}
	public int getIndex()
	{
		return index;
	}
	public String getMasterDisplayName()
	{
		return super.getDisplayName();
	}
	public Object getPollingRequest(String name) {
		return actionData.get(name);
	}
	/**
	 * Ports are 1-based; 0 or anything above 24 returns null.
	 */
	public Port getPort(int i)
	{
		if(i<1 || i>ports.length)
			return null;
		else
			return ports[i-1];
	}
	/**
	 * Example: slave 2 uses the master's community followed by _02; the write community follows
	 * the same rule.
	 */
	public String getReadCommunity() 
	{
		if(index!=-1)
		return super.getReadCommunity()+"_0"+index;
		else
		return super.getReadCommunity();
	}
	public Object getStatus() 
	{
		// Layout: [0] is the unit state, [1..2] the interfaces and [3..26] the ports, each up,
		// down or off.
		String[] data = new String[ports.length+interfaces.length+1];
		if(active==Device.UP_STATUS)
			data[0] = "up";
        else if(active==Device.DOWN_STATUS)    
        	data[0] = "down";
        else
        	data[0] = "off";        
        for(int i=0;i<interfaces.length;i++)
        {
        	if(interfaces[i].getActive()==Interfaces.UP_STATUS)
        		data[i+1] = "up";
        	else if(interfaces[i].getActive()==Interfaces.DOWN_STATUS)    
        		data[i+1] = "down";
        	else
        		data[i+1] = "off";           		
        }	
        for(int i=0;i<ports.length;i++)
        {
        	if(ports[i].getActive()==Interfaces.UP_STATUS)
        		data[i+interfaces.length+1] = "up";
        	else if(ports[i].getActive()==Interfaces.DOWN_STATUS)    
        		data[i+interfaces.length+1] = "down";
        	else
        		data[i+interfaces.length+1] = "off";           		
        }
        return data;
	}
	public String getWriteCommunity() 
	{
		if(index!=-1)
		return super.getWriteCommunity()+"_0"+index;
		else
		return super.getWriteCommunity();
	}
	/**
	 * processPollingRequest is true only while the inherited pollingRequest runs.
	 */
	public void pollingRequest() 
	{	
		processPollingRequest=true;
		super.pollingRequest();
		processPollingRequest=false;
	}
	public void pollingStatus() 
	{
		if(active==Device.UP_STATUS)
		{
			PollingRequest pollRequest=new DSLPortStatusRequest();
			if(pollRequest.execute(this))
			{
				// Rows 0-1 are the interfaces and rows 2-25 the ports. Column 1 is admin state and
				// column 2 is oper state, and any text other than "up" counts as false.
				String[][] data = (String[][])pollRequest.getPollingRequestResponse();
				for(int i=0;i<interfaces.length;i++)
				{
					if(data[i][1].equals("up"))
						interfaces[i].setAdminStatus(true);
					else
						interfaces[i].setAdminStatus(false);
					if(data[i][2].equals("up"))
						interfaces[i].setOperStatus(true);
					else
						interfaces[i].setOperStatus(false);
					interfaces[i].setActive();		
				}
				for(int i=0;i<ports.length;i++)
				{
					if(data[interfaces.length+i][1].equals("up"))
						ports[i].setAdminStatus(true);
					else
						ports[i].setAdminStatus(false);
					if(data[interfaces.length+i][2].equals("up"))
						ports[i].setOperStatus(true);
					else
						ports[i].setOperStatus(false);
					ports[i].setActive();		
				}
			}
			else
			{
				// When the request fails, every interface and port gets admin and oper false
				// before each one derives its state.
				for(int i=0;i<interfaces.length;i++)
				{
					interfaces[i].setAdminStatus(false);
					interfaces[i].setOperStatus(false);
					interfaces[i].setActive();		
				}
				for(int i=0;i<ports.length;i++)
				{
					ports[i].setAdminStatus(false);
					ports[i].setOperStatus(false);
					ports[i].setActive();		
				}
			}
		}
	}
	/**
	 * Admin and oper both true gives UP, and admin true with oper false gives DOWN. Admin false
	 * gives OFF whatever oper is.
	 */
	public synchronized void setActive()
	{
		if(adminStatus && operStatus)
			setActive(Device.UP_STATUS);
		else if(adminStatus && !operStatus)
			setActive(Device.DOWN_STATUS);
		else
			setActive(Device.OFF_STATUS);			
	}
	public synchronized void setActive(int active) 
	{
		if(this.active==active)
			return;
		// A move to DOWN from UP or OFF raises the alarm, and every other change among the three
		// states clears it. Equal states return early, before any event.
		switch(this.active)
		{
			case Device.UP_STATUS:
				switch(active)
				{
					case Device.DOWN_STATUS:
						alarm();
						break;
					case Device.OFF_STATUS:
						alarmClear();
						break;
				}
				break;
			case Device.DOWN_STATUS:
				switch(active)
				{
					case Device.UP_STATUS:
						alarmClear();
						break;
					case Device.OFF_STATUS:	
						alarmClear();
						break;
				}
				break;
			case Device.OFF_STATUS:		
				switch(active)
				{
					case Device.UP_STATUS:
						alarmClear();
						break;
					case Device.DOWN_STATUS:	
						alarm();
						break;
				}
				break;
		}	
		this.active=active;
	}
}
