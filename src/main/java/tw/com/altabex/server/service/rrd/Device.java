package tw.com.altabex.server.service.rrd;

/**
 * The device an RrdActionThread polls: its host name (part of the RRD names), address, read
 * community and SNMP port.
 */
public class Device {
	/**
	 * The fields are set only in the constructor and there are no setters.
	 */
	private String host;
	private String ip;
	private String community;
	private String port;

	public Device(String host, String ip, String community, String port) {
		this.host = host;
		this.ip = ip;
		this.community = community;
		this.port = port;
	}

	public String getHost() {
		return host;
	}

	public String getIp() {
		return ip;
	}

	public String getCommunity() {
		return community;
	}

	public String getPort() {
		return port;
	}
}
