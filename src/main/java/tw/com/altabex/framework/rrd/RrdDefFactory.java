package tw.com.altabex.framework.rrd;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;
import org.jboss.system.server.ServerConfigLocator;
import org.jrobin.core.RrdBackendFactory;
import org.jrobin.core.RrdDb;
import org.jrobin.core.RrdDef;
import org.jrobin.core.RrdException;
import org.jrobin.graph.RrdGraph;
import org.jrobin.graph.RrdGraphDefTemplate;
import org.xml.sax.InputSource;

import tw.com.altabex.framework.net.snmp.MibSymbol;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;

/**
 * The RRD files of the live charts and the graphs drawn from them.
 *
 * An RRD is the file "&lt;name&gt;.rrd" in the folder rrd of the server's data folder
 * (jboss/server/default/data/rrd), made when first asked for. It has one data source for each MIB
 * symbol of the SNMP action (snmp/actions.properties), in order, named after the symbol ("ds" and
 * its place when the name is longer than the 20 characters an RRD allows): COUNTER for a
 * Counter32 or Counter64 symbol, else GAUGE. One AVERAGE archive keeps a day of steps.
 *
 * A graph template is a JRobin graph template (RrdGraphDefTemplate XML) in the classpath folder
 * rrd; its ${name} variables take the given name/value pairs, an "rrd" value being the name of an
 * RRD of this factory. Its data sources name the backend FILE.
 */
public class RrdDefFactory {
    private static final Logger log = Logger.getLogger(RrdDefFactory.class);
    /**
     * JRobin's default backend (NIO) frees its mapped files through sun.nio.ch, which Java 17 does
     * not open to it; the plain file backend needs nothing of the kind. Templates name it too.
     */
    private static final String BACKEND = "FILE";
    /**
     * One shared factory, made when the class loads.
     */
    private static RrdDefFactory instance = new RrdDefFactory();


    public static RrdDefFactory getInstance() {
        return instance;
    }

    /** Opens the named RRD, making it for the action first if there is none; null if that fails. */
    public RrdDb createRrdDb(String actionName, String name, int step) {
        File file = file(name);
        try {
            // An existing file is opened as it is. Its data sources stay the ones it was made
            // with, even if the action's symbols change later.
            if (file.exists()) {
                return new RrdDb(file.getPath(), RrdBackendFactory.getFactory(BACKEND));
            }
            // The mkdirs result is ignored; a folder that cannot be made shows up as an
            // IOException below.
            file.getParentFile().mkdirs();
            MibSymbol[] symbols = SnmpActionFactory.getInstance().getActionSymbols(actionName);
            RrdDef def = new RrdDef(file.getPath(), step);
            // The heartbeat is 2 × step: with step 300, a sample may come up to 600 s late before
            // its slot turns unknown. Minimum is 0, with no maximum.
            for (int i = 0; i < symbols.length; i++) {
                String symbolName = symbols[i].getName();
                // The index keeps long names apart: a 25-character symbol in place 3 becomes
                // "ds3".
                def.addDatasource(symbolName.length() > 20 ? "ds" + i : symbolName,
                        symbols[i].getType().startsWith("Counter") ? "COUNTER" : "GAUGE", 2 * step, 0, Double.NaN);
            }
            // Each row is one step, and the archive holds a day of rows: step 300 gives 86400 /
            // 300 = 288 rows.
            def.addArchive("AVERAGE", 0.5, 1, 86400 / step);
            return new RrdDb(def, RrdBackendFactory.getFactory(BACKEND));
        } catch (IOException ex) {
            log.error("RRD " + file + ": " + ex.getMessage());
        } catch (RrdException ex) {
            log.error("RRD " + file + ": " + ex.getMessage());
        } catch (IllegalArgumentException ex) {
            log.error("RRD " + file + ": " + ex.getMessage());
        }
        return null;
    }

    /** Draws the template's graph with the variables, rows of {name, value}. */
    public RrdGraph getRrdGraph(String templateName, Object[][] variables) throws RrdException, IOException {
        // The leading "/" looks the template up from the classpath root.
        InputStream in = RrdDefFactory.class.getResourceAsStream("/rrd/" + templateName);
        if (in == null) {
            throw new RrdException("No graph template rrd/" + templateName);
        }
        try {
            RrdGraphDefTemplate template = new RrdGraphDefTemplate(new InputSource(in));
            for (int i = 0; i < variables.length; i++) {
                String name = (String) variables[i][0];
                Object value = variables[i][1];
                // Long values are set as numbers, anything else as text, and null as "".
                if (value instanceof Long) {
                    template.setVariable(name, ((Long) value).longValue());
                } else {
                    // The "rrd" variable becomes the same full path that createRrdDb writes to.
                    template.setVariable(name, value == null ? "" : name.equals("rrd")
                            ? file(value.toString()).getPath() : value.toString());
                }
            }
            return new RrdGraph(template.getRrdGraphDef());
        } finally {
            // Closed even when the template fails to parse.
            in.close();
        }
    }

    private File file(String name) {
        // Making and graphing both go through this one path rule.
        return new File(new File(ServerConfigLocator.locate().getServerDataDir(), "rrd"), name + ".rrd");
    }
}
