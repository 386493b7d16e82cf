package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.mrtg.Debug;
import tw.com.altabex.framework.mrtg.MrtgException;
import tw.com.altabex.server.service.mrtg.Server;

/**
 * Servlet action that retrieves a PNG graph based on a specific link of
 * a router.
 * <br>Input Parameters:<ul>
 *     <li><b>HOST</b> Router address.</li>
 *     <li><b>IFDESCR</b> Interface Description string (e.g. 'Ethernet sub interface 4 - WAN52').</li>
 *     <li><b>STARTDATE</b> String with a Long representing the start date.</li>
 *     <li><b>STOPDATE</b> String with a Long representing the stop date.</li>
 *     <li><b>WIDTH</b> Integer with the graph width.</li>
 *     <li><b>HEIGHT</b> Integer with the graph height.</li>
 *     </ul>
 * <br>Response Parameters:<ul>
 *     <li><b>GRAPH</b> byte[] with all the contents of the PNG graph.</li>
 *     </ul>
 *     
 */
public class MrtgGetGraphAction extends AbstractAction {

    /**
     * STARTDATE and STOPDATE must be decimal millisecond strings, and WIDTH and HEIGHT must be
     * Integers. Otherwise parseLong, the cast or intValue throws before any graph is requested.
     */
    public ActionResponseBean execute() {
        byte[] graph;
        String host, linkId;
        Date startDate, stopDate;
        Integer width, height;

        host = (String) request.getActionRequest("HOST");

        linkId = (String) request.getActionRequest("IFDESCR");

        startDate = new Date(
                Long.parseLong(
                        (String) request.getActionRequest("STARTDATE")));

        stopDate = new Date(
                Long.parseLong(
                        (String) request.getActionRequest("STOPDATE")));

        width = (Integer) request.getActionRequest("WIDTH");

        height = (Integer) request.getActionRequest("HEIGHT");

        graph = getPngGraph(host, linkId, startDate, stopDate,
                width.intValue(), height.intValue());

        response.setActionResponse("GRAPH",
                graph);

        return response;
    }

    /**
     * Returns a byte[] with all the contents of a PNG graph.
     * 
     * @param startDate   date the graph should start at.
     * @param stopDate    date the graph should stop at.
     * @return            byte[] with all the contents of a PNG graph.
     */
    public byte[] getPngGraph(String host, String linkId, Date startDate,
            Date stopDate, int width, int height) {

        // This stays as the result when the server call fails, so callers get a zero-length graph
        // rather than an exception.
        byte[] graph = new byte[0];

        // Milliseconds are truncated to whole seconds for the server call; e.g. 1999 ms becomes 1.
        long start = startDate.getTime() / 1000;
        long stop = stopDate.getTime() / 1000;

        try {
            graph = Server.getInstance().getPngGraph(host,
                    linkId,
                    start,
                    stop,
                    width,
                    height);
        } catch (MrtgException e) {
            Debug.print("Event handler error: " + e);
        }

        // The byte count logged is 0 whenever the MrtgException path was taken.
        Debug.print("Graph for interface " + linkId + "@" + host
                + " generated [" + graph.length + " bytes]");

        return graph;
    }

}
