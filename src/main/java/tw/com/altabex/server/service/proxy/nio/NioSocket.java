/*
 * A single-threaded, selector-driven socket layer in which every instance shares one static
 * Selector and one static map from channel to owning NioSocket. An instance becomes a listening,
 * outgoing or accepted socket by registering its channel with the selector and attaching itself to
 * the key. start() then loops over poll(), which dispatches accept, connect, read and write
 * readiness to the handle_* callbacks that subclasses override. Incoming bytes go from rBuffer
 * through an ISO-8859-1 decode into rsb, and outgoing data is queued by setSendData and drained by
 * send.
 */
package tw.com.altabex.server.service.proxy.nio;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NioSocket
{
  public static final int ADD_EVENT = 1;
  public static final int DEL_EVENT = -1;
  static String RCS_ID = "$Id: NioSocket.java,v 1.19 2003/10/09 18:14:50 jdoe Exp jdoe $";
  /**
   * Assigned 4096 in the second static block, which runs at class initialisation before any
   * constructor, so each new rBuffer gets this capacity; setReadBufferSize affects only sockets
   * created afterwards.
   */
  public static int READ_BUFFER_SIZE;
  public static int REPORT_AFTER;
  public static int WRITE_BUFFER_SIZE;
  public static int acceptcount = 0;
  protected static int acceptctr = 0;

  boolean accepting = false;
  boolean accepting_channel = false;
  static int activeSocketCount = 0;

  public static int conncount = 0;
  protected static int connctr = 0;
  boolean connected = false;

  static long counter = 0L; // next socket id
  public static int crcount = 0;
  public static int ctcount = 0;

  public static boolean debug = false;

  boolean end_of_read = false;
  long id = 0L;
  /**
   * Capacity is fixed when the socket is constructed; recv fills it and getReadDataAsString flips,
   * decodes and clears it.
   */
  ByteBuffer rBuffer = ByteBuffer.allocate(READ_BUFFER_SIZE);
  boolean read_pending;
  public static int readcount = 0;
  /**
   * Accumulated decoded text of every read so far; it only grows until clear_read_buffer replaces
   * it.
   */
  StringBuffer rsb = null;
  SelectableChannel sc = null;
  Socket socket = null;

  static long startmillis = 0L;

  static Date startdate = null;
  /**
   * Shared by all sockets; poll is the only place select is called on it.
   */
  static Selector selector = null;
  boolean serverflag;
  /**
   * Keyed by channel; poll uses it to find a channel's owner, start uses its emptiness to detect
   * idleness, and stop_now closes every value in it.
   */
  static Map socketMap = null;

  public static boolean stopWhenIdle = false;

  static
  {
    try
    {
      // If opening fails, the error is printed and selector stays null.
      selector = Selector.open();
    }
    catch (Exception exc) {
      System.err.println("Opening a selector L46 EXC:" + exc.toString());
      exc.printStackTrace();
    }

    socketMap = new HashMap();
  }
  int totalBytesRead = 0;

  /**
   * Static, so a setTerminator call from any instance changes how handle_read dispatches for every
   * socket.
   */
  static String terminator = null;

  /**
   * Replaced by each setSendData call, so the 128-byte default only matters before the first send
   * is queued.
   */
  ByteBuffer wBuffer = ByteBuffer.allocate(WRITE_BUFFER_SIZE);
  boolean write_pending;

  static
  {
    READ_BUFFER_SIZE = 4096;

    WRITE_BUFFER_SIZE = 128;

    crcount = 0;
    ctcount = 0;
    conncount = 0;
    connctr = 0;
    readcount = 0;
    acceptcount = 0;
    acceptctr = 0;

    REPORT_AFTER = 10;
  }

  /**
   * Leaves sc null; create_client_socket or create_server_socket must be called before the socket
   * is used.
   */
  public NioSocket()
    throws IOException
  {
    this(null);
  }

  /**
   * A non-null channel is treated as already accepted and registered by accept(), so it is only
   * mapped, made non-blocking and marked connected and accepting_channel, not registered again.
   */
  public NioSocket(SelectableChannel sockch)
    throws IOException
  {
    this.rsb = new StringBuffer(4096);
    this.sc = null;
    this.socket = null;
    this.connected = false;
    this.accepting = false;
    this.read_pending = true;
    this.write_pending = false;
    this.accepting_channel = false;
    this.end_of_read = false;
    this.serverflag = false;
    this.id = 0L;
    this.totalBytesRead = 0;
    if (sockch != null) {
      this.sc = sockch;

      add_to_map();

      this.sc.configureBlocking(false);
      this.connected = true;
      this.accepting_channel = true;
    }
    else
    {
      this.sc = null;
    }
    // Takes the current counter value and then increments it, so the first socket created gets id
    // 0.
    this.id = (counter++);
    if (debug) {
      System.out.println("Created id: " + this.id);
    }
  }

  /**
   * Valid only on a listening socket, since sc is cast to ServerSocketChannel. The new key's
   * attachment is this listening socket, but handle_accept's wrapper puts the new channel into
   * socketMap and poll checks the map first, so reads reach the wrapper. If no connection is
   * pending, accept returns null, registerChannel returns null, and the resulting exception is
   * printed and null is returned.
   */
  public SocketChannel accept()
  {
    ServerSocketChannel server = (ServerSocketChannel)this.sc;
    SocketChannel schannel = null;
    try
    {
      schannel = server.accept();

      SelectionKey sk = registerChannel(selector, schannel, SelectionKey.OP_READ);

      sk.attach(this);
    } catch (Exception exc) {
      System.err.println("Nio accept 661 EXC:" + exc.toString());

      exc.printStackTrace();
    }

    this.read_pending = true;
    return schannel;
  }

  /**
   * Increments activeSocketCount on every call, while del_from_map decrements only when a mapping
   * was actually removed.
   */
  private void add_to_map()
  {
    synchronized (socketMap) {
      socketMap.put(this.sc, this);
    }
    activeSocketCount++;
  }

  public SelectableChannel channel()
  {
    return this.sc;
  }

  /**
   * Replaces rsb with a new buffer; rBuffer is left untouched.
   */
  public void clear_read_buffer() {
    this.rsb = new StringBuffer(READ_BUFFER_SIZE);
  }

  /**
   * A non-blocking connect normally returns before the connection exists; registering OP_CONNECT
   * lets poll call finishConnect and then handle_connect.
   */
  public void create_client_socket(String host, int port) throws IOException
  {
    SocketChannel sock = SocketChannel.open();
    sock.configureBlocking(false);
    sock.connect(new InetSocketAddress(host, port));

    this.sc = sock;
    this.connected = false;
    this.serverflag = false;

    SelectionKey sk = sock.register(selector, SelectionKey.OP_CONNECT);

    sk.attach(this);

    if (debug) {
      System.out.println("created client socket " + this.id + " host:" + 
        host);
    }
    add_to_map();
  }

  /**
   * Must follow the two-argument call, because setSendData needs the key registered there to add
   * OP_WRITE; the default handle_connect then sends the queued path.
   */
  public void create_client_socket(String host, int port, String path) throws IOException
  {
    create_client_socket(host, port);
    if (path != null)
      setSendData(path);
  }

  /**
   * Reuse-address is set before bind, where it takes effect; the socket then registers for
   * OP_ACCEPT only.
   */
  public void create_server_socket(String address, int port)
    throws IOException, SocketException
  {
    this.sc = ServerSocketChannel.open();
    ServerSocket serverSocket = ((ServerSocketChannel)this.sc).socket();

    this.sc.configureBlocking(false);
    serverSocket.setReuseAddress(true);

    serverSocket.bind(new InetSocketAddress(address, port));

    this.accepting = true;
    this.read_pending = false;
    this.serverflag = true;

    SelectionKey sk = this.sc.register(selector, SelectionKey.OP_ACCEPT);

    sk.attach(this);
    add_to_map();
    if (debug)
      System.out.println("Created Server Socket on:" + port);
  }

  /**
   * Same as the address overload, but InetSocketAddress(port) binds to the wildcard address, so it
   * listens on all local interfaces.
   */
  public void create_server_socket(int port) throws IOException, SocketException
  {
    this.sc = ServerSocketChannel.open();
    ServerSocket serverSocket = ((ServerSocketChannel)this.sc).socket();

    this.sc.configureBlocking(false);
    serverSocket.setReuseAddress(true);

    serverSocket.bind(new InetSocketAddress(port));

    this.accepting = true;
    this.read_pending = false;
    this.serverflag = true;

    SelectionKey sk = this.sc.register(selector, SelectionKey.OP_ACCEPT);

    sk.attach(this);
    add_to_map();
    if (debug)
      System.out.println("Created Server Socket on:" + port);
  }

  private void del_from_map()
  {
    synchronized (socketMap) {
      Object o = socketMap.remove(this.sc);
      if (o != null)
        activeSocketCount--;
    }
  }

  /**
   * Returns the accumulated text without consuming it.
   */
  public String getReadData()
  {
    String tmp = new String(this.rsb.toString());

    return tmp;
  }

  public ByteBuffer getReadDataAsBuffer() {
    return this.rBuffer;
  }

  /**
   * ISO-8859-1 maps each byte to exactly one char, so the text length equals the byte count;
   * handle_read relies on this to recover the last bytes from rsb. Clearing afterwards lets the
   * next read start at position 0. If decoding throws, the result is null and the buffer stays
   * flipped.
   */
  public String getReadDataAsString()
  {
    this.rBuffer.flip();
    String ret = null;
    try {
      Charset charset = Charset.forName("ISO-8859-1");
      CharsetDecoder decoder = charset.newDecoder();
      CharBuffer charBuffer = decoder.decode(this.rBuffer);
      ret = charBuffer.toString();

      this.rBuffer.clear();
    }
    catch (Exception exc) {
      System.err.println("EXC:" + exc.toString());

      exc.printStackTrace();
    }

    return ret;
  }

  public static String getTerminator() {
    return terminator;
  }
  /**
   * With REPORT_AFTER at 10, acceptctr wraps and a summary line is printed on every tenth accept.
   */
  public void handle_accept() {
    try {
      SocketChannel schannel = accept();

      NioSocket servsock = new NioSocket(schannel);

      acceptcount += 1;
      acceptctr += 1;
      if (acceptctr == REPORT_AFTER) {
        acceptctr = 0;
        System.err.println("A:" + acceptcount + ":" + servsock.id + ":" + 
          activeSocketCount);
      }
    }
    catch (Exception exc)
    {
      System.err.println("Nio handle accept 675 EXC:" + exc.toString());

      exc.printStackTrace();
    }
  }

  public void handle_close() {
    nio_close();
  }

  /**
   * Sends whatever create_client_socket(host, port, path) queued; send returns 0 if nothing is
   * pending.
   */
  public void handle_connect() {
    try {
      send();
    } catch (Exception exc) {
      System.err.println("EXC:" + exc.toString());

      exc.printStackTrace();
    }
  }

  /**
   * An exception from recv closes the socket and yields 0. With no terminator, the last count
   * chars of rsb are turned back into the bytes just read: for rsb "abcXYZ" and count 3, indexes 3
   * to 5 give the bytes of "XYZ". With a terminator, the whole accumulated text is passed whenever
   * the terminator appears anywhere in rsb, and rsb is not cleared here.
   */
  public int handle_read()
  {
    int count = -2;
    try {
      count = recv();
      readcount += 1;
    } catch (Exception exc) {
      handle_close();
      return 0;
    }

    if (count > 0) {
      if (debug) {
        System.out.println("    ==>>>-- hr  --:" + count + " id:" + this.id);
      }
      if (terminator == null) {
        byte[] data = new byte[count];
        for (int i = 0; i < data.length; i++) {
          data[i] = (byte) this.rsb.charAt(this.rsb.length() - count + i);
        }
        handle_terminator(data);
      } else if (this.rsb.indexOf(terminator) > -1) {
        handle_terminator(getReadData());
      }
    }
    else if (count == 0) {
      this.rBuffer.clear();
    }

    return count;
  }

  public void handle_read_complete()
  {
    handle_read_complete(getReadData());
  }

  public void handle_read_complete(String mdata) {
    System.out.println("  ==>>> NIO hrc got (" + this.totalBytesRead + 
      "):" + mdata);
  }

  protected void handle_read_event()
  {
    handle_read();
  }

  public void handle_terminator(byte[] mdata)
  {
    System.err.println("HT: NIO SHOULD DO NOTHIGH HERE. <<<----");
  }

  public void handle_terminator(String mdata) {
    System.err.println("HT: NIO SHOULD DO NOTHIGH HERE. <<<----");
  }

  /**
   * For accepted channels, once nothing remains to write, handle_write_complete runs, and by
   * default that closes the connection.
   */
  public void handle_write()
  {
    try {
      send();
    } catch (Exception exc) {
      System.err.println("590 EXC:" + exc.toString());

      exc.printStackTrace();
    }
    if ((this.accepting_channel) && (!writeable()))
      handle_write_complete();
  }

  public void handle_write_complete()
  {
    handle_close();
  }

  protected void handle_write_event() {
    handle_write();
  }

  /**
   * Demo: opens a listener on port 8080 and a client that sends an HTTP request to local port 80,
   * then runs the loop; with stopWhenIdle false, start() does not return.
   */
  public static void main(String[] args)
  {
    try {
      NioSocket nios = new NioSocket();

      nios.create_server_socket(8080);

      NioSocket nio = new NioSocket();

      nio.create_client_socket("127.0.0.1", 80, "GET /examples/jsp/index.html HTTP/1.0\r\n\r\n");

      start();
    }
    catch (Exception exc) {
      System.err.println("32 EXC:" + exc.toString());

      exc.printStackTrace();
    }
  }

  /**
   * Closing the channel also cancels its selection keys, so the selector stops reporting it; the
   * map entry is then removed.
   */
  public void nio_close()
  {
    try
    {
      this.sc.close();
    } catch (Exception exc) {
      System.err.println("NIO close() 430EXC:" + exc.toString());

      exc.printStackTrace();
    }
    del_from_map();
  }

  /**
   * A timeout of 0 makes select block until a key is ready or wakeup is called. A select failure
   * prints totals, closes all sockets and exits the JVM.
   */
  static void poll(long timeout)
    throws IOException
  {
    if (socketMap.isEmpty()) {
      return;
    }

    int n = 0;
    try {
      n = selector.select(timeout);
    } catch (Exception exc) {
      System.err.println();
      System.err.print(" -- Bye.  ");
      System.err.println(new Date());
      System.err.println("Max Sockets:" + counter + " Active currently:" + 
        activeSocketCount);

      System.err.println("Connects:" + conncount + " Reads:" + readcount);
      System.err.println("Connect Reset:" + crcount + " Conn Timed out:" + 
        ctcount);
      System.err.println();
      stop_now();
      System.exit(0);
    }
    if (n == 0) {
      return;
    }

    Iterator it = selector.selectedKeys().iterator();
    while (it.hasNext()) {
      SelectionKey key = (SelectionKey)it.next();
      if ((key == null) || (!key.isValid())) {
        System.err.println("Nio: loop: 198. got a null key.");
      }
      else
      {
        // The map owner wins over the key attachment; an attachment found only on the key is
        // cached in the map for later rounds.
        NioSocket ns = (NioSocket)socketMap.get(key.channel());
        if (ns == null) {
          ns = (NioSocket)key.attachment();
          if (ns == null)
            continue;
          socketMap.put(key.channel(), ns);
        }

        if (debug) {
          System.out.println("Found a channel, key:" + ns.id);
        }

        if (key.isAcceptable()) {
          if (debug) {
            System.out.println("   -- acceptable ");
          }
          s_accept(ns);
        }
        if (key.isConnectable()) {
          SocketChannel sock = (SocketChannel)ns.channel();
          if (debug) {
            System.out.println("   -- connectable ");
          }
          try
          {
            sock.finishConnect();
          } catch (Exception exc) {
            System.err.print('X');
            ns.handle_close();
            key.cancel();
            ctcount += 1;
            continue;
          }

          if (sock.isConnected()) {
            conncount += 1;
            if (++connctr == REPORT_AFTER) {
              connctr = 0;
              System.err.println("+++ Conn:" + conncount);
            }
            s_connect(ns);
          }
        }
        // Because of the else, a key that is both readable and writable is only read this round;
        // the write waits for a later select.
        if (key.isReadable()) {
          if (debug) {
            System.out.println("   -- readable " + ns.id);
          }
          s_read(ns);
        } else if (key.isWritable()) {
          if (debug) {
            System.out.println("   -- writable " + ns.id);
          }
          s_write(ns);
        }
        // The selector never clears its selected-key set itself, so without this the same key
        // would be handled again on the next poll.
        it.remove();
      }
    }
  }

  public boolean readable() {
    if (!((SocketChannel)this.sc).isConnected())
      return false;
    return this.read_pending;
  }

  /**
   * Reads until read returns 0 or -1, decoding into rsb whenever rBuffer fills, since decoding
   * also clears it for more input. For example, reads of 4096, 904 and 0 bytes with a 4096-byte
   * buffer append 4096 chars inside the loop and 904 after it, and return 5000. End of stream
   * closes the socket through the overridable handle_close.
   */
  public int recv() throws IOException
  {
    int count = 0;
    int cnt = 0;

    while ((cnt = ((SocketChannel)this.sc).read(this.rBuffer)) > 0) {
      count += cnt;
      if (!this.rBuffer.hasRemaining()) {
        this.rsb.append(getReadDataAsString());
      }
    }
    if (this.rBuffer.hasRemaining()) {
      this.rsb.append(getReadDataAsString());
    }
    this.read_pending = false;

    this.totalBytesRead += count;
    if (debug) {
      System.out.println("=>>>>> RECV: got total:" + this.totalBytesRead + 
        " this total:" + 
        count + " cnt:" + cnt);
    }
    if (cnt < 0) {
      this.rBuffer.clear();
      this.read_pending = false;
      this.end_of_read = true;
      handle_close();
    } else {
      this.read_pending = true;

      registerChannel(selector, channel(), SelectionKey.OP_READ);
    }

    return count;
  }

  /**
   * Registering an already-registered channel replaces its whole interest set with ops, so
   * OP_WRITE or OP_CONNECT set earlier is dropped. wakeup lets a select blocked in another thread
   * see the change. Failures are swallowed and return null.
   */
  static SelectionKey registerChannel(Selector selector, SelectableChannel channel, int ops)
  {
    if (channel == null) {
      return null;
    }
    SelectionKey sk = null;
    try {
      channel.configureBlocking(false);
      sk = channel.register(selector, ops);
      selector.wakeup();
    } catch (Exception e) {
    }
    return sk;
  }

  public static void resetSocketCounter(long resetvalue)
  {
    counter = resetvalue;
  }

  /**
   * Static entry points through which poll reaches the overridable per-socket handlers.
   */
  static void s_accept(NioSocket ns) throws IOException {
    ns.handle_accept();
  }
  static void s_connect(NioSocket ns) throws IOException {
    ns.handle_connect();
  }
  static void s_read(NioSocket ns) {
    ns.handle_read_event();
  }
  static void s_write(NioSocket ns) {
    ns.handle_write_event();
  }

  /**
   * Returns 0 without writing when nothing is queued. Otherwise it keeps calling write until the
   * buffer is drained, then switches the key back to read-only interest and clears write_pending.
   */
  public int send()
    throws IOException
  {
    int count = 0;
    int cnt = 0;

    if (!this.write_pending)
    {
      return 0;
    }
    while (this.wBuffer.hasRemaining()) {
      cnt = ((SocketChannel)this.sc).write(this.wBuffer);
      count += cnt;
    }
    if (this.wBuffer.remaining() == 0) {
      this.read_pending = true;

      registerChannel(selector, channel(), SelectionKey.OP_READ);
      this.write_pending = false;
    }
    if (debug) {
      System.out.println(" Written total:" + count + " cnt=" + cnt);
    }
    return count;
  }

  public boolean serverflag() {
    return this.serverflag;
  }

  public static void setDebug(boolean flag)
  {
    debug = flag;
  }

  public static void setReadBufferSize(int rbs) {
    READ_BUFFER_SIZE = rbs;
  }

  /**
   * Unlike the other overloads, this does not add OP_WRITE interest, so the data is sent only when
   * something else calls send; bytes from position to limit are written.
   */
  public void setSendData(ByteBuffer data)
  {
    this.write_pending = true;
    this.wBuffer = data;
  }

  /**
   * ByteBuffer.wrap shares the array rather than copying it. The channel must already be
   * registered with the selector, because keyFor is used to add OP_WRITE, and wakeup makes a
   * blocked select pick that up.
   */
  public void setSendData(byte[] data) {
    if (debug) {
      for (int i = 0; i < data.length; i++) {
        System.out.println("setting:" + data[i]);
      }
    }
    this.wBuffer = ByteBuffer.wrap(data);

    SelectionKey sk = this.sc.keyFor(selector);
    int ops = sk.interestOps();
    sk.interestOps(ops | SelectionKey.OP_WRITE);

    selector.wakeup();

    this.write_pending = true;
  }

  public void setSendData(String data) {
    if (debug) {
      System.out.println("setting:" + data);
    }
    // getBytes uses the platform default charset.
    this.wBuffer = ByteBuffer.wrap(data.getBytes());

    SelectionKey sk = this.sc.keyFor(selector);
    int ops = sk.interestOps();
    sk.interestOps(ops | SelectionKey.OP_WRITE);

    selector.wakeup();

    this.write_pending = true;
  }

  public static void setTerminator(String term) {
    terminator = term;
  }

  public static void setWriteBufferSize(int wbs) {
    WRITE_BUFFER_SIZE = wbs;
  }

  /**
   * Counts map entries, which can differ from activeSocketCount.
   */
  public static int socketCount()
  {
    return socketMap.size();
  }

  public static void socketCountChangeEvent(int count, int event, long id)
  {
  }

  /**
   * Loops until stopWhenIdle is set and no sockets remain mapped; any exception from poll is shown
   * as '?' and the loop continues.
   */
  public static void start(long timeout)
    throws IOException
  {
    while (true)
    {
      if ((stopWhenIdle) && (socketMap.isEmpty())) {
        long endmillis = System.currentTimeMillis();
        System.err.println("-- Started --");
        System.err.println("Millis:" + startmillis);
        System.err.println(startdate);
        System.err.println("-- Ended --");
        System.err.println("Millis:" + endmillis);
        System.err.println(new Date());
        System.err.println("Diff seconds:" + (
          endmillis - startmillis) / 1000L);
        System.err.println("No work to do !!! I hope its okay to bail out?");

        return;
      }
      try {
        poll(timeout);
      } catch (Exception exc) {
        System.err.print('?');
      }
    }
  }

  public static void start()
    throws IOException
  {
    start(0L);
  }

  public static boolean stopWhenIdle() {
    return stopWhenIdle;
  }

  public static void stopWhenIdle(boolean flag) {
    stopWhenIdle = flag;
  }

  /**
   * Values are copied first because nio_close removes entries from socketMap during the loop; the
   * lock is reentrant, so del_from_map's synchronized block does not deadlock.
   */
  public static void stop_now()
  {
    stopWhenIdle = true;
    synchronized (socketMap) {
      Iterator it = new ArrayList(socketMap.values()).iterator();
      while (it.hasNext()) {
        NioSocket obj = (NioSocket)it.next();

        obj.nio_close();
      }

      socketMap.clear();
    }
  }
  public boolean writeable() {
    if (!((SocketChannel)this.sc).isConnected())
      return false;
    if (!this.write_pending)
      return false;
    return this.wBuffer.remaining() > 0;
  }
}
