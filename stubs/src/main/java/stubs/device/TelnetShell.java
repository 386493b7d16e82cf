// Stand-in for the telnet console of a managed DSL device (V3300, V3600, V3600A): a login shell
// with a small command set, enough for the server's scheduled telnet jobs, auto-deploy, backup,
// restore and firmware upgrade. Its files go to and from the server through DeviceFiles.
package stubs.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * One device's console on TCP: "login:" and "Password:", then the prompt "&lt;model&gt;# ". A wrong
 * login gets "Login incorrect" and the connection is closed. Commands:
 * <pre>
 * show version                     &lt;model&gt; firmware &lt;version&gt;
 * show config                      the configuration, "key value" a line
 * set &lt;key&gt; &lt;value&gt;              OK
 * backup  tftp &lt;server&gt; &lt;port&gt; &lt;file&gt;                    sends the configuration to the server
 * restore tftp &lt;server&gt; &lt;port&gt; &lt;file&gt;                    fetches it and takes it as the configuration
 * upgrade tftp &lt;server&gt; &lt;port&gt; &lt;file&gt;                    fetches a firmware image and installs it
 * backup|restore|upgrade ftp &lt;server&gt; &lt;port&gt; &lt;user&gt; &lt;password&gt; &lt;file&gt;   the same over FTP
 * exit, logout, quit               closes the session
 * </pre>
 * Anything else answers "ERROR unknown command: ...", a failed transfer "ERROR ...". A firmware
 * image is text whose first line is "&lt;model&gt; firmware &lt;version&gt;". Telnet option bytes from the
 * client are skipped; the shell sends none and does not echo.
 */
public class TelnetShell implements Runnable {
    public static final String DATA = "/stubs/device/shell.properties";

    private final String model;
    private final String user;
    private final String password;
    private final InetAddress address;
    private final ServerSocket server;
    private String firmware;
    private Map config = new TreeMap();

    /** Starts a console; port 0 takes a free port (see getPort). */
    public static TelnetShell start(String model, String name, String address, int port, String user,
            String password, String firmware) throws IOException {
        TelnetShell shell = new TelnetShell(model, name, address, port, user, password, firmware);
        Thread thread = new Thread(shell, "telnet " + address + ":" + shell.getPort());
        thread.setDaemon(true);
        thread.start();
        return shell;
    }

    /**
     * Starts a console for each "device.&lt;name&gt; = &lt;model&gt; &lt;address&gt; ..." of the stand-in's
     * data, with the port, login and firmware of shell.properties.
     */
    public static void startAll(Properties devices) throws IOException {
        Properties shell = new Properties();
        InputStream in = TelnetShell.class.getResourceAsStream(DATA);
        shell.load(in);
        in.close();
        int port = Integer.parseInt(shell.getProperty("telnet.port").trim());
        for (Iterator it = new TreeSet(devices.keySet()).iterator(); it.hasNext();) {
            String[] key = ((String) it.next()).split("\\.");
            if (key.length == 2 && key[0].equals("device")) {
                String[] device = devices.getProperty(key[0] + "." + key[1]).trim().split("\\s+");
                start(device[0], key[1], device[1], port, shell.getProperty("telnet.user").trim(),
                        shell.getProperty("telnet.password").trim(), shell.getProperty("firmware").trim());
                System.out.println(key[1] + ": telnet at " + device[1] + "/" + port + ", login "
                        + shell.getProperty("telnet.user").trim());
            }
        }
    }

