/*
 * Runs one generated statement and returns either its rows or its update count. The factory builds
 * the SQL from the function type, table name and row data in the request; the execute result then
 * decides whether RESULT_SET or UPDATE_COUNT is set, with IS_QUERY telling the caller which to
 * read.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.db.DBCommandFactory;
import tw.com.altabex.framework.db.ExecuteResult;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DataMaintainAction extends AbstractAction {
  
  /**
   * The factory instance is taken once, when the action is constructed.
   */
  DBCommandFactory commandfactory = DBCommandFactory.getInstance();
  
  public DataMaintainAction() {
  }
  
  public ActionResponseBean execute() {
    String tableName = (String) request.getActionRequest("TABLE_NAME");
    String functionType = (String) request.getActionRequest("FUNCTION_TYPE");
    String[] rowData = (String[]) request.getActionRequest("ROW_DATA");
    String strSQL = commandfactory.getSQL(functionType, tableName, rowData);
    ExecuteResult executeResult = DatabaseUtil.execute(strSQL);
    // Exactly one of RESULT_SET or UPDATE_COUNT is set per call, matching the IS_QUERY flag.
    if(executeResult.isQuery()){
      response.setActionResponse("IS_QUERY", "TRUE");
      response.setActionResponse("RESULT_SET", ResultSetUtil.resultSetToArrayList(executeResult.getResultSet()));
    }else{
      response.setActionResponse("IS_QUERY", "FALSE");
      response.setActionResponse("UPDATE_COUNT", new Integer(executeResult.getUpdateCount()));
    }    
    return response;
  }
  
}
