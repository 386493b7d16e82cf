/*
 * Single-number key for alarm records; equality and hash depend only on that number.
 */
package tw.com.altabex.server.ejb.entity;

import java.io.Serializable;

public class AlarminfoPK implements Serializable {
    /**
     * Public so the container can read and set it directly.
     */
    public long primarykey;

    public AlarminfoPK(long primarykey) {
        this.primarykey = primarykey;
    }

    public AlarminfoPK() {

    }

    public boolean equals(Object obj) {
                if( this == obj ) return true;
                if( !(obj instanceof AlarminfoPK) )return false;
                    AlarminfoPK that = (AlarminfoPK)obj;
                if( that.primarykey!=this.primarykey ) return false;
                return true;
    }

    public int hashCode() {
                int result=17;
                    // XORs the long's high and low halves; for example, primarykey 1 gives 37*17+1
                    // = 630.
                    result = 37*result + (int)(this.primarykey ^ (this.primarykey >>> 32));
                return result;
    }
}
