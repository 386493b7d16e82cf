/*
 * Listening socket of the proxy; each accepted connection becomes a ProxyReceiver, which maps
 * itself into socketMap and so needs no reference here.
 */
package tw.com.altabex.server.service.proxy.nio;

import java.io.IOException;
import java.nio.channels.SocketChannel;

class ProxyServer extends NioSocket
{
  public ProxyServer(String host, int port)
    throws Exception
  {
    try {
      // Bind failures are printed and not rethrown, so the object can exist without a listening
      // channel.
      create_server_socket(host, port);
    } catch (Exception exc) {
      exc.printStackTrace();
    }
  }

  public void handle_accept() {
    SocketChannel schannel = null;
    try {
      schannel = accept();
      new ProxyReceiver(schannel);
    }
    catch (Exception exc) {
      // If creating the receiver fails, the accepted channel is closed.
      try {
        schannel.close();
      }
      catch (IOException e)
      {
      }
    }
  }
}
