/*
 * Loads key=value properties from the stream and closes it after a full read; when reading fails,
 * the trace is printed and the properties read so far are returned.
 */
package tw.com.altabex.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a settings file into properties.
 */
public class ConfiguratorUtil {

    public static Properties configure(InputStream in) {
        Properties properties = new Properties();
        try {
            properties.load(in);
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return properties;
    }
}
