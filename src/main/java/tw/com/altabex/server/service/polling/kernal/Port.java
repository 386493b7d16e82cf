/*
 * Raises and clears the DSL port loss-of-connection alarm for one numbered port of a V3600. For a
 * slave unit, it tags the alarm with the master's display name and the slave index.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;

public class Port extends Interfaces{
	private V3600     device  = null;
	private int     index = 0;
	
	public Port(V3600 device,int index)
	{
		this.device=device;
		this.index=index;
	}
	protected void alarm()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(device.getMasterDisplayName(),device.IP,"V3600",4);
		alarm.setEntity("port",""+index);
		alarm.setAlarmType("DSLPortLossConnection");
		// A device index of -1 marks a standalone unit. Otherwise the alarm is retyped to the
		// master model and also names the slave it came from.
		if(device.getIndex()!=-1)
		{
			alarm.getDevice().setType("V3600A");
			alarm.setEntity("slave",""+device.getIndex());
		}
		EVENT_HANDLER.store(alarm);
	}
	protected void alarmClear()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(device.getMasterDisplayName(),device.IP,"V3600",0);
		alarm.setEntity("port",""+index);
		alarm.setAlarmType("DSLPortLossConnection");
		if(device.getIndex()!=-1)
		{
			alarm.getDevice().setType("V3600A");
			alarm.setEntity("slave",""+device.getIndex());
		}
		EVENT_HANDLER.store(alarm);
	}	
}
