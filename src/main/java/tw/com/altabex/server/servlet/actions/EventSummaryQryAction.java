/*
 * Counts active alarms for each severity. Every ALARMSEVERITY row is left-joined to ACTIVEALARM
 * and grouped, and the table goes into the response under EVENTSUMMARY.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class EventSummaryQryAction
    extends AbstractAction
{
  public EventSummaryQryAction()
  {

  }
  public ActionResponseBean execute()
  {

    String strSQL  = "";
    // Counting B.SEVERITYID rather than rows gives 0, not 1, for a severity with no alarms,
    // because the outer join gives it one row of nulls.
    strSQL = strSQL + "SELECT A.SEVERITYID, IFNULL(COUNT(B.SEVERITYID),0) AS EVENTNUM ";
    strSQL = strSQL + "FROM ALARMSEVERITY A ";
    strSQL = strSQL + "LEFT OUTER JOIN ACTIVEALARM B ON (A.SEVERITYID=B.SEVERITYID) ";
    strSQL = strSQL + "GROUP BY A.SEVERITYID ";

    String[][] result = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));
    response.setActionResponse("EVENTSUMMARY",result);

    return this.response;
  }
}
