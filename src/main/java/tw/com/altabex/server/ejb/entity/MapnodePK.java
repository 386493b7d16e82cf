/*
 * Composite key for map nodes. Keys are equal only when mapname and mapnodename both match, with
 * null matching null.
 */
package tw.com.altabex.server.ejb.entity;

public class MapnodePK implements java.io.Serializable {
    public java.lang.String mapname;
    public java.lang.String mapnodename;

    public MapnodePK(java.lang.String mapname,java.lang.String mapnodename) {
        this.mapname = mapname;
        this.mapnodename = mapnodename;
    }

    /**
     * The public no-argument constructor and the public fields meet CMP's rules for compound keys;
     * both fields start null.
     */
    public MapnodePK() {
    }

    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof MapnodePK))
            return false;
        MapnodePK oo = (MapnodePK)o;
        if(!(oo.mapname == null ? mapname == null : oo.mapname.equals(mapname)))
            return false;
        if(!(oo.mapnodename == null ? mapnodename == null : oo.mapnodename.equals(mapnodename)))
            return false;
        return true;
    }

    /**
     * Calls hashCode on each field directly, so both fields must be non-null. Example: ("a","b")
     * gives 17*37+97=726, then 726*37+98=26960.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + mapname.hashCode();
        result = 37*result + mapnodename.hashCode();
        return result;
    }
}
