package tw.com.altabex.server.service.mrtg;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.jrobin.core.RrdBackendFactory;
import org.jrobin.core.RrdDb;
import org.jrobin.core.RrdDef;
import org.jrobin.core.RrdException;
import org.jrobin.graph.RrdGraph;
import org.jrobin.graph.RrdGraphDef;

import tw.com.altabex.framework.mrtg.Debug;
import tw.com.altabex.framework.mrtg.MrtgException;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.framework.net.snmp.SnmpTimeOutException;

/**
 * A router of the MRTG service: a device whose links (the rows of its ifTable, named by ifDescr)
 * have their traffic, ifInOctets and ifOutOctets, read every step seconds by a thread of their
 * own into one RRD file a link, &lt;dir&gt;/&lt;host&gt;_&lt;ifIndex&gt;.rrd.
 */
public class Device implements Runnable {
    /**
     * Each reply row is the ifIndex first, then these columns in this order: row[1] ifDescr,
     * row[2] in, row[3] out.
     */
    private static final String[] COLUMNS = {"ifDescr", "ifInOctets", "ifOutOctets"};
    /** JRobin's plain file backend (its default NIO backend needs sun.nio.ch, closed on Java 17). */
    private static final String BACKEND = "FILE";

    static {
        try {
            // the default too, for the other RRD users of this JVM: once an RRD is open it is fixed
            RrdBackendFactory.setDefaultFactory(BACKEND);
        } catch (RrdException ex) {
        }
    }

    private String name;
    private String host;
    private String community;
    private String port;
    private long step;
    private File dir;
    /** ifDescr to ifIndex, as the last reading found them. */
    private LinkedHashMap links = new LinkedHashMap();
    /**
     * Seconds of the last stored reading; 0 until the first.
     */
    private long lastSample = 0;
    /**
     * The thread that should be reading. run ends once this no longer names it.
     */
    private volatile Thread poller = null;

    Device(String name, String host, String community, String port, long step, File dir) {
        this.name = name;
        this.host = host;
        this.community = community;
        this.port = port;
        this.step = step;
        this.dir = dir;
    }

    /** The router's settings and links: name, host, community, port, step (s), links, lastSample (ms). */
    public synchronized Object getRouterInfo() {
        HashMap info = new HashMap();
        info.put("name", name);
        info.put("host", host);
        info.put("community", community);
        info.put("port", port);
        info.put("step", new Long(step));
        info.put("links", new ArrayList(links.keySet()));
        // Kept in seconds, reported here in milliseconds.
        info.put("lastSample", new Long(lastSample * 1000));
        return info;
    }

    synchronized String[] getLinks() {
        return (String[]) links.keySet().toArray(new String[links.size()]);
    }

    /** Reads the traffic of every link into its RRD file. */
    synchronized void sample() throws MrtgException {
        SnmpActionFactory factory = SnmpActionFactory.getInstance();
        String[][] rows;
        try {
            rows = (String[][]) factory.getSimpleTableRowToStringArray(
                    factory.getTablePDU(host, community, port, "IF-MIB", COLUMNS));
        } catch (SnmpTimeOutException ex) {
            throw new MrtgException(ex.getMessage(), ex);
        }
        // Rounds to the nearest second: 1 500 ms gives 2.
        long time = (System.currentTimeMillis() + 500) / 1000;
        // An RRD takes only updates later than its last, so a second reading within the same
        // second is dropped.
        if (time <= lastSample) {
            return;
        }
        // Rebuilt from this reading, so links that went away drop out. If a link fails below, the
        // later links are missing and lastSample stays put until the next full reading.
        links.clear();
        for (int i = 0; i < rows.length; i++) {
            links.put(rows[i][1], rows[i][0]);
            RrdDb rrd = null;
            try {
                rrd = open(rows[i][0], time);
                rrd.createSample(time).setValue("in", counter(rows[i][2])).setValue("out", counter(rows[i][3])).update();
            } catch (IOException ex) {
                throw new MrtgException("Traffic of " + rows[i][1] + "@" + host + " not kept: " + ex.getMessage(), ex);
            } catch (RrdException ex) {
                throw new MrtgException("Traffic of " + rows[i][1] + "@" + host + " not kept: " + ex.getMessage(), ex);
            } finally {
                close(rrd);
            }
        }
        // Advanced only after every link is stored.
        lastSample = time;
    }

