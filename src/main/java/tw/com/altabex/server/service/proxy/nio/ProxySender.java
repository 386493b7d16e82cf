/*
 * Target-facing side of the proxy. It opens a non-blocking connection to the chosen host and port,
 * and relays each chunk of bytes it reads back to its ProxyReceiver. Closing it also closes the
 * receiver.
 */
package tw.com.altabex.server.service.proxy.nio;

import java.nio.channels.SelectionKey;

class ProxySender extends NioSocket
{
  ProxyReceiver rcvr;

  public ProxySender(ProxyReceiver rcvr, String host, int port)
    throws Exception
  {
    this.rcvr = rcvr;
    create_client_socket(host, port);
    setTerminator(null);
  }

  public void handle_close() {
    this.rcvr.nio_close();
    nio_close();
  }

  /**
   * Does not send; it only registers read interest, which replaces OP_CONNECT and any OP_WRITE
   * already set.
   */
  public void handle_connect() {
    NioSocket.registerChannel(NioSocket.selector, channel(), SelectionKey.OP_READ);
  }

  public void handle_terminator(byte[] mdata) {
    // rsb is cleared each time because the bytes to forward have already been taken from it.
    clear_read_buffer();
    this.rcvr.setSendData(mdata);
  }

  /**
   * Empty, so the connection to the target stays open after writes.
   */
  public void handle_write_complete() {
  }
}
