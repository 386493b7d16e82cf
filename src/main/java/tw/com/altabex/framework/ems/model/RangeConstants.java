package tw.com.altabex.framework.ems.model;

/**
 * A range of interface indexes of a device type that share one entity name: the entity of an
 * index is the display name and the index's place in the range ("g" 0 to 6, "up-g" 1 and 2).
 */
public class RangeConstants {
    private String displayName;
    private int firstIndex;
    private int lastIndex;
    private int firstValue;

    RangeConstants(String displayName, int firstIndex, int lastIndex, int firstValue) {
        this.displayName = displayName;
        this.firstIndex = firstIndex;
        this.lastIndex = lastIndex;
        this.firstValue = firstValue;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Both ends are inclusive.
     */
    boolean contains(int index) {
        return index >= firstIndex && index <= lastIndex;
    }

    /**
     * The offset into the range plus the first value: first 25, first value 1, index 26 gives 2.
     */
    int valueOf(int index) {
        return firstValue + index - firstIndex;
    }
}
