// Stand-in for the trap sending of a managed DSL device: sends the SNMPv2c traps coldStart,
// warmStart, linkDown and linkUp from the device's loopback address to the server's trap
// receiver. Built on snmp4j.
package stubs.device;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Properties;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import tw.com.altabex.framework.net.snmp.MibFactory;

/**
 * "DeviceStandIn trap &lt;device&gt; &lt;type&gt; [ifIndex [slave]]": the device of devices.properties
 * (v3300, v3600, v3600a) sends the trap, as slave n of a V3600A with the community
 * "&lt;community&gt;_0n", to trap.address:trap.port of jboss/server/default/initial.properties
 * (127.0.0.1:1162 without it). For a link trap it first sets ifOperStatus of the interface in the
 * running agent, so that polling reads the same; its uptime goes into the trap.
 */
public class TrapSender {
    private static final String SETTINGS = "jboss/server/default/initial.properties";

    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: trap <device> <coldStart|warmStart|linkDown|linkUp> [ifIndex [slave]]");
            return;
        }
        String definition = SnmpAgent.data().getProperty("device." + args[1]);
        if (definition == null) {
            System.err.println("no device." + args[1] + " in " + SnmpAgent.DATA);
            return;
        }
        String[] device = definition.trim().split("\\s+");
        String type = args[2];
        int ifIndex = args.length > 3 ? Integer.parseInt(args[3]) : 0;
        String slave = args.length > 4 ? "_0" + args[4] : "";
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream(SETTINGS)) {
            settings.load(in);
        } catch (IOException ex) {
            // defaults below
        }
        String to = settings.getProperty("trap.address", "127.0.0.1");
        int toPort = Integer.parseInt(settings.getProperty("trap.port", "1162"));

        UdpAddress agent = new UdpAddress(InetAddress.getByName(device[1]), Integer.parseInt(device[2]));
        if (type.startsWith("link")) {
            ask(agent, device[4] + slave, PDU.SET, new VariableBinding(instance("ifOperStatus", ifIndex),
                    new Integer32(type.equals("linkUp") ? 1 : 2)));
        }
        PDU uptime = ask(agent, device[3] + slave, PDU.GET, new VariableBinding(SnmpConstants.sysUpTime));
        long ticks = uptime == null ? 0 : uptime.get(0).getVariable().toLong();
        send(device[1], device[3] + slave, to, toPort, ticks, type, ifIndex);
        System.out.println(args[1] + slave + " (" + device[1] + ") sent " + type
                + (type.startsWith("link") ? " of ifIndex " + ifIndex : "") + " to " + to + "/" + toPort);
    }

    /** Sends the trap of pdu() from the address (any free port). */
    public static void send(String from, String community, String to, int toPort, long upTimeTicks, String type,
            int ifIndex) throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(from), 0)));
        try {
            snmp.send(pdu(upTimeTicks, type, ifIndex), target(new UdpAddress(InetAddress.getByName(to), toPort), community));
        } finally {
            snmp.close();
        }
    }

    /**
     * An SNMPv2 trap of the type (a notification of the MIB): sysUpTime.0, snmpTrapOID.0 and, for
     * linkDown and linkUp, ifIndex, ifAdminStatus (up) and ifOperStatus of the interface.
     */
    public static PDU pdu(long upTimeTicks, String type, int ifIndex) {
        PDU pdu = new PDU();
        pdu.setType(PDU.TRAP);
        pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(upTimeTicks)));
        pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, MibFactory.getInstance().getSymbol(type).getOid()));
        if (type.startsWith("link")) {
            pdu.add(new VariableBinding(instance("ifIndex", ifIndex), new Integer32(ifIndex)));
            pdu.add(new VariableBinding(instance("ifAdminStatus", ifIndex), new Integer32(1)));
            pdu.add(new VariableBinding(instance("ifOperStatus", ifIndex), new Integer32(type.equals("linkUp") ? 1 : 2)));
        }
        return pdu;
    }

    private static OID instance(String symbol, int index) {
        return new OID(MibFactory.getInstance().getSymbol(symbol).getOid()).append(index);
    }

    private static CommunityTarget target(UdpAddress address, String community) {
        CommunityTarget target = new CommunityTarget(address, new OctetString(community));
        target.setVersion(SnmpConstants.version2c);
        target.setTimeout(1000);
        target.setRetries(0);
        return target;
    }

    /** A request to the running agent; null when it does not answer or refuses. */
    private static PDU ask(UdpAddress agent, String community, int type, VariableBinding vb) throws IOException {
        PDU pdu = new PDU();
        pdu.setType(type);
        pdu.add(vb);
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
        try {
            snmp.listen();
            ResponseEvent event = snmp.send(pdu, target(agent, community));
            PDU response = event == null ? null : event.getResponse();
            return response == null || response.getErrorStatus() != PDU.noError ? null : response;
        } finally {
            snmp.close();
        }
    }
}
