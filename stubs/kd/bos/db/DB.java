// Stand-in for the host platform: runs real SQL on an in-memory H2 database, one per route key.
package kd.bos.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DB {

	private DB() {
	}

	private static Connection connect(DBRoute route) throws Exception {
		return DriverManager.getConnection("jdbc:h2:mem:" + route.getRouteKey() + ";DB_CLOSE_DELAY=-1");
	}

	private static PreparedStatement prepare(Connection connection, String sql, Object[] params) throws Exception {
		PreparedStatement statement = connection.prepareStatement(sql);
		for (int i = 0; params != null && i < params.length; i++) {
			statement.setObject(i + 1, params[i]);
		}
		return statement;
	}

	public static <T> T query(DBRoute route, String sql, Object[] params, ResultSetHandler<T> handler) {
		try (Connection connection = connect(route);
				PreparedStatement statement = prepare(connection, sql, params);
				ResultSet resultSet = statement.executeQuery()) {
			return handler.handle(resultSet);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs a statement that changes tables or rows; returns the count of rows changed. */
	public static int execute(DBRoute route, String sql, Object... params) {
		try (Connection connection = connect(route);
				PreparedStatement statement = prepare(connection, sql, params)) {
			return statement.executeUpdate();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