    private TelnetShell(String model, String name, String address, int port, String user, String password,
            String firmware) throws IOException {
        this.model = model;
        this.user = user;
        this.password = password;
        this.firmware = firmware;
        this.address = InetAddress.getByName(address);
        config.put("hostname", name);
        config.put("location", "lab");
        server = new ServerSocket(port, 10, this.address);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public synchronized String getFirmware() {
        return firmware;
    }

    public synchronized Map getConfig() {
        return new TreeMap(config);
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ex) {
        }
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread session = new Thread("telnet session " + socket.getRemoteSocketAddress()) {
                    public void run() {
                        session(socket);
                    }
                };
                session.setDaemon(true);
                session.start();
            } catch (IOException ex) {
                // closed by stop()
            }
        }
    }

    void session(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            write(out, model + " login: ");
            String login = readLine(in);
            write(out, "Password: ");
            String pass = readLine(in);
            if (!user.equals(login) || !password.equals(pass)) {
                write(out, "\r\nLogin incorrect\r\n");
                return;
            }
            while (true) {
                write(out, "\r\n" + model + "# ");
                String line = readLine(in);
                if (line == null || line.trim().equals("exit") || line.trim().equals("logout")
                        || line.trim().equals("quit")) {
                    return;
                }
                if (line.trim().length() > 0) {
                    write(out, execute(line.trim()) + "\r\n");
                }
            }
        } catch (IOException ex) {
        } finally {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }
    }

    synchronized String execute(String line) {
        String[] w = line.split("\\s+");
        if (line.equals("show version")) {
            return model + " firmware " + firmware;
        }
        if (line.equals("show config")) {
            return configText().trim().replace("\n", "\r\n");
        }
        if (w[0].equals("set") && w.length >= 3) {
            config.put(w[1], line.split("\\s+", 3)[2]);
            return "OK";
        }
        if ((w[0].equals("backup") || w[0].equals("restore") || w[0].equals("upgrade"))
                && (w.length == 5 && w[1].equals("tftp") || w.length == 7 && w[1].equals("ftp"))) {
            try {
                return transfer(w);
            } catch (IOException ex) {
                return "ERROR " + w[0] + " failed: " + ex.getMessage();
            }
        }
        return "ERROR unknown command: " + line;
    }

    private String transfer(String[] w) throws IOException {
        if (w[0].equals("backup")) {
            byte[] data = configText().getBytes("ISO-8859-1");
            DeviceFiles.put(address, w, data);
            return "OK backup " + data.length + " bytes";
        }
        String[] lines = new String(DeviceFiles.get(address, w), "ISO-8859-1").split("\r?\n");
        if (w[0].equals("upgrade")) {
            String[] header = lines[0].trim().split("\\s+");
            if (header.length != 3 || !header[0].equals(model) || !header[1].equals("firmware")) {
                return "ERROR upgrade failed: not a " + model + " firmware image";
            }
            firmware = header[2];
            return "OK upgrade to firmware " + firmware;
        }
        Map restored = new TreeMap();
        for (int i = 0; i < lines.length; i++) {
            String[] kv = lines[i].trim().split("\\s+", 2);
            if (kv.length == 2) {
                restored.put(kv[0], kv[1]);
            } else if (kv[0].length() > 0) {
                return "ERROR restore failed: bad line " + lines[i].trim();
            }
        }
        if (restored.isEmpty()) {
            return "ERROR restore failed: empty configuration";
        }
        config = restored;
        return "OK restore " + restored.size() + " settings";
    }

    private String configText() {
        StringBuffer buf = new StringBuffer();
        for (Iterator it = config.keySet().iterator(); it.hasNext();) {
            Object key = it.next();
            buf.append(key).append(' ').append(config.get(key)).append('\n');
        }
        return buf.toString();
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("ISO-8859-1"));
        out.flush();
    }

    /** A line up to LF, CR and NUL and telnet commands (IAC ...) left out; null at the end. */
    private static String readLine(InputStream in) throws IOException {
        StringBuffer buf = new StringBuffer();
        int c;
        while ((c = in.read()) != -1) {
            if (c == 255) {
                int command = in.read();
                if (command >= 251 && command <= 254) {
                    in.read();
                } else if (command == 250) {
                    int prev = 0;
                    while ((c = in.read()) != -1 && !(prev == 255 && c == 240)) {
                        prev = c;
                    }
                }
            } else if (c == '\n') {
                return buf.toString();
            } else if (c != '\r' && c != 0) {
                buf.append((char) c);
            }
        }
        return buf.length() > 0 ? buf.toString() : null;
    }
}
