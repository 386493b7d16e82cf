// Stand-in for net.percederberg.mibble.MibValueSymbol (the Mibble MIB parser library): a named
// value of a MIB, here always an object identifier. Only the members the project calls.
package net.percederberg.mibble;

public class MibValueSymbol {
    private String name;
    private Object value;

    public MibValueSymbol(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The value; its toString() gives the OID in dotted form, without a leading dot. */
    public Object getValue() {
        return value;
    }
}
