/*
 * EventHandler passes each dequeued object to process and calls close on terminate.
 */
package tw.com.altabex.server.service.trap;

public interface ProcessHandler {
    public void process(Object obj);

    public void close();
}
