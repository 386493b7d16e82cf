/*
 * Handles a request to add a monitored device. execute first counts the rows in basedeviceinfo
 * against the node limit from LicenseUtil, and only when the count is below that limit does it
 * call insertDevice. insertDevice reads the request fields and fills in a default name and parent.
 * It takes the new tree id and sibling order from max() queries, then creates Maintree,
 * Basedeviceinfo and Mapnode entities through JNDI lookups on ctx. It echoes the stored values
 * into the response and registers the device name with PollingServer. Failures inside that
 * sequence become an ERROR response entry instead of propagating. The other two insert methods
 * repeat the same steps without the group rows and the polling registration; one of them takes the
 * SNMP system fields from systemGroup.
 */
package tw.com.altabex.server.servlet.actions;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.HashMap;

import javax.ejb.CreateException;
import javax.naming.NamingException;
import javax.rmi.PortableRemoteObject;

import org.apache.log4j.Category;
import org.opennms.protocols.snmp.SnmpPeer;
import org.opennms.protocols.snmp.SnmpSession;

import tw.com.altabex.framework.action.AbstractAction;
import tw.com.altabex.framework.action.ActionResponseBean;
import tw.com.altabex.framework.snmp.SystemGroup;
import tw.com.altabex.framework.thread.BarrierSignaler;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.framework.util.StringUtil;
import tw.com.altabex.server.ServerConstants;
import tw.com.altabex.server.ejb.entity.BasedeviceinfoHome;
import tw.com.altabex.server.ejb.entity.MaintreeHome;
import tw.com.altabex.server.ejb.entity.MapnodeHome;
import tw.com.altabex.server.service.mrtg.Server;
import tw.com.altabex.server.service.polling.PollingServer;
import tw.com.altabex.server.util.LicenseUtil;

public class DeviceInsAction extends AbstractAction {
    /**
     * Device-count ceiling used by checkEdition, fixed at 20 by the constructor; the check passes
     * while the current count is at most this value, so a non-Professional edition is refused once
     * 21 devices exist.
     */
    private int BASE_NODE;
    Category log = Category.getInstance(this.getClass());
    Server server;
    SystemGroup systemGroup = null;
    static HashMap hashMap = new HashMap();

    public DeviceInsAction() {
        server = Server.getInstance();
        BASE_NODE = 20;
    }

    /**
     * Opens an SNMP session to the peer and hands it to a SystemGroup together with a one-count
     * BarrierSignaler.
     */
    private void SnmpCollector(SnmpPeer peer) {
        SnmpSession session = null;
        try {
            session = new SnmpSession(peer);
            BarrierSignaler signaler = new BarrierSignaler(1);
            synchronized (signaler) {
                systemGroup = new SystemGroup(session, signaler);
                try {
                    // Object.wait must be called while holding the signaler's monitor, which is
                    // why it sits inside the synchronized block; the argument is milliseconds, so
                    // the thread waits at most about five seconds for a signal.
                    signaler.wait(5000);
                    systemGroup = null;
                } catch (InterruptedException ex) {
                    systemGroup = null;
                }
            }
        } catch (SocketException ex) {
            systemGroup = null;
        } finally {
            // Runs on every path, including a SocketException from opening the session, so the
            // session is closed whether or not the wait finished.
            if (session != null) {
                session.close();
            }
        }
    }

    /**
     * Passes immediately when the request's EDITION is exactly "Professional Edition"; otherwise
     * it compares the device count with BASE_NODE and, on refusal, writes an ERROR entry into the
     * shared response and returns false.
     */
    private boolean checkEdition() {
        String edition = (String) request.getActionRequest("EDITION");
        if ((edition != null) && edition.equals("Professional Edition")) {
            return true;
        }

        int count = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT count(deviceid) FROM basedeviceinfo"));
        if (count <= BASE_NODE) {
            return true;
        }

        response.setActionResponse("ERROR", "You can not create more device for this edition!!");
        return false;
    }

    /**
     * 權證認證, 設備數量
     */
    private boolean checkLicense() {
        // The count is taken fresh on each call, so devices added by earlier requests are
        // included.
        int count = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT count(deviceid) FROM basedeviceinfo"));
        LicenseUtil licenseUtil = LicenseUtil.getInstance();
        int node = licenseUtil.getNode();
        // Strictly less than: with a licensed node count of 50, a 50th device is still accepted
        // (count 49), but at count 50 the request is refused with an ERROR entry.
        if (count < node) {
            return true;
        }

        response.setActionResponse("ERROR", "You can not create more device for this license!!");
        return false;
    }
    
