/*
 * Deletes trap rows one primary key at a time and stops at the first key that deletes nothing,
 * reporting FALSE together with that key and its array index; rows deleted before it stay deleted.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class TrapHistoryDetailDelAction extends AbstractAction {
	public ActionResponseBean execute() {
		String[] primaryKey = (String[])request.getActionRequest("DELETE_PRIMARY_KEY");
		String strSQL = null;	
		for (int i = 0 ; i < primaryKey.length ; i++){
			strSQL = "";
			strSQL = strSQL + "DELETE FROM trap ";
			strSQL = strSQL + "WHERE primarykey=?";
		    int deleteCount = DatabaseUtil.executeUpdate(strSQL, primaryKey[i]);
			// For keys {a, b, c} where b no longer exists, a is deleted, then INDEX "1" and
			// PRIMARY_KEY b are returned, and c is left untouched.
			if (deleteCount <= 0){
				response.setActionResponse("RESULT", "FALSE");
				response.setActionResponse("INDEX", "" + i);
				response.setActionResponse("PRIMARY_KEY", primaryKey[i]);
				return response;
			}
		}
		// This is reached only when each key removed at least one row.
		response.setActionResponse("RESULT", "TURE");
		return response;
	}	
}
