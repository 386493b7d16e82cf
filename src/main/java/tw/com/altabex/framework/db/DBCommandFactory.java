/*
 * Builds the SQL text of a table maintenance command. "Query" needs no database. The other types
 * read the table's column names and primary key columns, then pair row values with the columns by
 * position: key columns go to WHERE, the others to SET, and every value to VALUES.
 */
package tw.com.altabex.framework.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;

import tw.com.altabex.framework.util.DatabaseUtil;

/**
 * Builds the SQL of a table maintenance command ("Query", "Insert", "Update", "Delete") from a
 * row given in the table's column order; the table's primary key picks the row.
 */
public class DBCommandFactory {
    private static DBCommandFactory instance = new DBCommandFactory();

    public static DBCommandFactory getInstance() {
        return instance;
    }

    public String getSQL(String type, String table, String[] row) {
        if ("Query".equalsIgnoreCase(type)) {
            return "SELECT * FROM `" + table + "`";
        }
        ArrayList columns = new ArrayList();
        ArrayList keys = new ArrayList();
        Connection connection = null;
        try {
            connection = DatabaseUtil.getConnection();
            // WHERE 1 = 0 returns no rows but still gives the column metadata, in table order.
            ResultSet rs = connection.createStatement().executeQuery("SELECT * FROM `" + table + "` WHERE 1 = 0");
            ResultSetMetaData meta = rs.getMetaData();
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns.add(meta.getColumnName(i));
            }
            rs.close();
            rs = connection.getMetaData().getPrimaryKeys(connection.getCatalog(), null, table);
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
            rs.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure reading metadata makes the result null. The finally block still returns
            // the connection to the pool.
            return null;
        } finally {
            DatabaseUtil.freeConnection(connection);
        }
        StringBuffer set = new StringBuffer();
        StringBuffer where = new StringBuffer();
        StringBuffer values = new StringBuffer();
        // This stops at the shorter of columns and row. Example: with columns id (key) and name,
        // and row {"7","Ann"}, SET gets `name` = 'Ann', WHERE gets `id` = '7', and VALUES gets
        // '7', 'Ann'.
        for (int i = 0; i < columns.size() && i < row.length; i++) {
            String pair = "`" + columns.get(i) + "` = " + quote(row[i]);
            if (keys.contains(columns.get(i))) {
                where.append(where.length() == 0 ? "" : " AND ").append(pair);
            } else {
                set.append(set.length() == 0 ? "" : ", ").append(pair);
            }
            values.append(i == 0 ? "" : ", ").append(quote(row[i]));
        }
        if ("Insert".equalsIgnoreCase(type)) {
            return "INSERT INTO `" + table + "` VALUES (" + values + ")";
        }
        if ("Update".equalsIgnoreCase(type)) {
            return "UPDATE `" + table + "` SET " + set + " WHERE " + where;
        }
        if ("Delete".equalsIgnoreCase(type)) {
            return "DELETE FROM `" + table + "` WHERE " + where;
        }
        // An unknown type gives null.
        return null;
    }

    /**
     * Null becomes the NULL keyword. Otherwise backslashes and single quotes are doubled and the
     * text is quoted, so O'Brien becomes 'O''Brien'.
     */
    private static String quote(String value) {
        return value == null ? "NULL" : "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }
}
