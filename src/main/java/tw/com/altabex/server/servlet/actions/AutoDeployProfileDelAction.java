/*
 * Deletes the profile named in the request and reports success or failure as a MESSAGE text. The
 * constructor resolves the entity home, and execute finds the entity by primary key and then
 * removes it.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.server.ejb.entity.Autodeployprofile;
import tw.com.altabex.server.ejb.entity.AutodeployprofileHome;

public class AutoDeployProfileDelAction extends AbstractAction {
  
  Autodeployprofile           autodeployprofile = null;
  AutodeployprofileHome       autodeployprofileHome = null;
  
  public AutoDeployProfileDelAction() {
    try {
      autodeployprofileHome = (AutodeployprofileHome) EJBUtil.lookup(
      "Autodeployprofile", AutodeployprofileHome.class);     
    } catch (RemoteException ex) {
      // Lookup errors are only printed, which leaves the home null; execute then fails inside its
      // try and reports a failed delete.
      ex.printStackTrace();
    } catch (NamingException ex) {
      ex.printStackTrace();
    }
  }
  
  public ActionResponseBean execute() {
    String profileName = (String) request.getActionRequest("PROFILENAME");
    
    try {
      // A missing profile, a null home and a failing remove all reach the same catch and give the
      // same failure text.
      autodeployprofile = autodeployprofileHome.findByPrimaryKey(profileName);
      autodeployprofile.remove(); 
    } catch (Exception ex) {
      response.setActionResponse("MESSAGE", "Profile Delete Failed!!");
      return response;
    }
    response.setActionResponse("MESSAGE", "Profile Delete Succeed!!");
    return response;
  }
  
}
