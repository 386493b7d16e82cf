/*
 * Tracks one V3300 unit. Each check refreshes uptime and then reads a switch status value whose
 * binary digits drive 27 LED flags. Changes in the unit's state raise or clear the device
 * loss-of-connection alarm. getStatus reports the state word followed by one on/off entry per LED.
 */
package tw.com.altabex.server.service.polling.kernal;

import tw.com.altabex.framework.ems.alarm.AlarmLinkImpl;
import tw.com.altabex.server.service.polling.kernal.request.SwitchStatusRequest;

public class V3300 extends Device{
	/**
	 * One flag per LED; LED i appears as data[i+1] in getStatus.
	 */
	private LED[]  leds=new LED[27];
	
	public V3300(String[] data)
	{		
		super(data);
		for(int i=0;i<leds.length;i++)
			leds[i]=new LED();
	}
	public V3300()
	{		
		for(int i=0;i<leds.length;i++)
			leds[i]=new LED();
	}
	private void alarm()
	{		
		AlarmLinkImpl alarm=new AlarmLinkImpl(displayName,IP,"V3300",1);
		alarm.setEntity("router", "0");
		alarm.setAlarmType("DeviceLossConnection");
		EVENT_HANDLER.store(alarm);
	}
	private void alarmClear()
	{
		AlarmLinkImpl alarm=new AlarmLinkImpl(displayName,IP,"V3300",0);
		alarm.setEntity("router", "0");
		alarm.setAlarmType("DeviceLossConnection");
		EVENT_HANDLER.store(alarm);	
	}
	public void checkActive()
	{
		// The flag stays true for the whole uptime check and status poll, so other code can tell
		// that a check is in progress.
		processCheckActive=true;
		checkSysUptime();
		pollingStatus();
		processCheckActive=false;
	}
	public Object getPollingRequest(String name) 
	{
		return null;
	}
	public Object getStatus() 
	{
		String[] data = new String[leds.length+1];
		if(active==Device.UP_STATUS)
			data[0] = "up";
        else if(active==Device.DOWN_STATUS)    
        	data[0] = "down";
        else
        	data[0] = "off";        
        for(int i=0;i<leds.length;i++)
        {
        	if(leds[i].isStatus())
        		data[i+1] = "on";
        	else
        		data[i+1] = "off";           		
        }	
        return data;
	}
	public void pollingStatus() 
	{
		if(active==Device.UP_STATUS)
		{
			PollingRequest pollRequest=new SwitchStatusRequest();
			if(pollRequest.execute(this))
			{
				String[] pollTmpdata = (String[])pollRequest.getPollingRequestResponse();
				if(pollTmpdata !=null && pollTmpdata.length>0)
				{
					// An empty first field leaves every LED as it was. Non-numeric text makes
					// parseInt throw NumberFormatException.
					if(!pollTmpdata[0].equals(""))
					{
						// each binary digit of the reported value is one LED, right-aligned to the last LED
						byte[] tmpdata = Integer.toString(Integer.parseInt(pollTmpdata[0]),2).getBytes();
						// Example: a reported value of 5 becomes "101", so bits0 is 24. LEDs 0-23
						// turn off and LEDs 24-26 become on, off, on.
						int bits0=leds.length-tmpdata.length;
						for(int i=0;i<bits0;i++)
						{
							leds[i].setStatus(false);
						}
						for(int i=0;i<tmpdata.length;i++)
						{
							// 49 is the character code of '1' in the binary string.
							if(tmpdata[i]==49)
								leds[i+bits0].setStatus(true);
							else
								leds[i+bits0].setStatus(false);
						}
					}	
				}
			}
		}
	}
	/**
	 * The no-argument form does nothing here; state changes only through setActive(int).
	 */
	public void setActive() {}
	public void setActive(int active) 
	{
		// An unchanged state produces no event, so repeated polls in the same state store nothing.
		if(this.active==active)
			return;
		// A move to DOWN from UP or OFF raises the alarm, and every other change among the three
		// states clears it. The new state is stored only after the event.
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
