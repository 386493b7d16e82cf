package tw.com.altabex.framework.util;

/**
 * Prints a table to the console, a line a row.
 */
public class SystemOutUtil {

    public static void print(String[][] table) {
        for (int i = 0; table != null && i < table.length; i++) {
            // Cells are joined by tabs, and a null cell prints as "null".
            System.out.println(String.join("\t", table[i]));
        }
    }
}
