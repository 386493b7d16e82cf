/*
 * Listens for TCP clients and relays each one to a target host, by default a managed device that
 * the client names in its first line. The accept loop in run wakes every 100 ms to check the stop
 * flag set by close. For each client it picks the target, connects with a five-second timeout and
 * hands both sockets to a ShuttlePair thread that copies data both ways. Pairs are kept in accept
 * order, so isFinished and waitFor can address them by index.
 */
package tw.com.altabex.server.service.proxy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;

import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ResultSetUtil;

public class ProxyServer extends Thread {
  String proxyHost = null;
  int proxyPort = 23;
  String remoteHost = null;
  int remotePort = 23;
  boolean running = false;
  boolean stop;
  ServerSocket ss = null;
  private List pairs = new ArrayList();
  Category log = Category.getInstance("ProxyLog");
  /**
   * When true, every client is relayed to the fixed remoteHost and remotePort. When false, each
   * client names its own target, and those fields are overwritten per connection.
   */
  private boolean settingRemoteHost  = false;
  Socket socketClient;
  Socket socketServer;

  public ProxyServer(String proxyHost, int proxyPort) throws IOException {
    this(proxyHost, proxyPort, null, 0);
  }

  public ProxyServer() throws IOException {
    this(InetAddress.getLocalHost().getHostAddress(), 23);
  }

  public ProxyServer(String proxyHost, int proxyPort, String remoteHost, int remotePort, boolean settingRemoteHost) throws IOException {
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.remoteHost = remoteHost;
    this.remotePort = remotePort;
    this.settingRemoteHost = settingRemoteHost;

    // Binding here means a busy port or a bad address fails in the constructor, before the thread
    // starts.
    ss = newServerSocket(proxyHost, proxyPort);
  }

  public ProxyServer(String proxyHost, int proxyPort, String remoteHost, int remotePort) throws IOException {
    this(proxyHost, proxyPort, remoteHost, remotePort, false);
  }

  /**
   * Does nothing unless run has set running. Otherwise the loop sees stop within one accept
   * timeout, and join waits until run has closed the server socket; relayed sessions already in
   * progress keep running.
   */
  public void close() {
    if (running) {
      stop = true;
      try {
        join();
      } catch (InterruptedException e) {
      }
      running = false;
    }
  }

  private synchronized void closeServerSocket() {

    if (ss != null) {
      try {
        ss.close();
      } catch (IOException e) {
        logError(e, "closing server socket");
      }
      log.debug("Listener: Closed " + ss);
      ss = null;
    }
  }

  private ShuttlePair getPair(int i) {
    ShuttlePair pair = (ShuttlePair) pairs.get(i);
    return pair;
  }

  public boolean isFinished(int i) {
    return getPair(i).isFinished;
  }

  public boolean isSettingRemoteHost() {
    return settingRemoteHost;
  }

  private void logError(Throwable e, String msg) {
    log.debug("Error " + msg);
  }

  public static void main(String[] args) throws IOException {
    new ProxyServer().start();
  }

  /** Whether the host is the ipv4 of a device row, the only targets a client may name. */
  public static boolean isDevice(String host) {
    return ResultSetUtil.resultSetToString(DatabaseUtil.executeQuery(
        "select ipv4 from basedeviceinfo where ipv4 = ?", host)) != null;
  }

  public static ServerSocket newServerSocket(String proxyHost, int proxyPort) throws IOException {

    ServerSocket ss = new ServerSocket();
    ss.bind(new InetSocketAddress(proxyHost, proxyPort));
    // The short accept timeout keeps the loop from blocking forever, so the stop flag is checked
    // about every 100 ms.
    ss.setSoTimeout(100);
    return ss;
  }

  public void run() {

    try {
      running = true;
      log.debug("Listener: Listening on " + ss);
      while (!stop) {
        try {
          // Listen for an incoming connection.
          socketClient = ss.accept();
          log.debug("Listener: Received connection " + socketClient);
          if (!settingRemoteHost) {

            InputStream in = socketClient.getInputStream();
            StringBuffer request = new StringBuffer();
            socketClient.setSoTimeout(5000);
            try {
              while (true){
                int c = in.read();
                if (c == '\n' || c == -1) break;
                request.append((char)c);
              }
            } catch (InterruptedIOException timedout) {
            }
            // Clears the timeout so the relayed session can sit idle without its reads failing.
            socketClient.setSoTimeout(0);
            // Relay only to a managed device: the host must be the ipv4 of a device row.
            int index = request.indexOf(" ");
            // Reset for each client so that a rejected line cannot reuse the previous client's
            // target. A non-numeric port throws and is handled by the catch-all below.
            remoteHost = null;
            if (index > 0 && isDevice(request.substring(0, index))) {
              remoteHost = request.substring(0, index);
              remotePort = Integer.parseInt(request.substring(index+1).trim());
            }
          }
          // Make connection to server, and spawn shuttles to send data in
          // both directions.
          if (remoteHost != null && !remoteHost.equals("")){
            try {

              socketServer = new Socket();
              socketServer.connect(new InetSocketAddress(remoteHost, remotePort),5000);
              log.debug("Listener: Made connection " + socketServer);
              // From here the pair owns both sockets and closes them when the session ends.
              ShuttlePair pair = new ShuttlePair(socketClient, socketServer);
              pairs.add(pair);
              pair.start();
            } catch (IOException ex) {
              log.debug("Listener: connection failed to " + remoteHost + ":" + remotePort);
              socketClient.close();
            }
          } else {
            socketClient.close();
          }
        } catch (InterruptedIOException timedout) {
        } catch (Throwable t) {
          logError(t, "inside accept loop");
        }
      }
    } finally {
      closeServerSocket();
    }
  }

  public void setSettingRemoteHost(boolean settingRemoteHost) {
    this.settingRemoteHost = settingRemoteHost;
  }

  public void waitFor(int i) {
    getPair(i).waitFor();
  }
}
