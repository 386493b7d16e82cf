// Stand-in for the JBoss host: boots what the project took from JBoss 4 (server home, MBean
// server, JNDI, JMS, the services of jboss-service.xml and the web container), nothing more.
package stubs.jboss;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.RMIServerSocketFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.management.MBeanOperationInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.naming.Context;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.jboss.mx.util.MBeanServerLocator;
import org.jboss.system.server.ServerConfigImpl;
import org.jboss.system.server.ServerConfigImplMBean;
import org.jboss.util.StringPropertyReplacer;
import org.jboss.util.propertyeditor.PropertyEditors;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the server: {@code java -cp ... stubs.jboss.Launcher}, from the repository root.
 *
 * <p>System properties (each has a default): {@code jboss.home.dir} (jboss),
 * {@code jboss.server.base.dir} (jboss/server), {@code jboss.server.home.dir}
 * (jboss/server/default), relative paths taken from the working directory;
 * {@code jboss.bind.address} (127.0.0.1), the address the web server and the services bind;
 * {@code ems.http.port} (8080); {@code ems.jms.port} (8093), the JMS broker's TCP port;
 * {@code ems.jmx.port} (1099), the RMI registry of the JMX connector.
 */
public final class Launcher {
    public static final String SYSTEM_PROPERTIES_NAME = "jboss:name=SystemProperties,type=Service";
    public static final String CONTEXT_PATH = "/EMSServer";
    public static final String WEBAPP_DIR = "src/main/webapp";

    private static final Logger log = Logger.getLogger(Launcher.class);

