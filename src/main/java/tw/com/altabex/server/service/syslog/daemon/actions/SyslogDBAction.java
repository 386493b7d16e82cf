/*
 * Writes each syslog message as a row through a JDBC prepared statement. openAction loads the
 * driver class named in parameters[1], connects with the URL, user and password in parameters[2]
 * to [4], and prepares the SQL in parameters[5]. processMessage then binds and executes that
 * statement once per message.
 */
package tw.com.altabex.server.service.syslog.daemon.actions;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import tw.com.altabex.server.service.syslog.daemon.SyslogMessage;

public class SyslogDBAction implements SyslogActionInterface {
  Connection connection = null;
  PreparedStatement pStatement = null;
  private String[] parameters;

  public void closeAction() {
    // Each resource is closed separately and only if openAction created it, so a failed open can
    // still be closed.
    if (pStatement != null) {
      try {
        pStatement.close();
      }
      catch (SQLException ex1) {
      }
    }

    if (connection != null) {
      try {
        connection.close();
      }
      catch (SQLException ex) {
      }
    }
  }

  public void openAction() {
    try {
      Class.forName(parameters[1]);
      connection = DriverManager.getConnection(parameters[2],
                                               parameters[3],
                                               parameters[4]);
      pStatement = connection.prepareStatement(parameters[5]);
    }
    catch (java.sql.SQLException ex) {
      ex.printStackTrace();
    }
    catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    }
  }

  public void processMessage(SyslogMessage logMsg) {
    try {
      // The SQL must take seven placeholders in this order; errors are printed and the message is
      // not retried.
      pStatement.setInt(1, logMsg.facility);
      pStatement.setInt(2, logMsg.priority);
      pStatement.setString(3, logMsg.hostName);
      pStatement.setString(4, logMsg.processName);
      pStatement.setInt(5, logMsg.processId);
      pStatement.setString(6, logMsg.message);
      pStatement.setString(7, logMsg.timestamp);
      pStatement.executeUpdate();
    }
    catch (SQLException ex) {
      ex.printStackTrace();
    }
  }

  public void restart() {
    closeAction();
    openAction();
  }

  public void setParameters(String[] parameters) {
    this.parameters = parameters;
  }


}
