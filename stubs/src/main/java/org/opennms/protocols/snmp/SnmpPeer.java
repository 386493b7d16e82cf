// Stand-in for org.opennms.protocols.snmp (the joesnmp SNMP library of OpenNMS), request side, on
// snmp4j: the agent a session talks to, with its parameters.
package org.opennms.protocols.snmp;

import java.net.InetAddress;

public class SnmpPeer {
    private InetAddress peer;
    private int port;
    private SnmpParameters parameters = new SnmpParameters();
    private int timeout = 2000;
    private int retries = 1;

    public SnmpPeer(InetAddress peer, int port) {
        this.peer = peer;
        this.port = port;
    }

    public InetAddress getPeer() {
        return peer;
    }

    public int getPort() {
        return port;
    }

    public SnmpParameters getParameters() {
        return parameters;
    }

    /** Milliseconds to wait for an answer. */
    public int getTimeout() {
        return timeout;
    }

    /** Tries after the first. */
    public int getRetries() {
        return retries;
    }
}
