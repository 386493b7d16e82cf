/*
 * Compound key of a deployment run: deploy name plus start time, held in public fields for the
 * container.
 */
package tw.com.altabex.server.ejb.entity;

import java.io.Serializable;
import java.util.Date;

public class AutodeploylogPK implements Serializable {
    public String deployname;
    public Date starttime;

    public AutodeploylogPK(String deployname, Date starttime) {
        this.deployname = deployname;
        this.starttime = starttime;
    }

    /**
     * A key built by the no-arg constructor has both fields null until they are set.
     */
    public AutodeploylogPK() {

    }

    public boolean equals(Object obj) {
                if( this == obj ){
                    return true;
                }
                if( !(obj instanceof AutodeploylogPK) ){
                    return false;
                }
                    AutodeploylogPK that = (AutodeploylogPK)obj;
                    // Each field matches when both are null or equal; Date equality compares
                    // millisecond values.
                    if (that.deployname == null? this.deployname != null : !that.deployname.equals(this.deployname)) {
                        return false;
                    }
                    if (that.starttime == null? this.starttime != null : !that.starttime.equals(this.starttime)) {
                        return false;
                    }
                return true;
    }

    public int hashCode() {
                int result = 17;
                    // Unlike equals, this needs both fields non-null, or it throws
                    // NullPointerException. The result is 37*(37*17 + name hash) + time hash.
                    result = 37*result + this.deployname.hashCode();
                    result = 37*result + this.starttime.hashCode();
                return result;
        }
}
