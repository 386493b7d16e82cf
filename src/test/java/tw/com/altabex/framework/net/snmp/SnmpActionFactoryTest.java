/*
 * Sends requests to a local UDP port nothing answers, so each send ends in SnmpTimeOutException,
 * and getRequest() hands back the PDU or PDUs that were built. From those the tests check how OIDs
 * take a port index and entry, how set requests drop null values, and how bound values read back
 * as strings, by MIB name or raw. System properties shorten the timeout and turn off retries for
 * the class and are cleared after it.
 */
package tw.com.altabex.framework.net.snmp;

import static org.junit.Assert.*;

import java.net.DatagramSocket;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;

/** The factory's rules, read from the requests a timeout gives back (nothing answers the port). */
public class SnmpActionFactoryTest {
    /**
     * One shared factory, reached through getInstance(), serves all the tests.
     */
    private static final SnmpActionFactory factory = SnmpActionFactory.getInstance();
    private static String silent;

    @BeforeClass
    public static void silentPort() throws Exception {
        System.setProperty("snmp.timeout", "100");
        System.setProperty("snmp.retries", "0");
        // Binding to port 0 takes a free port; closing the socket right away leaves that number
        // with nothing listening, unless another process happens to take it in between.
        DatagramSocket socket = new DatagramSocket(0);
        silent = "" + socket.getLocalPort();
        socket.close();
    }

    @AfterClass
    public static void usualTimeout() {
        System.clearProperty("snmp.timeout");
        System.clearProperty("snmp.retries");
    }

    @Test
    public void oidsTakePortIndexAndEntryAndSetsLeaveNullsOut() {
        try {
            // Index "5" and entries "1" and "96" make up the OIDs: the second PDU's first binding
            // is the column OID 1.3.6.1.2.1.10.94.1.1.14.1.2, then .5, then .96.
            factory.sendMultiRequestMibPDU("127.0.0.1", "public", silent, "PortAturHistoryPerformanceAction", "5", new String[] {"1", "96"});
            fail();
        } catch (SnmpTimeOutException ex) {
            PDU[] sent = (PDU[]) ex.getRequest();
            assertEquals(12, sent[1].size());
            assertEquals(new OID("1.3.6.1.2.1.10.94.1.1.14.1.2.5.96"), sent[1].get(0).getOid());
        }
        PvcTableEntry entry = new PvcTableEntry();
        // The VLAN number 100 gives the first binding its Gauge32 value; the entry's indexes put
        // .12 at the end of its OID.
        entry.setPortPvc(2, 1);
        entry.setVlan(100);
        try {
            factory.sendSetRequestPDU("127.0.0.1", "private", silent, "PvcTableVlanCreateAction", entry,
                    new String[] {"100", "e0", null, "c0", "c0"});
            fail();
        } catch (SnmpTimeOutException ex) {
            PDU sent = (PDU) ex.getRequest();
            assertEquals(4, sent.size());
            assertEquals(new VariableBinding(new OID("1.3.6.1.2.1.17.7.1.4.5.1.1.12"), new Gauge32(100)), sent.get(0));
            assertEquals(new VariableBinding(new OID("1.3.6.1.2.1.17.7.1.4.3.1.2.100"), OctetString.fromHexString("e0")), sent.get(1));
            assertEquals(new OID("1.3.6.1.2.1.17.7.1.4.3.1.2.1"), sent.get(2).getOid());
        }
        // One row per index: 931 sets only the second column, 932 only the first.
        String[][] vlans = {{null, "c0:00:20", null}, {"C-v932c", null, null}};
        try {
            factory.sendSetRequestPDU("127.0.0.1", "private", silent, "VLANTableAction", new String[] {"931", "932"}, vlans);
            fail();
        } catch (SnmpTimeOutException ex) {
            // the log row of each index names what was set at that index
            assertEquals("dot1qVlanStaticName = C-v932c", factory.getMibPDUToString((PDU) ex.getRequest(), vlans[1]));
        }
    }

    @Test
    public void valuesReadAsTheMibNamesThemAndNoValueAsEmpty() {
        PDU pdu = new PDU();
        // Integer 2 in ifAdminStatus reads as "down" by name, the octet string reads as hex "c0",
        // and a binding with no value reads as "".
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.7.5"), new Integer32(2)));
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.17.7.1.4.3.1.2.1"), new OctetString(new byte[] {(byte) 0xc0})));
        pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.2.2.1.8.5")));
        assertArrayEquals(new String[] {"down", "c0", ""}, factory.getMibPDUVariableToStringArray(pdu));
        // Without the MIB names, the same integer reads as "2".
        assertArrayEquals(new String[] {"2", "c0", ""}, factory.getPDUVariableToStringArray(pdu));
        assertEquals("ifAdminStatus.5 = down; dot1qVlanStaticEgressPorts.1 = c0; ifOperStatus.5 = ",
                factory.getMibPDUToString(pdu));
    }

    @Test
    public void aTimeoutGivesBackWhatWasSent() {
        try {
            factory.sendRequestTable("127.0.0.1", "public", silent, "VLANTableAction");
            fail();
        } catch (SnmpTimeOutException ex) {
            assertTrue(ex.getMessage().indexOf("No SNMP answer") >= 0);
            // The table request comes back as one row of four empty columns.
            assertArrayEquals(new String[][] {{"", "", "", ""}}, factory.getTableToStringArray((ArrayList) ex.getRequest()));
        }
        try {
            factory.sendRequestPDU("127.0.0.1", "public", silent, "IfTableStatusAction", "7");
            fail();
        } catch (SnmpTimeOutException ex) {
            // The status request holds three bindings, none of them with a value.
            assertArrayEquals(new String[] {"", "", ""}, factory.getMibPDUVariableToStringArray((PDU) ex.getRequest()));
        }
    }
}
