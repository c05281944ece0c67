/*
 * Holds the column names and the table DDL for single animals, plus a list picker over the table.
 * CREATE_TABLE and CREATE_INDEX are plain strings for other code to execute. lista turns its
 * non-empty arguments into filter text on a ListParams and passes it to Popup_Lista, which shows
 * the rows and returns the chosen one.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Single animals of a lot (partita) or of a slaughter: ear tag, slaughter date and lot, owner and the
 * dates of the uploads to the national registry.
 */
public class Maccapidett {

	/**
	 * Tells which of the program's databases holds this table. Unlike the names below, it is not
	 * final.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "maccapidett";

	/**
	 * The first four columns identify one animal and, with CODSING, form the primary key. One
	 * animal can therefore have several rows that differ only in CODSING.
	 */
	public static final String SPECIE      = "maccapidett_specie";
	public static final String CODCAPO     = "maccapidett_codcapo";
	public static final String ANNO        = "maccapidett_anno";
	public static final String NUMINT      = "maccapidett_numint";
	public static final String CODSING     = "maccapidett_codsing";
	/**
	 * REGDATE is DATETIME while every other date here is DATE, so it alone also keeps the time of
	 * day.
	 */
	public static final String REGDATE     = "maccapidett_regdate";
	public static final String MACDATE     = "maccapidett_macdate";
	public static final String MACLOTT     = "maccapidett_maclott";
	public static final String PROP_RAGSOC = "maccapidett_prop_ragsoc";
	public static final String PROP_CODFIS = "maccapidett_prop_codfis";
	public static final String PROP_CODAZI = "maccapidett_prop_codazi";
	/**
	 * The five UPDT columns default to Globs.DEF_DATE rather than NULL, so a row with no recorded
	 * upload still holds that default value.
	 */
	public static final String UPDTMAC     = "maccapidett_updtmac";
	public static final String UPDTISCRIZ  = "maccapidett_updtiscriz";
	public static final String UPDTINGSTA  = "maccapidett_updtingsta";
	public static final String UPDTUSCSTA  = "maccapidett_updtuscsta";
	public static final String UPDTMORTE   = "maccapidett_updtmorte";

	/**
	 * The text key columns are NOT NULL with an empty default and use the case-insensitive
	 * collation. Key values that differ only in letter case therefore count as the same key.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ SPECIE + " VARCHAR(10) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ CODCAPO + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ ANNO + " VARCHAR(4) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ NUMINT + " INT NOT NULL DEFAULT 0, "
			+ CODSING + " VARCHAR(25) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ REGDATE + " DATETIME DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ MACDATE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ MACLOTT + " VARCHAR(20) DEFAULT '', "
			+ PROP_RAGSOC + " VARCHAR(80) DEFAULT '', "
			+ PROP_CODFIS + " VARCHAR(20) DEFAULT '', "
			+ PROP_CODAZI + " VARCHAR(40) DEFAULT '', "
			+ UPDTMAC + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ UPDTISCRIZ + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ UPDTINGSTA + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ UPDTUSCSTA + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ UPDTMORTE + " DATE DEFAULT '" + Globs.DEF_DATE + "', "
			+ "PRIMARY KEY (" + SPECIE + "," + CODCAPO + "," + ANNO + "," + NUMINT + "," + CODSING + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	/**
	 * maccapidett_keys covers the leading four key columns for lookups by animal without CODSING.
	 * CODSING and MACDATE get their own indexes for filters on either alone.
	 */
	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX maccapidett_keys (" + SPECIE + "," + CODCAPO + "," + ANNO + "," + NUMINT + ")"
			+ ", ADD INDEX maccapidett_codsing (" + CODSING + ")"
			+ ", ADD INDEX maccapidett_macdate (" + MACDATE + ")";

	/**
	 * Opens the selection list and returns the chosen row (empty when nothing is chosen). A null lp takes
	 * the defaults of ListParams for this table; a title that is not null replaces the list title. The
	 * other arguments that are not null (or empty) filter the rows.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String specie, String codcapo, String anno, Integer numint, ListParams lp) {
		// A passed lp is changed in place, so the filters added below stay on the caller's object
		// and pile up if it is reused.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		// Each text filter is quoted after doubling backslashes and single quotes, so specie AB'C
		// becomes 'AB''C'. An empty string adds no filter, so these arguments cannot select rows
		// whose column is empty.
		if (specie != null && !specie.isEmpty()) lp.WHERE += " @AND " + SPECIE + " = '" + specie.replace("\\", "\\\\").replace("'", "''") + "'";
		if (codcapo != null && !codcapo.isEmpty()) lp.WHERE += " @AND " + CODCAPO + " = '" + codcapo.replace("\\", "\\\\").replace("'", "''") + "'";
		if (anno != null && !anno.isEmpty()) lp.WHERE += " @AND " + ANNO + " = '" + anno.replace("\\", "\\\\").replace("'", "''") + "'";
		// numint goes in unquoted as a number, so zero is a real filter here, unlike an empty
		// string above.
		if (numint != null) lp.WHERE += " @AND " + NUMINT + " = " + numint;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
