/*
 * Primary key class for trap records, wrapping the single long primarykey with value-based
 * equality and hashing.
 */
package tw.com.altabex.server.ejb.entity;

import java.io.Serializable;

public class TrapPK implements Serializable {
    /**
     * Public, non-final, and paired with a public no-argument constructor, so the container can
     * build and fill the key itself.
     */
    public long primarykey;
    public TrapPK(long primarykey) {
        this.primarykey = primarykey;
    }

    public TrapPK() { }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof TrapPK)) {
            return false;
        }

        TrapPK that = (TrapPK)obj;

        if (that.primarykey != this.primarykey) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        int result = 17;
        // Folds the 64-bit key into an int by XOR-ing its high and low halves; for primarykey 5,
        // the XOR gives 5 and the result is 37*17+5 = 634.
        result = 37*result + (int) (this.primarykey ^ (this.primarykey>>>32) );
        return result;
    }
}
