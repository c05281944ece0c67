/*
 * Defines the production-settings table through its column constants, CREATE_TABLE and
 * CREATE_INDEX, and provides findrecord. findrecord reads the first row by code as a MyHashMap. On
 * an empty table it inserts a row with code "0" and reads it back, so callers get a row even
 * before any settings were saved, unless that insert fails.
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
 * Production settings (one row): document and protocol of the production lots, price list, lot
 * handling, weight tolerance, responsible and delegates, and the password check of each phase.
 */
public class Prodfasi {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "prodfasi";

	public static final String CODE         = "prodfasi_code";
	public static final String DOCCODE      = "prodfasi_doccode";
	public static final String CODEPROT     = "prodfasi_codeprot";
	public static final String CODLIS       = "prodfasi_codlis";
	public static final String GESLOTTO     = "prodfasi_geslotto";
	public static final String TOLLPESO     = "prodfasi_tollpeso";
	public static final String RESPONSABILE = "prodfasi_responsabile";
	public static final String DELEGATI     = "prodfasi_delegati";
	public static final String F1_TYPELAV   = "prodfasi_f1_typelav";
	public static final String F1_TYPEPRO   = "prodfasi_f1_typepro";
	public static final String F1_PASSWORD  = "prodfasi_f1_password";
	public static final String F2_PASSWORD  = "prodfasi_f2_password";
	public static final String F3_PASSWORD  = "prodfasi_f3_password";
	public static final String F4_PASSWORD  = "prodfasi_f4_password";
	public static final String F5_PASSWORD  = "prodfasi_f5_password";
	public static final String F5_PROTSTAM  = "prodfasi_f5_protstam";
	public static final String F6_PASSWORD  = "prodfasi_f6_password";

	/**
	 * Only CODE is NOT NULL and every other column has a DEFAULT, so the row added by findrecord
	 * holds 0 in the numeric and BOOL columns, including each F*_PASSWORD, and '' in the text
	 * columns.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCCODE + " VARCHAR(10) DEFAULT '', "
			+ CODEPROT + " VARCHAR(10) DEFAULT '', "
			+ CODLIS + " VARCHAR(10) DEFAULT '', "
			+ GESLOTTO + " TINYINT DEFAULT 0, "
			+ TOLLPESO + " DOUBLE DEFAULT 0, "
			+ RESPONSABILE + " VARCHAR(40) DEFAULT '', "
			+ DELEGATI + " VARCHAR(512) DEFAULT '', "
			+ F1_TYPELAV + " TINYINT DEFAULT 0, "
			+ F1_TYPEPRO + " TINYINT DEFAULT 0, "
			+ F1_PASSWORD + " BOOL DEFAULT 0, "
			+ F2_PASSWORD + " BOOL DEFAULT 0, "
			+ F3_PASSWORD + " BOOL DEFAULT 0, "
			+ F4_PASSWORD + " BOOL DEFAULT 0, "
			+ F5_PASSWORD + " BOOL DEFAULT 0, "
			+ F5_PROTSTAM + " VARCHAR(10) DEFAULT '', "
			+ F6_PASSWORD + " BOOL DEFAULT 0, "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX prodfasi_code (" + CODE + ")";

	/**
	 * Reads the single settings row (the first by key). Returns null when the connection is unusable, the
	 * table is empty or the query fails.
	 */
	public static MyHashMap findrecord(Connection conn) {
		try {
			if (conn == null || conn.isClosed()) return null;
			// LIMIT 1 after ORDER BY CODE returns the lowest code when several rows exist.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + " ORDER BY " + CODE + " LIMIT 1", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			MyHashMap row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			// no parameter row yet (its screen can't make one): the default one, read back
			if (row == null) {
				// Only CODE is set, to "0". The insert's result is not checked: if the insert
				// fails, the re-read below finds nothing and null is returned.
				DatabaseActions tab = new DatabaseActions(null, conn, TABLE, Globs.DEF_STRING);
				tab.values.put(CODE, "0");
				tab.insert(Globs.DB_INS);
				// Re-executing the same statement closes the result set of the first query, as
				// JDBC does on every new execution.
				row = DatabaseActions.getMyHashMapFromRS(ps.executeQuery());
			}
			// Closing the statement closes its last result set; the row is already held in the
			// map.
			ps.close();
			return row;
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

}
