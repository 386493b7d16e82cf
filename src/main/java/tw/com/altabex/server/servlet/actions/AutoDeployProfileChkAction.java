/*
 * Answers whether a profile with the requested name exists, replying PROFILEEXIT "YES" or "NO".
 * The constructor resolves the entity home once, and execute uses it for a primary-key lookup, so
 * the lookup in the constructor must have succeeded before execute runs.
 */
package tw.com.altabex.server.servlet.actions;

import java.rmi.RemoteException;

import javax.ejb.FinderException;
import javax.naming.NamingException;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.util.EJBUtil;
import tw.com.altabex.server.ejb.entity.Autodeployprofile;
import tw.com.altabex.server.ejb.entity.AutodeployprofileHome;

public class AutoDeployProfileChkAction extends AbstractAction {
  
  Autodeployprofile           autodeployprofile = null;
  AutodeployprofileHome       autodeployprofileHome = null;
  
  public AutoDeployProfileChkAction() {
    try {
      // A failed lookup is rethrown unchecked, so the action cannot be constructed without a home
      // and execute never sees a null field.
      autodeployprofileHome = (AutodeployprofileHome) EJBUtil.lookup(
      "Autodeployprofile", AutodeployprofileHome.class);     
    } catch (RemoteException ex) {
      throw new IllegalStateException(ex);
    } catch (NamingException ex) {
      throw new IllegalStateException(ex);
    }
  }
  
  public ActionResponseBean execute() {
    String profileName = (String) request.getActionRequest("PROFILENAME");
    
    try {
      // The found entity is discarded, because only whether the finder throws matters; a
      // FinderException means no row has that key, while any other exception is not caught here.
      autodeployprofileHome.findByPrimaryKey(profileName);
    } catch (FinderException ex) {
      response.setActionResponse("PROFILEEXIT", "NO");
      return response;
    }
    response.setActionResponse("PROFILEEXIT", "YES");
    return response;
  }
  
}
