/*
 * Lists the names of all stored profiles as PROFILENAMES, read from a single-column select with no
 * filter or ordering.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AutoDeployProfilesQryAction extends AbstractAction {
  
  String strSQL = "";
  
  public ActionResponseBean execute() {
    
    strSQL = "";
    strSQL += "SELECT A.profilename ";
    strSQL += "FROM autodeployprofile A ";
    // With one selected column, the index 1 follows JDBC's 1-based column numbering.
    String[] profilenames = ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL), 1);
    response.setActionResponse("PROFILENAMES", profilenames);
    
    return response;
  }
  
}
