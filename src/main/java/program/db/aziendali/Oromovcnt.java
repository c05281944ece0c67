package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Movements of the customers' precious-metal accounts: operation, grams, amount, price and export date.
 */
public class Oromovcnt {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "oromovcnt";

	public static final String NUMCONTO    = "oromovcnt_numconto";
	public static final String NUMOPERAZ   = "oromovcnt_numoperaz";
	public static final String DTOPERAZ    = "oromovcnt_dtoperaz";
	public static final String TYPEOPERAZ  = "oromovcnt_typeoperaz";
	public static final String CLIFORTYPE  = "oromovcnt_clifortype";
	public static final String CLIFORCODE  = "oromovcnt_cliforcode";
	public static final String GRAMMIRATA  = "oromovcnt_grammirata";
	public static final String IMPORTORATA = "oromovcnt_importorata";
	public static final String PREZZO      = "oromovcnt_prezzo";
	public static final String EXPORTDATE  = "oromovcnt_exportdate";
	public static final String UTLASTAGG   = "oromovcnt_utlastagg";
	public static final String DTLASTAGG   = "oromovcnt_dtlastagg";

	/**
	 * The key is account plus operation number, so an operation number is unique only within its
	 * account.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ NUMCONTO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ NUMOPERAZ + " INT NOT NULL DEFAULT 0, "
			+ DTOPERAZ + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ TYPEOPERAZ + " TINYINT DEFAULT 0, "
			+ CLIFORTYPE + " TINYINT DEFAULT 0, "
			+ CLIFORCODE + " INT DEFAULT 0, "
			+ GRAMMIRATA + " DOUBLE DEFAULT 0, "
			+ IMPORTORATA + " DOUBLE DEFAULT 0, "
			+ PREZZO + " DOUBLE DEFAULT 0, "
			+ EXPORTDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ UTLASTAGG + " VARCHAR(40) DEFAULT '', "
			+ DTLASTAGG + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ "PRIMARY KEY (" + NUMCONTO + "," + NUMOPERAZ + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Every index name must be new on the table, or the whole ALTER fails.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX oromovcnt_dtoperaz (" + DTOPERAZ + ")"
			+ ", ADD INDEX oromovcnt_cliforcode (" + CLIFORCODE + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String numconto, String dtoperaz, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// The value is quoted into the SQL text with backslashes and quotes doubled: O'Ne\x
		// becomes O''Ne\\x. The condition is appended to the caller's lp.WHERE.
		if (numconto != null && !numconto.isEmpty()) lp.WHERE += " @AND " + NUMCONTO + " = '" + numconto.replace("\\", "\\\\").replace("'", "''") + "'";
		// The date is converted with Globs.convdate to the database format before it is quoted, so
		// the caller may pass it in the format Globs.TYPE_DATE names.
		if (dtoperaz != null && !dtoperaz.isEmpty()) lp.WHERE += " @AND " + DTOPERAZ + " = '" + Globs.convdate(Globs.DATE_DBS, Globs.TYPE_DATE, dtoperaz) + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
