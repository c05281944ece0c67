/*
 * Holds the column names and table DDL for slaughter movements, plus a list picker that filters
 * them by CODEMOV and CODE. The nine-column primary key ties each row to a document (CODEMOV
 * through CLIFORCODE) and to its line and sub-line. SPECIE, CODCAPO, ANNO and NUMINT repeat the
 * four columns that identify an animal in maccapidett, but they are not part of this key. lista
 * passes its filters to Popup_Lista through ListParams.WHERE and returns the row picked.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Slaughter movements: one row per animal or product line of a document, with quantities, prices,
 * slaughter lot and the register forms (mod. 4).
 */
public class Macmov {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "macmov";

	public static final String CODEMOV     = "macmov_codemov";
	public static final String CODE        = "macmov_code";
	public static final String DATE        = "macmov_date";
	public static final String NUM         = "macmov_num";
	public static final String GROUP       = "macmov_group";
	public static final String TYPE        = "macmov_type";
	public static final String CLIFORCODE  = "macmov_cliforcode";
	public static final String RIGA        = "macmov_riga";
	public static final String SOTTORIGA   = "macmov_sottoriga";
	/**
	 * The animal columns allow NULL and default to empty or zero, so a product line can leave them
	 * unset without touching the key.
	 */
	public static final String SPECIE      = "macmov_specie";
	public static final String CODCAPO     = "macmov_codcapo";
	public static final String ANNO        = "macmov_anno";
	public static final String NUMINT      = "macmov_numint";
	public static final String CODEPRO     = "macmov_codepro";
	public static final String DESCPRO     = "macmov_descpro";
	public static final String LOTMAC      = "macmov_lotmac";
	/**
	 * NUMPEZZI is DOUBLE like the quantity, price and amount columns, so a fractional count is
	 * stored as given.
	 */
	public static final String NUMPEZZI    = "macmov_numpezzi";
	public static final String QUANTITA    = "macmov_quantita";
	public static final String PREZNETTIVA = "macmov_preznettiva";
	public static final String PREZLORDIVA = "macmov_prezlordiva";
	public static final String IMPONETTIVA = "macmov_imponettiva";
	public static final String IMPOLORDIVA = "macmov_impolordiva";
	/**
	 * MOD4CAR and MOD4SCAR are separate VARCHAR(12) fields for the register forms, filled
	 * independently of each other.
	 */
	public static final String MOD4CAR     = "macmov_mod4car";
	public static final String MOD4SCAR    = "macmov_mod4scar";

	/**
	 * Every key column is NOT NULL with a default, so a row saved without some key value still
	 * gets a full key. For example, DATE falls back to Globs.DEF_DATE and SOTTORIGA to 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ CODEMOV + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DATE + " DATE NOT NULL DEFAULT '" + Globs.DEF_DATE + "', "
			+ NUM + " INT NOT NULL DEFAULT 0, "
			+ GROUP + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ TYPE + " TINYINT NOT NULL DEFAULT 0, "
			+ CLIFORCODE + " INT NOT NULL DEFAULT 0, "
			+ RIGA + " INT NOT NULL DEFAULT 0, "
			+ SOTTORIGA + " INT NOT NULL DEFAULT 0, "
			+ SPECIE + " VARCHAR(10) DEFAULT '', "
			+ CODCAPO + " VARCHAR(25) DEFAULT '', "
			+ ANNO + " VARCHAR(4) DEFAULT '', "
			+ NUMINT + " INT DEFAULT 0, "
			+ CODEPRO + " VARCHAR(25) DEFAULT '', "
			+ DESCPRO + " VARCHAR(256) DEFAULT '', "
			+ LOTMAC + " VARCHAR(20) DEFAULT '', "
			+ NUMPEZZI + " DOUBLE DEFAULT 0, "
			+ QUANTITA + " DOUBLE DEFAULT 0, "
			+ PREZNETTIVA + " DOUBLE DEFAULT 0, "
			+ PREZLORDIVA + " DOUBLE DEFAULT 0, "
			+ IMPONETTIVA + " DOUBLE DEFAULT 0, "
			+ IMPOLORDIVA + " DOUBLE DEFAULT 0, "
			+ MOD4CAR + " VARCHAR(12) DEFAULT '', "
			+ MOD4SCAR + " VARCHAR(12) DEFAULT '', "
			+ "PRIMARY KEY (" + CODEMOV + "," + CODE + "," + DATE + "," + NUM + "," + GROUP + "," + TYPE + "," + CLIFORCODE + "," + RIGA + "," + SOTTORIGA + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * macmov_keys covers six of the nine key columns, leaving out TYPE, CLIFORCODE and SOTTORIGA,
	 * so it serves lookups of a document's lines in line order. The single-column indexes serve
	 * filters on one column alone, the four animal columns included.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX macmov_keys (" + CODEMOV + "," + CODE + "," + DATE + "," + NUM + "," + GROUP + "," + RIGA + ")"
			+ ", ADD INDEX macmov_codemov (" + CODEMOV + ")"
			+ ", ADD INDEX macmov_code (" + CODE + ")"
			+ ", ADD INDEX macmov_date (" + DATE + ")"
			+ ", ADD INDEX macmov_num (" + NUM + ")"
			+ ", ADD INDEX macmov_group (" + GROUP + ")"
			+ ", ADD INDEX macmov_riga (" + RIGA + ")"
			+ ", ADD INDEX macmov_specie (" + SPECIE + ")"
			+ ", ADD INDEX macmov_codcapo (" + CODCAPO + ")"
			+ ", ADD INDEX macmov_anno (" + ANNO + ")"
			+ ", ADD INDEX macmov_numint (" + NUMINT + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String codemov, String code, ListParams lp) {
		// A passed lp is changed in place, so filters added below remain on the caller's object
		// and repeat if it is reused.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Each filter is quoted after doubling backslashes and single quotes, so codemov X'1
		// becomes 'X''1'. A null or empty value adds no filter.
		if (codemov != null && !codemov.isEmpty()) lp.WHERE += " @AND " + CODEMOV + " = '" + codemov.replace("\\", "\\\\").replace("'", "''") + "'";
		if (code != null && !code.isEmpty()) lp.WHERE += " @AND " + CODE + " = '" + code.replace("\\", "\\\\").replace("'", "''") + "'";
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
