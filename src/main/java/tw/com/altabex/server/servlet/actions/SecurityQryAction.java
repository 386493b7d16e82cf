/*
 * Reads from the database the names of the menu groups, menus and functions granted to the user
 * given as USER. Each query joins from users through the user's groups to the granted items and
 * returns distinct names ordered by name. The results are placed in the response as single-column
 * arrays under three keys.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

/*
 * Looks up the menu groups, menus and functions granted to a user.
 */
public class SecurityQryAction extends AbstractAction {
	/**
	 * The query text is kept in an instance field and rebuilt from empty before each of the three
	 * queries.
	 */
	String strSQL = "";
	public ActionResponseBean execute() {
		getUserFunctionInfo();
		return response;
	}

	public void getUserFunctionInfo() {
		// The name is escaped once and reused in all three queries; a null USER becomes the quoted
		// text null.
		String user = escapeSql((String)request.getActionRequest("USER"));
		
		//user's menu group
		strSQL = "";
		strSQL = strSQL + "SELECT distinct d.menugroupname ";
		strSQL = strSQL + "FROM users a ";
		strSQL = strSQL + "JOIN users_usergroups b on (a.userid = b.userid) ";
		strSQL = strSQL + "JOIN usergroups_menugroups c on (b.groupid = c.usergroupid) ";
		strSQL = strSQL + "JOIN menugroups d on (c.menugroupid = d.menugroupid) ";
		strSQL = strSQL + "WHERE a.username = ";
		strSQL = strSQL + "'" + user + "' ";
		// Every row matches the same username, so the order is in effect by group name alone.
		strSQL = strSQL + "ORDER BY a.username, d.menugroupname ";
		response.setActionResponse("USER_MENUGROUPS", ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL), 1));
		
		//user's menus
		strSQL = "";
		strSQL = strSQL + "SELECT distinct d.menuname ";
		strSQL = strSQL + "FROM users a ";
		strSQL = strSQL + "JOIN users_usergroups b on (a.userid = b.userid) ";
		// Menus are granted to user groups directly, without passing through menu groups.
		strSQL = strSQL + "JOIN usergroups_menus c on (b.groupid = c.usergroupid) ";
		strSQL = strSQL + "JOIN menus d on (c.menuid = d.menuid) ";
		strSQL = strSQL + "WHERE a.username = ";
		strSQL = strSQL + "'" + user + "' ";
		strSQL = strSQL + "ORDER BY a.username, d.menuname ";
		response.setActionResponse("USER_MENUS", ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL), 1));

		//user's functions
		strSQL = "";
		strSQL = strSQL + "SELECT distinct e.functionname ";
		strSQL = strSQL + "FROM users a ";
		strSQL = strSQL + "JOIN users_usergroups b on (a.userid = b.userid) ";
		strSQL = strSQL + "JOIN usergroups_functiongroups c on (b.groupid = c.usergroupid) ";
		// Functions take one more join than menus because they are granted through function
		// groups.
		strSQL = strSQL + "JOIN functiongroups_functions d on (c.functiongroupid = d.functiongroupid) ";
		strSQL = strSQL + "JOIN functions e on (d.functionid = e.functionid) ";
		strSQL = strSQL + "WHERE a.username = ";
		strSQL = strSQL + "'" + user + "' ";
		strSQL = strSQL + "ORDER BY a.username, e.functionname ";
		// Column 1 is the only selected column, the function name.
		response.setActionResponse("USER_FUNCTIONS", ResultSetUtil.fieldToArray(DatabaseUtil.executeQuery(strSQL), 1));
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
