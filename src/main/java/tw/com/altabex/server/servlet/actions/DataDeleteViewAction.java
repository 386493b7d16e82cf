package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

/**
 * Runs a DELETE given in STR_SQL and returns the affected row count as text in RESULT. The value
 * -1 means nothing was run.
 */
public class DataDeleteViewAction extends AbstractAction {
  
  public DataDeleteViewAction() {
    
  }
  
  public ActionResponseBean execute() {
    String strSQL = (String) request.getActionRequest("STR_SQL");
    // this view deletes rows and runs no other kind of statement: another kind fails as a failed delete does
    response.setActionResponse("RESULT", "" + (String.valueOf(strSQL).matches("(?is)\\s*DELETE\\s.*") ? DatabaseUtil.executeUpdate(strSQL) : -1));
    return response;
  }
  
}
