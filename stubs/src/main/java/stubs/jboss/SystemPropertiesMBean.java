// Stand-in for the JBoss host: management interface of jboss:name=SystemProperties,type=Service.
package stubs.jboss;

/** The one operation the project calls on the JBoss SystemProperties service. */
public interface SystemPropertiesMBean {
    void set(String name, String value);
}
