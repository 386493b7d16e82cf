/*
 * Returns the server property named by PROPERTY_NAME under PROPERTY_VALUE, read through the
 * Property utility.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.server.service.util.Property;

public class ServerPropertyQryAction extends AbstractAction {
	public ActionResponseBean execute() {
		String propertyName = (String)request.getActionRequest("PROPERTY_NAME");
		response.setActionResponse("PROPERTY_VALUE", Property.getProperty(propertyName));
		return response;
	}
}
