/*
 * Closes a session's log entry. It sets endtime, taken from the client's clock, on the
 * userloginoutlog row whose gentime, username and address match the session. Nothing is added to
 * the response.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.server.ServerConstants;

public class LogoutAction
    extends AbstractAction
{
  String strSQL = "";
  public LogoutAction()
  {

  }

  // Escapes a value for use inside a single-quoted SQL literal
  private static String escapeSql(String value)
  {
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }
  public ActionResponseBean execute()
  {
    String user         = (String) this.request.getActionRequest("SESSION_USER");
    // LOGIN_TIME must be the value LoginCheckAction returned, sent as a Long. Formatted with the
    // same DATE_FORMAT it must equal the stored gentime, or no row is updated.
    long loginTime      = ( (Long) this.request.getActionRequest("LOGIN_TIME")).longValue();
    long clientTime     = ( (Long) this.request.getActionRequest("CLIENT_TIME")).longValue();
    String clientAddress = (String) this.request.getActionRequest("CLIENT_ADDRESS");
    this.strSQL         = "";
    this.strSQL         = this.strSQL + "update userloginoutlog set ";
    this.strSQL         = this.strSQL + "endtime = ";
    this.strSQL         = this.strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "' ";
    this.strSQL         = this.strSQL + "where ";
    this.strSQL         = this.strSQL + "gentime = ";
    this.strSQL         = this.strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(loginTime)) + "' AND ";
    this.strSQL         = this.strSQL + "username = '" + escapeSql(user) + "' AND ";
    // The address must also match the one logged at login, so a logout from a different address
    // changes nothing.
    this.strSQL         = this.strSQL + "address = '" + escapeSql(clientAddress) + "' ";

    DatabaseUtil.executeUpdate(strSQL);

    return this.response;
  }
}
