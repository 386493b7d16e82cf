/*
 * Queues objects from any thread and passes them in arrival order to one EventInfoHandler on this
 * worker thread. store appends and notifies. run waits on the handler's monitor while the queue is
 * empty and status is true, then removes the head and processes it outside the lock. terminate
 * clears status, wakes the thread so run ends, and closes the process handler. getInstance shares
 * one handler and builds a fresh one once the current one is terminated.
 */
package tw.com.altabex.server.service.trap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import tw.com.altabex.server.service.trap.handler.EventInfoHandler;

public class EventHandler extends Thread {
    private static EventHandler instance = null;

    private ProcessHandler processHandler = new EventInfoHandler();

    private List queue = Collections.synchronizedList(new LinkedList());

    /**
     * Volatile because run reads it outside the monitor.
     */
    volatile boolean status = true;

    private EventHandler() {
    }

    /** A terminated handler is replaced, so the service can be started again. */
    public static synchronized EventHandler getInstance() {
        if (instance == null || !instance.status) {
            instance = new EventHandler();
        }

        return instance;
    }

    public void run() {
        while (true) {
            synchronized (this) {
                while (status && this.queue.size() == 0) {
                    try {
                        this.wait();
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }

            if (status && this.queue.size() > 0) {
                Object obj = queue.remove(0);
                processHandler.process(obj);
            }
            if (!status) {
                break;
            }
        }
    }

    public synchronized void store(Object obj) {
        if (!status) {
            getInstance().store(obj);
            return;
        }
        queue.add(obj);
        notify();
    }

    public void terminate() {
        status = false;
        synchronized (this) {
            this.notify();
        }

        processHandler.close();
    }
}
