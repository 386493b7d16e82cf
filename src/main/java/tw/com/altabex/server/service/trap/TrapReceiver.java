package tw.com.altabex.server.service.trap;

import java.net.InetAddress;
import java.net.SocketException;

import org.apache.log4j.Category;
import org.opennms.protocols.snmp.SnmpOctetString;
import org.opennms.protocols.snmp.SnmpPduPacket;
import org.opennms.protocols.snmp.SnmpPduTrap;
import org.opennms.protocols.snmp.SnmpTrapHandler;
import org.opennms.protocols.snmp.SnmpTrapSession;

/**
 * Receives traps from an SnmpTrapSession and hands them to the shared EventHandler. Decoding
 * happens later on that thread, not on the session's thread.
 */
public class TrapReceiver implements SnmpTrapHandler {
	Category log;
	
	private EventHandler trapHandler = EventHandler.getInstance();
	
	public TrapReceiver() {
		this.log = Category.getInstance("TrapLog");
	}
	
	/**
	 * Stops the EventHandler singleton, which every TrapReceiver shares.
	 */
	public void close() {
		trapHandler.terminate();
		log.debug("TrapReceiver is stopped");		
	}
	
	/**
	 * Standalone entry point listening on UDP port 162, the standard SNMP trap port.
	 */
	public static void main(String[] args) {
		TrapReceiver trap = null ;
		
		try {
			trap = new TrapReceiver();
		
			SnmpTrapSession snmpServer = new SnmpTrapSession(trap, 162);
			trap.start();
		} catch (SocketException se) {
			se.printStackTrace();
		}
	}

	/**
	 * receive snmp trap packet
	 * @param session
	 * @param agent
	 * @param port
	 * @param community
	 * @param pdu
	 */
	public void snmpReceivedTrap(SnmpTrapSession session, InetAddress agent, 
			int port, SnmpOctetString community, SnmpPduPacket pdu) {
		// only V2 trap PDUs are handled
		if (pdu.typeId() != -89) {
			return; // Unknown packet type, drop it
		}

		// Device name, type and primary key are left empty or zero. genTimeMillis records the
		// receive time.
		Trap trap = new Trap(agent.getHostAddress(),
						"",
						"",
						0, 
						System.currentTimeMillis(), 
						pdu, 
						community.toString()
			);
		
		trapHandler.store(trap);
	}

	/**
	 * receive v1 snmp trap packet
	 * @param session
	 * @param agent
	 * @param port
	 * @param community
	 * @param PduTrap
	 */
	public void snmpReceivedTrap(SnmpTrapSession session, InetAddress agent,
			int port, SnmpOctetString community, SnmpPduTrap PduTrap) {}
	
	/**
	 * handler snmp trap error
	 * 
	 * @param session
	 * @param errorCode
	 * @param ex
	 */
	public void snmpTrapSessionError(SnmpTrapSession session, int errorCode, Object ex) {}

	/**
	 * start trap information handler
	 *
	 */
	public void start() {
		log.debug("TrapReceiver is starting");	
		trapHandler.setName("TrapHandler");
		// As a daemon, the handler thread never keeps the JVM alive on its own.
		trapHandler.setDaemon(true);
		trapHandler.start();
	}
}
