/*
 * Keeps the server's home directories and one static Properties set, shared by all callers. The
 * properties are loaded once, when the class is initialised, from initial.properties in the server
 * home directory. setProperty changes the in-memory value and then rewrites the whole file with
 * every current property.
 */
package tw.com.altabex.server.service.util;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.jboss.system.server.ServerConfigLocator;

public class Property {

    /**
     * Both directories are resolved when the class loads, from JBoss's server configuration.
     */
    private static final String SERVER_HOME =
            ServerConfigLocator.locate().getServerHomeDir().getPath();
    private static final String SERVER_BASE_HOME =
            ServerConfigLocator.locate().getServerBaseDir().getPath();
    private static Properties property = new Properties();
    private static final String FILE_SEPARATOR = System.getProperty("file.separator");
    private static final String propertyURL = "initial.properties";

    static {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(new StringBuffer().append(SERVER_HOME)
                    .append(System.getProperty("file.separator")).append(propertyURL).toString());
            // If the file is missing or cannot be read, the error is printed and the properties
            // stay empty, so getProperty returns null for every key.
            property.load(fin);
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (fin != null) {
                try {
                    fin.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public Property() {
    }

    public static String getFileSeparator() {
        return FILE_SEPARATOR;
    }

    public static String getProperty(String name) {
        // Returns null for a key that is not present.
        return property.getProperty(name);
    }

    public static String getServerBaseHome() {
        return SERVER_BASE_HOME;
    }

    public static String getServerHome() {
        return SERVER_HOME;
    }

    public static void setProperty(String key, String value) {
        property.setProperty(key, value);

        FileOutputStream fout = null;
        try {
            // Opening the stream empties the file, and store then writes all properties back.
            // Write failures are ignored, but the in-memory change still stays.
            fout = new FileOutputStream(new StringBuffer().append(SERVER_HOME)
                    .append(System.getProperty("file.separator")).append(propertyURL).toString());
            property.store(fout, null);
        } catch (FileNotFoundException ex) {
        } catch (IOException ex) {
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (IOException ex) {
                }
            }
        }
    }

}
