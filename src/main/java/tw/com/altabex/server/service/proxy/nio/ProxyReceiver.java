/*
 * Client-facing side of the proxy. It wraps an accepted connection, reads a first line naming a
 * target host and port, and opens a ProxySender to that target. After that it forwards every later
 * chunk of raw bytes to the sender. Setting the static terminator to "\n" routes the first line to
 * handle_terminator(String), and clearing it once the sender exists switches to byte forwarding.
 * Closing either side closes both.
 */
package tw.com.altabex.server.service.proxy.nio;

import java.nio.channels.SocketChannel;

class ProxyReceiver extends NioSocket
{
  /**
   * Separate from NioSocket.counter, so receivers are numbered on their own.
   */
  static long counter = 0L;
  long id;
  String remoteHost;
  int remotePort;
  ProxySender sender;

  public ProxyReceiver(SocketChannel sc)
    throws Exception
  {
    super(sc);
    // Because the terminator is static, this also puts every other live socket back into line
    // mode.
    setTerminator("\n");
    this.id = (counter++);
  }

  /**
   * Closes the paired sender first, if one was created, then this connection.
   */
  public void handle_close()
  {
    if (this.sender != null)
      this.sender.nio_close();
    nio_close();
  }

  public void handle_terminator(byte[] mdata)
  {
    this.sender.setSendData(mdata);
  }

  // The first line received is "host port" of the target to connect to, a managed device's ipv4.
  public void handle_terminator(String mdata) {
    // Drops only the final char of the accumulated text. For "myhost 2323\n" this gives "myhost
    // 2323", index 6, host "myhost" and port 2323; a trailing "\r" from a CRLF line is removed by
    // the trim on the port.
    mdata = mdata.substring(0, mdata.length() - 1);
    int index = mdata.indexOf(" ");
    // If there is no space after the first char or isDevice rejects the host, remoteHost and
    // remotePort keep their previous values.
    if (index > 0 && tw.com.altabex.server.service.proxy.ProxyServer.isDevice(mdata.substring(0, index))) {
      this.remoteHost = mdata.substring(0, index);
      this.remotePort = Integer.parseInt(mdata.substring(index + 1).trim());
    }
    try
    {
      this.sender = new ProxySender(this, this.remoteHost, this.remotePort);
    }
    catch (Exception ex) {
      // If the sender cannot be created, this client connection is closed and the terminator is
      // left set.
      nio_close();
      return;
    }
    this.sender.id = this.id;
    setTerminator(null);
  }

  /**
   * Empty, so the accepted connection stays open after forwarded data is written instead of being
   * closed by the base class.
   */
  public void handle_write_complete()
  {
  }
}
