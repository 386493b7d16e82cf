/*
 * A singleton pool of database connections. Its settings come from database.properties, and it
 * loads the driver class once when the instance is built. Freed connections wait in a first-in,
 * first-out list for reuse, and both pool methods are synchronized on the one instance.
 */
package tw.com.altabex.framework.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Properties;

import tw.com.altabex.framework.util.ConfiguratorUtil;

/**
 * Hands out connections to the database named in database.properties and keeps the freed ones
 * for the next caller.
 */
public class DBConnectionManager {
    private static DBConnectionManager instance = new DBConnectionManager();
    /**
     * Field initializers run before the constructor body, so settings is loaded by the time the
     * driver is looked up.
     */
    private Properties settings = ConfiguratorUtil.configure(DBConnectionManager.class.getResourceAsStream("/database.properties"));
    private LinkedList freeConnections = new LinkedList();

    private DBConnectionManager() {
        try {
            Class.forName(settings.getProperty("driver"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static DBConnectionManager getInstance() {
        return instance;
    }

    public String getDefaultDatabase() {
        return settings.getProperty("database");
    }

    public synchronized Connection getConnection() throws SQLException {
        // Takes the oldest freed connection and drops any that fail isValid within 2 seconds. A
        // new connection is opened only once the list is empty.
        while (!freeConnections.isEmpty()) {
            Connection connection = (Connection) freeConnections.removeFirst();
            if (connection.isValid(2)) {
                return connection;
            }
        }
        return DriverManager.getConnection(settings.getProperty("url"), settings.getProperty("user"),
                settings.getProperty("password"));
    }

    public synchronized void freeConnection(Connection connection) {
        try {
            if (connection != null && !connection.isClosed()) {
                // Restores auto-commit so the next caller gets the default mode. Null or closed
                // connections are not pooled.
                if (!connection.getAutoCommit()) {
                    connection.setAutoCommit(true);
                }
                freeConnections.addLast(connection);
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }
}
