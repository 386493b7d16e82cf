// Stand-in for a CPE's web port: a TCP listener that takes each connection and closes it, so the
// server's CPE polling (a connect to port 80 of the device) finds the CPE up while it runs.
package stubs.device;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class TcpListener implements Runnable {
    private ServerSocket socket;

    /** Listens on "&lt;address&gt; &lt;port&gt;" (a loopback address; port 80 needs root). */
    public static TcpListener start(String addressAndPort) throws IOException {
        String[] part = addressAndPort.trim().split("\\s+");
        TcpListener listener = new TcpListener();
        listener.socket = new ServerSocket(Integer.parseInt(part[1]), 50, InetAddress.getByName(part[0]));
        Thread thread = new Thread(listener, "CPE " + addressAndPort.trim());
        thread.setDaemon(true);
        thread.start();
        System.out.println("CPE: TCP at " + part[0] + "/" + part[1]);
        return listener;
    }

    public void run() {
        while (!socket.isClosed()) {
            try {
                Socket connection = socket.accept();
                connection.close();
            } catch (IOException ex) {
            }
        }
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ex) {
        }
    }
}
