/*
 * Stores each TrapInfo as one row in the trap table, using a single prepared insert that stays
 * open for the whole life of the handler. The constructor reads the table's row count and highest
 * key. From then on, process takes keys from an in-memory counter instead of asking the database
 * for one. close frees the connection, so it must be the last call made on the handler.
 */
package tw.com.altabex.server.service.trap.handler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.apache.log4j.Category;

import tw.com.altabex.framework.ems.alarm.TrapInfo;
import tw.com.altabex.framework.util.DatabaseUtil;
import tw.com.altabex.framework.util.ExceptionUtil;
import tw.com.altabex.framework.util.ResultSetUtil;
import tw.com.altabex.server.ejb.entity.TrapHome;
import tw.com.altabex.server.service.trap.ProcessHandler;

public class TrapBeanHandler implements ProcessHandler {

  Connection connection = null;
  PreparedStatement statementTrapInfo = null;
  Category log = Category.getInstance("TrapLog");

  /**
   * Holds the last key given out. It starts at 0, so the first insert into an empty table gets key
   * 1.
   */
  private long primaryKey = 0L;
  TrapHome trapHome = null;

  public TrapBeanHandler() {
    initialize();
  }

  public void close() {
    trapHome = null;
    DatabaseUtil.freeConnection(connection);
  }

  private void initialize() {
    String sql = "SELECT count(primarykey) as count, max(primarykey) as maxkey FROM trap";
    String[] primaryKeyArray =
        ResultSetUtil.resultSetFirstRowToArray(DatabaseUtil.executeQuery(sql));

    // A count of "0" means the table is empty and max() returns null, so the key is parsed only
    // when rows exist. For example, with keys 1 to 5 present, count is "5" and max is "5", so the
    // next insert uses 6.
    if (!primaryKeyArray[0].equals("0"))
      primaryKey = Long.parseLong(primaryKeyArray[1]);

    connection = DatabaseUtil.getConnection();
    try {
      // The column order here sets the parameter indexes used in process. specific is wrapped in
      // backticks because it is a reserved SQL word.
      statementTrapInfo = connection.prepareStatement(
          "insert into trap (primarykey,gentimemillis,gentmst,devicename,devicetype,deviceip,generic,`specific`,enterpriseoid,snmpversion,community,sysuptime,sysuptimemillis,snmptrapoid,snmptrapname,snmpcontent) values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
    } catch (SQLException ex) {
      // A failure to prepare the statement is only logged.
      log.error(ExceptionUtil.getStackTrace(ex));
    }
  }

  public void process(Object obj) {
    if (obj instanceof TrapInfo) {
      TrapInfo trapInfo = (TrapInfo)obj;

      try {
        // The key is pre-incremented before the insert runs, so a failed insert still uses up its
        // key and leaves a gap.
        statementTrapInfo.setLong(1, ++primaryKey);
        statementTrapInfo.setLong(2, trapInfo.getGenTimeMillis());
        statementTrapInfo.setTimestamp(3, new Timestamp(trapInfo.getGenTimeMillis()));
        statementTrapInfo.setString(4, trapInfo.getDeviceName());
        statementTrapInfo.setString(5, trapInfo.getDeviceType());
        statementTrapInfo.setString(6, trapInfo.getDeviceIP());
        // generic and specific are stored as text, converted through string appending.
        statementTrapInfo
            .setString(7, new StringBuffer().append("").append(trapInfo.getGeneric()).toString());
        statementTrapInfo
            .setString(8, new StringBuffer().append("").append(trapInfo.getSpecific()).toString());
        statementTrapInfo.setString(9, trapInfo.getEnterpriseOid());
        // The snmpversion column gets the value of getTrapType.
        statementTrapInfo.setString(10, trapInfo.getTrapType());
        statementTrapInfo.setString(11, trapInfo.getCommunity());
        statementTrapInfo.setString(12, trapInfo.getSysUpTime());
        statementTrapInfo.setLong(13, trapInfo.getSysUpTimeMillis());
        statementTrapInfo.setString(14, trapInfo.getTrapOid());
        statementTrapInfo.setString(15, trapInfo.getTrapOidName());
        statementTrapInfo.setString(16, trapInfo.getVarBindInfo());

        // Each call inserts one row. An SQL error is logged, and that trap is not stored.
        statementTrapInfo.executeUpdate();
      } catch (SQLException ex) {
        log.error(ExceptionUtil.getStackTrace(ex));
      }
    }
  }
}