    private static MBeanServer server;
    private static Server jetty;
    /** Held so that the exported connector stays reachable while the server runs. */
    private static JMXConnectorServer jmx;
    /** The MBeans of jboss-service.xml that were registered, in deployment order. */
    private static final List<ObjectName> deployed = new ArrayList<>();

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        boot();
        Runtime.getRuntime().addShutdownHook(new Thread(Launcher::shutdown, "jboss-stand-in-shutdown"));
        Jms.startBroker();
        startJmx(Integer.getInteger("ems.jmx.port", 1099));
        deployServices();
        int port = startWeb(Integer.getInteger("ems.http.port", 8080));
        log.info("Started: http://" + System.getProperty("jboss.bind.address") + ":" + port
                + CONTEXT_PATH + "/services/ActionServlet");
        jetty.join();
    }

    /**
     * Sets the server home properties, creates the "jboss" MBean server with ServerConfig and
     * SystemProperties in it, and makes MemoryContextFactory the JNDI provider. Runs once; later
     * calls return the same MBean server.
     */
    public static synchronized MBeanServer boot() throws Exception {
        if (server != null) {
            return server;
        }
        File home = dir("jboss.home.dir", new File("jboss"));
        File base = dir("jboss.server.base.dir", new File(home, "server"));
        dir("jboss.server.home.dir", new File(base, "default"));
        setDefault("jboss.server.name", "default");
        setDefault("jboss.bind.address", "127.0.0.1");
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, MemoryContextFactory.class.getName());
        stubs.cmp.CmpContainer.bindAll(new javax.naming.InitialContext());

        MBeanServer mbs = MBeanServerFactory.createMBeanServer("jboss");
        MBeanServerLocator.setJBoss(mbs);
        mbs.registerMBean(new ServerConfigImpl(System.getProperties()), ServerConfigImplMBean.OBJECT_NAME);
        mbs.registerMBean(new SystemProperties(), new ObjectName(SYSTEM_PROPERTIES_NAME));
        server = mbs;
        log.info("Server home " + System.getProperty("jboss.server.home.dir"));
        return mbs;
    }

    /**
     * Deploys every mbean of the classpath resource META-INF/jboss-service.xml: construct, set
     * attributes, register, then create() on each and start() on each. An MBean that fails is
     * logged and left out; the others go on.
     */
    public static synchronized void deployServices() throws Exception {
        boot();
        URL url = Thread.currentThread().getContextClassLoader().getResource("META-INF/jboss-service.xml");
        if (url == null) {
            log.warn("No META-INF/jboss-service.xml on the classpath");
            return;
        }
        Document doc;
        try (InputStream in = url.openStream()) {
            doc = DocumentBuilderFactory.newDefaultInstance().newDocumentBuilder().parse(in);
        }
        List<ObjectName> created = new ArrayList<>();
        NodeList mbeans = doc.getElementsByTagName("mbean");
        // Mbeans are created and started in file order, and depends elements are not read. JBoss's
        // ServiceController holds a service back until the services it depends on have started.
        for (int i = 0; i < mbeans.getLength(); i++) {
            Element e = (Element) mbeans.item(i);
            String code = e.getAttribute("code");
            String name = e.getAttribute("name");
            ObjectName on = null;
            try {
                on = new ObjectName(name);
                Object mbean = Class.forName(code, true, Thread.currentThread().getContextClassLoader())
                        .getDeclaredConstructor().newInstance();
                NodeList attrs = e.getElementsByTagName("attribute");
                for (int j = 0; j < attrs.getLength(); j++) {
                    Element a = (Element) attrs.item(j);
                    // Only the attribute's text is used. JBoss hands an attribute of type
                    // org.w3c.dom.Element its nested XML element.
                    setAttribute(mbean, a.getAttribute("name"),
                            StringPropertyReplacer.replaceProperties(a.getTextContent().trim()));
                }
                server.registerMBean(mbean, on);
                deployed.add(on);
                lifecycle(on, "create");
                created.add(on);
            } catch (Throwable t) {
                log.error("MBean " + name + " (" + code + ") failed to deploy", t);
                unregister(on);
            }
        }
        for (ObjectName on : created) {
            try {
                lifecycle(on, "start");
                log.info("Started " + on);
            } catch (Throwable t) {
                log.error("MBean " + on + " failed to start", t);
            }
        }
    }

    /** Stops then destroys the deployed MBeans, last deployed first, and unregisters them. */
    public static synchronized void undeployServices() {
        List<ObjectName> names = new ArrayList<>(deployed);
        Collections.reverse(names);
        for (ObjectName on : names) {
            try {
                lifecycle(on, "stop");
            } catch (Throwable t) {
                log.error("MBean " + on + " failed to stop", t);
            }
        }
        for (ObjectName on : names) {
            try {
                lifecycle(on, "destroy");
            } catch (Throwable t) {
                log.error("MBean " + on + " failed to destroy", t);
            }
            unregister(on);
        }
        deployed.clear();
    }

    /**
     * Serves src/main/webapp (from the working directory) at /EMSServer on the bind address,
     * with classes from this JVM's classpath. Port 0 takes a free port. Returns the port.
     */
    public static synchronized int startWeb(int port) throws Exception {
        boot();
        if (jetty == null) {
            Server s = new Server();
            ServerConnector connector = new ServerConnector(s);
            connector.setHost(System.getProperty("jboss.bind.address"));
            connector.setPort(port);
            s.addConnector(connector);
            WebAppContext webapp = new WebAppContext();
            webapp.setContextPath(CONTEXT_PATH);
            webapp.setResourceBase(new File(WEBAPP_DIR).getAbsolutePath());
            webapp.setParentLoaderPriority(true);
            webapp.setThrowUnavailableOnStartupException(true);
            s.setHandler(webapp);
            s.setStopAtShutdown(false);
            s.start();
            jetty = s;
        }
        return ((ServerConnector) jetty.getConnectors()[0]).getLocalPort();
    }

    /**
     * Serves the MBean server to JMX clients, without authentication as JBoss 4's JMX console, at
     * service:jmx:rmi:///jndi/rmi://ADDRESS:PORT/jmxrmi, ADDRESS the bind address.
     */
    private static void startJmx(int port) throws Exception {
        String host = System.getProperty("jboss.bind.address");
        setDefault("java.rmi.server.hostname", host);
        InetAddress address = InetAddress.getByName(host);
        RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, address);
        LocateRegistry.createRegistry(port, null, sockets);
        jmx = JMXConnectorServerFactory.newJMXConnectorServer(
                new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + host + ":" + port + "/jmxrmi"),
                Collections.singletonMap(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, sockets), server);
        jmx.start();
    }

    public static synchronized void stopWeb() throws Exception {
        if (jetty != null) {
            jetty.stop();
            jetty = null;
        }
    }

    /** What runs on JVM exit after main(): web server, then services, then the JMS broker. */
    public static void shutdown() {
        try {
            stopWeb();
        } catch (Exception e) {
            log.error("Web server failed to stop", e);
        }
        undeployServices();
        Jms.stopBroker();
    }

    private static File dir(String property, File fallback) {
        File f = new File(System.getProperty(property, fallback.getPath()));
        f = f.getAbsoluteFile();
        System.setProperty(property, f.getPath());
        return f;
    }

    private static void setDefault(String property, String value) {
        if (System.getProperty(property) == null) {
            System.setProperty(property, value);
        }
    }

    /** Calls the public one-argument setter set{name}, converting the text to its type. */
    private static void setAttribute(Object mbean, String name, String text) throws Exception {
        for (Method m : mbean.getClass().getMethods()) {
            if (m.getName().equals("set" + name) && m.getParameterCount() == 1) {
                Class<?> type = m.getParameterTypes()[0];
                Object value = type == String.class ? text : PropertyEditors.convertValue(text, type.getName());
                m.invoke(mbean, value);
                return;
            }
        }
        throw new IllegalArgumentException("No setter for attribute " + name + " on " + mbean.getClass().getName());
    }

    /**
     * Runs a lifecycle step (create, start, stop, destroy) as JBoss's ServiceController does:
     * through jbossInternalLifecycle(String) where the MBean has it (ServiceMBeanSupport, whose
     * own create() etc. would call the ServiceController), else the no-argument op if any.
     */
    private static void lifecycle(ObjectName on, String op) throws Exception {
        MBeanOperationInfo[] ops = server.getMBeanInfo(on).getOperations();
        for (MBeanOperationInfo info : ops) {
            if (info.getName().equals("jbossInternalLifecycle") && info.getSignature().length == 1) {
                server.invoke(on, "jbossInternalLifecycle", new Object[] {op}, new String[] {String.class.getName()});
                return;
            }
        }
        for (MBeanOperationInfo info : ops) {
            if (info.getName().equals(op) && info.getSignature().length == 0) {
                server.invoke(on, op, new Object[0], new String[0]);
                return;
            }
        }
    }

    private static void unregister(ObjectName on) {
        try {
            if (on != null && server.isRegistered(on)) {
                server.unregisterMBean(on);
            }
        } catch (Exception e) {
            log.error("MBean " + on + " failed to unregister", e);
        }
        deployed.remove(on);
    }
}
