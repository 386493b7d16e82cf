// Stand-in for the JBoss host: the SystemProperties service (jboss:name=SystemProperties,type=Service).
package stubs.jboss;

/** Sets JVM system properties, as JBoss's SystemPropertiesService op set(String,String) does. */
public class SystemProperties implements SystemPropertiesMBean {
    public void set(String name, String value) {
        System.setProperty(name, value);
    }
}
