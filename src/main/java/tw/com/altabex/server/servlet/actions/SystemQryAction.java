/*
 * Reads values from the system table in id order, either all rows or only those matching the given
 * NAME, and returns the first column as a String array under SYSTEM_VALUES.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class SystemQryAction extends AbstractAction {
    public ActionResponseBean execute() {
        String name = (String)request.getActionRequest("NAME");
        String strSQL = "";
        strSQL = strSQL + "SELECT value ";
        strSQL = strSQL + "FROM system ";
        if (name != null){
            strSQL = strSQL + "WHERE name = ? ";
        }
        strSQL = strSQL + "ORDER BY id ";
        
        // The placeholder exists only when NAME is present, so the overload is chosen to keep the
        // bound parameters equal in number to the placeholders.
        ResultSet resultSet = name != null ? DatabaseUtil.executeQuery(strSQL, name) : DatabaseUtil.executeQuery(strSQL);
		String[] values = ResultSetUtil.fieldToArray(resultSet,1);
        response.setActionResponse("SYSTEM_VALUES", values);        
        return response;
    }
}