    /**
     * Normalises a parent id before it is spliced into SQL: "007" becomes "7", while "", "abc" or
     * " 12" fail to parse and become the SQL keyword NULL, and a comparison with NULL matches no
     * rows.
     */
    private static String integerLiteral(String value) {
        try {
            return String.valueOf(Integer.parseInt(value));
        } catch (NumberFormatException ex) {
            return "NULL";
        }
    }

    /**
     * The license check decides whether anything is written; when it fails, the response already
     * carries its ERROR entry and is returned without further work.
     */
    public ActionResponseBean execute() {
        if (checkLicense()) {
            insertDevice();
        }

        return response;
    }

    /**
     * Builds an SNMP peer from the request's PORT, community strings and SNMPVERSION; SNMPVERSION
     * must be non-null, because any value other than exactly "V1" selects version code 1.
     */
    private SnmpPeer getSnmpPeer(InetAddress inetAddress) {
        String r_port = (String) request.getActionRequest("PORT");
        String r_readcommunity = (String) request.getActionRequest("READCOMMUNITY");
        String r_writecommunity = (String) request.getActionRequest("WRITECOMMUNITY");
        String r_snmpversion = (String) request.getActionRequest("SNMPVERSION");
        SnmpPeer snmpPeer = new SnmpPeer(inetAddress, StringUtil.parseInt(r_port));
        snmpPeer.getParameters().setReadCommunity(r_readcommunity);
        snmpPeer.getParameters().setWriteCommunity(r_writecommunity);
        // 0: SNMPv1, 1: SNMPv2
        snmpPeer.getParameters().setVersion(r_snmpversion.equals("V1") ? 0 : 1);
        return snmpPeer;
    }
    
    /**
     * Creates one device across several tables in a fixed order: the maintree node first, because
     * its id becomes the device id, then the device record, the map node and the per-group rows.
     * After that the response is filled and the device is registered for polling.
     */
    private void insertDevice() {
        final String r_id = (String) request.getActionRequest("DEVICEID");
        String r_name = (String) request.getActionRequest("NAME");
        String r_ip = (String) request.getActionRequest("IP");
        String r_parentid = (String) request.getActionRequest("PARENTID");
        String r_devicetype = (String) request.getActionRequest("DEVICETYPE");
        String r_parenttype = (String) request.getActionRequest("PARENTTYPE");
        String r_type = (String) request.getActionRequest("TYPE");
        String r_port = (String) request.getActionRequest("PORT");
        String r_readcommunity = (String) request.getActionRequest("READCOMMUNITY");
        String r_writecommunity = (String) request.getActionRequest("WRITECOMMUNITY");
        String r_snmpversion = (String) request.getActionRequest("SNMPVERSION");
        String r_loginuser = (String) request.getActionRequest("LOGINUSER");
        String r_loginpassword = (String) request.getActionRequest("LOGINPASSWORD");
        
        // NAME, PARENTID and IP must be present (non-null); an empty name falls back to the IP,
        // and that fallback is also the name later registered with polling.
        if (r_name.equals("")) {
            r_name = r_ip;
        }
        
        // Any parent that is blank or whose type is not exactly "Network" is replaced by the
        // network view root; PARENTTYPE is only read when PARENTID is non-empty, because ||
        // short-circuits.
        if (r_parentid.equals("") || !r_parenttype.equals("Network")) {
            r_parentid = ServerConstants.NETWORK_VIEW_ROOT;
        }

        // Without DEVICEID the new id is max(id)+1, for example max 57 gives 58 after the
        // pre-increment in the create call below.
        int maxMainTreeCount = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(id) FROM maintree"));
        // A client-supplied DEVICEID is reduced by one so that the same pre-increment restores it,
        // for example "105" gives 104 and then 105. The parse runs outside the try block, so a
        // non-numeric DEVICEID throws out of this method instead of producing an ERROR entry.
        if (r_id != null) {
            maxMainTreeCount = Integer.parseInt(r_id) - 1;
        }
        
        // The sibling order is one past the largest orderid already under the chosen parent.
        int network_orderid = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(orderid) FROM maintree where parentid=" + integerLiteral(r_parentid)));
        // Single quotes in the type name are doubled to keep the SQL string literal intact; a null
        // DEVICETYPE becomes the text "null" through String.valueOf.
        String [] devicetypeinfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery("SELECT * FROM devicetype where devicetypename='" + String.valueOf(r_devicetype).replace("'", "''") + "'"));
        
