package tw.com.altabex.framework.net.snmp.variable;

/**
 * A bridge port list (Q-BRIDGE PortList): one bit a port, port 1 being the high bit of the first
 * byte. Read from the text snmp4j gives an OCTET STRING ("c0:00:01" hex, or the characters when
 * all bytes are printable); written as hex, the form the factory sets.
 */
public class BridgePorts {
    protected byte[] ports;

    /**
     * Holds exactly size bytes: shorter text leaves the remaining ports unset, longer text is cut
     * off, and null gives no members.
     */
    protected BridgePorts(String portList, int size) {
        ports = new byte[size];
        byte[] given;
        if (portList == null) {
            given = new byte[0];
        } else if (portList.matches("[0-9a-fA-F]{2}(:[0-9a-fA-F]{2})*")) {
            String[] hex = portList.split(":");
            given = new byte[hex.length];
            for (int i = 0; i < hex.length; i++) {
                given[i] = (byte) Integer.parseInt(hex[i], 16);
            }
        } else {
            // Any other text is taken as raw bytes, one byte per character.
            given = portList.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
        }
        System.arraycopy(given, 0, ports, 0, Math.min(given.length, size));
    }

    public void setBridgePort(int port, boolean member) {
        // Ports count from 1: port 1 is 0x80 of byte 0, port 10 is 0x40 of byte 1.
        int bit = 0x80 >> ((port - 1) % 8);
        if (member) {
            ports[(port - 1) / 8] |= bit;
        } else {
            ports[(port - 1) / 8] &= ~bit;
        }
    }

    public String getStringVariable() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < ports.length; i++) {
            // Setting 0x100 and dropping the first digit keeps two digits: 0x05 becomes "105",
            // then "05".
            text.append(i == 0 ? "" : ":").append(Integer.toHexString((ports[i] & 0xff) | 0x100).substring(1));
        }
        return text.toString();
    }
}
