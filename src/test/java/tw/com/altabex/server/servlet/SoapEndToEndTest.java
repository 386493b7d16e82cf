/*
 * Starts the web app on a free port and calls ActionServlet through the generated SOAP client. The
 * action is named by its fully qualified class name, and both request and reply are HashMaps. The
 * login runs once with the seeded admin password and once with a wrong one, and an unknown action
 * class is tried too. CLIENT_ADDRESS tags the login log rows so stopWeb deletes only this class's
 * rows.
 */
package tw.com.altabex.server.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.URL;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.jboss.Launcher;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.server.servlet.generated.ActionServlet;
import tw.com.altabex.server.servlet.generated.ActionServletServiceLocator;

/**
 * A client's login through the whole SOAP path: generated client stub, Axis over HTTP, the web
 * app at /EMSServer, ActionServlet, LoginCheckAction, the database (seeded user admin/admin).
 */
public class SoapEndToEndTest {
    private static final String ADDRESS = "soap-end-to-end";
    private static int port;

    @BeforeClass
    public static void startWeb() throws Exception {
        // Passing 0 lets startWeb bind any free port, which it returns for building the service
        // URL.
        port = Launcher.startWeb(0);
    }

    @AfterClass
    public static void stopWeb() throws Exception {
        Launcher.stopWeb();
        DatabaseUtil.executeUpdate("DELETE FROM userloginoutlog WHERE address = '" + ADDRESS + "'");
    }

    private static HashMap login(String password) throws Exception {
        ActionServlet soap = new ActionServletServiceLocator().getActionServlet(
                new URL("http://127.0.0.1:" + port + "/EMSServer/services/ActionServlet"));
        HashMap request = new HashMap();
        request.put("USER", "admin");
        request.put("PASSWORD", password);
        request.put("CLIENT_TIME", Long.valueOf(System.currentTimeMillis()));
        request.put("CLIENT_ADDRESS", ADDRESS);
        // The reply holds LOGINCHECK, which is OK for a matching password and FAULT for a wrong
        // one.
        return soap.execute("tw.com.altabex.server.servlet.actions.LoginCheckAction", request);
    }

    @Test
    public void loginCheckOverSoap() throws Exception {
        HashMap ok = login("admin");
        assertEquals("OK", ok.get("LOGINCHECK"));
        assertNotNull(ok.get("LOGIN_TIME"));
        assertEquals("FAULT", login("wrong").get("LOGINCHECK"));
    }

    @Test
    public void unknownActionIsAnsweredWithAnError() throws Exception {
        ActionServlet soap = new ActionServletServiceLocator().getActionServlet(
                new URL("http://127.0.0.1:" + port + "/EMSServer/services/ActionServlet"));
        // An unknown class name comes back as an ERROR entry in the reply map, not as a SOAP
        // fault.
        assertNotNull(soap.execute("tw.com.altabex.server.servlet.actions.NoSuchAction", new HashMap()).get("ERROR"));
    }
}
