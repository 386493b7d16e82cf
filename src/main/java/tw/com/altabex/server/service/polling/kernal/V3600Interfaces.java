/*
 * Holds the state of one numbered V3600 interface; its alarm and clear hooks are empty, so nothing
 * is stored for it.
 */
package tw.com.altabex.server.service.polling.kernal;

public class V3600Interfaces extends Interfaces{
	private V3600 device = null;
	private int     index = 0;
	
	public V3600Interfaces(V3600 device,int index)
	{
		this.device=device;
		this.index=index;
	}
	protected void alarm() {}
	protected void alarmClear() {}
}