        try {
            Object mainTree = ctx.lookup("Maintree");
            MaintreeHome mainTreeHome = (MaintreeHome) PortableRemoteObject.narrow(mainTree, MaintreeHome.class);
            // Both counters are pre-incremented here, so maxMainTreeCount holds the new node's id
            // for all later steps; new Integer(r_parentid) throws NumberFormatException for a
            // non-numeric parent, which the catch below reports.
            mainTreeHome.create(r_name, new Integer(++maxMainTreeCount), devicetypeinfo[4], r_name, new Integer(++network_orderid), new Integer(r_parentid), r_type);
            
            Object baseDeviceInfo = ctx.lookup("Basedeviceinfo");
            BasedeviceinfoHome baseDeviceInfoHome = (BasedeviceinfoHome) PortableRemoteObject.narrow(baseDeviceInfo, BasedeviceinfoHome.class);
            // The device record reuses the maintree id as its device id; the SNMP system fields
            // are left as empty strings here.
            baseDeviceInfoHome.create(new Integer(maxMainTreeCount), r_devicetype, r_name, "", r_ip, "", new Integer(r_parentid), 0, "", "", "", "", "", r_readcommunity, r_writecommunity, r_snmpversion, r_port, r_loginuser, r_loginpassword);
            
            // The map node is tied to the parent's name, so the name is read back from maintree
            // after the parent id has been settled.
            String parentname = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT name FROM maintree where id=" + r_parentid));
            Object mapnode = ctx.lookup("Mapnode");
            MapnodeHome mapnodeHome = (MapnodeHome) PortableRemoteObject.narrow(mapnode, MapnodeHome.class);
            // The create call runs after the entity steps above, so maxMainTreeCount already holds
            // the id that was just assigned; with no rows in usergroups the insert adds nothing.
            mapnodeHome.create("1", 80, parentname, r_name, 0, 0, 0, 1, 80);
            
            // 為每個用戶群組加入新節點的maintreegroups記錄
            DatabaseUtil.executeUpdate("insert into maintreegroups select groupid,"+maxMainTreeCount+",'1','' from usergroups");
            
            // 返回結果集
            response.setActionResponse("DISPLAYNAME", r_name);
            // The response echoes the stored values, including the defaulted name and parent, so
            // the caller sees what was actually saved.
            response.setActionResponse("IP", r_ip);
            response.setActionResponse("SNMPPORT", r_port);
            response.setActionResponse("READCOMMUNITY", r_readcommunity);
            response.setActionResponse("WRITECOMMUNITY", r_writecommunity);
            response.setActionResponse("SNMPVERSION", r_snmpversion);
            response.setActionResponse("DEVICETYPE", r_devicetype);
            response.setActionResponse("DEVICETYPEDISPLAYNAME", devicetypeinfo[3]);
            response.setActionResponse("DEVICETYPEIMAGEICON", devicetypeinfo[4]);
            response.setActionResponse("SYSNAME", "");
            response.setActionResponse("SYSLOCATION", "");
            // DEVICEID is the id actually assigned, which may differ from any id the client sent
            // only when DEVICEID was absent.
            response.setActionResponse("DEVICEID", new Integer(maxMainTreeCount));
            response.setActionResponse("NETWORKID", new Integer(r_parentid));
            response.setActionResponse("ACCOUNT", r_loginuser);
            response.setActionResponse("PASSWORD", r_loginpassword);
            // 加入到polling管理器
            if (!PollingServer.getInstance().addDevice(r_name))
            	response.setActionResponse("ERROR", "Failed to register the device to polling...");
        } catch (CreateException ex) {
            // Every catch prints the stack trace and sets the same ERROR text, so the response
            // does not say which step failed; the final Exception catch also covers unchecked
            // errors such as a short devicetypeinfo array.
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NamingException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (Exception ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        }
    }
    
