/*
 * Describes the withholding-tax movement table of the company database and reads it in two ways.
 * findrecord builds a parameterized query from the key parts that are not null and returns an
 * open, scrollable result set. lista appends the same filters as literal text to a ListParams and
 * opens the selection popup. CREATE_TABLE must run before CREATE_INDEX, since the ALTER needs the
 * table.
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
 * Withholding-tax movements, one row per line of an accounting registration (date, number, line):
 * taxable amounts, rates, tax, the account and the document and payment they refer to.
 */
public class Casritmov {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "casritmov";

	/**
	 * DATE, NUM and RIGA together form the primary key and are also the sort order of findrecord.
	 */
	public static final String DATE       = "casritmov_date";
	public static final String NUM        = "casritmov_num";
	public static final String RIGA       = "casritmov_riga";
	/**
	 * TYPEMOV is a TINYINT with its own index, as is CODE.
	 */
	public static final String TYPEMOV    = "casritmov_typemov";
	public static final String CODE       = "casritmov_code";
	public static final String DESC       = "casritmov_desc";
	/**
	 * The three account levels share one composite index in this order, so lookups on MASTRO alone
	 * or on MASTRO plus CONTO can use it too.
	 */
	public static final String MASTRO     = "casritmov_mastro";
	public static final String CONTO      = "casritmov_conto";
	public static final String SOTTOCONTO = "casritmov_sottoconto";
	public static final String CODERITACC = "casritmov_coderitacc";
	public static final String CAUSPAGRIT = "casritmov_causpagrit";
	public static final String ALIQIVA    = "casritmov_aliqiva";
	public static final String FTELCODE   = "casritmov_ftelcode";
	public static final String IMPORTO    = "casritmov_importo";
	public static final String IMPONIB    = "casritmov_imponib";
	public static final String PERCIMP    = "casritmov_percimp";
	public static final String ALIQIMP    = "casritmov_aliqimp";
	public static final String PERCIVA    = "casritmov_perciva";
	public static final String IMPOSTA    = "casritmov_imposta";
	public static final String DOCCODE    = "casritmov_doccode";
	public static final String DOCDATE    = "casritmov_docdate";
	public static final String DOCNUM     = "casritmov_docnum";
	public static final String DOCGROUP   = "casritmov_docgroup";
	public static final String CLIFORTYPE = "casritmov_clifortype";
	public static final String CLIFORCODE = "casritmov_cliforcode";
	public static final String PAGDTREG   = "casritmov_pagdtreg";
	public static final String PAGNUMREG  = "casritmov_pagnumreg";
	public static final String NOTERIGA   = "casritmov_noteriga";

	/**
	 * Date columns default to Globs.DEF_DATE instead of NULL; of the key parts, only the date is a
	 * DATE, and all three are NOT NULL.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUM + " INT NOT NULL DEFAULT 0, "
			+ RIGA + " INT NOT NULL DEFAULT 0, "
			+ TYPEMOV + " TINYINT DEFAULT 0, "
			+ CODE + " VARCHAR(10) DEFAULT '', "
			+ DESC + " VARCHAR(128) DEFAULT '', "
			+ MASTRO + " INT DEFAULT 0, "
			+ CONTO + " INT DEFAULT 0, "
			+ SOTTOCONTO + " INT DEFAULT 0, "
			+ CODERITACC + " VARCHAR(10) DEFAULT '', "
			+ CAUSPAGRIT + " VARCHAR(10) DEFAULT '', "
			+ ALIQIVA + " VARCHAR(10) DEFAULT '', "
			+ FTELCODE + " VARCHAR(10) DEFAULT '', "
			+ IMPORTO + " DOUBLE DEFAULT 0, "
			+ IMPONIB + " DOUBLE DEFAULT 0, "
			+ PERCIMP + " DOUBLE DEFAULT 0, "
			+ ALIQIMP + " DOUBLE DEFAULT 0, "
			+ PERCIVA + " DOUBLE DEFAULT 0, "
			+ IMPOSTA + " DOUBLE DEFAULT 0, "
			+ DOCCODE + " VARCHAR(10) DEFAULT '', "
			+ DOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCNUM + " INT DEFAULT 0, "
			+ DOCGROUP + " VARCHAR(25) DEFAULT '', "
			+ CLIFORTYPE + " TINYINT DEFAULT 0, "
			+ CLIFORCODE + " INT DEFAULT 0, "
			+ PAGDTREG + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ PAGNUMREG + " INT DEFAULT 0, "
			+ NOTERIGA + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + DATE + "," + NUM + "," + RIGA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX casritmov_typemov (" + TYPEMOV + ")"
			+ ", ADD INDEX casritmov_code (" + CODE + ")"
			+ ", ADD INDEX casritmov_conto (" + MASTRO + "," + CONTO + "," + SOTTOCONTO + ")";

	/**
	 * Returns the rows matching the arguments that are not null, positioned on the first one, or null when
	 * the connection is unusable, nothing matches or the query fails. The caller closes the result set.
	 */
	public static ResultSet findrecord(Connection conn, String date, Integer num, Integer riga) {
		try {
			if (conn == null || conn.isClosed()) return null;
			String where = "";
			// Each argument that is not null adds one placeholder: with date and riga set and num
			// null, where becomes " @AND date = ? @AND riga = ?", and the two replacements turn it
			// into " WHERE date = ? AND riga = ?".
			if (date != null) where += " @AND " + DATE + " = ?";
			if (num != null) where += " @AND " + NUM + " = ?";
			if (riga != null) where += " @AND " + RIGA + " = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// With all three arguments null, where stays empty and the query returns the whole
			// table in key order; TYPE_SCROLL_INSENSITIVE is what lets first() below move the
			// cursor.
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM " + TABLE + where + " ORDER BY " + DATE + "," + NUM + "," + RIGA, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// Values are bound in the same order their placeholders were added, so x counts only
			// the arguments that are not null: with num null, riga is bound at index 2.
			int x = 1;
			// date is bound as given, so it must already be in a form the database accepts for a
			// DATE, whereas lista converts it with Globs.convdate.
			if (date != null) ps.setString(x++, date);
			if (num != null) ps.setInt(x++, num);
			if (riga != null) ps.setInt(x++, riga);
			ResultSet rs = ps.executeQuery();
			// first() both tests for a row and positions on it, so the caller reads the first row
			// without calling next().
			if (rs.first()) return rs;
			rs.close();
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
		}
		return null;
	}

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String date, Integer num, Integer riga, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// An empty date is skipped here, though findrecord would use it in its filter; a date that
		// is given is converted to the DATE_DBS form by Globs.convdate before being quoted into
		// the filter.
		if (date != null && !date.isEmpty()) lp.WHERE += " @AND " + DATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, date) + "'";
		// Numbers go into the filter unquoted; each filter is appended to any WHERE already in lp
		// and is left as an @AND marker, unlike findrecord, which turns its markers into WHERE and
		// AND itself.
		if (num != null) lp.WHERE += " @AND " + NUM + " = " + num;
		if (riga != null) lp.WHERE += " @AND " + RIGA + " = " + riga;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
