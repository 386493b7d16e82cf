/*
 * Lazily created singleton that owns the writer and scheduler threads. Readers reach the writer
 * through getInstance().getWriter().
 */
package tw.com.altabex.server.service.pm;

import org.apache.log4j.Category;

public class PMDataServer
{
  private static PMDataServer instance;
  Category log = Category.getInstance("PMDataLog");

  private PMDataScheduler scheduler = null;
  private PMDataWriter writer = null;

  public static synchronized PMDataServer getInstance()
  {
    if (instance == null) {
      instance = new PMDataServer();
    }

    return instance;
  }

  public PMDataWriter getWriter() {
    return this.writer;
  }

  /**
   * Standalone entry point; it starts the same threads as the container service.
   */
  public static void main(String[] args)
  {
    try
    {
      getInstance().start();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void start()
    throws Exception
  {
    this.log.debug("LTPM is starting!!");

    // The writer is created and started before the scheduler, so getWriter is not null when the
    // first reader stores a sample.
    this.writer = new PMDataWriter();
    this.writer.start();

    this.scheduler = new PMDataScheduler();
    this.scheduler.start();
  }

  public void stop() {
    this.log.debug("LTPM is stopping!!");

    // Needs start to have run, or both fields are null; the writer keeps running until its queue
    // is empty.
    this.scheduler.terminate();
    this.writer.terminate();
  }

  private PMDataServer()
  {
  }
}
