package tw.com.altabex.framework.net.snmp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import net.percederberg.mibble.MibValueSymbol;

import org.snmp4j.smi.OID;

import tw.com.altabex.framework.util.ConfiguratorUtil;

/**
 * The MIB symbols of snmp/mibs.properties ("MODULE.name = OID TYPE [label(n) ...]"), looked up by
 * name or by OID.
 */
public class MibFactory {
    private static MibFactory instance = new MibFactory();

    private Map byName = new HashMap();
    private Map byOid = new HashMap();

    public static MibFactory getInstance() {
        return instance;
    }

    private MibFactory() {
        Properties mibs = ConfiguratorUtil.configure(MibFactory.class.getResourceAsStream("/snmp/mibs.properties"));
        for (Iterator it = mibs.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            // The module is the text before the first dot; the symbol's own name is the rest.
            int dot = key.indexOf('.');
            MibSymbol symbol = new MibSymbol(key.substring(dot + 1), mibs.getProperty(key));
            // Each symbol is indexed both as MODULE.name and by its bare name. When two modules
            // share a bare name, whichever is read last keeps it.
            byName.put(key, symbol);
            byName.put(symbol.getName(), symbol);
            // When an OID is given twice, the last one read wins.
            byOid.put(symbol.getOid(), symbol);
        }
    }

    /** The symbol of the nearest OID at or above the given one (leading dot allowed), or null. */
    public MibValueSymbol getMibSymbolByOid(String oid) {
        try {
            // The leading dot is stripped before parsing; text that fails to parse gives null.
            return findSymbol(new OID(oid.startsWith(".") ? oid.substring(1) : oid));
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /** The label an enumerated symbol gives the content, or the content itself. */
    public String getValueByMibFromContent(MibValueSymbol symbol, String content) {
        // Only MibSymbol carries labels; any other MibValueSymbol gives the content back
        // unchanged.
        if (symbol instanceof MibSymbol) {
            return ((MibSymbol) symbol).label(content);
        }
        return content;
    }

    /** The symbol at or nearest above the OID, or null. */
    public MibSymbol findSymbol(OID oid) {
        int[] value = oid.getValue();
        // Drops the last sub-identifier each round, so an instance OID such as ifOperStatus.3
        // finds ifOperStatus.
        for (int length = value.length; length > 0; length--) {
            // OID compares by value, so a newly built prefix finds the stored key.
            MibSymbol symbol = (MibSymbol) byOid.get(new OID(value, 0, length));
            if (symbol != null) {
                return symbol;
            }
        }
        return null;
    }

    /** A symbol by its name, or null. */
    public MibSymbol getSymbol(String name) {
        return (MibSymbol) byName.get(name);
    }

    /** A symbol of the named MIB module; null if that module has no such symbol. */
    public MibSymbol getSymbol(String module, String name) {
        return (MibSymbol) byName.get(module + "." + name);
    }
}
