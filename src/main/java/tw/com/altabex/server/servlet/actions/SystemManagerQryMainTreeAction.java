/*
 * Lists the main-tree entries of one user group by joining the given tree table to usergroups for
 * the group name and to maintree for the node name, and returns the rows as a list under
 * RESULT_SET.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class SystemManagerQryMainTreeAction extends AbstractAction {
    public ActionResponseBean execute() {
        String tableName = (String)request.getActionRequest("TABLE_NAME");        
        String groupName = (String)request.getActionRequest("GROUP_NAME");        
        
        String strSQL = "";            
        strSQL = strSQL + "select b.groupName, c.name,a.isavailable, a.isselected,a.parentid,a.maintreeid ";
        // TABLE_NAME is concatenated into the SQL text, but the query below runs only when it
        // equals maintreegroups; for any other name the converter receives null instead of a
        // result set.
        strSQL = strSQL + "from " + tableName + " a ";
        strSQL = strSQL + "join usergroups b on  (a.parentid = b.groupid) "; 
        strSQL = strSQL + "join maintree c on (a.maintreeid = c.id) ";  
        strSQL = strSQL + "where groupName = ?";        
        
        // only maintreegroups has these columns; GROUP_NAME comes as an SQL literal ('Operators'), its text is the value
        response.setActionResponse("RESULT_SET", ResultSetUtil.resultSetToArrayList("maintreegroups".equals(tableName)
                ? DatabaseUtil.executeQuery(strSQL, String.valueOf(groupName).replaceAll("^'(.*)'$", "$1").replace("''", "'")) : null));
        
        return response;
    }
}
