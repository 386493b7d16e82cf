/*
 * Runs a background timer thread that clears alarms once each one's scheduled clear time has
 * passed. addClearAlarm puts requests on a synchronized queue. Every 2.5 seconds, the thread moves
 * queued requests into a sorted set, then updates the alarminfo rows of due entries to status '0'
 * with a clear timestamp. startService starts the thread and stopService stops it.
 */
package tw.com.altabex.server.service.alarm;

import java.util.ArrayList;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Category;
import org.jboss.system.ServiceMBeanSupport;

import tw.com.altabex.framework.ems.alarm.AlarmClear;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.DateTimeUtil;

public class ClearService extends ServiceMBeanSupport implements
    ClearServiceMBean {
    
    private ClearTimer clearTimer    = null;
    /**
     * Handoff list between callers of addClearAlarm and the timer thread; every access to it goes
     * through its own lock.
     */
    private ArrayList clearAlarmQueue = null;
    /**
     * A TreeSet with natural ordering, so AlarmClear objects must be mutually comparable; entries
     * that compare equal are dropped as duplicates. After construction, only the timer thread
     * reads or changes it.
     */
    private SortedSet clearAlarmSet = null;
    Category log;

    public ClearService() {

        clearAlarmSet = new TreeSet();
        clearAlarmQueue = new ArrayList();
        log = Category.getInstance("ClearLog");
    }

    private static class ClearTimer extends Thread {
        private volatile boolean active;
        private final ClearService service;

        ClearTimer(ClearService service) {
            this.service = service;
            active = true;
        }
        private synchronized void clearAlarmQueueAction() {

            if (service.clearAlarmQueue.size() > 0) {
                // Copies and clears under the same lock addClearAlarm holds, so no request added
                // during the transfer is lost.
                synchronized (service.clearAlarmQueue) {

                    service.clearAlarmSet.addAll(service.clearAlarmQueue);
                    service.clearAlarmQueue.clear();
                }
            }
        }

        private void clearAlarmSetAction() {

            long now = System.currentTimeMillis();
            AlarmClear clear = null;
            String strSQL = "";

            // Stops at the first entry whose clear time has not passed, relying on the set's order
            // to put earlier clear times first; e.g. with now=3500 and entries at 1000 and 5000,
            // the first is updated and removed, and the second waits for a later pass.
            while (service.clearAlarmSet.size() > 0) {

                clear = (AlarmClear) service.clearAlarmSet.first();
                service.log.debug("Time test == " + now);
                service.log.debug("Starting Clear Alarm == " +
                    clear.getClearTime());
                service.log.debug("Starting Alarm == " +
                    clear.getClearAlarm().getPrimaryKey());

                // A clear time equal to now is not yet due.
                if (now > clear.getClearTime()) {

                    //update db set status to 0
                    strSQL = "";
                    strSQL += "update alarminfo set status = '0', cleartime = '" +
                        DateTimeUtil.toNormalFormat(now) + "', cleartimemillis = " +
                        now + " where ";
                    strSQL += "primarykey = " + clear.getClearAlarm().getPrimaryKey() + " ";
                    service.log.debug(strSQL);
                    DatabaseUtil.executeUpdate(strSQL);

                    // Removed only after the update call returns.
                    service.clearAlarmSet.remove(clear);

                } else {
                    break;
                }
            }

        }

        public void run() {
            while (active) {
                clearAlarmQueueAction();
                clearAlarmSetAction();
                // Waiting on the thread's own monitor lets terminate's notify end the 2.5-second
                // pause early.
                synchronized (this) {
                    try {
                        wait(2500);
                    } catch (InterruptedException ex) {
                        // Interruption also ends the loop, because the flag is checked before the
                        // next pass.
                        active = false;
                    }
                }
            }
        }

        public void terminate() {
            // Set before notify so the woken thread sees the flag and leaves the loop.
            active = false;
            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Only queues the request; the alarm is cleared on a later timer pass, no sooner than its
     * clear time.
     */
    public synchronized void addClearAlarm(AlarmClear clear) {

        synchronized (clearAlarmQueue) {
            clearAlarmQueue.add(clear);
        }
        log.debug("register alarm clear == " +
            clear.getClearTime());
        log.debug("register alarm == " +
            clear.getClearAlarm().getPrimaryKey());
    }

    /**
     * Clears every alarm whose status is '1', stamping each with the current time.
     */
    private void initialize() {

        long now = System.currentTimeMillis();
        String strSQL = "";
        strSQL += "update alarminfo set status = '0', cleartime = '" +
            DateTimeUtil.toNormalFormat(now) + "', cleartimemillis = " +
            now + " where ";
        strSQL += "status = '1' ";
        DatabaseUtil.executeUpdate(strSQL);
    }

    /**
     * Creates a new thread on each start, because a finished Thread cannot be restarted.
     */
    protected void startService() throws Exception {

        clearTimer = new ClearTimer(this);
        clearTimer.start();
    }

    protected void stopService() throws Exception {

        if (clearTimer != null) {
            clearTimer.terminate();
        }
    }
}
