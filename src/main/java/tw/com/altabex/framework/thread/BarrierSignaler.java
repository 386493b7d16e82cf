package tw.com.altabex.framework.thread;

/**
 * A monitor that waiting threads are woken on once a number of parties have signalled: lock it,
 * start the parties, then wait() on it.
 */
public class BarrierSignaler {
    private int parties;

    public BarrierSignaler(int parties) {
        this.parties = parties;
    }

    /** One party is done; the last one wakes the waiting threads. */
    public synchronized void signal() {
        parties--;
        // Signals beyond the count go below zero and notify again.
        if (parties <= 0) {
            notifyAll();
        }
    }
}
