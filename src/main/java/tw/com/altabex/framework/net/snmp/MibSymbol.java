package tw.com.altabex.framework.net.snmp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.percederberg.mibble.MibValueSymbol;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.Variable;

/**
 * One symbol of snmp/mibs.properties: its OID, its type and, for enumerations, the labels of its
 * numbers. Turns text into the typed value a SET sends and a value back into text.
 *
 * Types: INTEGER, RowStatus (INTEGER with the RowStatus labels), Gauge32, Counter32, Counter64,
 * TimeTicks, IpAddress, OID, DisplayString (text), OctetString (bytes written as hex "c0:00"),
 * NOTIFICATION (a trap, no value).
 */
public class MibSymbol extends MibValueSymbol {
    private static final String ROW_STATUS_LABELS =
            "active(1) notInService(2) notReady(3) createAndGo(4) createAndWait(5) destroy(6)";

    private OID oid;
    private String type;
    private Map labels = new HashMap();

    /** definition: "OID TYPE [label(n) ...]". */
    public MibSymbol(String name, String definition) {
        // The superclass gets the OID text as its value.
        super(name, definition.trim().split("\\s+")[0]);
        String[] words = definition.trim().split("\\s+");
        this.oid = new OID(words[0]);
        // A definition with only an OID is a NOTIFICATION.
        this.type = words.length > 1 ? words[1] : "NOTIFICATION";
        // RowStatus gets the standard labels before any in the definition, so a listed label with
        // the same number replaces the standard one.
        String labelText = type.equals("RowStatus") ? ROW_STATUS_LABELS : "";
        for (int i = 2; i < words.length; i++) {
            labelText += " " + words[i];
        }
        String[] pairs = labelText.trim().split("\\s+");
        for (int i = 0; i < pairs.length; i++) {
            int open = pairs[i].indexOf('(');
            // A word with no "(" after its first character is not a label; "up(1)" maps 1 to "up".
            // A non-number inside the parentheses throws.
            if (open > 0) {
                labels.put(Integer.valueOf(pairs[i].substring(open + 1, pairs[i].length() - 1)),
                        pairs[i].substring(0, open));
            }
        }
    }

    public OID getOid() {
        return oid;
    }

    public String getType() {
        return type;
    }

    /** The label of an enumerated number given as text, or the text itself. */
    public String label(String content) {
        try {
            // Text that is not a number, or a number with no label, comes back unchanged.
            String label = (String) labels.get(Integer.valueOf(content.trim()));
            return label == null ? content : label;
        } catch (NumberFormatException ex) {
            return content;
        }
    }

    /** The value of this symbol's type written by text; an enumeration also takes its labels. */
    public Variable parse(String text) {
        if (type.equals("DisplayString")) {
            return new OctetString(text);
        }
        if (type.equals("OctetString")) {
            // Hex bytes are separated by colons; blank text gives an empty string of bytes.
            return text.trim().length() == 0 ? new OctetString() : OctetString.fromHexString(text.trim(), ':');
        }
        if (type.equals("OID")) {
            return new OID(text.trim());
        }
        if (type.equals("IpAddress")) {
            return new IpAddress(text.trim());
        }
        if (type.equals("INTEGER") || type.equals("RowStatus")) {
            // A label is turned into its number first, ignoring case: "Destroy" gives 6 for
            // RowStatus.
            return new Integer32(Integer.parseInt(number(text.trim())));
        }
        // All remaining types read a decimal number; text that is not one throws
        // NumberFormatException.
        long value = Long.parseLong(text.trim());
        if (type.equals("Gauge32")) {
            return new Gauge32(value);
        }
        if (type.equals("Counter32")) {
            return new Counter32(value);
        }
        if (type.equals("Counter64")) {
            return new Counter64(value);
        }
        if (type.equals("TimeTicks")) {
            return new TimeTicks(value);
        }
        throw new IllegalArgumentException(getName() + " has no value");
    }

    /** The text of a value: the label of an enumerated number, bytes in hex, else as snmp4j writes it. */
    public String format(Variable variable) {
        // Any Integer32 of a symbol with labels is written by its label when one matches.
        if (variable instanceof Integer32 && !labels.isEmpty()) {
            return label(variable.toString());
        }
        // Only OctetString symbols are written as hex; DisplayString values stay text.
        if (variable instanceof OctetString && type.equals("OctetString")) {
            return ((OctetString) variable).toHexString();
        }
        return variable.toString();
    }

    /**
     * Returns the text itself when no label matches, leaving parseInt to read it as a number.
     */
    private String number(String text) {
        for (Iterator it = labels.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            if (((String) entry.getValue()).equalsIgnoreCase(text)) {
                return entry.getKey().toString();
            }
        }
        return text;
    }
}
