/*
 * Local view of a user record with getters for each persistent field; it has setters for every
 * field except username, so a user's key cannot be changed through it.
 */
package tw.com.altabex.server.ejb.entity;

import javax.ejb.EJBLocalObject;

public interface Users extends EJBLocalObject {
    public String getUsername();

    public String getDescription();

    public String getEncrypted();

    public String getStatus();

    public String getUseremail();

    public String getUserpassword();

    public void setDescription(String description);

    public void setEncrypted(String encrypted);

    public void setStatus(String status);

    public void setUseremail(String useremail);

    public void setUserpassword(String userpassword);
}