    /** A PNG of the link's traffic in bits per second from start to end (seconds). */
    synchronized byte[] getPngGraph(String ifDescr, long start, long end, int width, int height) throws MrtgException {
        String ifIndex = (String) links.get(ifDescr);
        if (ifIndex == null) {
            throw new MrtgException("No link " + ifDescr + " on " + host);
        }
        String path = file(ifIndex).getPath();
        RrdGraphDef graph = new RrdGraphDef();
        graph.setTimeSpan(start, end);
        graph.setWidth(width);
        graph.setHeight(height);
        graph.setImageFormat("png");
        graph.setFilename(RrdGraphDef.IN_MEMORY_IMAGE);
        graph.setTitle(ifDescr + " (" + name + ", " + host + ")");
        graph.setVerticalLabel("bits per second");
        graph.setMinValue(0);
        graph.datasource("inOctets", path, "in", "AVERAGE", BACKEND);
        graph.datasource("outOctets", path, "out", "AVERAGE", BACKEND);
        // Octets times 8 gives bits per second.
        graph.datasource("in", "inOctets,8,*");
        graph.datasource("out", "outOctets,8,*");
        graph.area("in", new Color(0, 204, 0), "In");
        graph.line("out", new Color(0, 0, 255), "Out", 2);
        graph.gprint("in", "MAX", "max in %.1f %sbps");
        graph.gprint("out", "MAX", "max out %.1f %sbps");
        try {
            return new RrdGraph(graph).getRrdGraphInfo().getBytes();
        } catch (IOException ex) {
            throw new MrtgException("No graph of " + ifDescr + "@" + host + ": " + ex.getMessage(), ex);
        } catch (RrdException ex) {
            throw new MrtgException("No graph of " + ifDescr + "@" + host + ": " + ex.getMessage(), ex);
        }
    }

    void start() {
        poller = new Thread(this, "MRTG router " + host);
        poller.setDaemon(true);
        poller.start();
    }

    /** Ends the reading thread, waiting for a reading under way. */
    void stop() {
        // Cleared before the interrupt so run sees it is no longer the poller, and ends even if
        // the interrupt lands outside sleep.
        Thread thread = poller;
        poller = null;
        if (thread != null) {
            thread.interrupt();
            try {
                // stop is not synchronized, so it can wait up to 10 s for a reading under way
                // without holding this router's lock.
                thread.join(10000);
            } catch (InterruptedException ex) {
            }
        }
    }

    /** Deletes the RRD files of the router's links. */
    synchronized void removeFiles() throws MrtgException {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].getName().startsWith(host + "_") && files[i].getName().endsWith(".rrd") && !files[i].delete()) {
                throw new MrtgException("Traffic file " + files[i] + " not deleted");
            }
        }
    }

    public void run() {
        while (poller == Thread.currentThread()) {
            try {
                // Sleeps first because Server.router already took the first reading.
                Thread.sleep(step * 1000);
                sample();
            } catch (InterruptedException ex) {
                return;
            } catch (MrtgException ex) {
                // A failed reading is logged, and the next one is tried a step later.
                Debug.print("Router " + host + ": " + ex.getMessage());
            }
        }
    }

    private File file(String ifIndex) {
        return new File(dir, host + "_" + ifIndex + ".rrd");
    }

    /** The link's RRD file, made if missing: counters "in" and "out", MRTG's four averages. */
    private RrdDb open(String ifIndex, long time) throws IOException, RrdException {
        File file = file(ifIndex);
        if (file.exists()) {
            return new RrdDb(file.getPath(), RrdBackendFactory.getFactory(BACKEND));
        }
        dir.mkdirs();
        // Starts one second before the first sample, which must be later than the start.
        RrdDef def = new RrdDef(file.getPath(), time - 1, step);
        // The heartbeat is two steps, so one missed reading still averages and a longer gap is
        // unknown. The minimum is 0, with no maximum.
        def.addDatasource("in", "COUNTER", 2 * step, 0, Double.NaN);
        def.addDatasource("out", "COUNTER", 2 * step, 0, Double.NaN);
        // A row is known when half its steps are. With a 300 s step these hold 600 × 5 min (50 h),
        // 700 × 30 min (about 14.6 days), 775 × 2 h (about 64.6 days) and 797 × 1 day.
        def.addArchive("AVERAGE", 0.5, 1, 600);
        def.addArchive("AVERAGE", 0.5, 6, 700);
        def.addArchive("AVERAGE", 0.5, 24, 775);
        def.addArchive("AVERAGE", 0.5, 288, 797);
        return new RrdDb(def, RrdBackendFactory.getFactory(BACKEND));
    }

    private static double counter(String value) {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException ex) {
            // NaN makes JRobin store an unknown value for this step rather than 0.
            return Double.NaN;
        }
    }

    private static void close(RrdDb rrd) {
        try {
            if (rrd != null) {
                rrd.close();
            }
        } catch (IOException ex) {
        }
    }
}
