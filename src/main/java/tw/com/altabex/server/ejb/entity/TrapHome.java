/*
 * Local home for trap records: create takes the same arguments in the same order as
 * TrapBean.ejbCreate, and findByPrimaryKey looks one up by its TrapPK.
 */
package tw.com.altabex.server.ejb.entity;

import java.util.Date;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface TrapHome extends EJBLocalHome {
    public Trap create(String community, String devicename,
        String devicetype, String enterpriseoid,
        String generic, long gentimemillis, Date gentmst, String deviceip,
        String snmptrapname, String snmptrapoid,
        String snmpversion, String specific, String sysuptime,
        String snmpcontent,
        long primarykey, long sysuptimemillis) throws CreateException;

    /**
     * Takes TrapPK because that is the return type of TrapBean.ejbCreate.
     */
    public Trap findByPrimaryKey(TrapPK primaryKey)
        throws FinderException;


}
