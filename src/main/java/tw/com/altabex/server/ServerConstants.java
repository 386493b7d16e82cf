/*
 * Shared server-wide values: the SnmpActionFactory singleton fetched once at class load, fixed
 * strings for an all-items choice and the network view tree, and one date formatter.
 */
package tw.com.altabex.server;

import java.text.SimpleDateFormat;

import tw.com.altabex.framework.net.snmp.SnmpActionFactory;

public class ServerConstants {
	public static final SnmpActionFactory SNMP_ACTION_FACTORY = SnmpActionFactory.getInstance();
	public static final String SELECT_ALL = "All";
	public static final String NETWORK_VIEW_ROOT = "2";
	public static final String NETWORK_VIEW_IMAGEICON = "tree_networks_view.png";
	
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
