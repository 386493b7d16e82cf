/*
 * Builds SNMP GET, SET and GET-NEXT requests from named actions or MIB symbols, sends them to one
 * device, and turns the answer PDUs back into strings. request and add look up an action's items
 * in the actions properties and turn each item into an OID through instance and the MibFactory
 * symbols. The two send methods send one PDU or a batch through a single short-lived Snmp session,
 * while walk steps GET-NEXT through table columns in the same way. The converters read answers
 * through text, table, index and name, which look up the symbol of each OID. The singleton's
 * actions properties and MibFactory are shared by every call and are only read here.
 */
package tw.com.altabex.framework.net.snmp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Properties;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import tw.com.altabex.framework.net.snmp.V3600.table.PvcTableEntry;
import tw.com.altabex.framework.util.ConfiguratorUtil;

/**
 * Sends the SNMP requests of the named SNMP actions to a device (SNMPv1, one UDP session a call).
 *
 * An action of snmp/actions.properties is an ordered list of MIB symbols (snmp/mibs.properties).
 * A symbol alone is asked at symbol.actionPort[.index]; a symbol followed by a suffix
 * ("schClassStatus.{port}.1") at symbol.suffix[.index], where {port} is the action port and, for a
 * PvcTableEntry, {port} is its port.pvc and {bridge}, {vlan} and {newvlan} its bridge port and VLANs.
 * A value of a set goes with the symbol at the same place; a null value leaves its symbol out.
 * No answer within snmp.timeout ms (snmp.retries more tries) throws SnmpTimeOutException.
 */
public class SnmpActionFactory {
    /**
     * Output forms for text: MIB formats through the OID's MibSymbol, RAW uses the variable's own
     * toString, and HEX writes byte strings as hex while other values fall back to the RAW form.
     */
    private static final int MIB = 0;
    private static final int RAW = 1;
    private static final int HEX = 2;

    /**
     * Created when the class is initialized, so the actions file is read once, at that point.
     */
    private static SnmpActionFactory instance = new SnmpActionFactory();

    /**
     * Besides the action definitions, this file can hold snmp.retries and snmp.timeout, which
     * setting reads.
     */
    private Properties actions = ConfiguratorUtil.configure(SnmpActionFactory.class.getResourceAsStream("/snmp/actions.properties"));
    private MibFactory mib = MibFactory.getInstance();

    private SnmpActionFactory() {
    }

    public static SnmpActionFactory getInstance() {
        return instance;
    }

    // ---------------------------------------------------------------- GET by action

    public PDU sendRequestPDU(String ip, String community, String snmpPort, String actionName,
            String actionPort) throws SnmpTimeOutException {
        // Same request as sendRequestMibPDU with a port.
        return sendRequestMibPDU(ip, community, snmpPort, actionName, actionPort);
    }

    public PDU sendRequestMibPDU(String ip, String community, String snmpPort, String actionName,
            String actionPort) throws SnmpTimeOutException {
        // With no index, an item without a suffix is asked at symbol.actionPort.
        return send(ip, community, snmpPort, request(PDU.GET, actionName, actionPort, null, null, null));
    }

    /** One GET: every symbol of the action at each index in turn. */
    public PDU sendRequestMibPDU(String ip, String community, String snmpPort, String actionName,
            String[] index) throws SnmpTimeOutException {
        // Each index is added with a null port, so the item's {port} becomes empty and instance
        // collapses the double dot: item "ifDescr" with index "3" gives "oid..3", then "oid.3".
        PDU pdu = request(PDU.GET, null, null, null, null, null);
        // Varbinds are grouped by index: items A and B with indexes 1 and 2 give A.1, B.1, A.2,
        // B.2 in one PDU.
        for (int i = 0; i < index.length; i++) {
            add(pdu, actionName, null, index[i], null, null);
        }
        return send(ip, community, snmpPort, pdu);
    }

