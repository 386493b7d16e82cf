/*
 * Wraps each Trap in a TrapInfoImpl and passes it to its AlarmHandler only when isTrapTransfered
 * returns true. Other objects are ignored.
 */
package tw.com.altabex.server.service.trap.handler;

import org.apache.log4j.Category;

import tw.com.altabex.server.service.trap.ProcessHandler;
import tw.com.altabex.server.service.trap.Trap;
import tw.com.altabex.server.service.trap.TrapInfoImpl;

public class TrapInfoHandler implements ProcessHandler {

  /**
   * Public, so callers can replace the downstream handler. close closes whichever handler is set.
   */
  public ProcessHandler alarmHandler = new AlarmHandler();
  Category log = Category.getInstance("TrapLog");

  public TrapInfoHandler() {
  }

  public void close() {
    alarmHandler.close();
  }

  public void process(Object obj) {
    if (obj instanceof Trap) {
      TrapInfoImpl trapInfo = new TrapInfoImpl((Trap)obj);
      if (trapInfo.isTrapTransfered())
        alarmHandler.process(trapInfo);
    }
  }
}