    /**
     * Same steps as insertDevice but always takes max(id)+1 and fills location, name, object id
     * and uptime from systemGroup; systemGroup must be non-null and must return a non-null value
     * for each of those four keys, or the call throws and the catch reports an ERROR. It adds no
     * maintreegroups rows and registers nothing with polling.
     */
    private void insertDeviceWithSystemGroup() {
        String r_name = (String) request.getActionRequest("NAME");
        String r_ip = (String) request.getActionRequest("IP");
        String r_parentid = (String) request.getActionRequest("PARENTID");
        String r_devicetype = (String) request.getActionRequest("DEVICETYPE");
        String r_parenttype = (String) request.getActionRequest("PARENTTYPE");
        String r_type = (String) request.getActionRequest("TYPE");
        String r_port = (String) request.getActionRequest("PORT");
        String r_readcommunity = (String) request.getActionRequest("READCOMMUNITY");
        String r_writecommunity = (String) request.getActionRequest("WRITECOMMUNITY");
        String r_snmpversion = (String) request.getActionRequest("SNMPVERSION");
        String r_loginuser = (String) request.getActionRequest("LOGINUSER");
        String r_loginpassword = (String) request.getActionRequest("LOGINPASSWORD");

        if (r_name.equals("")) r_name = r_ip;
        if (r_parentid.equals("") || !r_parenttype.equals("Network")) r_parentid = ServerConstants.NETWORK_VIEW_ROOT;

        int maxMainTreeCount = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(id) FROM maintree"));
        int network_orderid = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(orderid) FROM maintree where parentid=" + integerLiteral(r_parentid)));
        String [] devicetypeinfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery("SELECT * FROM devicetype where devicetypename='" + String.valueOf(r_devicetype).replace("'", "''") + "'"));
        
        try {
            Object mainTree = ctx.lookup("Maintree");
            MaintreeHome mainTreeHome = (MaintreeHome) PortableRemoteObject.narrow(mainTree, MaintreeHome.class);
            mainTreeHome.create(r_name, new Integer(++maxMainTreeCount), devicetypeinfo[4], r_name, new Integer(++network_orderid), new Integer(r_parentid), r_type);
            
            Object baseDeviceInfo = ctx.lookup("Basedeviceinfo");
            BasedeviceinfoHome baseDeviceInfoHome = (BasedeviceinfoHome) PortableRemoteObject.narrow(baseDeviceInfo, BasedeviceinfoHome.class);
            // The four SNMP values are converted with toString and stored in the same argument
            // slots that insertDevice fills with empty strings.
            baseDeviceInfoHome.create(new Integer(maxMainTreeCount), r_devicetype, r_name, "", r_ip, "", new Integer(r_parentid), 0, "", systemGroup.get("sysLocation").toString(), systemGroup.get("sysName").toString(), systemGroup.get("sysObjectID").toString(), systemGroup.get("sysUptime").toString(), r_readcommunity, r_writecommunity, r_snmpversion, r_port, r_loginuser, r_loginpassword);
            
            String parentname = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT name FROM maintree where id=" + r_parentid));
            Object mapnode = ctx.lookup("Mapnode");
            MapnodeHome mapnodeHome = (MapnodeHome) PortableRemoteObject.narrow(mapnode, MapnodeHome.class);
            mapnodeHome.create("1", 80, parentname, r_name, 0, 0, 0, 1, 80);
            
            response.setActionResponse("DISPLAYNAME", r_name);
            response.setActionResponse("IP", r_ip);
            response.setActionResponse("SNMPPORT", r_port);
            response.setActionResponse("READCOMMUNITY", r_readcommunity);
            response.setActionResponse("WRITECOMMUNITY", r_writecommunity);
            response.setActionResponse("SNMPVERSION", r_snmpversion);
            response.setActionResponse("DEVICETYPE", r_devicetype);
            response.setActionResponse("DEVICETYPEDISPLAYNAME", devicetypeinfo[3]);
            response.setActionResponse("DEVICETYPEIMAGEICON", devicetypeinfo[4]);
            // The system name and location reported back are read from systemGroup again, not from
            // the stored record.
            response.setActionResponse("SYSNAME", systemGroup.get("sysName").toString());
            response.setActionResponse("SYSLOCATION", systemGroup.get("sysLocation").toString());
            response.setActionResponse("DEVICEID", new Integer(maxMainTreeCount));
            response.setActionResponse("NETWORKID", new Integer(r_parentid));
            response.setActionResponse("ACCOUNT", r_loginuser);
            response.setActionResponse("PASSWORD", r_loginpassword);
        } catch (CreateException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NamingException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (Exception ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        }
    }