    /** One GET an index, answers in the order of the indexes. */
    public PDU[] sendMultiRequestMibPDU(String ip, String community, String snmpPort, String actionName,
            String[] index) throws SnmpTimeOutException {
        // A null actionPort leaves {port} empty, so each answer is symbol.index.
        return sendMultiRequestMibPDU(ip, community, snmpPort, actionName, null, index);
    }

    public PDU[] sendMultiRequestMibPDU(String ip, String community, String snmpPort, String actionName,
            String actionPort, String[] index) throws SnmpTimeOutException {
        // The requests go out one after another in one session; the first index without an answer
        // throws, and the answers already received are not returned.
        PDU[] requests = new PDU[index.length];
        for (int i = 0; i < index.length; i++) {
            requests[i] = request(PDU.GET, actionName, actionPort, index[i], null, null);
        }
        return send(ip, community, snmpPort, requests);
    }

    /** One GET a row of {action name, action port[, index]}. */
    public PDU[] sendMultiRequestMibPDU(String ip, String community, String snmpPort,
            String[][] actionGroup) throws SnmpTimeOutException {
        PDU[] requests = new PDU[actionGroup.length];
        for (int i = 0; i < actionGroup.length; i++) {
            String[] action = actionGroup[i];
            // A row of one element gives a null port and no index; a row of two gives a port but
            // no index.
            requests[i] = request(PDU.GET, action[0], action.length > 1 ? action[1] : null,
                    action.length > 2 ? action[2] : null, null, null);
        }
        return send(ip, community, snmpPort, requests);
    }

    // ---------------------------------------------------------------- SET by action

    public PDU sendSetRequestPDU(String ip, String community, String snmpPort, String actionName,
            String actionPort, String[] values) throws SnmpTimeOutException {
        // values line up with the action's items by position; a null value, or an item past the
        // end of values, is left out of the SET.
        return send(ip, community, snmpPort, request(PDU.SET, actionName, actionPort, null, values, null));
    }

    /** One SET: values[i] at index[i]. */
    public PDU sendSetRequestPDU(String ip, String community, String snmpPort, String actionName,
            String[] index, String[][] values) throws SnmpTimeOutException {
        // values[i] is the whole row of values for index[i], so values needs at least as many rows
        // as index has entries.
        PDU pdu = request(PDU.SET, null, null, null, null, null);
        for (int i = 0; i < index.length; i++) {
            add(pdu, actionName, null, index[i], values[i], null);
        }
        return send(ip, community, snmpPort, pdu);
    }

    public PDU sendSetRequestPDU(String ip, String community, String snmpPort, String actionName,
            PvcTableEntry entry, String[] values) throws SnmpTimeOutException {
        // The entry replaces the action port with its port.pvc and fills the {bridge}, {vlan} and
        // {newvlan} placeholders of each item.
        return send(ip, community, snmpPort, request(PDU.SET, actionName, null, null, values, entry));
    }

    // ---------------------------------------------------------------- tables by action

    /** The rows of the action's columns, one answer PDU a row. */
    public ArrayList sendRequestTable(String ip, String community, String snmpPort, String actionName)
            throws SnmpTimeOutException {
        return sendRequestTable(ip, community, snmpPort, actionName, null);
    }

    /** The rows whose index starts with the given index. */
    public ArrayList sendRequestTable(String ip, String community, String snmpPort, String actionName,
            String index) throws SnmpTimeOutException {
        // With a null port, a plain item's column is the symbol OID itself ("oid.{port}" becomes
        // "oid."; the trailing dot is then dropped), and an index narrows the walk to rows under
        // it, e.g. "oid.3".
        String[] items = items(actionName);
        OID[] columns = new OID[items.length];
        for (int i = 0; i < items.length; i++) {
            columns[i] = instance(items[i], null, index, null);
        }
        return walk(ip, community, snmpPort, columns);
    }

    // ---------------------------------------------------------------- by MIB symbol

    public PDU getScalarPDU(String ip, String community, String snmpPort, String mibName,
            String[] names) throws SnmpTimeOutException {
        // Each name is asked at its scalar instance, symbol OID plus ".0".
        PDU pdu = request(PDU.GET, null, null, null, null, null);
        for (int i = 0; i < names.length; i++) {
            pdu.add(new VariableBinding(new OID(symbol(mibName, names[i]).getOid()).append(0)));
        }
        return send(ip, community, snmpPort, pdu);
    }

