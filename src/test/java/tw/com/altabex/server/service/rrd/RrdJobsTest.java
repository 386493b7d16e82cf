package tw.com.altabex.server.service.rrd;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.*;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import org.jboss.system.server.ServerConfigLocator;
import org.junit.After;
import org.junit.Test;

import stubs.device.SnmpAgent;
import stubs.jboss.Launcher;

/** Live charts: a device's interface counters polled into RRD files, read back and drawn. */
public class RrdJobsTest {
    private static final String HOST = "rrd-test";

    private SnmpAgent agent;

    @After
    public void stop() throws Exception {
        RrdServer.getinstance().clear();
        for (Iterator it = Thread.getAllStackTraces().keySet().iterator(); it.hasNext();) {
            Thread thread = (Thread) it.next();
            if (thread instanceof RrdActionThread) {
                thread.join(5000);
            }
        }
        // Restores the usual step so later users of the shared RrdServer do not inherit the
        // one-second step.
        RrdServer.getinstance().setStep(15);
        agent.stop();
        for (int i = 5; i <= 6; i++) {
            new File(ServerConfigLocator.locate().getServerDataDir(), "rrd/IfTrafficAction_" + HOST + "_" + i + ".rrd").delete();
        }
    }

    @Test
    public void countersArePolledReadAndDrawn() throws Exception {
        Launcher.boot();
        agent = SnmpAgent.start("V3600", "127.0.0.1", 0, "public", "private");
        // a one-second step instead of 15 keeps the test short
        RrdServer.getinstance().setStep(1);
        Object[] device = {"ACTION_NAME", "IfTrafficAction", "HOST", HOST, "IP", "127.0.0.1", "COMMUNITY", "public",
                "PORT", "" + agent.getPort(), "ACTION_INDEX", new String[] {"5", "6"}};
        call("RrdAddRegisterAction", device);
        String[][] last = null;
        // Up to 100 polls 50 ms apart, about 5 s; NaN in the second row means no rate has been
        // computed yet.
        for (int i = 0; i < 100 && (last == null || last[1][1].equals("NaN")); i++) {
            Thread.sleep(50);
            last = (String[][]) call("RrdGetDataAction", device).get("RESPONSE");
        }
        // bytes a second in and out of ifIndex 6, 12600 and 106000 (DslLineData); a poll that
        // crosses an extra second boundary halves both
        double in = Double.parseDouble(last[1][0]);
        // With a one-second step the value is bytes per second; 6000 to 14000 brackets 12600 and
        // its half, 6300.
        assertTrue(in > 6000 && in < 14000);
        // Out over in is 106000 / 12600, about 8.41, and halving both rates leaves the ratio
        // unchanged.
        assertEquals(106000 / 12600.0, Double.parseDouble(last[1][1]) / in, 0.3);

        HashMap graphs = call("RrdCreateGenericGraphAction", "ACTION_NAME", "IfTrafficAction", "HOST", HOST,
                "ACTION_INDEX", "5", "TYPE", "ADSL", "DESCRIPTION", "port 1", "ALIAS", "customer", "TXRATE", "8 Mbit/s",
                "RXRATE", "1 Mbit/s", "FILENAMES", new String[] {"traffic_up.xml", "traffic_down.xml"});
        // 0x89 followed by P, N and G are the first four bytes of the PNG file signature.
        Byte[] png = {new Byte((byte) 0x89), new Byte((byte) 'P'), new Byte((byte) 'N'), new Byte((byte) 'G')};
        for (int i = 0; i < png.length; i++) {
            assertEquals(png[i], ((Byte[]) graphs.get("RESPONSEUP"))[i]);
            assertEquals(png[i], ((Byte[]) graphs.get("RESPONSEDOWN"))[i]);
        }
    }
}
