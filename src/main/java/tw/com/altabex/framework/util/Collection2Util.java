/*
 * Joins an array's or a collection's items, in order, into one string with the separator between
 * them; any other object gives its text alone, and null gives an empty string.
 */
package tw.com.altabex.framework.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;

/**
 * The items of an array or collection as one line, between separators.
 */
public class Collection2Util {

    public static String getContent(Object items, String separator) {
        StringBuffer buf = new StringBuffer();
        if (items instanceof Collection) {
            for (Iterator it = ((Collection) items).iterator(); it.hasNext();) {
                // The separator is skipped while nothing has been written yet, so leading empty
                // items add none: {"", "b"} with "," gives "b".
                buf.append(buf.length() == 0 ? "" : separator).append(it.next());
            }
        } else if (items != null && items.getClass().isArray()) {
            for (int i = 0; i < Array.getLength(items); i++) {
                buf.append(i == 0 ? "" : separator).append(Array.get(items, i));
            }
        } else if (items != null) {
            buf.append(items);
        }
        return buf.toString();
    }
}
