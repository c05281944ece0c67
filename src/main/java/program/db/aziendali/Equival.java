package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Equivalent products: pairs of product codes, each with its usual supplier.
 */
public class Equival {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "equival";

	public static final String CODE             = "equival_code";
	public static final String CODEQUIVAL       = "equival_codequival";
	public static final String FORNABIT_CODE    = "equival_fornabit_code";
	public static final String FORNABIT_EQUIVAL = "equival_fornabit_equival";

	/**
	 * The codes use the case-sensitive collation, so codes that differ only in case form distinct
	 * pairs. The key is the ordered pair, so A→B and B→A are two separate rows.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODE + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', "
			+ CODEQUIVAL + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CS + " NOT NULL DEFAULT '', "
			+ FORNABIT_CODE + " INT DEFAULT 0, "
			+ FORNABIT_EQUIVAL + " INT DEFAULT 0, "
			+ "PRIMARY KEY (" + CODE + "," + CODEQUIVAL + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * equival_keys_2 reverses the key order so that a lookup by the equivalent code also has a
	 * leading index.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX equival_keys (" + CODE + "," + CODEQUIVAL + ")"
			+ ", ADD INDEX equival_keys_2 (" + CODEQUIVAL + "," + CODE + ")"
			+ ", ADD INDEX equival_code (" + CODE + ")"
			+ ", ADD INDEX equival_codequival (" + CODEQUIVAL + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String code, ListParams lp) {
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Only CODE is filtered. A code that appears only as CODEQUIVAL is not matched.
		if (code != null && !code.isEmpty()) lp.WHERE += " @AND " + CODE + " = '" + code.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
