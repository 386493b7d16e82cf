/*
 * Returns the stored row for one profile name as PROFILEDATA, or an ERROR text when no such
 * profile exists. Two queries run against autodeployprofile: a count to test existence, then a
 * select of name, device type and text command.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class AutoDeployProfileQryAction extends AbstractAction {
  
  /**
   * The SQL text is kept in a field and reset at each step, so each statement is built from an
   * empty string.
   */
  String strSQL = "";
  
  public ActionResponseBean execute() {
    String profilename  = (String) request.getActionRequest("PROFILENAME");
    
    strSQL = "";
    strSQL += "SELECT COUNT(A.profilename) ";
    strSQL += "FROM autodeployprofile A WHERE A.profilename = '" + sqlQuote(profilename) + "'";
    int count = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery(strSQL));
    // A count of zero returns before the second query, so PROFILEDATA is only set for an existing
    // name.
    if (count == 0) {
      response.setActionResponse("ERROR", "No Such Profile!!");
      return response;
    }
    
    strSQL = "";
    strSQL += "SELECT A.profilename, A.profiledevicetype, A.profiletextcommand ";
    strSQL += "FROM autodeployprofile A ";
    strSQL += "WHERE A.profilename = '" + sqlQuote(profilename) +"'";
    // The columns are selected as name, device type, text command, and the first row of that
    // result is what the caller receives.
    String[] result = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(strSQL));
    response.setActionResponse("PROFILEDATA", result);
    
    return response;
  }
  
  // Doubles single quotes so the value stays inside its SQL string literal
  private static String sqlQuote(String value) {
    return value == null ? null : value.replaceAll("'", "''");
  }
  
}
