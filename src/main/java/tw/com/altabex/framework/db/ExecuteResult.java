package tw.com.altabex.framework.db;

import java.sql.ResultSet;

/**
 * What a statement gave: the rows of a query, or the count of rows an update changed.
 */
public class ExecuteResult {
    private ResultSet resultSet;
    private int updateCount;

    /**
     * Empty result: no rows and an update count of 0.
     */
    public ExecuteResult() {
    }

    public ExecuteResult(ResultSet resultSet, int updateCount) {
        this.resultSet = resultSet;
        this.updateCount = updateCount;
    }

    /**
     * A query is told apart only by having a result set; an update result has none, just its
     * count.
     */
    public boolean isQuery() {
        return resultSet != null;
    }

    public ResultSet getResultSet() {
        return resultSet;
    }

    public int getUpdateCount() {
        return updateCount;
    }
}
