package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DataMaintainViewAction extends AbstractAction {
  
  public DataMaintainViewAction() {
  }
  
  public ActionResponseBean execute() {
    String strSQL = (String) request.getActionRequest("STR_SQL");
    response.setActionResponse("RESULT_SET", ResultSetUtil.resultSetToArrayList(DatabaseUtil.executeQuery(strSQL)));
    return response;
  }
  
}
