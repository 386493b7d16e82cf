// Stand-in for at.jps.proxy.ProxyServer (the at.jps Java HTTP proxy): a small HTTP/1.x forward
// proxy that listens on the address and port of its CfgFileReader settings ("address", "port").
// A request with an absolute URI (http://host:port/path) is sent on to that host as an origin-form
// request with "Connection: close", and the answer is relayed back. One request per client
// connection. Only the members the project calls.
package at.jps.proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;

public class ProxyServer implements Runnable {
    private final String address;
    private final int port;
    private final boolean blocking;
    private volatile ServerSocket serverSocket;

    /** With blocking, startServer() serves on the calling thread; else it serves on its own thread. */
    public ProxyServer(CfgFileReader cfg, boolean blocking) {
        this.address = cfg.get("address", "127.0.0.1");
        this.port = Integer.parseInt(cfg.get("port", "20080"));
        this.blocking = blocking;
    }

    /** Binds the listening socket (IllegalStateException if it cannot); returns at once unless blocking. */
    public void startServer() {
        try {
            ServerSocket ss = new ServerSocket();
            ss.bind(new InetSocketAddress(address, port));
            serverSocket = ss;
        } catch (IOException e) {
            throw new IllegalStateException("HTTP proxy cannot listen on " + address + ":" + port + ": " + e);
        }
        if (blocking) {
            run();
        } else {
            Thread t = new Thread(this, "http-proxy-" + port);
            t.setDaemon(true);
            t.start();
        }
    }

    public void stopServer() {
        ServerSocket ss = serverSocket;
        serverSocket = null;
        try {
            if (ss != null) {
                ss.close();
            }
        } catch (IOException e) {
        }
    }

    public void run() {
        ServerSocket ss = serverSocket;
        while (ss != null && !ss.isClosed()) {
            try {
                final Socket client = ss.accept();
                new Thread("http-proxy-client") {
                    public void run() {
                        serve(client);
                    }
                }.start();
            } catch (IOException e) {
                // closed by stopServer
            }
        }
    }

    private static void serve(Socket client) {
        Socket server = null;
        try {
            InputStream in = client.getInputStream();
            String[] request = readLine(in).split(" ");
            if (request.length != 3) {
                answer(client, "400 Bad Request");
                return;
            }
            StringBuffer head = new StringBuffer();
            String line;
            while ((line = readLine(in)).length() > 0) {
                String name = line.substring(0, Math.max(line.indexOf(':'), 0)).trim().toLowerCase();
                if (!name.equals("connection") && !name.equals("proxy-connection") && !name.equals("keep-alive")) {
                    head.append(line).append("\r\n");
                }
            }
            URI uri = new URI(request[1]);
            if (!"http".equalsIgnoreCase(uri.getScheme()) || uri.getHost() == null) {
                answer(client, "400 Bad Request");
                return;
            }
            String path = uri.getRawPath() == null || uri.getRawPath().length() == 0 ? "/" : uri.getRawPath();
            if (uri.getRawQuery() != null) {
                path += "?" + uri.getRawQuery();
            }
            head.insert(0, request[0] + " " + path + " " + request[2] + "\r\n").append("Connection: close\r\n\r\n");
            server = new Socket();
            try {
                server.connect(new InetSocketAddress(uri.getHost(), uri.getPort() == -1 ? 80 : uri.getPort()), 10000);
            } catch (IOException e) {
                answer(client, "502 Bad Gateway");
                return;
            }
            server.getOutputStream().write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            final InputStream fromClient = in;
            final OutputStream toServer = server.getOutputStream();
            Thread up = new Thread("http-proxy-up") {
                public void run() {
                    copy(fromClient, toServer);
                }
            };
            up.setDaemon(true);
            up.start();
            copy(server.getInputStream(), client.getOutputStream());
        } catch (Exception e) {
            // a broken request or connection ends this exchange only
        } finally {
            close(server);
            close(client);
        }
    }

    /** One header line, in ISO-8859-1, without its CR LF; "" at the end of the stream. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        return new String(line.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    private static void answer(Socket client, String status) throws IOException {
        String text = "HTTP/1.0 " + status + "\r\nConnection: close\r\n\r\n";
        client.getOutputStream().write(text.getBytes(StandardCharsets.ISO_8859_1));
        client.getOutputStream().flush();
    }

    private static void copy(InputStream in, OutputStream out) {
        byte[] buffer = new byte[4096];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // the other side closed
        }
    }

    private static void close(Socket s) {
        try {
            if (s != null) {
                s.close();
            }
        } catch (IOException e) {
        }
    }
}