    public PDU setScalarPDU(String ip, String community, String snmpPort, String mibName,
            String[] names, String[] values) throws SnmpTimeOutException {
        // Index "0" makes each name its scalar instance, as getScalarPDU asks it.
        return setSymbols(ip, community, snmpPort, mibName, names, "0", values);
    }

    public ArrayList getTablePDU(String ip, String community, String snmpPort, String mibName,
            String[] columnNames) throws SnmpTimeOutException {
        OID[] columns = new OID[columnNames.length];
        for (int i = 0; i < columns.length; i++) {
            // Column OIDs are the bare symbol OIDs, so walk returns every row of each column.
            columns[i] = symbol(mibName, columnNames[i]).getOid();
        }
        return walk(ip, community, snmpPort, columns);
    }

    public PDU setTablePDU(String ip, String community, String snmpPort, String mibName,
            String[] columnNames, String index, String[] values) throws SnmpTimeOutException {
        return setSymbols(ip, community, snmpPort, mibName, columnNames, index, values);
    }

    // ---------------------------------------------------------------- converters

    /** The values as the MIB names them (enumeration labels, hex bytes); no value gives "". */
    public String[] getMibPDUVariableToStringArray(PDU pdu) {
        return text(pdu, MIB);
    }

    public String[][] getMibPDUVariableToStringArray(PDU[] pdus) {
        return text(pdus, MIB);
    }

    /** The values as snmp4j writes them; no value gives "". */
    public String[] getPDUVariableToStringArray(PDU pdu) {
        return text(pdu, RAW);
    }

    public String[][] getPDUVariableToStringArray(PDU[] pdus) {
        return text(pdus, RAW);
    }

    /** Byte strings in hex ("c0:00"), other values as snmp4j writes them; no value gives "". */
    public String[] getPDUVariableToHexStringArray(PDU pdu) {
        return text(pdu, HEX);
    }

    /** Rows of {index, values as the MIB names them}. */
    public String[][] getTableToStringArray(ArrayList rows) {
        // Column 0 is the row's index, from its first varbind; for example, a row at index 5 gives
        // {"5", value, value, ...}.
        return table(rows, MIB);
    }

    /** Rows of {index, values as snmp4j writes them}, as a String[][]. */
    public Object getSimpleTableRowToStringArray(ArrayList rows) {
        // Declared as Object, but the result is the String[][] built by table.
        return table(rows, RAW);
    }

    /** "symbol.instance = value; ..." for the log. */
    public String getMibPDUToString(PDU pdu) {
        // A null PDU gives "".
        StringBuffer text = new StringBuffer();
        for (int i = 0; pdu != null && i < pdu.size(); i++) {
            VariableBinding vb = pdu.get(i);
            String index = index(vb.getOid());
            // For a known symbol this reads "ifDescr.3 = eth0"; a varbind exactly at its symbol
            // OID drops the ".index" part.
            text.append(i == 0 ? "" : "; ").append(name(vb.getOid()))
                    .append(index.length() == 0 ? "" : "." + index).append(" = ").append(text(vb, MIB));
        }
        return text.toString();
    }

