/*
 * Every reader goes through rows(), which walks the cursor to its end, so a result set can be read
 * by only one of these methods. A null result set gives no rows, and an SQLException is printed
 * and leaves what was read before it.
 */
package tw.com.altabex.framework.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Turns query results into strings and arrays. A null result set reads as no rows; a time
 * reads as "yyyy-MM-dd HH:mm:ss".
 */
public class ResultSetUtil {

    public static boolean resultSetIsNotNull(ResultSet rs) {
        return rs != null;
    }

    public static String[] metaDataToArray(ResultSet rs) {
        if (rs == null) {
            return new String[0];
        }
        try {
            ResultSetMetaData meta = rs.getMetaData();
            String[] labels = new String[meta.getColumnCount()];
            for (int i = 0; i < labels.length; i++) {
                // JDBC columns count from 1, so label i of the array is column i + 1.
                labels[i] = meta.getColumnLabel(i + 1);
            }
            return labels;
        } catch (SQLException ex) {
            ex.printStackTrace();
            return new String[0];
        }
    }

    public static String[][] resultSetToArrayWithArray(ResultSet rs) {
        // With no rows this is an outer array of length 0.
        return (String[][]) rows(rs).toArray(new String[0][]);
    }

    public static ArrayList resultSetToArrayList(ResultSet rs) {
        ArrayList list = rows(rs);
        if (rs != null) {
            // The column labels go in front as row 0, so a query of 2 rows gives a list of 3; a
            // null result set gets no label row.
            list.add(0, metaDataToArray(rs));
        }
        return list;
    }

    public static String[] resultSetFirstRowToArray(ResultSet rs) {
        ArrayList list = rows(rs);
        if (list.isEmpty()) {
            // No rows gives an array of nulls with one slot per column, at least one, so index 0
            // is always valid: 3 columns give {null, null, null}, and a null result set gives
            // {null}.
            return new String[Math.max(metaDataToArray(rs).length, 1)];
        }
        return (String[]) list.get(0);
    }

    public static String resultSetToString(ResultSet rs) {
        ArrayList list = rows(rs);
        // Null when there are no rows or when the first cell is SQL NULL.
        return list.isEmpty() ? null : ((String[]) list.get(0))[0];
    }

    public static int resultSetToInt(ResultSet rs) {
        // No row or a non-number gives 0, since parseInt(null) falls into its catch.
        return StringUtil.parseInt(resultSetToString(rs));
    }

    public static String[] fieldToArray(ResultSet rs, int column) {
        ArrayList list = rows(rs);
        String[] field = new String[list.size()];
        for (int i = 0; i < field.length; i++) {
            // The column counts from 1 as in JDBC; 0 or more than the column count throws
            // ArrayIndexOutOfBoundsException.
            field[i] = ((String[]) list.get(i))[column - 1];
        }
        return field;
    }

    private static ArrayList rows(ResultSet rs) {
        ArrayList list = new ArrayList();
        if (rs == null) {
            return list;
        }
        try {
            int count = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                String[] row = new String[count];
                for (int i = 0; i < count; i++) {
                    Object value = rs.getObject(i + 1);
                    // Timestamps go through DateTimeUtil.toNormalFormat, and SQL NULL stays null
                    // instead of going to getString.
                    row[i] = value instanceof Timestamp ? DateTimeUtil.toNormalFormat((Timestamp) value)
                            : value == null ? null : rs.getString(i + 1);
                }
                list.add(row);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
