/*
 * Returns the device types that the license allows. The license's device type list is placed as is
 * into an IN clause, and the matching devicetype rows are read as a string table ordered by id.
 * The table goes into the response under DEVICETYPE.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.util.LicenseUtil;

public class DeviceTypeQryAction
    extends AbstractAction
{

  public DeviceTypeQryAction()
  {
  }

  public ActionResponseBean execute()
  {
    // 取得LICENSE內容
    LicenseUtil licenseUtil = LicenseUtil.getInstance();
    String deviceType       = licenseUtil.getDeviceType();

    String strSQL = "";
        // The license value is inserted unquoted, so it must be a list of ids that SQL accepts
        // inside IN ( ), such as 1,3,5.
        strSQL    = strSQL + "SELECT devicetypename,devicetypedisplayname,devicetypeimageicon "+
                             "FROM devicetype " +
                             "where devicetypeid in ("+deviceType+") "+
                             "ORDER BY devicetypeid ";
    String[][] result = ResultSetUtil.resultSetToArrayWithArray(DatabaseUtil.executeQuery(strSQL));

    response.setActionResponse("DEVICETYPE",result);
    return this.response;
  }
}
