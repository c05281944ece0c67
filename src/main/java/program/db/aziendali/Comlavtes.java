/*
 * Declares the table of work-order document headers, keyed by document code, date and number. It
 * also opens the shared selection dialog filtered by any part of that key. Filters are appended to
 * ListParams.WHERE as @AND-prefixed SQL fragments with the values written into the text. The
 * dialog therefore receives a ready condition string rather than bound parameters.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Headers of the work-order documents: customer, the document they refer to, the document generated
 * from them, work dates and totals.
 */
public class Comlavtes {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "comlavtes";

	public static final String DOCCODE      = "comlavtes_doccode";
	public static final String DOCDATE      = "comlavtes_docdate";
	public static final String DOCNUM       = "comlavtes_docnum";
	public static final String CLIFORCODE   = "comlavtes_cliforcode";
	public static final String CLIFORDESC   = "comlavtes_clifordesc";
	public static final String DOCRIFCODE   = "comlavtes_docrifcode";
	public static final String DOCRIFDATE   = "comlavtes_docrifdate";
	public static final String DOCRIFNUM    = "comlavtes_docrifnum";
	public static final String GENDOCCODE   = "comlavtes_gendoccode";
	public static final String GENDOCDATE   = "comlavtes_gendocdate";
	public static final String GENDOCNUM    = "comlavtes_gendocnum";
	public static final String GENDOCGROUP  = "comlavtes_gendocgroup";
	public static final String DATEINIZLAV  = "comlavtes_dateinizlav";
	public static final String DATEFINELAVP = "comlavtes_datefinelavp";
	public static final String DATEFINELAVD = "comlavtes_datefinelavd";
	public static final String TOTIMPON     = "comlavtes_totimpon";
	public static final String TOTIMPOS     = "comlavtes_totimpos";
	public static final String TOTDOCUM     = "comlavtes_totdocum";
	public static final String NOTE         = "comlavtes_note";
	public static final String UTLASTAGG    = "comlavtes_utlastagg";
	public static final String DTLASTAGG    = "comlavtes_dtlastagg";

	/**
	 * The key columns are NOT NULL with defaults, and every other column has a default too, so an
	 * insert needs only the key. DOCCODE is compared case-insensitively.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ DOCCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DOCDATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCNUM + " INT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT DEFAULT 0, "
			+ CLIFORDESC + " VARCHAR(80) DEFAULT '', "
			+ DOCRIFCODE + " VARCHAR(10) DEFAULT '', "
			+ DOCRIFDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DOCRIFNUM + " INT DEFAULT 0, "
			+ GENDOCCODE + " VARCHAR(10) DEFAULT '', "
			+ GENDOCDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ GENDOCNUM + " INT DEFAULT 0, "
			+ GENDOCGROUP + " VARCHAR(25) DEFAULT '', "
			+ DATEINIZLAV + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DATEFINELAVP + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DATEFINELAVD + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ TOTIMPON + " DOUBLE DEFAULT 0, "
			+ TOTIMPOS + " DOUBLE DEFAULT 0, "
			+ TOTDOCUM + " DOUBLE DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
			+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ "PRIMARY KEY (" + DOCCODE + "," + DOCDATE + "," + DOCNUM + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Indexes cover lookups by referenced document (code, date, number), by generated document
	 * with its group, by customer code, and by each of the three work dates.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX comlavtes_commlav (" + DOCRIFCODE + "," + DOCRIFDATE + "," + DOCRIFNUM + ")"
			+ ", ADD INDEX comlavtes_gen (" + GENDOCCODE + "," + GENDOCDATE + "," + GENDOCNUM + "," + GENDOCGROUP + ")"
			+ ", ADD INDEX comlavtes_cliforcode (" + CLIFORCODE + ")"
			+ ", ADD INDEX comlavtes_dateinizlav (" + DATEINIZLAV + ")"
			+ ", ADD INDEX comlavtes_datefinelavp (" + DATEFINELAVP + ")"
			+ ", ADD INDEX comlavtes_datefinelavd (" + DATEFINELAVD + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String doccode, String docdate, Integer docnum, ListParams lp) {
		// The @AND markers added below are not turned into WHERE or AND here; they reach
		// Popup_Lista inside lp.WHERE.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Backslashes and single quotes are doubled before the code is quoted, so O'K becomes
		// 'O''K'. An empty code, like a null one, adds no filter.
		if (doccode != null && !doccode.isEmpty()) lp.WHERE += " @AND " + DOCCODE + " = '" + doccode.replace("\\", "\\\\").replace("'", "''") + "'";
		// Unlike the code, the date is not escaped; it is first passed through Globs.convdate with
		// DATE_DBS and TYPE_DATE, and the result is quoted.
		if (docdate != null && !docdate.isEmpty()) lp.WHERE += " @AND " + DOCDATE + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, docdate) + "'";
		// The number goes in unquoted. A null number skips the filter, while 0 filters on document
		// number 0.
		if (docnum != null) lp.WHERE += " @AND " + DOCNUM + " = " + docnum;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