    /**
     * "symbol = value; ..." for one index's row of values set (nulls left out), named by the run
     * of the PDU's varbinds at one index that holds these values in order.
     */
    public String getMibPDUToString(PDU pdu, String[] values) {
        // Each start that opens a new index run is tried in turn. For example, A.1=5, B.1=up,
        // A.2=7, B.2=down with values {"7", null, "down"}: run "1" fails on A.1, start 1 is
        // skipped, and run "2" gives "A = 7; B = down".
        for (int start = 0; pdu != null && start < pdu.size(); start++) {
            String index = index(pdu.get(start).getOid());
            // Starting inside a run already tried would only match the same values later in that
            // run, so only the first varbind of each index is used as a start.
            if (start > 0 && index.equals(index(pdu.get(start - 1).getOid()))) {
                continue;
            }
            StringBuffer text = new StringBuffer();
            int k = start;
            // k becomes -1 on the first mismatch, which ends this run's matching and marks the run
            // as failed.
            for (int j = 0; values != null && j < values.length && k >= 0; j++) {
                if (values[j] == null) {
                    continue;
                }
                // The value must sit on the next varbind of the same index; running past the PDU
                // or into another index fails the run.
                if (k < pdu.size() && index.equals(index(pdu.get(k).getOid())) && holds(pdu.get(k), values[j])) {
                    // k == start only for the first value appended, so no separator goes before
                    // it.
                    text.append(k == start ? "" : "; ").append(name(pdu.get(k++).getOid())).append(" = ").append(values[j]);
                } else {
                    k = -1;
                }
            }
            // A run whose non-null values all matched is returned; if values is null or every
            // value is null, this is "" at the first start.
            if (k >= 0) {
                return text.toString();
            }
        }
        return "";
    }

    /** The MIB symbols of the named action, in order (the RRD files of the live charts). */
    public MibSymbol[] getActionSymbols(String actionName) {
        // Each item maps to the symbol named before its first dot, so "schClassStatus.{port}.1"
        // gives schClassStatus.
        String[] items = items(actionName);
        MibSymbol[] symbols = new MibSymbol[items.length];
        for (int i = 0; i < items.length; i++) {
            symbols[i] = itemSymbol(items[i]);
        }
        return symbols;
    }

    // ---------------------------------------------------------------- building requests

    private String[] items(String actionName) {
        // An unknown action throws IllegalArgumentException before anything is sent.
        String definition = actions.getProperty(actionName);
        if (definition == null) {
            throw new IllegalArgumentException("No SNMP action " + actionName);
        }
        // Items are separated by any whitespace, including line continuations in the properties
        // file.
        return definition.trim().split("\\s+");
    }

    private MibSymbol symbol(String mibName, String name) {
        // Without a MIB name, the one-argument lookup is used; an unknown symbol throws
        // IllegalArgumentException.
        MibSymbol symbol = mibName == null ? mib.getSymbol(name) : mib.getSymbol(mibName, name);
        if (symbol == null) {
            throw new IllegalArgumentException("No MIB symbol " + name + (mibName == null ? "" : " in " + mibName));
        }
        return symbol;
    }

    private MibSymbol itemSymbol(String item) {
        // The symbol name is the item up to its first dot; the rest is the suffix that instance
        // fills.
        int dot = item.indexOf('.');
        return symbol(null, dot < 0 ? item : item.substring(0, dot));
    }

    /** The OID an action item names for a port (or entry) and an index. */
    private OID instance(String item, String port, String index, PvcTableEntry entry) {
        // A plain item gets the suffix "{port}". For example, "schClassStatus.{port}.1" with port
        // "5" gives suffix "5.1", then oid.5.1.
        int dot = item.indexOf('.');
        String suffix = dot < 0 ? "{port}" : item.substring(dot + 1);
        if (entry != null) {
            port = entry.getPortPvc();
            suffix = suffix.replace("{bridge}", entry.getBridgeIfIndex())
                    .replace("{newvlan}", "" + entry.getNewVlan()).replace("{vlan}", "" + entry.getVlan());
        }
        // A null port gives an empty suffix part, which the dot clean-up below removes.
        suffix = suffix.replace("{port}", port == null ? "" : port);
        String oid = itemSymbol(item).getOid() + "." + suffix + (index == null ? "" : "." + index);
        // Collapsing repeated dots and dropping a trailing dot turns the empty placeholders into a
        // well-formed OID, e.g. "oid..1." becomes "oid.1".
        return new OID(oid.replaceAll("\\.\\.+", ".").replaceAll("\\.$", ""));
    }

    private PDU request(int type, String actionName, String port, String index, String[] values,
            PvcTableEntry entry) {
        PDU pdu = new PDU();
        pdu.setType(type);
        if (actionName != null) {
            add(pdu, actionName, port, index, values, entry);
        }
        return pdu;
    }

