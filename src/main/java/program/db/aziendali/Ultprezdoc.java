/*
 * Declares the table of last prices per subject and product, plus findrecord, which selects rows
 * by any mix of the three key columns. Each argument left null drops its condition, so passing
 * only a type and code returns every product priced for that subject.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Last price and discounts applied to a customer or supplier for a product in the documents.
 */
public class Ultprezdoc {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "ultprezdoc";

	public static final String CLIFORTYPE = "ultprezdoc_clifortype";
	public static final String CLIFORCODE = "ultprezdoc_cliforcode";
	public static final String PROCODE    = "ultprezdoc_procode";
	public static final String PREZZO     = "ultprezdoc_prezzo";
	public static final String SCONTO_1   = "ultprezdoc_sconto_1";
	public static final String SCONTO_2   = "ultprezdoc_sconto_2";
	public static final String SCONTO_3   = "ultprezdoc_sconto_3";
	public static final String SCONTO_4   = "ultprezdoc_sconto_4";

	/**
	 * The primary key is (type, code, product), so each subject holds one row per product. Storing
	 * a new price for the same triple must update that row, because a second insert fails.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+ PROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ PREZZO + " DOUBLE DEFAULT 0, "
			+ SCONTO_1 + " DOUBLE DEFAULT 0, "
			+ SCONTO_2 + " DOUBLE DEFAULT 0, "
			+ SCONTO_3 + " DOUBLE DEFAULT 0, "
			+ SCONTO_4 + " DOUBLE DEFAULT 0, "
			+ "PRIMARY KEY (" + CLIFORTYPE + "," + CLIFORCODE + "," + PROCODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, Integer clifortype, Integer cliforcode, String procode) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Conditions are appended in key order. With all three set the clause is " WHERE
			// ultprezdoc_clifortype = ? AND ultprezdoc_cliforcode = ? AND ultprezdoc_procode = ?";
			// with all three null, every row is returned.
			if (clifortype != null) where += " @AND " + CLIFORTYPE + " = ?";
			if (cliforcode != null) where += " @AND " + CLIFORCODE + " = ?";
			if (procode != null) where += " @AND " + PROCODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// rs.first() requires the scrollable type. Ordering by the key columns returns rows
			// grouped by subject, then by product.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CLIFORTYPE + "," + CLIFORCODE + "," + PROCODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			// Binding follows the same order and the same null checks as the conditions above, so
			// placeholders and values stay aligned as x counts up from 1.
			if (clifortype != null) ps.setInt(x++, clifortype);
			if (cliforcode != null) ps.setInt(x++, cliforcode);
			if (procode != null) ps.setString(x++, procode);
			ResultSet rs = ps.executeQuery();
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
