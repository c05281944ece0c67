package program;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import program.globs.Globs;
import program.globs.MyHashMap;

/** The tests' SQL: a statement or a query on a database's connection, its values as parameters; the rows read back as text. */
public final class Sql {

	private Sql() {
	}

	/** Runs the statement, its values given as parameters; returns the rows it changed. */
	public static int sql(Connection conn, String query, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(conn, query, params)) {
			return ps.executeUpdate();
		}
	}

	/** The first row that the query selects, its values as text by column label, or null. */
	public static MyHashMap row(Connection conn, String query, Object... params) throws Exception {
		// Reads at most one row.
		List<MyHashMap> rows = rows(conn, query, 1, params);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The rows that the query selects, each with its values as text by column label. */
	public static List<MyHashMap> rows(Connection conn, String query, Object... params) throws Exception {
		return rows(conn, query, Integer.MAX_VALUE, params);
	}

	private static List<MyHashMap> rows(Connection conn, String query, int most, Object... params) throws Exception {
		List<MyHashMap> out = new ArrayList<>();
		try (PreparedStatement ps = prepare(conn, query, params); ResultSet rs = ps.executeQuery()) {
			// The limit is checked before rs.next(), so the cursor never moves past the last row
			// kept.
			while (out.size() < most && rs.next()) {
				MyHashMap row = new MyHashMap();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
					row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
				out.add(row);
			}
		}
		return out;
	}

	/** The first row that the query selects, waited for while the job's transaction is not yet committed. */
	public static MyHashMap await(Connection conn, String query, Object... params) throws Exception {
		MyHashMap row = null;
		// Up to 100 reads 100 ms apart, about 10 seconds, then null.
		for (int x = 0; x < 100 && row == null; x++) {
			row = row(conn, query, params);
			if (row == null) Thread.sleep(100);
		}
		return row;
	}

	/** The first column of the first row that the query selects, as text; null where it selects none. */
	public static String value(Connection conn, String query, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(conn, query, params); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	/** The first column of the first row that the query selects, as text: the row must be there. */
	public static String valueFound(Connection conn, String query, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(conn, query, params); ResultSet rs = ps.executeQuery()) {
			// No row fails the test with the query as its message.
			assertTrue(rs.next(), query);
			return rs.getString(1);
		}
	}

	/** Whether the query selects a row. */
	public static boolean exists(Connection conn, String query, Object... params) throws Exception {
		try (PreparedStatement ps = prepare(conn, query, params); ResultSet rs = ps.executeQuery()) {
			return rs.next();
		}
	}

	/**
	 * The maker's server stand-in's answer to a query on its update lists (its updates_actions.php),
	 * which takes the query as its text.
	 */
	public static String standin(String query) throws Exception {
		return Http.request("POST", Globs.SERVERAGG + "updates_actions.php", "query=" + query).trim();
	}

	private static PreparedStatement prepare(Connection conn, String query, Object... params) throws Exception {
		PreparedStatement ps = conn.prepareStatement(query);
		for (int x = 0; x < params.length; x++)
			ps.setObject(x + 1, params[x]);
		return ps;
	}
}