    /** Adds the action's symbols; with values, each with its value, leaving out null values. */
    private void add(PDU pdu, String actionName, String port, String index, String[] values,
            PvcTableEntry entry) {
        String[] items = items(actionName);
        for (int i = 0; i < items.length; i++) {
            // Without values, each item becomes a varbind with no value, as a GET asks.
            if (values == null) {
                pdu.add(new VariableBinding(instance(items[i], port, index, entry)));
            } else if (i < values.length && values[i] != null) {
                pdu.add(new VariableBinding(instance(items[i], port, index, entry), itemSymbol(items[i]).parse(values[i])));
            }
        }
    }

    private PDU setSymbols(String ip, String community, String snmpPort, String mibName, String[] names,
            String index, String[] values) throws SnmpTimeOutException {
        PDU pdu = request(PDU.SET, null, null, null, null, null);
        for (int i = 0; i < names.length; i++) {
            // Names without a value, or past the end of values, are left out of the SET.
            if (i < values.length && values[i] != null) {
                MibSymbol symbol = symbol(mibName, names[i]);
                // The index is appended as given, so "0" sets scalars and "2.3" sets a table row.
                pdu.add(new VariableBinding(new OID(symbol.getOid() + "." + index), symbol.parse(values[i])));
            }
        }
        return send(ip, community, snmpPort, pdu);
    }

    // ---------------------------------------------------------------- sending

    private int setting(String key, int defaultValue) {
        // A system property wins over the actions file, which wins over the default. The file
        // value is parsed first, so a non-integer there throws NumberFormatException even when a
        // system property is set.
        return Integer.getInteger(key, Integer.parseInt(actions.getProperty(key, "" + defaultValue).trim())).intValue();
    }

    private CommunityTarget target(String ip, String community, String snmpPort) throws SnmpTimeOutException {
        // A null or blank SNMP port uses the standard agent port 161.
        String port = snmpPort == null || snmpPort.trim().length() == 0 ? "161" : snmpPort.trim();
        Address address = GenericAddress.parse("udp:" + ip + "/" + port);
        // GenericAddress.parse returns null for an address it cannot read; this is reported with
        // no request attached.
        if (address == null) {
            throw new SnmpTimeOutException("Bad device address " + ip + ":" + port, null);
        }
        CommunityTarget target = new CommunityTarget();
        target.setCommunity(new OctetString(community == null ? "" : community));
        target.setAddress(address);
        // With the defaults, one retry and 2000 ms each, a silent device is given up after two
        // tries, about 4000 ms.
        target.setRetries(setting("snmp.retries", 1));
        target.setTimeout(setting("snmp.timeout", 2000));
        return target;
    }

    private PDU send(String ip, String community, String snmpPort, PDU request) throws SnmpTimeOutException {
        try {
            // The batch exception carries a PDU[], so it is rethrown carrying this single request,
            // matching the PDU this method returns.
            return send(ip, community, snmpPort, new PDU[] {request})[0];
        } catch (SnmpTimeOutException ex) {
            throw new SnmpTimeOutException(ex.getMessage(), request);
        }
    }

    /**
     * Answers with an error status are returned as they came; only a missing answer or an I/O
     * failure throws.
     */
    private PDU[] send(String ip, String community, String snmpPort, PDU[] requests) throws SnmpTimeOutException {
        CommunityTarget target = target(ip, community, snmpPort);
        PDU[] responses = new PDU[requests.length];
        Snmp snmp = null;
        try {
            // listen starts the UDP transport so that responses can be received on it.
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            for (int i = 0; i < requests.length; i++) {
                ResponseEvent event = snmp.send(requests[i], target);
                responses[i] = event == null ? null : event.getResponse();
                if (responses[i] == null) {
                    // The exception carries every request of the batch, not only the unanswered
                    // one.
                    throw new SnmpTimeOutException(noAnswer(target), requests);
                }
            }
            return responses;
        } catch (IOException ex) {
            throw new SnmpTimeOutException(ex.getMessage(), requests);
        } finally {
            // The session is closed on every path, including after a timeout.
            close(snmp);
        }
    }

