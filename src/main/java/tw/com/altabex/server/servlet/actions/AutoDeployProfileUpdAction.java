/*
 * Saves a profile's text command, updating the entity when the name is found and otherwise
 * creating one and then setting the command on it. The constructor resolves the entity home;
 * execute does the find-or-create and reports the outcome as a MESSAGE text.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;
import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.FinderException;
import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.server.ejb.entity.Autodeployprofile;
import tw.com.altabex.server.ejb.entity.AutodeployprofileHome;

public class AutoDeployProfileUpdAction extends AbstractAction {
  
  Autodeployprofile           autodeployprofile = null;
  AutodeployprofileHome       autodeployprofileHome = null;
  
  public AutoDeployProfileUpdAction() {
    try {
      autodeployprofileHome = (AutodeployprofileHome) EJBUtil.lookup(
      "Autodeployprofile", AutodeployprofileHome.class);     
    } catch (RemoteException ex) {
      // Lookup errors are only printed, so a failed lookup leaves the home null for execute.
      ex.printStackTrace();
    } catch (NamingException ex) {
      ex.printStackTrace();
    }
  }
  
  public ActionResponseBean execute() {
    String profilename = (String) request.getActionRequest("PROFILENAME");
    String profiledevicetype = (String) request.getActionRequest("PROFILEDEVICETYPE");
    String profiletextcommand = (String) request.getActionRequest("PROFILETEXTCOMMAND");
    
    try {
      autodeployprofile = autodeployprofileHome.findByPrimaryKey(profilename);
      // On an existing profile only the text command changes; the posted device type is not
      // applied on this path.
      autodeployprofile.setProfiletextcommand(profiletextcommand);
      response.setActionResponse("MESSAGE", "Profile " + profilename + " already updated!!");      
    }
    catch (FinderException ex) {
      try {
        // A FinderException means no profile has this name, so one is created with the current
        // time, the posted device type and the name; the command is then set in a separate call.
        autodeployprofile = autodeployprofileHome.create(new Date(), profiledevicetype, profilename);
        autodeployprofile.setProfiletextcommand(profiletextcommand);
        response.setActionResponse("MESSAGE", "Profile " + profilename + " already created!!");    
      } catch (CreateException ex1) {
        response.setActionResponse("MESSAGE", "Profile " + profilename + " create failed!! Please contact with sys developer!!");    
      }      
    }
    return response;
  }
  
}
