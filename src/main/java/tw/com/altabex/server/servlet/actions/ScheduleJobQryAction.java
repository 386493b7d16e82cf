package tw.com.altabex.server.servlet.actions;

import java.util.ArrayList;

import org.quartz.SchedulerException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.schedule.ScheduleServer;

/**
 * Lists every trigger known to the ScheduleServer singleton and returns it under TRIGGERLIST, with
 * an EXCEPTION flag reporting success.
 */
public class ScheduleJobQryAction extends AbstractAction{
    ScheduleServer server = ScheduleServer.getInstance();

    @SuppressWarnings("unchecked")
    public ActionResponseBean execute() {
        ArrayList triggerList = null;
        
        try
        {
            triggerList = server.getAllTrigger();
            response.setActionResponse("EXCEPTION", "FALSE");
            response.setActionResponse("TRIGGERLIST", triggerList);
        }
        catch (SchedulerException ex)
        {
            // TRIGGERLIST is not set on failure, so a caller must check EXCEPTION before reading
            // it.
            response.setActionResponse("EXCEPTION", "TRUE");
        }
        
        return response;
    }
    
    public static void main(String[] arg)
    {
        ScheduleJobQryAction action = new ScheduleJobQryAction();
        action.execute();
        
    }

}