    /**
     * GET-NEXT on the columns not yet ended, a row a step: the row is the lowest index the columns
     * answer, and a column without a value in that row gives Null there. A column ends by itself
     * when it leaves its subtree or, in SNMPv1, when the agent answers noSuchName for it.
     */
    private ArrayList walk(String ip, String community, String snmpPort, OID[] columns) throws SnmpTimeOutException {
        // The caller's columns fix each column's subtree, and the rows come back as PDUs with one
        // varbind per column.
        CommunityTarget target = target(ip, community, snmpPort);
        ArrayList rows = new ArrayList();
        // last holds the OID each column was last asked at; the copy keeps reassignments out of
        // the caller's array.
        OID[] last = columns.clone();
        boolean[] ended = new boolean[columns.length];
        PDU request = null;
        Snmp snmp = null;
        try {
            snmp = new Snmp(new DefaultUdpTransportMapping());
            snmp.listen();
            while (true) {
                request = request(PDU.GETNEXT, null, null, null, null, null);
                // asked maps a varbind position to its column, since ended columns are skipped.
                // With columns 0, 1, 2 and column 1 ended, positions 0 and 1 are columns 0 and 2.
                int[] asked = new int[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    if (!ended[i]) {
                        asked[request.size()] = i;
                        request.add(new VariableBinding(last[i]));
                    }
                }
                // Every column has ended, so the rows gathered so far are complete.
                if (request.size() == 0) {
                    return rows;
                }
                ResponseEvent event = snmp.send(request, target);
                PDU response = event == null ? null : event.getResponse();
                if (response == null) {
                    // The exception carries an ArrayList, the same type the table calls return.
                    throw new SnmpTimeOutException(noAnswer(target), new ArrayList(Arrays.asList(new PDU[] {request})));
                }
                int bad = response.getErrorIndex();
                // The error index counts from 1. The named column ends, and the step is asked
                // again without it, adding no row.
                if (response.getErrorStatus() == PDU.noSuchName && bad > 0 && bad <= request.size()) {
                    ended[asked[bad - 1]] = true;
                    continue;
                }
                // Any other error, or an answer of the wrong size, ends the walk with the rows
                // gathered so far.
                if (response.getErrorStatus() != PDU.noError || response.size() != request.size()) {
                    return rows;
                }
                VariableBinding[] answers = new VariableBinding[columns.length];
                OID[] indexes = new OID[columns.length];
                OID rowIndex = null;
                for (int k = 0; k < response.size(); k++) {
                    int i = asked[k];
                    OID oid = response.get(k).getOid();
                    // A column ends when it leaves its subtree, gets an exception value, or does
                    // not move past its last OID, which keeps a looping agent from repeating
                    // forever.
                    if (!oid.startsWith(columns[i]) || response.get(k).getVariable().isException()
                            || oid.compareTo(last[i]) <= 0) {
                        ended[i] = true;
                    } else {
                        answers[i] = response.get(k);
                        // The index is the part after the column OID; for example, column oid.2
                        // answered at oid.2.5 gives index 5.
                        indexes[i] = new OID(oid.getValue(), columns[i].size(), oid.size() - columns[i].size());
                        // The row is the lowest index among the answers, so rows come out in index
                        // order even when columns have gaps.
                        rowIndex = rowIndex == null || indexes[i].compareTo(rowIndex) < 0 ? indexes[i] : rowIndex;
                    }
                }
                // Every answering column ended in this step, so the next pass asks the rest or
                // finds nothing left to ask.
                if (rowIndex == null) {
                    continue;
                }
                PDU row = new PDU();
                for (int i = 0; i < columns.length; i++) {
                    // Only columns at the row index advance. If A answers 1 and B answers 2, the
                    // row is {A.1, B.1=Null}; B keeps its last OID, is asked again and gives 2 in
                    // the next row.
                    if (rowIndex.equals(indexes[i])) {
                        row.add(answers[i]);
                        last[i] = answers[i].getOid();
                    } else {
                        // The filler varbind is placed where the missing cell would be, so table
                        // and index read the right row index from it.
                        row.add(new VariableBinding(new OID(columns[i]).append(rowIndex), new Null()));
                    }
                }
                rows.add(row);
            }
        } catch (IOException ex) {
            throw new SnmpTimeOutException(ex.getMessage(), new ArrayList(Arrays.asList(new PDU[] {request})));
        } finally {
            close(snmp);
        }
    }

