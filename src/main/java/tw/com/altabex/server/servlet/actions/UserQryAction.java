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
        final String strSQL =
            "SELECT username, userpassword, useremail, description, status "
            + "FROM users ";

        ResultSet resultSet = DatabaseUtil.executeQuery(strSQL);
        String[] column = ResultSetUtil.metaDataToArray(resultSet);
        String[][] values = ResultSetUtil.resultSetToArrayWithArray(resultSet);

        response.setActionResponse("USERCOLUMN", column);
        response.setActionResponse("USERVALUES", values);
    }
}
