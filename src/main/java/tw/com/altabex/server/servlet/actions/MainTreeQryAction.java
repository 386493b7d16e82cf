/*
 * Returns every maintree row with all columns, ordered by parent id and then sibling order, as a
 * string table under MAINTREE. The column order follows the table definition because of select *.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class MainTreeQryAction extends AbstractAction
{
  public MainTreeQryAction()
  {

  }
  public ActionResponseBean execute()
  {
    String[][] result       = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery("select * from maintree order by parentid,orderid"));
    this.response.setActionResponse("MAINTREE",result);
    return this.response;
  }
}
