package tw.com.altabex.framework.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import tw.com.altabex.framework.db.DBConnectionManager;
import tw.com.altabex.framework.db.ExecuteResult;

/**
 * Runs SQL on a pooled connection. Query results are copied, so they stay readable after the
 * connection has gone back to the pool. Values given after the SQL fill its ? parameters in
 * order. Errors are printed: a failed query gives null, a failed update -1.
 */
public class DatabaseUtil {

    /**
     * Null when the pool fails; execute then fails inside its try and returns the error result.
     */
    public static Connection getConnection() {
        try {
            return DBConnectionManager.getInstance().getConnection();
        } catch (SQLException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    public static void freeConnection(Connection connection) {
        DBConnectionManager.getInstance().freeConnection(connection);
    }

    public static ResultSet executeQuery(String sql, Object... params) {
        // Null for a failure, and also for SQL that updates rather than queries.
        return execute(sql, params).getResultSet();
    }

    public static int executeUpdate(String sql, Object... params) {
        ExecuteResult result = execute(sql, params);
        // A query run through here counts as 0 rows changed.
        return result.isQuery() ? 0 : result.getUpdateCount();
    }

    public static ExecuteResult execute(String sql, Object... params) {
        Connection connection = getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(sql);
            for (int i = 0; i < params.length; i++) {
                // JDBC parameters count from 1.
                statement.setObject(i + 1, params[i]);
            }
            if (statement.execute()) {
                // All rows are copied into memory before the statement closes.
                CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
                rows.populate(statement.getResultSet());
                return new ExecuteResult(rows, 0);
            }
            return new ExecuteResult(null, statement.getUpdateCount());
        } catch (Exception ex) {
            System.err.println(sql);
            ex.printStackTrace();
            // -1 marks any failure, query or update.
            return new ExecuteResult(null, -1);
        } finally {
            try {
                // The statement is closed before the connection goes back to the pool; a close
                // error is ignored.
                if (statement != null) {
                    statement.close();
                }
            } catch (SQLException ex) {
            }
            freeConnection(connection);
        }
    }
}
