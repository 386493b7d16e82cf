/*
 * Checks a login. It looks up the stored password of the Active user with the given name, compares
 * it with the submitted password, and answers LOGINCHECK OK or FAULT. On success it also returns
 * LOGIN_TIME as server milliseconds in text and writes a userloginoutlog row. LogoutAction later
 * finds that row by the same formatted time, user and address.
 */
package tw.com.altabex.server.servlet.actions;

import java.util.Date;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ServerConstants;

public class LoginCheckAction extends AbstractAction
{
  String strSQL = "";
  public LoginCheckAction()
  {

  }
  public ActionResponseBean execute()
  {
    this.loginCheck();
    return this.response;
  }

  // Escapes a value for use inside a single-quoted SQL literal
  private static String escapeSql(String value)
  {
    if (value == null)
      return null;
    return value.replace("\\", "\\\\").replace("'", "''");
  }

  private void loginCheck()
  {
    long clientTime         = ( (Long) this.request.getActionRequest("CLIENT_TIME")).longValue();
    String clientAddress    = (String) this.request.getActionRequest("CLIENT_ADDRESS");
    String r_user           = (String) this.request.getActionRequest("USER");
    String r_password       = (String) this.request.getActionRequest("PASSWORD");

    this.strSQL = "";
    this.strSQL = this.strSQL + "SELECT userpassword FROM users ";
    this.strSQL = this.strSQL + "WHERE username = '"+escapeSql(r_user)+"' ";
    this.strSQL = this.strSQL + "AND status = 'Active' ";
    // Only the first row is used, and only its first cell, the stored password.
    String[] userdata   = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(this.strSQL));
    String userPassword = userdata[0];

    // A missing password answers FAULT and writes no log row, the same answer a wrong password
    // gets.
    if (userPassword == null)
    {
      this.response.setActionResponse("LOGINCHECK", "FAULT");
      return;
    }
    // Passwords are compared as plain strings. A null submitted password never matches.
    if (userPassword.equals(r_password))
    {
      // Server time is used here, not the client's. The client must send this value back as a Long
      // with its logout so that the formatted time matches the row written below.
      String loginTime = System.currentTimeMillis() + "";
      this.response.setActionResponse("LOGINCHECK", "OK");
      this.response.setActionResponse("LOGIN_TIME", loginTime);

      this.strSQL = "";
      this.strSQL = this.strSQL + "insert into userloginoutlog values (";
      // Value order must match the userloginoutlog columns: login time, user, address, then the
      // client time twice.
      this.strSQL = this.strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(Long.parseLong(loginTime))) + "',";
      this.strSQL = this.strSQL + "'" + escapeSql(r_user) + "',";
      this.strSQL = this.strSQL + "'" + escapeSql(clientAddress) + "',";
      this.strSQL = this.strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "',";
      this.strSQL = this.strSQL + "'" + ServerConstants.DATE_FORMAT.format(new Date(clientTime)) + "')";
      DatabaseUtil.executeUpdate(strSQL);
    }
    else
      this.response.setActionResponse("LOGINCHECK", "FAULT");
  }
}
