/*
 * Composite key for map edges. Keys are equal only when mapname, sourcenode and targetnode all
 * match, null matching null, so direction counts.
 */
package tw.com.altabex.server.ejb.entity;

public class MapedgePK implements java.io.Serializable {
    public java.lang.String mapname;
    public java.lang.String sourcenode;
    public java.lang.String targetnode;

    public MapedgePK(java.lang.String mapname,java.lang.String sourcenode,java.lang.String targetnode) {
        this.mapname = mapname;
        this.sourcenode = sourcenode;
        this.targetnode = targetnode;
    }

    /**
     * Public no-argument constructor and public fields are what CMP requires of a compound key
     * class; the fields start null.
     */
    public MapedgePK() {
    }

    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof MapedgePK))
            return false;
        MapedgePK oo = (MapedgePK)o;
        if(!(oo.mapname == null ? mapname == null : oo.mapname.equals(mapname)))
            return false;
        if(!(oo.sourcenode == null ? sourcenode == null : oo.sourcenode.equals(sourcenode)))
            return false;
        if(!(oo.targetnode == null ? targetnode == null : oo.targetnode.equals(targetnode)))
            return false;
        return true;
    }

    /**
     * Calls hashCode on each field directly, so all three fields must be non-null. Example:
     * ("a","b","c") gives 726, then 26960, then 997619, while ("a","c","b") gives 997655.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + mapname.hashCode();
        result = 37*result + sourcenode.hashCode();
        result = 37*result + targetnode.hashCode();
        return result;
    }
}
