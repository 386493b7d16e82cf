/*
 * Sets a JVM system property by calling the two-String "set" operation of JBoss's SystemProperties
 * service MBean on the local MBean server.
 */
package tw.com.altabex.server.service.util;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanException;
import javax.management.MBeanServer;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.ReflectionException;

import org.jboss.mx.util.MBeanServerLocator;

public class InvokeServiceUtil {

    public static void setProperty(String name, String value) {
        String serverName = "jboss:name=SystemProperties,type=Service";
        String opName = "set";
        // The signature must match the MBean operation's parameter types, in the same order as
        // opParams: name first, then value.
        String[] opSignature = {"java.lang.String", "java.lang.String"};
        Object[] opParams = new Object[2];
        opParams[0] = name;
        opParams[1] = value;
        MBeanServer server = MBeanServerLocator.locateJBoss();
        ObjectName objName = null;
        try {
            objName = new ObjectName(serverName);
            server.invoke(objName, opName, opParams, opSignature);
        } catch (ReflectionException ex) {
            ex.printStackTrace();
        } catch (MBeanException ex) {
            ex.printStackTrace();
        } catch (InstanceNotFoundException ex) {
            ex.printStackTrace();
        } catch (MalformedObjectNameException ex) {
            ex.printStackTrace();
        }
    }
}
