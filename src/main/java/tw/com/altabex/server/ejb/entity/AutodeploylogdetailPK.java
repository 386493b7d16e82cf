/*
 * Compound key for deployment step records: deploy name plus start time, held in public fields for
 * the container.
 */
package tw.com.altabex.server.ejb.entity;

import java.io.Serializable;
import java.util.Date;

public class AutodeploylogdetailPK implements Serializable {
    public String deployname;
    public Date starttime;

    public AutodeploylogdetailPK(String deployname, Date starttime) {
        this.deployname = deployname;
        this.starttime = starttime;
    }

    /**
     * The no-arg form leaves both fields null until the container fills them.
     */
    public AutodeploylogdetailPK() {

    }

    public boolean equals(Object obj) {
                if( this == obj ){
                    return true;
                }
                if( !(obj instanceof AutodeploylogdetailPK) ){
                    return false;
                }
                    AutodeploylogdetailPK that = (AutodeploylogdetailPK)obj;
                    // Each field matches when both are null or equal; Dates compare by their
                    // millisecond value.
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
                    // Requires both fields non-null, otherwise a NullPointerException is thrown.
                    // The result is 37*(37*17 + deployname hash) + starttime hash.
                    result = 37*result + this.deployname.hashCode();
                    result = 37*result + this.starttime.hashCode();
                return result;
        }
}
