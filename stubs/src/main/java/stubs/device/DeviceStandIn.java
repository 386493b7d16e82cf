// Stand-in for the managed DSL devices, run as its own program: starts the devices of
// devices.properties on their loopback addresses and keeps them running until stopped.
package stubs.device;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Runs every "device.&lt;name&gt; = &lt;model&gt; &lt;address&gt; &lt;SNMP port&gt; &lt;read community&gt;
 * &lt;write community&gt;" of devices.properties. Other services of a device start from
 * "device.&lt;name&gt;.&lt;service&gt;" keys (tcp: a TcpListener).
 */
public class DeviceStandIn {

    public static void main(String[] args) throws Exception {
        if (args.length > 0 && args[0].equals("trap")) { TrapSender.main(args); return; }
        Properties data = SnmpAgent.data();
        for (Iterator it = new TreeSet(data.keySet()).iterator(); it.hasNext();) {
            String key = (String) it.next();
            String[] name = key.split("\\.");
            if (name.length == 2 && name[0].equals("device")) {
                String[] device = data.getProperty(key).trim().split("\\s+");
                SnmpAgent.start(device[0], device[1], Integer.parseInt(device[2]), device[3], device[4]);
                System.out.println(name[1] + ": " + device[0] + ", SNMP at " + device[1] + "/" + device[2]
                        + ", communities " + device[3] + " and " + device[4]);
            }
            if (name.length == 3 && name[0].equals("device") && name[2].equals("tcp")) TcpListener.start(data.getProperty(key));
        }
        TelnetShell.startAll(data);
        while (true) {
            Thread.sleep(Long.MAX_VALUE);
        }
    }
}
