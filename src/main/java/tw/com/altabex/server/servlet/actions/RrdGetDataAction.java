/*
 * Reads the latest stored values for one action, host and index set from the RrdServer singleton
 * and returns them as a string table under RESPONSE. The database handle is looked up first and
 * then passed straight to the read of the last update.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.net.snmp.SnmpActionFactory;
import tw.com.altabex.server.service.rrd.RrdServer;

public class RrdGetDataAction extends AbstractAction{
    SnmpActionFactory factory = SnmpActionFactory.getInstance();

    public ActionResponseBean execute() {

        String actionname = (String) request.getActionRequest("ACTION_NAME");
        String host = (String) request.getActionRequest("HOST");
        String ip = (String) request.getActionRequest("IP");
        String actionindex[] = (String[]) request.getActionRequest("ACTION_INDEX");
        
        RrdServer server = RrdServer.getinstance();
        String data[][] = server.getLastUpdateData(server.getRrdDb(actionname, host, actionindex));

        response.setActionResponse("RESPONSE", data);

        return response;
    }
}
