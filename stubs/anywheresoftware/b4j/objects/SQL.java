// Stand-in for the B4J runtime's SQL object (the B4J runtime libraries can't be had here): a SQLite
// database through sqlite-jdbc; query arguments are bound as given (strings, numbers, ...).
package anywheresoftware.b4j.objects;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.streams.File;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SQL {
	private Connection connection;

	/** A query's rows; Close also closes the statement behind it. */
	public static class ResultSetWrapper extends AbsObjectWrapper<ResultSet> {
		public boolean NextRow() throws SQLException {
			return getObject().next();
		}

		public String GetString(String column) throws SQLException {
			return getObject().getString(column);
		}

		/** The value of the column with the given 0-based index. */
		public String GetString2(int index) throws SQLException {
			return getObject().getString(index + 1);
		}

		public int GetInt(String column) throws SQLException {
			return getObject().getInt(column);
		}

		public long GetLong(String column) throws SQLException {
			return getObject().getLong(column);
		}

		public void Close() throws SQLException {
			getObject().getStatement().close();
		}
	}

	/** Opens the SQLite database file dir/fileName (fileName may be "" when dir is the whole path). */
	public void InitializeSQLite(String dir, String fileName, boolean createIfNeeded) throws Exception {
		java.io.File f = new java.io.File(File.Combine(dir, fileName));
		if (!createIfNeeded && !f.exists())
			throw new FileNotFoundException(f.getPath());
		connection = DriverManager.getConnection("jdbc:sqlite:" + f.getPath());
	}

	public boolean IsInitialized() {
		return connection != null;
	}

	public void Close() throws SQLException {
		if (connection != null)
			connection.close();
		connection = null;
	}

	private PreparedStatement prepare(String sql, List args) throws SQLException {
		PreparedStatement st = connection.prepareStatement(sql);
		try {
			if (args != null && args.IsInitialized())
				for (int i = 0; i < args.getSize(); i++)
					st.setObject(i + 1, args.Get(i));
			return st;
		} catch (SQLException e) {
			st.close();
			throw e;
		}
	}

	public void ExecNonQuery(String sql) throws SQLException {
		ExecNonQuery2(sql, null);
	}

	public void ExecNonQuery2(String sql, List args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args)) {
			st.executeUpdate();
		}
	}

	public ResultSetWrapper ExecQuery(String sql) throws SQLException {
		return ExecQuery2(sql, null);
	}

	public ResultSetWrapper ExecQuery2(String sql, List args) throws SQLException {
		PreparedStatement st = prepare(sql, args);
		ResultSetWrapper rs = new ResultSetWrapper();
		try {
			rs.setObject(st.executeQuery());
		} catch (SQLException e) {
			st.close();
			throw e;
		}
		return rs;
	}

	/** The first column of the first row as a String, null if there is no row. */
	public String ExecQuerySingleResult2(String sql, List args) throws SQLException {
		try (PreparedStatement st = prepare(sql, args); ResultSet rs = st.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public void BeginTransaction() throws SQLException {
		connection.setAutoCommit(false);
	}

	/** Commits the transaction begun by BeginTransaction. */
	public void TransactionSuccessful() throws SQLException {
		connection.commit();
		connection.setAutoCommit(true);
	}

	/** Rolls back a transaction that was not committed and ends it. */
	public void Rollback() throws SQLException {
		if (!connection.getAutoCommit()) {
			connection.rollback();
			connection.setAutoCommit(true);
		}
	}
}
