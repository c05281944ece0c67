/*
 * Declares the table of held instruments, its columns and its creation and index statements. It
 * also provides lista, which opens the shared selection list on this table and returns the chosen
 * row. Titolipossrif rows refer to these rows through their own ID column.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Cheques and other credit instruments held (titoli in possesso): subject, amount, dates, bank, the
 * scanned file and the accounting posting.
 */
public class Titoliposstes {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "titoliposstes";

	/**
	 * With AUTO_INCREMENT the database assigns the id on insert, so callers leave it out and read
	 * the generated value afterwards.
	 */
	public static final String ID         = "titoliposstes_id";
	public static final String CLIFORTYPE = "titoliposstes_clifortype";
	public static final String CLIFORCODE = "titoliposstes_cliforcode";
	public static final String DTINSERT   = "titoliposstes_dtinsert";
	public static final String DTESIGIB   = "titoliposstes_dtesigib";
	public static final String IMPORTO    = "titoliposstes_importo";
	public static final String SPESE      = "titoliposstes_spese";
	public static final String NUMSERIAL  = "titoliposstes_numserial";
	public static final String BANCADES   = "titoliposstes_bancades";
	public static final String LUOGOEMISS = "titoliposstes_luogoemiss";
	public static final String FILENAME   = "titoliposstes_filename";
	/**
	 * This is the only column without a DEFAULT clause, so a row inserted without a file stores
	 * NULL here; MEDIUMBLOB holds up to 16 MB.
	 */
	public static final String FILEBLOB   = "titoliposstes_fileblob";
	/**
	 * CREATE_INDEX indexes DTCONTAB and NUMCONTAB together, so a lookup by date, or by date and
	 * number, can use that index.
	 */
	public static final String DTCONTAB   = "titoliposstes_dtcontab";
	public static final String NUMCONTAB  = "titoliposstes_numcontab";
	public static final String NOTE       = "titoliposstes_note";

	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ ID + " INT NOT NULL AUTO_INCREMENT, "
			+ CLIFORTYPE + " TINYINT DEFAULT 0, "
			+ CLIFORCODE + " INT DEFAULT 0, "
			+ DTINSERT + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ DTESIGIB + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ IMPORTO + " DOUBLE DEFAULT 0, "
			+ SPESE + " DOUBLE DEFAULT 0, "
			+ NUMSERIAL + " VARCHAR(128) DEFAULT '', "
			+ BANCADES + " VARCHAR(80) DEFAULT '', "
			+ LUOGOEMISS + " VARCHAR(80) DEFAULT '', "
			+ FILENAME + " VARCHAR(128) DEFAULT '', "
			+ FILEBLOB + " MEDIUMBLOB, "
			+ DTCONTAB + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUMCONTAB + " INT DEFAULT 0, "
			+ NOTE + " VARCHAR(256) DEFAULT '', "
			+ "PRIMARY KEY (" + ID + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * Five separate indexes. Like any ALTER ... ADD INDEX, this fails if run again on a table that
	 * already has these names.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX titoliposstes_clifortype (" + CLIFORTYPE + ")"
			+ ", ADD INDEX titoliposstes_cliforcode (" + CLIFORCODE + ")"
			+ ", ADD INDEX titoliposstes_dtinsert (" + DTINSERT + ")"
			+ ", ADD INDEX titoliposstes_dtesigib (" + DTESIGIB + ")"
			+ ", ADD INDEX titoliposstes_contab (" + DTCONTAB + "," + NUMCONTAB + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		// lp is changed in place, so a ListParams passed in by the caller keeps the new title
		// after the call.
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
