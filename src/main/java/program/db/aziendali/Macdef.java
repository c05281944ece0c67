/*
 * Defines the one-row table of slaughter defaults and reads it back. findpredef does not look up a
 * key: it takes whichever row sorts first by CODEMACDEF. With several rows, the one with the
 * lowest code wins.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import program.db.Database;
import program.globs.Globs;

/**
 * Slaughter defaults (one row): default species, registration numbers, slaughterhouse and the owners
 * sent to the national registry.
 */
public class Macdef {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "macdef";

	public static final String CODEMACDEF = "macdef_codemacdef";
	public static final String DESCRIPT   = "macdef_descript";
	public static final String DEFSPECIE  = "macdef_defspecie";
	public static final String DEFMATMAC  = "macdef_defmatmac";
	public static final String DEFMATSEZ  = "macdef_defmatsez";
	public static final String DEFMATLAV  = "macdef_defmatlav";
	public static final String DEFMACELL  = "macdef_defmacell";
	public static final String DEFPROPBDN = "macdef_defpropbdn";
	public static final String NOTE       = "macdef_note";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODEMACDEF + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ DEFSPECIE + " VARCHAR(10) DEFAULT '', "
			+ DEFMATMAC + " VARCHAR(6) DEFAULT '', "
			+ DEFMATSEZ + " VARCHAR(6) DEFAULT '', "
			+ DEFMATLAV + " VARCHAR(6) DEFAULT '', "
			+ DEFMACELL + " INT DEFAULT 0, "
			+ DEFPROPBDN + " VARCHAR(512) DEFAULT '', "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODEMACDEF + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX macdef_keys (" + CODEMACDEF + ")";

	/**
	 * Returns the default row, positioned on it, or null when there is none or the query fails. The
	 * caller closes the result set.
	 */
	public static ResultSet findpredef(Connection conn) {
		try {
			// A missing or closed connection returns null before any statement is prepared.
			if (conn == null || conn.isClosed()) return null;
			// The result set is scrollable because JDBC does not allow ResultSet.first() on a
			// forward-only one.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY " + CODEMACDEF + " LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			ResultSet rs = ps.executeQuery();
			// On success the cursor already sits on the row, so callers read its columns without
			// calling next().
			if (rs.first()) return rs;
			// An empty table closes the result and falls through to the final null.
			rs.close();
		} catch (SQLException e) {
			// The error goes to Globs.gest_errore with no parent component and ends in the same
			// null as an empty table.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}


}
