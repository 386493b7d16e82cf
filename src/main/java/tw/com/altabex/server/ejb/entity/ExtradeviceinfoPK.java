/*
 * Composite key for device settings. Two keys are equal only when both deviceid and parametername
 * match, and two nulls count as a match.
 */
package tw.com.altabex.server.ejb.entity;

public class ExtradeviceinfoPK implements java.io.Serializable {
    public java.lang.Integer deviceid;
    public java.lang.String parametername;

    public ExtradeviceinfoPK(java.lang.Integer deviceid,java.lang.String parametername) {
        this.deviceid = deviceid;
        this.parametername = parametername;
    }

    /**
     * CMP needs this public no-argument constructor along with public fields named like the key
     * fields; both fields start null.
     */
    public ExtradeviceinfoPK() {
    }

    public boolean equals(Object o) {
        if(this == o)
            return true;
        if(!(o instanceof ExtradeviceinfoPK))
            return false;
        ExtradeviceinfoPK oo = (ExtradeviceinfoPK)o;
        if(!(oo.deviceid == null ? deviceid == null : oo.deviceid.equals(deviceid)))
            return false;
        if(!(oo.parametername == null ? parametername == null : oo.parametername.equals(parametername)))
            return false;
        return true;
    }

    /**
     * Calls hashCode on each field directly, so both fields must be non-null. Example: deviceid 1
     * and "ip" give 17*37+1=630, then 630*37+3367=26677.
     */
    public int hashCode() {
        int result = 17;
        result = 37*result + deviceid.hashCode();
        result = 37*result + parametername.hashCode();
        return result;
    }
}
