package tw.com.altabex.framework.net.snmp.V3600.index;

/**
 * Reads a schedule profile name out of a table index, where it is written as an OID string: its
 * length, then one sub-identifier a character ("5.110.105.103.104.116" is "night").
 */
public class SchProfileClassNameType {

    /** The name whose length stands at sub-identifier start (0 is the first) of indexSuffix. */
    public String getIndex(String indexSuffix, int start) {
        String[] ids = indexSuffix.split("\\.");
        int length = Integer.parseInt(ids[start]);
        StringBuffer name = new StringBuffer();
        // A suffix shorter than the stated length gives a shorter name. A non-numeric
        // sub-identifier throws NumberFormatException.
        for (int i = start + 1; i <= start + length && i < ids.length; i++) {
            name.append((char) Integer.parseInt(ids[i]));
        }
        return name.toString();
    }
}
