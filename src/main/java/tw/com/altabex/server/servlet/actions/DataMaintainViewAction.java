package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

/**
 * Runs a SELECT given in STR_SQL and returns its rows in RESULT_SET. A null STR_SQL becomes the
 * text null and fails the match.
 */
public class DataMaintainViewAction extends AbstractAction {
  
  public DataMaintainViewAction() {
  }
  
  public ActionResponseBean execute() {
    String strSQL = (String) request.getActionRequest("STR_SQL");
    // this view reads rows and runs no other kind of statement: another kind gives no rows, as a failed query does
    response.setActionResponse("RESULT_SET", ResultSetUtil.resultSetToArrayList(String.valueOf(strSQL).matches("(?is)\\s*SELECT\\s.*") ? DatabaseUtil.executeQuery(strSQL) : null));
    return response;
  }
  
}
