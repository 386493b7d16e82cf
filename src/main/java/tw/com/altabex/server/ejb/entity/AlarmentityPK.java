/*
 * Compound key for alarm entities made of a number and a name; public fields and a no-arg
 * constructor let the container fill it.
 */
package tw.com.altabex.server.ejb.entity;

import java.io.Serializable;

public class AlarmentityPK implements Serializable {
    public long primarykey;
    public String name;

    public AlarmentityPK(long primarykey, String name) {
        this.primarykey = primarykey;
        this.name = name;
    }

    public AlarmentityPK() {

    }

    public boolean equals(Object obj) {
                if( this == obj ){
                    return true;
                }
                if( !(obj instanceof AlarmentityPK) ){
                    return false;
                }
                    AlarmentityPK that = (AlarmentityPK)obj;
                if( that.primarykey!=this.primarykey ){
                    return false;
                }
                    // Names match when both are null or when String.equals says they are equal.
                    if (that.name == null? this.name != null : !that.name.equals(this.name)) {
                        return false;
                    }
                return true;
    }

    public int hashCode() {
                int result = 17;
                // Folds the long into an int by XORing its two halves. For example, primarykey 5
                // with a null name gives 37*17+5 = 634, then 37*634+0 = 23458.
                result = 37*result + (int)(this.primarykey ^ (this.primarykey >>> 32));
                    result = 37*result + (this.name == null ? 0 : this.name.hashCode());
                return result;
    }
}
