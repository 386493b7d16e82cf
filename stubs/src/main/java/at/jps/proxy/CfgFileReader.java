// Stand-in for at.jps.proxy.CfgFileReader (the settings reader of the at.jps Java HTTP proxy): reads
// the proxy's settings file as key=value lines. Only what the project calls, plus the lookup
// the stand-in ProxyServer uses.
package at.jps.proxy;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.jboss.util.StringPropertyReplacer;

public class CfgFileReader {
    private final Properties settings = new Properties();

    /** Reads the file; a file that cannot be read leaves every setting at its default. */
    public CfgFileReader(String path) {
        try (InputStream in = new FileInputStream(path)) {
            settings.load(in);
        } catch (IOException e) {
            System.err.println("proxy settings " + path + " not read: " + e);
        }
    }

    /** The value of key with ${property} and ${property:default} replaced, or def if not set. */
    String get(String key, String def) {
        String value = settings.getProperty(key);
        return value == null ? def : StringPropertyReplacer.replaceProperties(value.trim());
    }
}
