/*
 * Lists every row of the users table and returns the column names under USERCOLUMN and the rows as
 * a string table under USERVALUES.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class UserQryAction extends AbstractAction {

    @Override
    public ActionResponseBean execute() {
        getUserInfo();
        return response;
    }
    public void getUserInfo() {
        // the password column stays in its place but empty: login checks passwords (LoginCheckAction)
        final String strSQL =
            "SELECT username, '' AS userpassword, useremail, description, status "
            + "FROM users ";

        ResultSet resultSet = DatabaseUtil.executeQuery(strSQL);
        // Metadata is read from the same result set before its rows, and the blank password column
        // still appears under the name userpassword.
        String[] column = ResultSetUtil.metaDataToArray(resultSet);
        String[][] values = ResultSetUtil.resultSetToArrayWithArray(resultSet);

        response.setActionResponse("USERCOLUMN", column);
        response.setActionResponse("USERVALUES", values);
    }
}
