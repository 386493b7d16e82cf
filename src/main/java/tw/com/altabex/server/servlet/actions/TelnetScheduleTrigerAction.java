/*
 * Schedules a run of the Telnet job from a client request. TRIGGER holds comma-separated fields.
 * The first field names a TrigerType class in the framework schedule package, and that instance
 * reads all the fields to supply the start, end, repeat count and interval for a SimpleTrigger in
 * the MANUAL_TRIGGER group. The scheduler is then started and the Telnet job registered. Finally
 * the trigger is submitted with the client's request list, stamped with session user, time and
 * address, as its job data.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.HashMap;

import org.quartz.JobDataMap;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.schedule.TrigerType;
import tw.com.altabex.server.service.schedule.ScheduleServer;

public class TelnetScheduleTrigerAction extends AbstractAction {
    ScheduleServer server = ScheduleServer.getInstance();
    public ActionResponseBean execute() {
        HashMap requestList = (HashMap)request.getActionRequest("REQUEST_LIST");
        String user = (String)request.getActionRequest("SESSION_USER");
        Long clientTime = (Long)request.getActionRequest("CLIENT_TIME");
        String clientAddress = (String)request.getActionRequest("CLIENT_ADDRESS");        
        String scheduleName = (String)request.getActionRequest("SCHEDULE_NAME");
        String content = (String)request.getActionRequest("TRIGGER");
        // A TRIGGER without commas yields a single field holding only the class name; a null
        // TRIGGER throws NullPointerException here.
        String[] detail = content.split(",");
        TrigerType type = null;
        try {
            // Any failure to load or instantiate the class, or inside setContent, is printed, and
            // an empty response is returned without scheduling anything.
            type = (TrigerType)(Class.forName("tw.com.altabex.framework.schedule." + detail[0])).newInstance();
            type.setContent(detail);
        }catch(Exception e){
            e.printStackTrace();
            return response;
        }

        // The trigger is named after SCHEDULE_NAME and points at the Telnet job; the job group
        // argument is null.
        Trigger trigger = new SimpleTrigger (
                scheduleName, // Trigger name
                "MANUAL_TRIGGER", // Trigger group
                "Telnet", // Job name
                null,
                type.getStartDate(), // Start date
                type.getEndDate(), // End date
                type.getRepeatCount(), // Repeat count
                type.getRepeatInterval()
        );
        
        // Register the Telnet job with the scheduler
        server.start();
        // This runs on every request, before the trigger is submitted, with false as its third
        // argument.
        server.addJob("Telnet", "tw.com.altabex.server.service.schedule.job.TelnetJob",false);
        
        JobDataMap map = new JobDataMap();
        
        // The client's REQUEST_LIST map is changed in place; if it is absent, put throws
        // NullPointerException.
        requestList.put("SESSION_USER",user);
        requestList.put("CLIENT_TIME",clientTime);
        requestList.put("CLIENT_ADDRESS",clientAddress);
        
        map.put("REQUEST_LIST",requestList);
        server.triggerJob(trigger, map);        
        
        return response;
    }    
  
    public static void main(String[] arg){
        String content = "Once";
        content.split(",");
        System.out.println("123");    
    }    
}
