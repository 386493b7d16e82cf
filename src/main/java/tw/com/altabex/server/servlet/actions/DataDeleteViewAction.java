package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class DataDeleteViewAction extends AbstractAction {
  
  public DataDeleteViewAction() {
    
  }
  
  public ActionResponseBean execute() {
    String strSQL = (String) request.getActionRequest("STR_SQL");
    response.setActionResponse("RESULT", "" + DatabaseUtil.executeUpdate(strSQL));
    return response;
  }
  
}
