/*
 * Applies client-edited rows to a table by having DBCommandFactory build one Update statement per
 * row and executing each in turn, then reports the update count of the last statement only.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.db.DBCommandFactory;
import tw.com.altabex.framework.db.DBConnectionManager;
import tw.com.altabex.framework.db.ExecuteResult;
import tw.com.altabex.framework.util.DatabaseUtil;

public class SystemManagerUpdateMainTreeAction extends AbstractAction {
	DBCommandFactory commandfactory = DBCommandFactory.getInstance();
	
    public ActionResponseBean execute() {
    	String tableName = (String)request.getActionRequest("TABLE_NAME");                
    	String[][] rowData = (String[][])request.getActionRequest("ROW_DATA");        
    	DBConnectionManager.getInstance().getDefaultDatabase();
    	String strSQL= "";

    	// Starting from a fresh result lets an empty ROW_DATA still produce an UPDATE_COUNT
    	// without running any statement.
    	ExecuteResult executeResult = new ExecuteResult();
    	for (int i = 0; i < rowData.length; i++){
    		strSQL = commandfactory.getSQL("Update", tableName, rowData[i]);    		
    		// Each pass overwrites executeResult, so with three rows UPDATE_COUNT reflects only
    		// the third statement.
    		executeResult = DatabaseUtil.execute(strSQL);
    	}    	
    	response.setActionResponse("IS_QUERY", "FALSE");
    	response.setActionResponse("UPDATE_COUNT", new Integer(executeResult.getUpdateCount()));
    	return response;      
    }
}
