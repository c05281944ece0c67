/*
 * Describes the prodcosti table, which holds cost figures and a validity period for each pair of
 * table code and product code, along with the queries used on it. CREATE_TABLE is also read by
 * reflection in DatabaseUpd to add missing columns to existing tables. lista opens the generic
 * selection list, and findrecord reads rows filtered by any mix of code, product and day of
 * validity.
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
 * Production costs of a product over a validity period: labour, brine, packaging, fixed and other costs
 * and the margin.
 */
public class Prodcosti {

	/**
	 * Marks the table as part of the company database.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "prodcosti";

	public static final String CODE          = "prodcosti_code";
	public static final String CODEPRO       = "prodcosti_codepro";
	public static final String DESCPRIPT     = "prodcosti_descpript";
	public static final String DTVALIDINIZ   = "prodcosti_dtvalidiniz";
	public static final String DTVALIDFINE   = "prodcosti_dtvalidfine";
	public static final String COSTOLAVDIR   = "prodcosti_costolavdir";
	public static final String COSTOLAVINDIR = "prodcosti_costolavindir";
	public static final String COSTOSALINE   = "prodcosti_costosaline";
	public static final String COSTOCONFEZ   = "prodcosti_costoconfez";
	public static final String COSTORETTIF   = "prodcosti_costorettif";
	public static final String COSTIFISSI    = "prodcosti_costifissi";
	public static final String COSTICOMM     = "prodcosti_costicomm";
	public static final String COSTIALTRI    = "prodcosti_costialtri";
	public static final String MARGINPERC    = "prodcosti_marginperc";
	public static final String NOTE          = "prodcosti_note";

	/**
	 * The key is the pair of codes. CODE compares ignoring case and CODEPRO with case, so two
	 * product codes that differ only in case are separate rows under the same table code. Cost
	 * columns default to 0 and both validity dates to Globs.DEF_DATE.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODEPRO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', "
			+ DESCPRIPT + " VARCHAR(80) DEFAULT '', "
			+ DTVALIDINIZ + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DTVALIDFINE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ COSTOLAVDIR + " DOUBLE DEFAULT 0, "
			+ COSTOLAVINDIR + " DOUBLE DEFAULT 0, "
			+ COSTOSALINE + " DOUBLE DEFAULT 0, "
			+ COSTOCONFEZ + " DOUBLE DEFAULT 0, "
			+ COSTORETTIF + " DOUBLE DEFAULT 0, "
			+ COSTIFISSI + " DOUBLE DEFAULT 0, "
			+ COSTICOMM + " DOUBLE DEFAULT 0, "
			+ COSTIALTRI + " DOUBLE DEFAULT 0, "
			+ MARGINPERC + " DOUBLE DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + CODE + "," + CODEPRO + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Kept separate from CREATE_TABLE; it adds all three indexes in one statement.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX prodcosti_code (" + CODE + ")"
			+ ", ADD INDEX prodcosti_codepro (" + CODEPRO + ")"
			+ ", ADD INDEX prodcosti_keys (" + CODE + "," + CODEPRO + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		// A ListParams passed in is changed in place: its TITOLO is replaced whenever titolo is
		// not null.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

	/**
	 * Returns the cost rows of the arguments that are not null, positioned on the first one; with date the
	 * rows must be valid on that day, and the highest table code comes first. Returns null when nothing
	 * matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String code, String codepro, String date) {
		try {
			if (conn == null || conn.isClosed()) return null;
			// Each condition is written with an @AND marker; the first marker becomes WHERE and
			// the rest become AND. With code and date given, the clause is WHERE prodcosti_code =
			// ? AND ? BETWEEN prodcosti_dtvalidiniz AND prodcosti_dtvalidfine. With all three
			// null, no clause is added and the whole table comes back.
			String where = "";
			if (code != null) where += " @AND " + CODE + " = ?";
			if (codepro != null) where += " @AND " + CODEPRO + " = ?";
			// BETWEEN includes both ends, so a row is valid on its first and on its last day.
			if (date != null) where += " @AND ? BETWEEN " + DTVALIDINIZ + " AND " + DTVALIDFINE;
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// A scrollable result set is needed for rs.first().
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + CODE + " DESC", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Parameters are bound in the same order the conditions were appended, so the two
			// blocks must stay in step.
			int x = 1;
			if (code != null) ps.setString(x++, code);
			if (codepro != null) ps.setString(x++, codepro);
			if (date != null) ps.setString(x++, date);
			ResultSet rs = ps.executeQuery();
			// The statement closes itself once the returned result set is closed, so the caller
			// only has the result set to close.
			ps.closeOnCompletion();
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			// Errors go to Globs.gest_errore and the method falls through to return null.
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}


}
