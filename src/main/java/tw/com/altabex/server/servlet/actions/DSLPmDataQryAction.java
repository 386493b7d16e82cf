/*
 * Returns measurement rows from dslpmdata for the dslpm devices matching name, entity and port, as
 * TABLEVALUES. A filter of "All" becomes the LIKE wildcard "%" and matches any value; other values
 * are also used as LIKE patterns, so a "%" or "_" in them matches loosely.
 */
package tw.com.altabex.server.servlet.actions;

import java.sql.ResultSet;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class DSLPmDataQryAction extends AbstractAction {
	
	String strSQL = "";  
	
	public ActionResponseBean execute(){
		String deviceName = (String) request.getActionRequest("DEVICENAME");
		String deviceEntity = (String) request.getActionRequest("DEVICEENTITY");
		String devicePort = (String) request.getActionRequest("DEVICEPORT");
		// All three parameters must be present, since equals is called on each directly; the match
		// on "All" is exact and case-sensitive.
		deviceName = (deviceName.equals("All"))?"%":deviceName;
		deviceEntity = (deviceEntity.equals("All"))?"%":deviceEntity;
		devicePort = (devicePort.equals("All"))?"%":devicePort;
		
		strSQL = "";
		// Only dslpmdata columns are returned; the join on id ties each measurement row to its
		// device row.
		strSQL += "SELECT b.* FROM dslpm a ";
		strSQL += "JOIN dslpmdata b on (a.id = b.id) WHERE ";
		strSQL += "a.devicename like '" + sqlQuote(deviceName) + "' and ";
		strSQL += "a.deviceentity like '" + sqlQuote(deviceEntity) + "' and ";
		strSQL += "a.deviceport like '" + sqlQuote(devicePort) + "' ";
		// Rows are grouped by id and item, newest gentime first within each item.
		strSQL += "ORDER BY b.id, b.item, b.gentime desc ";
		
		ResultSet resultSet = DatabaseUtil.executeQuery(strSQL);
		if(ResultSetUtil.resultSetIsNotNull(resultSet)){
			response.setActionResponse("TABLEVALUES", ResultSetUtil.resultSetToArrayWithArray(resultSet));
		}else{
			// When the check fails TABLEVALUES is null rather than an empty array, so callers must
			// handle null.
			response.setActionResponse("TABLEVALUES", null);
		}
		return response;
	}
	
	// Doubles single quotes so the value stays inside its SQL string literal
	private static String sqlQuote(String value){
		return value == null ? null : value.replaceAll("'", "''");
	}
}
