/*
 * Schedules a manual run of a job through the ScheduleServer singleton. The TRIGGER text is split
 * on commas. Its first part names a TrigerType class that is loaded by reflection and supplies the
 * start, end, repeat count and interval for a SimpleTrigger. The job class is registered under
 * ACTION_TYPE, and a job that already exists is reused. The trigger then fires with the request
 * list plus the session fields as job data.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.HashMap;

import org.quartz.JobDataMap;
import org.quartz.ObjectAlreadyExistsException;
import org.quartz.SchedulerException;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.schedule.TrigerType;
import tw.com.altabex.server.service.schedule.ScheduleServer;

/**
 * Builds a one-off trigger from a comma-separated description and fires the job named by
 * ACTION_TYPE. When the description or the job class does not do, EXCEPTION is "TRUE".
 */
public class ScheduleTrigerAction extends AbstractAction {

	ScheduleServer server = ScheduleServer.getInstance();

	public ActionResponseBean execute() {

		HashMap requestList = (HashMap) request.getActionRequest("REQUEST_LIST");
		String user = (String) request.getActionRequest("SESSION_USER");
		Long clientTime = (Long) request.getActionRequest("CLIENT_TIME");
		String clientAddress = (String) request.getActionRequest("CLIENT_ADDRESS");

		String scheduleName = (String) request.getActionRequest("SCHEDULE_NAME");
		String content = (String) request.getActionRequest("TRIGGER");
		String actionType = (String) request.getActionRequest("ACTION_TYPE");

		// For content A,b,c the class tw.com.altabex.framework.schedule.A is loaded and receives
		// all three parts, including A itself.
		String[] detail = content.split(",");

		TrigerType type = null;
		try {
			type = (TrigerType)Class.forName("tw.com.altabex.framework.schedule."+detail[0]).newInstance();
			type.setContent(detail);
		} catch (Exception ex) {
			ex.printStackTrace();
			response.setActionResponse("EXCEPTION", "TRUE");
			return response;
		}

		// The trigger is named SCHEDULE_NAME in group MANUAL_TRIGGER and points at the job named
		// by ACTION_TYPE.
		Trigger trigger = new SimpleTrigger(scheduleName,
        									"MANUAL_TRIGGER",
        									actionType,
        									null,//a calendar
        									type.getStartDate(),
			                                type.getEndDate(),
			                                type.getRepeatCount(),
			                                type.getRepeatInterval());

		// The server is started before the job is added or triggered, on every call.
		server.start();

		try {
			// The job class name is built from ACTION_TYPE plus a Job suffix in the schedule job
			// package.
			server.addJob(actionType,
						  "tw.com.altabex.server.service.schedule.job."+actionType+"Job",
						  true,
						  false);
		} catch (ObjectAlreadyExistsException ex) {
			// the job stays from an earlier schedule of this action type
		} catch (SchedulerException ex) {
			response.setActionResponse("EXCEPTION", "TRUE");
			return response;
		}

        JobDataMap map = new JobDataMap();
        // The session fields are written into the caller's own REQUEST_LIST map, which then
        // travels to the job.
        requestList.put("SESSION_USER", user);
		requestList.put("CLIENT_TIME", clientTime);
		requestList.put("CLIENT_ADDRESS", clientAddress);
        map.put("REQUEST_LIST", requestList);
		server.triggerJob(trigger,map);

		return response;
	}

	public static void main(String[] arg) {
		String content = "Once";
		content.split(",");
		System.out.println("123");
	}
}
