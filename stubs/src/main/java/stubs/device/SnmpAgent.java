// Stand-in for the SNMP agent of a managed DSL device (V3300, V3600, V3600A with its slaves):
// answers SNMPv1 and v2c get, get-next and set from the values of devices.properties, keeping
// what is set. Built on snmp4j.
package stubs.device;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MessageProcessingModel;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import tw.com.altabex.framework.net.snmp.MibFactory;
import tw.com.altabex.framework.net.snmp.MibSymbol;

/**
 * One device's SNMP agent. The read community reads, the write community reads and sets; a
 * V3600A answers as master to these and as slave n (a V3600) to "&lt;community&gt;_0n", n = 0..6.
 * Values are named by the MIB symbols of the server's snmp/mibs.properties; a set is taken for
 * any instance of a known symbol with a value of its type. A RowStatus set to createAndGo makes
 * the row active, destroy removes the row and the rows of sibling tables under its index.
 * An unknown community gets no answer, as from a real device.
 */
public class SnmpAgent implements CommandResponder {
    public static final String DATA = "/stubs/device/devices.properties";
    public static final int SLAVES = 7;

    private static final OID SYS_UP_TIME = new OID("1.3.6.1.2.1.1.3.0");

    private String readCommunity;
    private String writeCommunity;
    /** Community suffix ("" for the device itself, "_00".. for slaves) to its values. */
    private Map values = new LinkedHashMap();
    private long started = System.currentTimeMillis();
    private Snmp snmp;
    private int port;

