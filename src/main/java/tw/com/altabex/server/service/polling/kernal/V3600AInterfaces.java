/*
 * Represents one master-side interface of a V3600A, identified by a numeric index string. Its
 * alarms name the interface through the model's range constants and tag the master. getStatus
 * reports the interface's state and whether it is an uplink, DSL or unknown.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.framework.ems.model.RangeConstants;

public class V3600AInterfaces extends Interfaces{
	/**
	 * Type codes are set by the master poll. A new interface stays UNKNOWN until a successful
	 * poll, because a failed poll never sets the type.
	 */
	public static int DSL=1;
	public static int UNKNOWN=-1;
	public static int UP_LINK=0;
	private V3600A device = null;
	private String index=null;
	private int    interfaceType=UNKNOWN;
	public V3600AInterfaces(V3600A device,String index)
	{
		this.device=device;
		this.index=index;
	}	
	protected void alarm()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(device.getDisplayName(),device.IP,device.type,1);
		// The entity name and value come from the range constants looked up by device type and
		// index, so the index string must parse as an integer.
		RangeConstants constants=Interfaces.MODEL_CONSTANTS.getRangeConstants(device.type,new Integer(index));
		alarm.setEntity(constants.getDisplayName(),""+Interfaces.MODEL_CONSTANTS.getRangeValue(constants,Integer.parseInt(index)));
		alarm.setEntity("master","0");
		alarm.setAlarmType("InterfaceLossConnection");
		EVENT_HANDLER.store(alarm);
	}
	protected void alarmClear()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(device.getDisplayName(),device.IP,device.type,0);
		RangeConstants constants=Interfaces.MODEL_CONSTANTS.getRangeConstants(device.type,new Integer(index));
		alarm.setEntity(constants.getDisplayName(),""+Interfaces.MODEL_CONSTANTS.getRangeValue(constants,Integer.parseInt(index)));
		alarm.setEntity("master","0");

		alarm.setAlarmType("InterfaceLossConnection");
		EVENT_HANDLER.store(alarm);
	}
	public int getInterfaceType()
	{
		return interfaceType;
	}
	/**
	 * Returns [state, type], for example {"down","dsl"}.
	 */
	public String[] getStatus() 
    {
    	String[] data=new String[2];
		if(active==Interfaces.UP_STATUS)
			data[0] = "up";
        else if(active==Interfaces.DOWN_STATUS)    
        	data[0] = "down";
        else
        	data[0] = "off";  
        if(interfaceType==UP_LINK)
        	data[1] = "uplink";
        else if(interfaceType==DSL)
        	data[1] = "dsl";
        else
        	data[1] = "unknown";
        return data;
	}
	public void setInterfaceType(int interfaceType)
	{
		this.interfaceType=interfaceType;
	}
}
