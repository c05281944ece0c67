/*
 * Describes the work-order services table and gives two ways to reach its rows: a keyed lookup
 * that returns an open result set already on the first row, and the shared selection dialog. Each
 * service has five fixed machine slots and five fixed cost slots as columns rather than child
 * rows. A sixth machine or cost would therefore need new constants here and new columns in
 * CREATE_TABLE.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Services of the work orders: VAT code, machines and cost centres with their cost type and value.
 */
public class Comlavserv {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "comlavserv";

	public static final String CODE       = "comlavserv_code";
	public static final String DESCRIPT   = "comlavserv_descript";
	public static final String STATUS     = "comlavserv_status";
	public static final String CODIVA     = "comlavserv_codiva";
	public static final String INDICONTAB = "comlavserv_indicontab";
	public static final String OPERQUALIF = "comlavserv_operqualif";
	public static final String MACCHCOD_1 = "comlavserv_macchcod_1";
	public static final String MACCHCOD_2 = "comlavserv_macchcod_2";
	public static final String MACCHCOD_3 = "comlavserv_macchcod_3";
	public static final String MACCHCOD_4 = "comlavserv_macchcod_4";
	public static final String MACCHCOD_5 = "comlavserv_macchcod_5";
	/**
	 * Each cost slot is a triple sharing its suffix: a code, a TINYINT type and a DOUBLE value.
	 * Keep the three together when adding or removing a slot.
	 */
	public static final String COSTOCOD_1 = "comlavserv_costocod_1";
	public static final String COSTOTIP_1 = "comlavserv_costotip_1";
	public static final String COSTOVAL_1 = "comlavserv_costoval_1";
	public static final String COSTOCOD_2 = "comlavserv_costocod_2";
	public static final String COSTOTIP_2 = "comlavserv_costotip_2";
	public static final String COSTOVAL_2 = "comlavserv_costoval_2";
	public static final String COSTOCOD_3 = "comlavserv_costocod_3";
	public static final String COSTOTIP_3 = "comlavserv_costotip_3";
	public static final String COSTOVAL_3 = "comlavserv_costoval_3";
	public static final String COSTOCOD_4 = "comlavserv_costocod_4";
	public static final String COSTOTIP_4 = "comlavserv_costotip_4";
	public static final String COSTOVAL_4 = "comlavserv_costoval_4";
	public static final String COSTOCOD_5 = "comlavserv_costocod_5";
	public static final String COSTOTIP_5 = "comlavserv_costotip_5";
	public static final String COSTOVAL_5 = "comlavserv_costoval_5";
	public static final String NOTE       = "comlavserv_note";
	public static final String UTLASTAGG  = "comlavserv_utlastagg";
	public static final String DTLASTAGG  = "comlavserv_dtlastagg";

	/**
	 * Only CODE is NOT NULL, and every other column has a default, so a row can be inserted with
	 * just its key. CODE uses the case-insensitive collation, so codes that differ only in letter
	 * case count as the same key.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DESCRIPT + " VARCHAR(128) DEFAULT '', "
			+ STATUS + " TINYINT DEFAULT 0, "
			+ CODIVA + " VARCHAR(10) DEFAULT '', "
			+ INDICONTAB + " INT DEFAULT 0, "
			+ OPERQUALIF + " INT DEFAULT 0, "
			+ MACCHCOD_1 + " VARCHAR(10) DEFAULT '', "
			+ MACCHCOD_2 + " VARCHAR(10) DEFAULT '', "
			+ MACCHCOD_3 + " VARCHAR(10) DEFAULT '', "
			+ MACCHCOD_4 + " VARCHAR(10) DEFAULT '', "
			+ MACCHCOD_5 + " VARCHAR(10) DEFAULT '', "
			+ COSTOCOD_1 + " VARCHAR(10) DEFAULT '', "
			+ COSTOTIP_1 + " TINYINT DEFAULT 0, "
			+ COSTOVAL_1 + " DOUBLE DEFAULT 0, "
			+ COSTOCOD_2 + " VARCHAR(10) DEFAULT '', "
			+ COSTOTIP_2 + " TINYINT DEFAULT 0, "
			+ COSTOVAL_2 + " DOUBLE DEFAULT 0, "
			+ COSTOCOD_3 + " VARCHAR(10) DEFAULT '', "
			+ COSTOTIP_3 + " TINYINT DEFAULT 0, "
			+ COSTOVAL_3 + " DOUBLE DEFAULT 0, "
			+ COSTOCOD_4 + " VARCHAR(10) DEFAULT '', "
			+ COSTOTIP_4 + " TINYINT DEFAULT 0, "
			+ COSTOVAL_4 + " DOUBLE DEFAULT 0, "
			+ COSTOCOD_5 + " VARCHAR(10) DEFAULT '', "
			+ COSTOTIP_5 + " TINYINT DEFAULT 0, "
			+ COSTOVAL_5 + " DOUBLE DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
			+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ "PRIMARY KEY (" + CODE + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX comlavserv_code (" + CODE + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each condition is prefixed with the @AND marker; the first marker becomes WHERE and
			// the rest become AND. With code "S1" the clause is " WHERE comlavserv_code = ?". With
			// a null code it stays empty and every row is returned in code order.
			if (code != null) where += " @AND " + CODE + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// A scrollable type is needed because rs.first() below is not allowed on a
			// forward-only result set.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// x counts placeholders in the order the conditions were appended; the two sequences
			// must stay in step.
			int x = 1;
			if (code != null) ps.setString(x++, code);
			ResultSet rs = ps.executeQuery();
			// Callers read the first row straight away, without calling next() first.
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			// Errors go to Globs.gest_errore, and the method falls through to return null.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Popup_Lista runs the query and the dialog; this method only supplies the table and the
		// title.
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
