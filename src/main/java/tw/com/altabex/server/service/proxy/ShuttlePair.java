/*
 * Runs one relayed session: it starts two Shuttles, client to server and server to client, waits
 * for both to end, closes both sockets and then marks itself finished. finish and waitFor share
 * the isFinished flag under the object's monitor, so callers can block until the session is over.
 */
package tw.com.altabex.server.service.proxy;

import java.io.IOException;
import java.net.Socket;

import org.apache.log4j.Category;

class ShuttlePair extends Thread {
  int id;
  boolean isFinished = false;
  Category log = Category.getInstance("ShuttlePairLog");
  Shuttle clientToServer;
  Shuttle serverToClient;
  Socket socketClient;
  Socket socketServer;
  static int nextId = 0;

  public ShuttlePair(Socket socketClient, Socket socketServer){
    // nextId is shared by all pairs and gives 0, 1, 2 and so on in creation order. The id only
    // labels thread names and log lines, such as 3: clienthost->serverhost.
    id = nextId++;
    this.socketClient = socketClient;
    this.socketServer = socketServer;
  }

  public synchronized void finish() {
    isFinished = true;
    notifyAll();
  }

  private void logError(Throwable e, String msg) {
    log.debug("Error " + msg);
  }

  public void run() {
    String clientId = socketClient.getInetAddress().getHostName();
    String serverId = socketServer.getInetAddress().getHostName();
    try {
      // Spawn shuttles to send data in both directions.
      clientToServer =
          new Shuttle(socketClient,
                      socketServer,
                      id + ": " + clientId + "->" + serverId);
      serverToClient =
          new Shuttle(socketServer,
                      socketClient,
                      id + ": " + serverId + "->" + clientId);
      log.debug("ShuttlePair " + id + ": Spawning " +
                         clientId + " <-> " + serverId);
      serverToClient.start();
      clientToServer.start();

      // Wait for shuttles to finish.
      try {
        clientToServer.join();
        serverToClient.join();
      } catch (InterruptedException e) {
      }
      // Close sockets.
      try {
        socketClient.close();
      } catch (IOException e) {
        logError(e, "closing " + clientId);
      }
      try {
        socketServer.close();
      } catch (IOException e) {
        logError(e, "closing " + serverId);
      }
    } finally {
      log.debug("ShuttlePair " + id + ": Finished " +
                         clientId + " <-> " + serverId);
      finish();
    }
  }

  /**
   * The loop re-checks the flag after each wakeup. An interrupt ends the wait early, so returning
   * does not prove that the session finished.
   */
  public synchronized void waitFor() {
    log.debug("Waiting for " + id);
    try {
      while (!isFinished) {
        wait();
      }
    } catch (InterruptedException e) {
    }
    log.debug("Done waiting for " + id);
  }
}
