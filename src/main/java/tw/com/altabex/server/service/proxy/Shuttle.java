/*
 * Copies bytes one way between two sockets in 256-byte chunks until end of stream or an error,
 * then closes both sockets. Closing them makes a blocked read in the opposite shuttle fail, so one
 * side ending ends the whole session.
 */
package tw.com.altabex.server.service.proxy;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

import org.apache.log4j.Category;

class Shuttle extends Thread {
  String id;
  Socket socketIn;
  Socket socketOut;
  Category log = Category.getInstance("ShuttleLog");

  public boolean verbose = true;

  public Shuttle(Socket socketIn, Socket socketOut, String id) {
    this.socketIn = socketIn;
    this.socketOut = socketOut;
    this.id = id;
    setName(id);
  }

  private void logError(Throwable e, String msg) {
    log.debug("Error " + msg);
  }

  public void run() {
    int i;
    try {
      InputStream in = new BufferedInputStream(socketIn.getInputStream());
      OutputStream out = socketOut.getOutputStream();
      byte b[] = new byte[256];
      while ((i = in.read(b)) != -1) {
        out.write(b, 0, i);
      }
    } catch (SocketException e) {
      // A peer reset or broken pipe is a normal end of a session and is logged with its message.
      // Other errors go to logError, which records only the shuttle id.
      if (e.getMessage().startsWith("Connection reset by peer"))
        log.debug(e.getMessage());
      else
        logError(e, id);
    } catch (IOException e) {
      if (e.getMessage().startsWith("Broken pipe"))
        log.debug(e.getMessage());
      else
        logError(e, id);
    } catch (Exception e) {
      logError(e, id);
    } finally {
      try {
        socketIn.close();
        socketOut.close();
      } catch (IOException ex) {
      }
    }
    log.debug(id + " stopping");
  }
}
