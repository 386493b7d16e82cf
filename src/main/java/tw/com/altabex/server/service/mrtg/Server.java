package tw.com.altabex.server.service.mrtg;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;

import tw.com.altabex.framework.mrtg.Debug;
import tw.com.altabex.framework.mrtg.MrtgException;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.server.service.util.Property;

/**
 * The MRTG service: the routers whose link traffic is kept, by host address. A device of
 * basedeviceinfo becomes a router when its links or a graph are first asked for; its traffic is
 * then read every mrtg.step seconds (initial.properties; a system property of the same name
 * overrides it) until removeRouterByIp, which also deletes the traffic kept. Traffic files are in
 * &lt;server home&gt;/data/mrtg.
 */
public class Server {
    /**
     * Made lazily under the class lock in getInstance.
     */
    private static Server instance = null;

    private LinkedHashMap routers = new LinkedHashMap();
    /**
     * This is <server home>/data/mrtg. Device.open makes it when the first file is written.
     */
    private File dir = new File(Property.getServerHome() + Property.getFileSeparator() + "data", "mrtg");

    private Server() {
    }

    public static synchronized Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    public synchronized Device[] getRouters() {
        return (Device[]) routers.values().toArray(new Device[routers.size()]);
    }

    /** The ifDescr of each link of the host. */
    public String[] getAvailableLinks(String host) throws MrtgException {
        return router(host).getLinks();
    }

    /** A PNG of a link's traffic between start and end (seconds). */
    public byte[] getPngGraph(String host, String ifDescr, long start, long end, int width, int height)
            throws MrtgException {
        return router(host).getPngGraph(ifDescr, start, end, width, height);
    }

    /** Stops reading the router's traffic and deletes what was kept; an unknown address is no error. */
    public void removeRouterByIp(String ip) throws MrtgException {
        Device router;
        synchronized (this) {
            // The router is taken out under the lock but stopped and cleaned outside it, so
            // requests for other hosts are not held while stop waits up to 10 s.
            router = (Device) routers.remove(ip);
        }
        if (router != null) {
            router.stop();
            router.removeFiles();
            Debug.print("Router " + ip + " removed");
        }
    }

    /** The router of the host, made from its device row and read once if new. */
    private synchronized Device router(String host) throws MrtgException {
        Device router = (Device) routers.get(host);
        if (router != null) {
            return router;
        }
        String[] device = device(host);
        // mrtg.step in initial.properties is parsed even when the system property is set, so it
        // must hold a number either way.
        long step = Long.getLong("mrtg.step", Long.parseLong(Property.getProperty("mrtg.step").trim())).longValue();
        router = new Device(device[0], host, device[1], device[2], step, dir);
        // Read once before it is kept, so a router whose first reading fails is not registered and
        // the next request tries again. The read runs under the service lock, so a slow device
        // holds up requests for other hosts.
        router.sample();
        routers.put(host, router);
        router.start();
        Debug.print("Router " + host + " added");
        return router;
    }

    /** displayname, readcommunity and snmpport of the SNMP device at the address. */
    private String[] device(String host) throws MrtgException {
        Connection connection = DatabaseUtil.getConnection();
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement("SELECT displayname, readcommunity, snmpport FROM basedeviceinfo "
                    + "WHERE ipv4 = ? AND devicetype <> 'CPE' ORDER BY deviceid");
            statement.setString(1, host);
            ResultSet rs = statement.executeQuery();
            if (!rs.next()) {
                throw new MrtgException("No SNMP device at " + host);
            }
            return new String[] {rs.getString(1), rs.getString(2), rs.getString(3)};
        } catch (SQLException ex) {
            throw new MrtgException("Device " + host + " not read: " + ex.getMessage(), ex);
        } finally {
            try {
                if (statement != null) {
                    // Closing the statement also closes its result set.
                    statement.close();
                }
            } catch (SQLException ex) {
            }
            // The connection is freed on every path, error or not.
            DatabaseUtil.freeConnection(connection);
        }
    }
}
