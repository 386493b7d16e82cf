/*
 * A thread that creates a ProxyServer in its constructor, on the caller's thread, and in run
 * drives the shared NioSocket event loop, which does not return unless stopWhenIdle is set and no
 * sockets remain.
 */
package tw.com.altabex.server.service.proxy.nio;

import java.io.IOException;

public class TelnetProxyServer extends Thread
{
  ProxyServer server;

  public TelnetProxyServer(String host, int port)
    throws Exception
  {
    this.server = new ProxyServer(host, port);
  }

  public void run()
  {
    try {
      NioSocket.start();
    } catch (IOException ex) {
      ex.printStackTrace();
    }
  }
}
