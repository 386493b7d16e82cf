/*
 * Local client view of a deployment profile keyed by its name; device type, creation time, group,
 * file name and text command can all be changed, but the name cannot.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface Autodeployprofile extends EJBLocalObject {
    String getProfilename();

    String getProfiledevicetype();

    void setProfiledevicetype(String profiledevicetype);

    Date getCreatetime();

    void setCreatetime(Date createtime);

    String getProfilegroup();

    void setProfilegroup(String profilegroup);

    String getProfilefilename();

    void setProfilefilename(String profilefilename);

    String getProfiletextcommand();

    void setProfiletextcommand(String profiletextcommand);
}
