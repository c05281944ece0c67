package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * History of the price-list changes: who changed the price of a product in a list, when, and the
 * current and future prices.
 */
public class Arcmovprez {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "arcmovprez";

	public static final String LISTINCODE = "arcmovprez_listincode";
	public static final String LISTINTYPE = "arcmovprez_listintype";
	public static final String CLIFORCODE = "arcmovprez_cliforcode";
	public static final String ANAPROCODE = "arcmovprez_anaprocode";
	/**
	 * DTMODIF is part of the key, so each change to the same product in the same list is a new
	 * row, told apart by its time.
	 */
	public static final String DTMODIF    = "arcmovprez_dtmodif";
	public static final String UTENTE     = "arcmovprez_utente";
	public static final String PREZATTFIN = "arcmovprez_prezattfin";
	public static final String PREZFUTFIN = "arcmovprez_prezfutfin";

	/**
	 * DatabaseUpd adds missing columns from this text, so a column added here reaches existing
	 * databases once DBAZI_VERSION is raised. Changing a type here leaves existing tables
	 * unchanged.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ LISTINCODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ LISTINTYPE + " TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+ ANAPROCODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DTMODIF + " DATETIME NOT NULL DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ UTENTE + " VARCHAR(40) DEFAULT '', "
			+ PREZATTFIN + " DOUBLE DEFAULT 0, "
			+ PREZFUTFIN + " DOUBLE DEFAULT 0, "
			+ "PRIMARY KEY (" + LISTINCODE + "," + LISTINTYPE + "," + CLIFORCODE + "," + ANAPROCODE + "," + DTMODIF + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX arcmovprez_utente (" + UTENTE + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String utente, String listincode, Integer listintype, Integer cliforcode, String anaprocode, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Backslashes are doubled before quotes, so the escaping does not double its own output;
		// for example, O'Neil becomes O''Neil. Every filter is appended to lp.WHERE, so a
		// ListParams passed in keeps the filters afterwards.
		if (utente != null && !utente.isEmpty()) lp.WHERE += " @AND " + UTENTE + " = '" + utente.replace("\\", "\\\\").replace("'", "''") + "'";
		if (listincode != null && !listincode.isEmpty()) lp.WHERE += " @AND " + LISTINCODE + " = '" + listincode.replace("\\", "\\\\").replace("'", "''") + "'";
		// Numeric filters are appended without quotes.
		if (listintype != null) lp.WHERE += " @AND " + LISTINTYPE + " = " + listintype;
		if (cliforcode != null) lp.WHERE += " @AND " + CLIFORCODE + " = " + cliforcode;
		if (anaprocode != null && !anaprocode.isEmpty()) lp.WHERE += " @AND " + ANAPROCODE + " = '" + anaprocode.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
