/*
 * Models a V3600A master that owns seven V3600 slaves (indices 0-6) and one interface object per
 * entry in MasterStatusRequest.index. A status poll reads each interface's admin, oper and type
 * columns. It then copies interface i's flags onto slave i, and polls a slave's ports only when
 * that slave is up behind a DSL interface. A polling request waits for any running status check to
 * finish, then covers the master and every slave. getPollingRequest gathers the stored results
 * keyed by display name.
 */
package tw.com.altabex.server.service.polling.kernal;

import java.util.HashMap;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.server.service.polling.kernal.request.MasterStatusRequest;

public class V3600A extends Device{
    /**
     * Each interface is built from the matching MasterStatusRequest.index entry, so the interfaces
     * and the poll rows share the same order.
     */
    private V3600AInterfaces[] interfaces = new V3600AInterfaces[MasterStatusRequest.index.length];
    /**
     * Slave i is paired with interfaces[i], so pollingStatus needs at least seven interfaces.
     */
    private Device[] slaveDevices = new V3600[7];
    
    public V3600A(String[] data)
    {     
    	super(data);
    	type="V3600A";
    	for(int i=0;i<slaveDevices.length;i++)
    	{
    		// All slaves share the master's data and differ only by index, which changes their
    		// names and communities.
    		slaveDevices[i]=new V3600(data,i);
    	}
        for(int i=0;i<interfaces.length;i++)
        	interfaces[i]=new V3600AInterfaces(this,MasterStatusRequest.index[i]);
    }
    public V3600A()
    {     
    	super();
    	type="V3600A";
    	for(int i=0;i<slaveDevices.length;i++)
    	{
    		slaveDevices[i]=new V3600(i);
    	}
        for(int i=0;i<interfaces.length;i++)
        	interfaces[i]=new V3600AInterfaces(this,MasterStatusRequest.index[i]);
    }
	private void alarm()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(displayName,IP,"V3600A",1);
		alarm.setEntity("master", "0");
		alarm.setAlarmType("DeviceLossConnection");
		EVENT_HANDLER.store(alarm);
	}	
	private void alarmClear()
	{
		AlarmLinkImpl alarm=new AlarmLinkImpl(displayName,IP,"V3600A",0);
		alarm.setEntity("master", "0");
		alarm.setAlarmType("DeviceLossConnection");
		EVENT_HANDLER.store(alarm);	
	}
    public synchronized void checkActive()
    {
    	processCheckActive=true;
    	checkSysUptime();
    	pollingStatus();		
    	processCheckActive=false;
    }
    public V3600AInterfaces getInterfaces(int i)
    {
    	if(i<interfaces.length)
    		return interfaces[i];
    	else
    		return null;
    }
    /**
     * Example: a result stored on the master and on slave 2 yields two entries, one under the
     * master's name and one under name_Slave02. When no unit has a result, the map is empty, not
     * null.
     */
    public Object getPollingRequest(String name) 
    {
    	HashMap ret=new HashMap();
    	Object obj=null;
    	obj=actionData.get(name);
    	if(obj!=null)
    	{
    		ret.put(displayName, obj);
    	}
    	for(int i=0;i<slaveDevices.length;i++)
    	{
	    	obj=slaveDevices[i].getPollingRequest(name);
	    	if(obj!=null)
	    		ret.put(slaveDevices[i].getDisplayName(),obj);		
    	}
    	return ret;
    }
    public V3600 getSlaveDevice(int i)
    {
    	if(i<slaveDevices.length)
    		return (V3600)slaveDevices[i];
    	else
    		return null;
    }
    public Object getStatus() 
    {
    	// Row 0 is only up or down, rows 1-7 hold each slave's status array, and the remaining
    	// rows hold one [state, type] pair per interface.
    	String[][] data = new String[interfaces.length+slaveDevices.length+1][];
		if(active==Device.UP_STATUS)
			data[0] = new String[]{"up"};
        else     
        	data[0] = new String[]{"down"};        
        for(int i=0;i<slaveDevices.length;i++)
        	data[i+1] =(String[])slaveDevices[i].getStatus();
        for(int i=0;i<interfaces.length;i++)
        	data[i+slaveDevices.length+1] =interfaces[i].getStatus();	   
        return data;
    }
    public void pollingRequest()
    {
    	processPollingRequest=true;
    	// Waits in one-second steps while a checkActive is running; an interrupt ends the call at
    	// once.
    	while(processCheckActive)
    	{
    		try {Thread.currentThread().sleep(1000);}catch(InterruptedException exptin){return;}
    	}   	
    	// Nothing is requested while the master is not UP, and the slaves are requested only after
    	// the master.
    	if(active==Device.UP_STATUS)
    	{
    		super.pollingRequest();
    		for(int i=0;i<slaveDevices.length;i++)
    		{
    			slaveDevices[i].pollingRequest();		
    		}
    	}	
    	processPollingRequest=false;
    }
    public void pollingStatus() 
    {
    	if(active==Device.UP_STATUS)
		{
			PollingRequest pollRequest=new MasterStatusRequest();
			if(pollRequest.execute(this))
			{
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
					// A value of "up" in column 3 marks an uplink; anything else marks DSL.
					if(data[i][3].equals("up"))
						interfaces[i].setInterfaceType(V3600AInterfaces.UP_LINK);
					else
						interfaces[i].setInterfaceType(V3600AInterfaces.DSL);
					interfaces[i].setActive();
				}		
			}
			else
			{
				for(int i=0;i<interfaces.length;i++)
				{
					interfaces[i].setAdminStatus(false);
					interfaces[i].setOperStatus(false);
					interfaces[i].setActive();
				}
			}
			// This runs after either branch, so a failed poll also pushes false flags onto every
			// slave.
			for(int i=0;i<slaveDevices.length;i++)
			{	
				slaveDevices[i].setAdminStatus(interfaces[i].isAdminStatus());
				slaveDevices[i].setOperStatus(interfaces[i].isOperStatus());
				slaveDevices[i].setActive();
				// Port polling is skipped for any slave whose interface is an uplink.
				if(slaveDevices[i].getActive()==Device.UP_STATUS && interfaces[i].getInterfaceType()==V3600AInterfaces.DSL)
				slaveDevices[i].pollingStatus();
			}
		}    	
    }  
    /**
     * The no-argument form does nothing; the master changes state only through setActive(int).
     */
    public synchronized void setActive() {}
    public synchronized void setActive(int active) 
    {
    	if(this.active==active)
    		return;
    	// Same transition rule as the slaves: a move to DOWN from UP or OFF raises the alarm, and
    	// any other change clears it.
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
    /**
     * Every slave is reset from the same data as the master.
     */
    public void setDevice(String[] data)
    {
    	super.setDevice(data);
    	for(int i=0;i<slaveDevices.length;i++)
    	{
    		slaveDevices[i].setDevice(data);
    	}    	
    }
    /**
     * The two bounds are checked separately, so an index can update an interface without a slave,
     * or a slave without an interface.
     */
    public void setInterfacesStatus(int i,boolean adminStatus,boolean operStatus)
    {
    	if(i<slaveDevices.length)
    	{
    		slaveDevices[i].setAdminStatus(adminStatus);
    		slaveDevices[i].setOperStatus(operStatus);
    		slaveDevices[i].setActive();
    	}
    	if(i<interfaces.length)
    	{
    		interfaces[i].setAdminStatus(adminStatus);
    		interfaces[i].setOperStatus(operStatus);
    		interfaces[i].setActive();
    	}
    }
}
