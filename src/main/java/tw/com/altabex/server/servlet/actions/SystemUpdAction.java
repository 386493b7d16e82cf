/*
 * Writes SYSTEM_VALUES back to the system table by position: element i updates the row whose id is
 * i+1, so the third value goes to id 3.
 */
package tw.com.altabex.server.servlet.actions;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.DatabaseUtil;

public class SystemUpdAction extends AbstractAction {
    public ActionResponseBean execute() {
        String values[] = (String[])request.getActionRequest("SYSTEM_VALUES");
        String strSQL = "";
        for (int i = 0 ; i < values.length; i++){
           // Rows are matched only by position, so the array must follow the id order in which
           // SystemQryAction returns values.
           strSQL = "UPDATE system set value=? where id =" + (i+1) +" ";
           DatabaseUtil.executeUpdate(strSQL, values[i]);
        }
        
        return response;
    }
}
