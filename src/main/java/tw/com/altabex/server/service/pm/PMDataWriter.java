/*
 * Single consumer thread that writes queued samples into dslpmdata over one connection and one
 * prepared insert. Readers call store to add a sample and wake the thread. run takes samples in
 * order, and process writes 2 times SAMPLE_ROW rows per sample, all Atuc rows and then all Atur
 * rows. Each insert is preceded by a delete of any matching row for the same slot. After
 * terminate, run keeps going until the queue is empty.
 */
package tw.com.altabex.server.service.pm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Category;

import tw.com.altabex.framework.util.DatabaseUtil;

class PMDataWriter extends Thread
{
  Category log = Category.getInstance("PMDataLog");
  private Connection connection;
  private PreparedStatement preparedStatement;
  private List queue = Collections.synchronizedList(new LinkedList());

  private volatile boolean active = true;

  PMDataWriter() throws SQLException
  {
    this.connection = DatabaseUtil.getConnection();
    this.preparedStatement = null;

    StringBuffer buf = new StringBuffer();

    // Columns are id, gentime, item and value0 to value15, and 4 plus 15 placeholders give the
    // matching 19.
    buf.append("insert into dslpmdata (id,gentime,item");
    for (int i = 0; i < PMDataSample.SAMPLE_COLUMN; i++) {
      buf.append(new StringBuffer().append(",value").append(i).toString());
    }
    buf.append(")");
    buf.append("values (?,?,?,?");
    for (int i = 1; i < PMDataSample.SAMPLE_COLUMN; i++) {
      buf.append(",?");
    }
    buf.append(")");

    this.preparedStatement = this.connection.prepareStatement(buf.toString());
  }

  private void process(PMDataSample sample) {
    try {
      long[] sampleTime = sample.getSampleTime();
      String[][] atucData = sample.getAtucData();
      String[][] aturData = sample.getAturData();

      for (int i = 0; i < PMDataSample.SAMPLE_ROW; i++) {
        this.preparedStatement.setInt(1, sample.getPort().getId());
        this.preparedStatement.setLong(2, sampleTime[i]);
        this.preparedStatement.setString(3, "Atuc");

        // Field j of an Atuc row goes to parameter j+4, which is value j.
        for (int j = 0; j < atucData[i].length; j++) {
          this.preparedStatement.setInt(j + 4, Integer.parseInt(atucData[i][j]));
        }
        // This delete matches both items for the slot, so the Atuc loop must run before the Atur
        // loop, or it would remove the Atur rows just written.
        DatabaseUtil.executeUpdate(new StringBuffer().append("DELETE FROM dslpmdata WHERE id = ").append(sample.getPort().getId()).append(" AND gentime = ").append(sampleTime[i]).toString());
        this.preparedStatement.executeUpdate();
      }

      // Atur rows leave value2, value5 and the last two columns at 0
      for (int i = 0; i < PMDataSample.SAMPLE_ROW; i++) {
        this.preparedStatement.setInt(1, sample.getPort().getId());
        this.preparedStatement.setLong(2, sampleTime[i]);
        this.preparedStatement.setString(3, "Atur");
        this.preparedStatement.setInt(4, Integer.parseInt(aturData[i][0]));
        this.preparedStatement.setInt(5, Integer.parseInt(aturData[i][1]));
        this.preparedStatement.setInt(6, 0);
        this.preparedStatement.setInt(7, Integer.parseInt(aturData[i][2]));
        this.preparedStatement.setInt(8, Integer.parseInt(aturData[i][3]));
        this.preparedStatement.setInt(9, 0);
        // Field j from 4 up goes to parameter j+6, which is value j+2. With 12 fields, fields 4 to
        // 11 land on value6 to value13 and the two trailing zeros on parameters 18 and 19.
        for (int j = 4; j < aturData[i].length; j++) {
          this.preparedStatement.setInt(j + 6, Integer.parseInt(aturData[i][j]));
        }
        this.preparedStatement.setInt(6 + aturData[i].length, 0);
        this.preparedStatement.setInt(7 + aturData[i].length, 0);
        // Limited to Atur so the Atuc row just inserted for the same slot stays.
        DatabaseUtil.executeUpdate(new StringBuffer().append("DELETE FROM dslpmdata WHERE id = ").append(sample.getPort().getId()).append(" AND item = 'Atur' AND gentime = ").append(sampleTime[i]).toString());
        this.preparedStatement.executeUpdate();
      }
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public void run() {
    // The outer test keeps the thread running after terminate until every queued sample is
    // written.
    while ((this.active) || (this.queue.size() > 0)) {
      while ((this.active) && (this.queue.size() == 0))
        synchronized (this) {
          try {
            // The check is repeated inside the monitor; store and terminate notify under the same
            // lock, so no wake-up is lost between the outer test and the wait.
            if ((this.active) && (this.queue.size() == 0)) wait();
          } catch (InterruptedException e) {
          }
        }
      if (this.queue.size() > 0) {
        PMDataSample sample = null;
        // Only this thread removes elements, so the size check above ensures there is one to take.
        synchronized (this.queue) {
          sample = (PMDataSample)this.queue.remove(0);
        }
        process(sample);
      }
    }
  }

  /**
   * Synchronized because notify requires holding this object's monitor.
   */
  synchronized void store(PMDataSample sample) {
    this.queue.add(sample);
    notify();
  }

  /**
   * active is volatile so run sees the change, and the notify wakes a thread that is waiting on an
   * empty queue.
   */
  void terminate() {
    this.active = false;
    synchronized (this) {
      notify();
    }
  }
}