    /**
     * Same steps as insertDevice with empty SNMP system fields, but without the DEVICEID override,
     * the maintreegroups rows or the polling registration.
     */
    private void insertDeviceWithoutSystemGroup() {
        String r_name = (String) request.getActionRequest("NAME");
        String r_ip = (String) request.getActionRequest("IP");
        String r_parentid = (String) request.getActionRequest("PARENTID");
        String r_devicetype = (String) request.getActionRequest("DEVICETYPE");
        String r_parenttype = (String) request.getActionRequest("PARENTTYPE");
        String r_type = (String) request.getActionRequest("TYPE");
        String r_port = (String) request.getActionRequest("PORT");
        String r_readcommunity = (String) request.getActionRequest("READCOMMUNITY");
        String r_writecommunity = (String) request.getActionRequest("WRITECOMMUNITY");
        String r_snmpversion = (String) request.getActionRequest("SNMPVERSION");
        String r_loginuser = (String) request.getActionRequest("LOGINUSER");
        String r_loginpassword = (String) request.getActionRequest("LOGINPASSWORD");

        if (r_name.equals("")) r_name = r_ip;
        if (r_parentid.equals("") || !r_parenttype.equals("Network")) r_parentid = ServerConstants.NETWORK_VIEW_ROOT;

        int maxMainTreeCount = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(id) FROM maintree"));
        int network_orderid = ResultSetUtil.resultSetToInt(DatabaseUtil.executeQuery("SELECT max(orderid) FROM maintree where parentid=" + integerLiteral(r_parentid)));
        String [] devicetypeinfo = ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery("SELECT * FROM devicetype where devicetypename='" + String.valueOf(r_devicetype).replace("'", "''") + "'"));
        
        try {
            Object mainTree = ctx.lookup("Maintree");
            MaintreeHome mainTreeHome = (MaintreeHome) PortableRemoteObject.narrow(mainTree, MaintreeHome.class);
            mainTreeHome.create(r_name, new Integer(++maxMainTreeCount), devicetypeinfo[4], r_name, new Integer(++network_orderid), new Integer(r_parentid), r_type);
            
            Object baseDeviceInfo = ctx.lookup("Basedeviceinfo");
            BasedeviceinfoHome baseDeviceInfoHome = (BasedeviceinfoHome) PortableRemoteObject.narrow(baseDeviceInfo, BasedeviceinfoHome.class);
            baseDeviceInfoHome.create(new Integer(maxMainTreeCount), r_devicetype, r_name, "", r_ip, "", new Integer(r_parentid), 0, "", "", "", "", "", r_readcommunity, r_writecommunity, r_snmpversion, r_port, r_loginuser, r_loginpassword);
            
            String parentname = ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery("SELECT name FROM maintree where id=" + r_parentid));
            Object mapnode = ctx.lookup("Mapnode");
            MapnodeHome mapnodeHome = (MapnodeHome) PortableRemoteObject.narrow(mapnode, MapnodeHome.class);
            mapnodeHome.create("1", 80, parentname, r_name, 0, 0, 0, 1, 80);
            
            response.setActionResponse("DISPLAYNAME", r_name);
            response.setActionResponse("IP", r_ip);
            response.setActionResponse("SNMPPORT", r_port);
            response.setActionResponse("READCOMMUNITY", r_readcommunity);
            response.setActionResponse("WRITECOMMUNITY", r_writecommunity);
            response.setActionResponse("SNMPVERSION", r_snmpversion);
            response.setActionResponse("DEVICETYPE", r_devicetype);
            response.setActionResponse("DEVICETYPEDISPLAYNAME", devicetypeinfo[3]);
            response.setActionResponse("DEVICETYPEIMAGEICON", devicetypeinfo[4]);
            response.setActionResponse("SYSNAME", "");
            response.setActionResponse("SYSLOCATION", "");
            response.setActionResponse("DEVICEID", new Integer(maxMainTreeCount));
            response.setActionResponse("NETWORKID", new Integer(r_parentid));
            response.setActionResponse("ACCOUNT", r_loginuser);
            response.setActionResponse("PASSWORD", r_loginpassword);
        } catch (CreateException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (NamingException ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        } catch (Exception ex) {
            ex.printStackTrace();
            response.setActionResponse("ERROR", "Failed to create the device...");
        }
    }
}