    private String noAnswer(CommunityTarget target) {
        return "No SNMP answer from " + target.getAddress() + " within " + target.getTimeout() + " ms";
    }

    private void close(Snmp snmp) {
        // A failure to close is dropped, so it cannot replace the result or the exception already
        // on its way out.
        try {
            if (snmp != null) {
                snmp.close();
            }
        } catch (IOException ex) {
        }
    }

    // ---------------------------------------------------------------- reading answers

    private String text(VariableBinding vb, int form) {
        Variable variable = vb.getVariable();
        // The Null fillers of a walk read as empty cells.
        if (variable == null || variable instanceof Null) {
            return "";
        }
        // Only byte strings change in HEX form; other types fall through to the RAW form.
        if (form == HEX && variable instanceof OctetString) {
            return ((OctetString) variable).toHexString();
        }
        // An OID with no known symbol falls back to the variable's own text even in MIB form.
        MibSymbol symbol = form == MIB ? mib.findSymbol(vb.getOid()) : null;
        return symbol == null ? variable.toString() : symbol.format(variable);
    }

    private String[] text(PDU pdu, int form) {
        // A null PDU gives an empty array.
        String[] values = new String[pdu == null ? 0 : pdu.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = text(pdu.get(i), form);
        }
        return values;
    }

    private String[][] text(PDU[] pdus, int form) {
        String[][] values = new String[pdus == null ? 0 : pdus.length][];
        for (int i = 0; i < values.length; i++) {
            values[i] = text(pdus[i], form);
        }
        return values;
    }

    private String[][] table(ArrayList rows, int form) {
        String[][] table = new String[rows == null ? 0 : rows.size()][];
        for (int i = 0; i < table.length; i++) {
            PDU pdu = (PDU) rows.get(i);
            String[] values = text(pdu, form);
            table[i] = new String[values.length + 1];
            // A row with no varbinds gets an empty index.
            table[i][0] = pdu.size() == 0 ? "" : index(pdu.get(0).getOid());
            System.arraycopy(values, 0, table[i], 1, values.length);
        }
        return table;
    }

    /** The part of an OID after its MIB symbol's OID. */
    private String index(OID oid) {
        // An OID that matches no symbol comes back whole as its index.
        MibSymbol symbol = mib.findSymbol(oid);
        if (symbol == null) {
            return oid.toString();
        }
        // The symbol OID 1.3.6.1.2.1.2.2.1.2 with the OID 1.3.6.1.2.1.2.2.1.2.7 gives "7"; the
        // bare symbol OID gives "".
        return oid.size() == symbol.getOid().size() ? ""
                : new OID(oid.getValue(), symbol.getOid().size(), oid.size() - symbol.getOid().size()).toString();
    }

    /** Whether the varbind holds the value its symbol reads from the text. */
    private boolean holds(VariableBinding vb, String text) {
        // The text is parsed with the symbol's own syntax, so "up" can match an integer
        // enumeration value.
        MibSymbol symbol = mib.findSymbol(vb.getOid());
        try {
            return symbol != null && symbol.parse(text).equals(vb.getVariable());
        } catch (RuntimeException ex) {
            // A value that the symbol cannot parse counts as no match, so that run fails instead
            // of throwing.
            return false;
        }
    }

    private String name(OID oid) {
        MibSymbol symbol = mib.findSymbol(oid);
        // An unknown OID is named by its dotted form.
        return symbol == null ? oid.toString() : symbol.getName();
    }
}
