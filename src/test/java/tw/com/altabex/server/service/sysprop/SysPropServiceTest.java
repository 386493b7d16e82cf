/*
 * Boots the server, deploys the services and reads four product attributes from the SysPropService
 * MBean by its object name. Undeploying in finally runs even when an assertion fails, so later
 * tests in the same JVM do not find the services still deployed.
 */
package tw.com.altabex.server.service.sysprop;

import static org.junit.Assert.assertEquals;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

import stubs.jboss.Launcher;

public class SysPropServiceTest {

    @Test
    public void deployedServiceAnswersTheProductData() throws Exception {
        MBeanServer server = Launcher.boot();
        Launcher.deployServices();
        try {
            ObjectName name = new ObjectName("jboss.jmx:service=EMSService,name=SysPropService");
            assertEquals("Element Manager", server.getAttribute(name, "Title"));
            assertEquals("EMS Project", server.getAttribute(name, "Vendor"));
            assertEquals("1.0", server.getAttribute(name, "Version"));
            assertEquals("Standard", server.getAttribute(name, "Edition"));
        } finally {
            Launcher.undeployServices();
        }
    }
}
