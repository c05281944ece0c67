/*
 * Declares the single-row settings table of the work orders and reads that row as a map. The first
 * time the table is found empty, it inserts a row with code "0" and the column defaults. Both the
 * schema strings and the query are built from the column-name constants.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * Settings of the work orders (one row): price list, accounting index and the password checks.
 */
public class Comlavpar {

	/**
	 * Not final, so it can be reassigned at run time; it starts as Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "comlavpar";

	public static final String CODE              = "comlavpar_code";
	public static final String CODLIS            = "comlavpar_codlis";
	public static final String INDICONTAB        = "comlavpar_indicontab";
	public static final String PREV_PASSWORD     = "comlavpar_prev_password";
	public static final String COMM_PASSWORD     = "comlavpar_comm_password";
	public static final String RAPP_PASSWORD     = "comlavpar_rapp_password";
	public static final String RAPP_CHECKOREPREV = "comlavpar_rapp_checkoreprev";
	public static final String UTLASTAGG         = "comlavpar_utlastagg";
	public static final String DTLASTAGG         = "comlavpar_dtlastagg";

	/**
	 * Every column except the key has a default, so an insert that sets only CODE, as findrecord
	 * does, still yields a full row.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODLIS + " VARCHAR(10) DEFAULT '', "
			+ INDICONTAB + " INT DEFAULT 0, "
			+ PREV_PASSWORD + " BOOL DEFAULT 0, "
			+ COMM_PASSWORD + " BOOL DEFAULT 0, "
			+ RAPP_PASSWORD + " BOOL DEFAULT 0, "
			+ RAPP_CHECKOREPREV + " BOOL DEFAULT 0, "
			+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
			+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX comlavpar_code (" + CODE + ")";

	/**
	 * Reads the single settings row (the first by key). Returns null when the connection is unusable, the
	 * table is empty or the query fails.
	 */
	public static MyHashMap findrecord(Connection conn) {
		try {
			if (conn == null || conn.isClosed()) return null;
			// With several rows, the lowest code wins. The statement stays open because it runs a
			// second time below, once the default row exists.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY " + CODE + " LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			// no parameter row yet (its screen can't make one): the default one, read back
			if (row == null) {
				// Only CODE is set, to "0"; the other columns take the defaults of CREATE_TABLE.
				DatabaseActions tab = new DatabaseActions(null, conn, TABLE, Globs.DEF_STRING);
				tab.values.put(CODE, "0");
				tab.insert(Globs.DB_INS);
				// If the insert added no row, row is still null here and null is returned.
				row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			}
			ps.close();
			return row;
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
