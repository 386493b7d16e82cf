// Stand-in for the live figures of a managed DSL device's agent: interface octet counters that
// grow with time, and the ADSL 15-minute history of each DSL port, computed when read.
package stubs.device;

import java.util.TreeMap;

import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.Variable;

import tw.com.altabex.framework.net.snmp.MibFactory;
import tw.com.altabex.framework.net.snmp.MibSymbol;

/**
 * The values of one device of SnmpAgent (OID to Variable) that also answers, on each read:
 * <ul>
 * <li>ifInOctets and ifOutOctets: the stored value plus what the interface has moved since the
 * values were made, 12000 + 100 x ifIndex bytes a second in, 100000 + 1000 x ifIndex out;</li>
 * <li>the interval tables (symbols adslAtucInterval*, adslAturInterval*, pmAtucInterval*,
 * pmAturInterval*) at ifIndex.interval, intervals 1 to 96, for each DSL port (an ifIndex with an
 * adslLineCoding value): a count 0 to 9 from the port, interval and column, received and
 * transmitted blocks 225000 more.</li>
 * </ul>
 * Interval instances answer get; get-next does not list them.
 */
public class DslLineData extends TreeMap {
    private static final MibFactory MIB = MibFactory.getInstance();
    private static final OID LINE_CODING = MIB.getSymbol("adslLineCoding").getOid();
    private static final int INTERVALS = 96;

    private long made = System.currentTimeMillis();

    public boolean containsKey(Object key) {
        return super.containsKey(key) || interval((OID) key) != null;
    }

    public Object get(Object key) {
        Object value = super.get(key);
        MibSymbol symbol = MIB.findSymbol((OID) key);
        if (value instanceof Counter32 && symbol != null && symbol.getName().matches("if(In|Out)Octets")) {
            long ifIndex = ((OID) key).last();
            long rate = symbol.getName().equals("ifInOctets") ? 12000 + 100 * ifIndex : 100000 + 1000 * ifIndex;
            long moved = rate * (System.currentTimeMillis() - made) / 1000;
            return new Counter32((((Counter32) value).getValue() + moved) & 0xFFFFFFFFL);
        }
        return value != null ? value : interval((OID) key);
    }

    /** The value of an interval table instance of a DSL port, else null. */
    private Variable interval(OID oid) {
        MibSymbol symbol = MIB.findSymbol(oid);
        if (symbol == null || !symbol.getName().matches("(adsl|pm)Atu[cr]Interval.+")
                || oid.size() != symbol.getOid().size() + 2) {
            return null;
        }
        int ifIndex = oid.get(oid.size() - 2);
        int interval = oid.last();
        if (interval < 1 || interval > INTERVALS || !super.containsKey(new OID(LINE_CODING).append(ifIndex))) {
            return null;
        }
        long count = (ifIndex * 7 + interval * 3 + symbol.getOid().last()) % 10;
        return new Gauge32(symbol.getName().matches(".*(Received|Transmitted)Blks") ? 225000 + count : count);
    }
}
