/*
 * Describes the sent-SMS table of the company database: column names, the DDL that creates it, an
 * extra index on the user, and lista, which opens the shared selection popup on the table.
 * CREATE_TABLE must run before CREATE_INDEX, since the ALTER needs the table to exist.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Archive of the SMS sent: sender alias, recipients, text, quality, outcome and the user who sent them.
 */
public class Arcsms {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "arcsms";

	public static final String IDSPED    = "arcsms_idsped";
	public static final String DTSPED    = "arcsms_dtsped";
	public static final String UTENTE    = "arcsms_utente";
	public static final String ALIAS     = "arcsms_alias";
	public static final String DESTIN    = "arcsms_destin";
	public static final String TESTO     = "arcsms_testo";
	public static final String QUALITY   = "arcsms_quality";
	public static final String OPERATION = "arcsms_operation";
	public static final String ESITO     = "arcsms_esito";

	/**
	 * The key is send id plus send date, so one id can appear once for each distinct send time; a
	 * second row with both values equal is rejected as a duplicate key.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("
			+ IDSPED + " VARCHAR(128) COLLATE " + Database.DB_COLLATE_CI + " NOT NULL DEFAULT '', "
			+ DTSPED + " DATETIME NOT NULL DEFAULT '" + Globs.DEF_DATETIME + "', "
			+ UTENTE + " VARCHAR(40) DEFAULT '', "
			+ ALIAS + " VARCHAR(20) DEFAULT '', "
			+ DESTIN + " VARCHAR(2048) DEFAULT '', "
			+ TESTO + " VARCHAR(2048) DEFAULT '', "
			+ QUALITY + " VARCHAR(10) DEFAULT '', "
			+ OPERATION + " VARCHAR(20) DEFAULT '', "
			+ ESITO + " VARCHAR(200) DEFAULT '', "
			+ "PRIMARY KEY (" + IDSPED + "," + DTSPED + ")"
			+ ") ENGINE = " + Database.DB_ENGINE_INNODB + " DEFAULT CHARSET=" + Database.DB_CHARSET + " COLLATE=" + Database.DB_COLLATE_CI + ";";

	public static final String CREATE_INDEX = "ALTER TABLE " + TABLE
			+ " ADD INDEX arcsms_utente (" + UTENTE + ")";

	/**
	 * Takes no filter arguments, so any WHERE has to arrive already in lp; a passed lp is changed
	 * in place when titolo is not null.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		if (lp == null)
			lp = new ListParams(TABLE);
		if (titolo != null)
			lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);
	}

}