    /** Starts an agent; port 0 takes a free port (see getPort). */
    public static SnmpAgent start(String model, String address, int port, String readCommunity,
            String writeCommunity) throws IOException {
        if (port == 0) {
            DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(address));
            port = socket.getLocalPort();
            socket.close();
        }
        SnmpAgent agent = new SnmpAgent(model, readCommunity, writeCommunity);
        agent.port = port;
        agent.snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(address), port)));
        agent.snmp.addCommandResponder(agent);
        agent.snmp.listen();
        return agent;
    }

    public static Properties data() throws IOException {
        Properties data = new Properties();
        InputStream in = SnmpAgent.class.getResourceAsStream(DATA);
        data.load(in);
        in.close();
        return data;
    }

    private SnmpAgent(String model, String readCommunity, String writeCommunity) throws IOException {
        this.readCommunity = readCommunity;
        this.writeCommunity = writeCommunity;
        Properties data = data();
        values.put("", load(data, model));
        if (model.equals("V3600A")) {
            for (int i = 0; i < SLAVES; i++) {
                values.put("_0" + i, load(data, "V3600"));
            }
        }
    }

    public int getPort() {
        return port;
    }

    /** The values of the device ("") or of a slave ("_00".."_06"), OID to Variable; lock it to change it. */
    public TreeMap getValues(String slave) {
        return (TreeMap) values.get(slave);
    }

    public void stop() {
        try {
            snmp.close();
        } catch (IOException ex) {
        }
    }

    /** The values data gives the model ("all." and "&lt;model&gt;." keys). */
    private static TreeMap load(Properties data, String model) {
        TreeMap store = new DslLineData();
        for (Iterator it = data.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            String[] part = key.split("\\.", 3);
            if (part.length == 3 && (part[0].equals("all") || part[0].equals(model))) {
                MibSymbol symbol = MibFactory.getInstance().getSymbol(part[1]);
                if (symbol == null) {
                    throw new IllegalArgumentException(DATA + ": no MIB symbol " + part[1]);
                }
                List instances = instances(part[2].split("\\."), 0);
                for (int i = 0; i < instances.size(); i++) {
                    int[] ids = (int[]) instances.get(i);
                    String value = data.getProperty(key).trim();
                    for (int j = ids.length; j > 0; j--) {
                        value = value.replace("$" + j, "" + ids[j - 1]);
                    }
                    store.put(new OID(symbol.getOid()).append(new OID(ids)), symbol.parse(value));
                }
            }
        }
        return store;
    }

    /** Every instance the parts from the given one on name: "5-28", "1,2,5-28" or a number each. */
    private static List instances(String[] parts, int from) {
        List result = new ArrayList();
        if (from == parts.length) {
            result.add(new int[0]);
            return result;
        }
        List rest = instances(parts, from + 1);
        String[] items = parts[from].split(",");
        for (int i = 0; i < items.length; i++) {
            String[] range = items[i].split("-");
            int last = Integer.parseInt(range[range.length - 1]);
            for (int id = Integer.parseInt(range[0]); id <= last; id++) {
                for (int r = 0; r < rest.size(); r++) {
                    int[] tail = (int[]) rest.get(r);
                    int[] ids = new int[tail.length + 1];
                    ids[0] = id;
                    System.arraycopy(tail, 0, ids, 1, tail.length);
                    result.add(ids);
                }
            }
        }
        return result;
    }

    public void processPdu(CommandResponderEvent event) {
        PDU request = event.getPDU();
        if (request == null) {
            return;
        }
        String community = new String(event.getSecurityName());
        TreeMap store = null;
        boolean write = false;
        for (Iterator it = values.keySet().iterator(); it.hasNext();) {
            String slave = (String) it.next();
            if (community.equals(writeCommunity + slave) || community.equals(readCommunity + slave)) {
                store = (TreeMap) values.get(slave);
                write = community.equals(writeCommunity + slave);
            }
        }
        if (store == null || (request.getType() == PDU.SET && !write)) {
            return;
        }
        boolean v1 = event.getMessageProcessingModel() == MessageProcessingModel.MPv1;
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(PDU.noError);
        response.setErrorIndex(0);
        synchronized (store) {
            if (request.getType() == PDU.GET || request.getType() == PDU.GETNEXT) {
                read(store, request, response, v1);
            } else if (request.getType() == PDU.SET) {
                set(store, request, response, v1);
            } else {
                // GetBulk requests land here and get genErr, while an SNMPv2c agent answers
                // GetBulk as RFC 3416 defines it.
                response.setErrorStatus(PDU.genErr);
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (MessageException ex) {
            ex.printStackTrace();
        }
    }

    private void read(TreeMap store, PDU request, PDU response, boolean v1) {
        for (int i = 0; i < response.size(); i++) {
            VariableBinding vb = response.get(i);
            OID oid = request.getType() == PDU.GET ? vb.getOid() : (OID) store.higherKey(vb.getOid());
            if (oid == null || !store.containsKey(oid)) {
                if (v1) {
                    error(request, response, PDU.noSuchName, i);
                    return;
                }
                // A v2c get of a missing value always answers noSuchInstance here, whereas RFC
                // 3416 has an agent answer noSuchObject when the object type itself is not
                // implemented.
                vb.setVariable(oid == null ? Null.endOfMibView : Null.noSuchInstance);
            } else {
                vb.setOid(oid);
                vb.setVariable(oid.equals(SYS_UP_TIME)
                        ? new TimeTicks((System.currentTimeMillis() - started) / 10) : (Variable) store.get(oid));
            }
        }
    }

    private void set(TreeMap store, PDU request, PDU response, boolean v1) {
        MibSymbol[] symbols = new MibSymbol[request.size()];
        for (int i = 0; i < request.size(); i++) {
            VariableBinding vb = request.get(i);
            symbols[i] = MibFactory.getInstance().findSymbol(vb.getOid());
            // Any instance of a known object is writable in this stub, read-only objects included,
            // whereas a standard agent refuses a set on an object whose MAX-ACCESS does not allow
            // writing.
            if (symbols[i] == null || symbols[i].getOid().size() == vb.getOid().size()
                    || symbols[i].getType().equals("NOTIFICATION")) {
                error(request, response, v1 ? PDU.noSuchName : PDU.notWritable, i);
                return;
            }
            try {
                if (symbols[i].parse(symbols[i].format(vb.getVariable())).getSyntax() != vb.getVariable().getSyntax()) {
                    error(request, response, v1 ? PDU.badValue : PDU.wrongType, i);
                    return;
                }
            } catch (RuntimeException ex) {
                error(request, response, v1 ? PDU.badValue : PDU.wrongType, i);
                return;
            }
        }
        for (int i = 0; i < request.size(); i++) {
            VariableBinding vb = request.get(i);
            // createAndGo is stored as active and createAndWait as notInService without checking
            // the row's other columns; under RFC 2579 an agent answers inconsistentValue to
            // createAndGo on an incomplete row and leaves a createAndWait row notReady until it is
            // complete.
            int status = symbols[i].getType().equals("RowStatus") ? vb.getVariable().toInt() : 0;
            if (status == 6) {
                destroy(store, symbols[i].getOid(), vb.getOid());
            } else {
                store.put(vb.getOid(), status == 4 ? new Integer32(1) : status == 5 ? new Integer32(2) : vb.getVariable());
            }
        }
    }

    /** Removes the row of a column's instance and, in sibling tables, the rows under its index. */
    private void destroy(TreeMap store, OID column, OID instance) {
        int group = column.size() - 3;
        OID index = new OID(instance.getValue(), column.size(), instance.size() - column.size());
        OID groupOid = new OID(column.getValue(), 0, group);
        Object[] keys = store.subMap(groupOid, groupOid.nextPeer()).keySet().toArray();
        for (int k = 0; k < keys.length; k++) {
            OID key = (OID) keys[k];
            if (key.size() < group + 3 + index.size()) {
                continue;
            }
            OID keyIndex = new OID(key.getValue(), group + 3, key.size() - group - 3);
            boolean sameTable = key.get(group) == column.get(group);
            if (keyIndex.startsWith(index) && (sameTable ? keyIndex.size() == index.size() : keyIndex.size() > index.size())) {
                store.remove(key);
            }
        }
    }

    private void error(PDU request, PDU response, int status, int index) {
        for (int i = 0; i < request.size(); i++) {
            response.set(i, request.get(i));
        }
        response.setErrorStatus(status);
        response.setErrorIndex(index + 1);
    }
}
