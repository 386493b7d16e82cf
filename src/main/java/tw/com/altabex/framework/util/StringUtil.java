package tw.com.altabex.framework.util;

import java.util.ArrayList;

/**
 * String helpers that never throw on bad input.
 */
public class StringUtil {

    /** The number in the text, or 0 where there is none. */
    public static int parseInt(String text) {
        try {
            // Trims first: " 42 " gives 42, while null, "" and "4.2" give 0.
            return Integer.parseInt(text.trim());
        } catch (Exception ex) {
            return 0;
        }
    }

    /** The parts of the text between the separators, all of them kept (none for a null text). */
    public static String[] split(String text, String separator) {
        ArrayList parts = new ArrayList();
        if (text == null) {
            return new String[0];
        }
        int start = 0;
        int end;
        // Empty parts are kept: "a,,b" gives {"a", "", "b"}, "a," gives {"a", ""}, and "" gives
        // {""}.
        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.add(text.substring(start, end));
            start = end + separator.length();
        }
        parts.add(text.substring(start));
        return (String[]) parts.toArray(new String[0]);
    }
}
