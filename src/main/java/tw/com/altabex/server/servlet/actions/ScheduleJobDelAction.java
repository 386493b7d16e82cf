package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.schedule.ScheduleServer;

/**
 * Removes the scheduled trigger whose name is the second element of DATA. A null DATA, or one with
 * fewer than two entries, leaves the scheduler unchanged, and the response stays empty either way.
 */
public class ScheduleJobDelAction extends AbstractAction{
    ScheduleServer server = ScheduleServer.getInstance();

    public ActionResponseBean execute() {
        
        String[] data = (String[]) request.getActionRequest("DATA");
        
        if (data!=null && data.length>1)
        {
            server.removeTrigger(data[1]);
        }
        
        return response;
    }
    
    /**
     * Runs the action on its own with a sample DATA array whose second entry names the trigger.
     */
    public static void main(String[] arg)
    {
        ScheduleJobDelAction action = new ScheduleJobDelAction();
        String[] data = {"","Backup2","",""};
        action.request.setActionRequest("DATA",data);
        
        action.execute();
    }

}
