package program.db.aziendali;

import java.sql.Connection;
import java.util.HashMap;

import program.db.Database;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Saved list filters for each user and table. Each filter has a description, and its fields,
 * operators and values are stored as text columns of up to 1024 characters.
 */
public class TabFilters {

	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "tabfilters";

	// Utente
	public static final String UTENTE = TABLE + "_utente";
	// Tabella
	public static final String TABELL = TABLE + "_tabell";
	// Descrizione
	public static final String DESCRIPT = TABLE + "_descript";
	// Campi
	public static final String CAMPI = TABLE + "_campi";
	// Operaz
	public static final String OPERAZ = TABLE + "_operaz";
	// Valore
	public static final String VALORE = TABLE + "_valore";

	/**
	 * A user can save only one filter with a given description for each table.
	 */
	public static final String CREATE_TABLE ="CREATE TABLE IF NOT EXISTS " + TABLE+ " ("+
		UTENTE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		TABELL+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		DESCRIPT+" VARCHAR(128) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		CAMPI+" VARCHAR(1024) DEFAULT '', "+
		OPERAZ+" VARCHAR(1024) DEFAULT '', "+
		VALORE+" VARCHAR(1024) DEFAULT '', "+
		"PRIMARY KEY ("+UTENTE+","+TABELL+","+DESCRIPT+")"+
		") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" "
		+ "ADD INDEX "+UTENTE+" ("+UTENTE+"), "
		+ "ADD INDEX "+TABELL+" ("+TABELL+"), "
		+ "ADD INDEX "+DESCRIPT+" ("+DESCRIPT+")";

	/**
	 * lista
	 * Visualizza la lista dei filtri salvati
	 * @param conn connessione al DB
	 * @param progname nome del programma chiamante
	 * @param titolo titolo della lista
	 * @param lp parametri della lista
	 * @return record selezionato o NULL se nessuno selezionato
	*/
	public static HashMap<String,String> lista(Connection conn, String progname, String titolo, ListParams lp) {

		// No WHERE or ORDER BY is added here, so unless the caller's lp filters by user and table,
		// the popup shows every saved filter.
		if (lp == null)
			lp = new ListParams("tabfilters");

		if (titolo != null)
			lp.TITOLO = titolo;

		return Popup_Lista.showDialog(conn, progname, TABLE, lp);


	}

}
