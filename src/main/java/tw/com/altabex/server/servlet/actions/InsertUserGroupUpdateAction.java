/*
 * Adds maintreegroups rows that link a user group to tree nodes. One INSERT ... SELECT copies the
 * node with id 2 with both trailing columns '1'. A second copies every node with a higher id, with
 * the last column empty. IS_QUERY is set to FALSE, and the sum of both update counts is returned
 * as UPDATE_COUNT.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.db.DBCommandFactory;
import tw.com.altabex.framework.db.ExecuteResult;
import tw.com.altabex.framework.util.DatabaseUtil;

public class InsertUserGroupUpdateAction extends AbstractAction
{
    DBCommandFactory commandfactory = DBCommandFactory.getInstance();

    public InsertUserGroupUpdateAction()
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


         String usergroupsid = escapeSql((String) request.getActionRequest("USER_GROUPID"));
         String strSQL = "";
         // Each inserted row is (group id, maintree id, '1', '1'). No column list is given, so the
         // value order must match the column order of the maintreegroups table.
         strSQL = new StringBuffer().append(strSQL).append("INSERT INTO maintreegroups SELECT").append("'").append(usergroupsid).append("'").append(",id,").append("'1','1' FROM `maintree` where id =2").toString()	;
         ExecuteResult executeResult1 = DatabaseUtil.execute(strSQL);

         strSQL = "";
         strSQL = new StringBuffer().append(strSQL).append("INSERT INTO maintreegroups SELECT").append("'").append(usergroupsid).append("'").append(",id,").append("'1','' FROM `maintree` where id >2").toString()	;
         ExecuteResult executeResult2 = DatabaseUtil.execute(strSQL);

         response.setActionResponse("IS_QUERY",              "FALSE");
         // The two counts are added, so inserting node 2 plus five higher nodes reports 6.
         response.setActionResponse("UPDATE_COUNT",         new Integer(executeResult1.getUpdateCount()+executeResult2.getUpdateCount()));

      return this.response;
    }
}
