/*
 * Runs one named action against a request map and logs the exchange. execute records the start
 * time, the request and the action's short class name in an ActionLog, asks the shared
 * ActionFactory for an instance, and calls perform on it. It then adds the response to the log and
 * passes the log to actionLog. If the factory cannot create the action, the three checked
 * exceptions are printed and the response holds only an ERROR entry, so callers always get a map
 * back.
 */
package tw.com.altabex.server.servlet;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Level;

import tw.com.altabex.framework.action.Action;
import tw.com.altabex.framework.action.ActionFactory;
import tw.com.altabex.framework.log.ActionLog;

public class ActionServlet extends HttpServlet {
	private static final String CONTENT_TYPE = "text/html; charset=Big5";
	
	private ActionFactory factory = ActionFactory.getInstance();
	
	/**
	 * Entries missing a user or a client address (empty strings) are written at DEBUG and all
	 * others at INFO, through the factory's category.
	 */
	private void actionLog(ActionLog log){
		if(log.getUser().equals("") || log.getClientAddress().equals("")) {
			factory.getCategory().log(Level.DEBUG, log);				
		} else {
			factory.getCategory().log(Level.INFO, log);
		}
	}
	
	public void destroy() {
	}

	public HashMap execute(String actionClass, HashMap request) {
		long processTime = System.currentTimeMillis();
		
		ActionLog log = new ActionLog();
		// For example, "a.b.AlarmAckAction" is logged as "AlarmAckAction", and a null or dotless
		// name is logged as "".
		if(actionClass != null && actionClass.lastIndexOf(".") >= 0) {
			log.setActionClass(actionClass.substring(actionClass.lastIndexOf(".") + 1));
		} else {
			log.setActionClass("");
		}

		log.setProcessTime(processTime);
		log.setRequestAction(request);
		
		Action action = null;
		try {
			action = factory.getAction(actionClass);
		} catch (InstantiationException ex) {
			ex.printStackTrace();
		} catch (IllegalAccessException ex) {
			ex.printStackTrace();
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
		}
		
		HashMap response = new HashMap();
		if (action != null) {
			response = action.perform(request);
		} else {
			response.put("ERROR", "Failed to create the action " + actionClass + "...");
		}
		log.setResponseAction(response);
		
		actionLog(log);

		return response;
	}

	public void init() throws ServletException {
	}

	public void service(HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
	}
	
}
