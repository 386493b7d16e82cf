/*
 * Deletes every maintreegroups row whose parentid equals the USER_GROUPID request value, then
 * returns a non-query response that carries the number of rows removed.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.db.DBCommandFactory;
import tw.com.altabex.framework.db.ExecuteResult;
import tw.com.altabex.framework.util.DatabaseUtil;

public class DeleteUserGroupUpdateAction extends AbstractAction {
	
	DBCommandFactory commandfactory = DBCommandFactory.getInstance();
	
    public ActionResponseBean execute() {
    	ExecuteResult executeResult ;
    	String strSQL;
        String usergroupsid = (String)this.request.getActionRequest("USER_GROUPID");
        
        strSQL = "DELETE FROM maintreegroups where parentid =?";
        executeResult = DatabaseUtil.execute(strSQL, usergroupsid);
        
        // IS_QUERY set to FALSE marks the response as an update. UPDATE_COUNT is the deleted row
        // count, which is 0 when the group had no child rows.
        this.response.setActionResponse("IS_QUERY", "FALSE");
        this.response.setActionResponse("UPDATE_COUNT", new Integer(executeResult.getUpdateCount()));        
        
        return this.response;
    }
}
