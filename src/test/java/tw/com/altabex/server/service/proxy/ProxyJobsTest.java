package tw.com.altabex.server.service.proxy;

import static org.junit.Assert.*;
import static tw.com.altabex.server.Jobs.sql;

import java.io.DataInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;

import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.jboss.Launcher;

/**
 * The telnet and HTTP proxies, each started through its service on a free loopback port.
 */
public class ProxyJobsTest {

    @BeforeClass
    public static void boot() throws Exception {
        Launcher.boot();
    }

    static int freePort() throws Exception {
        // Binding port 0 and closing the socket gives a port that was free a moment before; the
        // service binds it afterwards.
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        return s.getLocalPort();
    }

    static String read(InputStream in, int n) throws Exception {
        byte[] b = new byte[n];
        // readFully blocks until all n bytes arrive, and throws on end of stream or socket
        // timeout, so a short answer fails the test instead of returning part of it.
        new DataInputStream(in).readFully(b);
        return new String(b);
    }

    @Test
    public void telnetProxyRelaysToTheNamedHostBothWays() throws Exception {
        ServerSocket device = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        ServerSocket other = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.2"));
        sql("INSERT INTO basedeviceinfo (deviceid, displayname, ipv4) VALUES (990901, 'proxy-dev', '127.0.0.1')");
        TelnetProxyService.proxyPort = freePort();
        TelnetProxyService service = new TelnetProxyService();
        service.start();
        // a client that sends nothing is closed after a while and holds up no other
        Socket silent = new Socket("127.0.0.1", TelnetProxyService.proxyPort);
        try {
            silent.setSoTimeout(10000);
            Socket client = new Socket("127.0.0.1", TelnetProxyService.proxyPort);
            client.setSoTimeout(10000);
            // The first line names the target; the bytes after it, admin and CR LF, are what the
            // device must receive.
            client.getOutputStream().write(("127.0.0.1 " + device.getLocalPort() + "\r\nadmin\r\n").getBytes());
            device.setSoTimeout(10000);
            Socket peer = device.accept();
            peer.setSoTimeout(5000);
            // Seven bytes: admin plus CR LF.
            assertEquals("admin\r\n", read(peer.getInputStream(), 7));
            peer.getOutputStream().write("Password: ".getBytes());
            assertEquals("Password: ", read(client.getInputStream(), 10));
            client.close();
            // -1 means the proxy closed the silent connection; the 10 s timeout set earlier bounds
            // this wait.
            assertEquals(-1, silent.getInputStream().read());
            // a host that is no managed device is not relayed to
            Socket stranger = new Socket("127.0.0.1", TelnetProxyService.proxyPort);
            stranger.setSoTimeout(5000);
            stranger.getOutputStream().write(("127.0.0.2 " + other.getLocalPort() + "\n").getBytes());
            // The proxy closes the stranger's connection rather than connecting to 127.0.0.2.
            assertEquals(-1, stranger.getInputStream().read());
        } finally {
            silent.close();
            service.stop();
            device.close();
            other.close();
            sql("DELETE FROM basedeviceinfo WHERE deviceid = 990901");
        }
    }

    @Test
    public void httpProxyForwardsTheRequestAndItsAnswer() throws Exception {
        HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler answers with the method and URI it received, so the body shows how the proxy
        // passed the request on.
        web.createContext("/", ex -> {
            byte[] b = (ex.getRequestMethod() + " " + ex.getRequestURI()).getBytes();
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        web.start();
        int port = freePort();
        // Set before the service is created so that it listens on the chosen port; cleared again
        // in finally.
        System.setProperty("ems.httpproxy.port", "" + port);
        HttpProxyService service = new HttpProxyService();
        service.start();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + web.getAddress().getPort()
                    + "/status?x=1").openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            assertEquals(200, c.getResponseCode());
            // Fifteen bytes, 'GET /status?x=1', showing the path and query string arrive
            // unchanged.
            assertEquals("GET /status?x=1", read(c.getInputStream(), 15));
        } finally {
            service.stop();
            web.stop(0);
            System.clearProperty("ems.httpproxy.port");
        }
    }
}
