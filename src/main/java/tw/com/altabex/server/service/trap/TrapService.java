/*
 * JBoss service that opens an SNMP trap session for a TrapReceiver and starts its handler thread.
 * Address and port are read from Property when the object is built. The setters write both
 * Property and the field, and the new values take effect at the next startService. stopService
 * closes the session before terminating the handler, then drops both.
 */
package tw.com.altabex.server.service.trap;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.jboss.system.ServiceMBeanSupport;
import org.opennms.protocols.snmp.SnmpTrapSession;

import tw.com.altabex.server.service.util.Property;

public class TrapService extends ServiceMBeanSupport implements TrapServiceMBean {
	private String address = Property.getProperty("trap.address");
	/**
	 * parseInt throws NumberFormatException at construction if trap.port is unset or not numeric.
	 */
	private int port = Integer.parseInt(Property.getProperty("trap.port")); 
	private TrapReceiver trapReceiver = null;
	protected SnmpTrapSession trapSession;
	
	public String getAddress() {
		return address;
	}
	
	public int getPort() {
		return port;
	}
	
	public void setAddress(String address) {
		Property.setProperty("trap.address", address);
		this.address = address;
	}
	
	public void setPort(int port) {
		Property.setProperty("trap.port", port + "");
		this.port = port;		
	}

	protected void startService() throws Exception {
		trapReceiver = new TrapReceiver();
		
		// An empty address binds to the jboss.bind.address system property. If the chosen name
		// does not resolve, the session is opened without an address.
		if (address == null || address.equals("")) {
			try {
				InetAddress serverAddress = InetAddress.getByName(System.getProperty("jboss.bind.address"));				
				trapSession = new SnmpTrapSession(trapReceiver, port, serverAddress);
			}
			catch(UnknownHostException ex) {
				trapSession = new SnmpTrapSession(trapReceiver, port);
			}
		}
		else {
			try {
				InetAddress serverAddress = InetAddress.getByName(address);
				trapSession = new SnmpTrapSession(trapReceiver, port, serverAddress);
			}
			catch(UnknownHostException ex) {
				trapSession = new SnmpTrapSession(trapReceiver, port);
			}
		}
		
		trapReceiver.start();
	}
	
	protected void stopService() throws Exception {
		trapSession.close();
		trapReceiver.close();
		trapSession = null;
		trapReceiver = null;
	}
}
