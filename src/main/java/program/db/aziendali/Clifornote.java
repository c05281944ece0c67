/*
 * Manages the clifornote table of messages attached to a subject, identified by type and code.
 * Rows are keyed by subject plus registration datetime. findrecord reads a subject's notes, or all
 * notes when both arguments are null. scriviComunicazione appends an automatic note stamped with
 * the current datetime and the current user. lista adds subject filters to ListParams and opens
 * the shared list popup.
 */
package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

public class Clifornote {

	/**
	 * Not final, so it can be reassigned at run time; it starts as Database.DBAZI.
	 */
	public static int DB_TYPE = Database.DBAZI;

	// tabella comunicazioni x soggetti (clienti, fornitori, intermediari)
	public static final String TABLE = "clifornote";

	// campi tabella
	public static final String CLIFORTYPE = "clifornote_clifortype"; // tipo soggetto
	public static final String CLIFORCODE = "clifornote_cliforcode"; // cod soggetto

	public static final String DTREG = "clifornote_dtreg"; // data registrazione
	public static final String TYPEREG = "clifornote_typereg"; // 0=manuale, 1=automatica
	public static final String APPLIC = "clifornote_applic"; // applicaz. origine dato
	public static final String NOTE = "clifornote_note"; // messaggio

	public static final String UTLASTAGG = "clifornote_utlastagg"; // ultimo utente che ha aggiornato
	public static final String DTLASTAGG = "clifornote_dtlastagg"; // ult. data aggiornamento



	// tipi registraz.
	public static final Integer TYPEREG_MAN = 0;
	/**
	 * Stored in TYPEREG. scriviComunicazione always writes TYPEREG_AUT.
	 */
	public static final Integer TYPEREG_AUT = 1;

	/**
	 * Because DTREG is part of the primary key, two notes for the same subject registered with the
	 * same datetime value collide, and the second insert fails.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
	CLIFORTYPE + " TINYINT NOT NULL DEFAULT 0, "+
	CLIFORCODE + " INT NOT NULL DEFAULT 0, "+
	DTREG + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
	TYPEREG + " TINYINT DEFAULT 0, "+
	APPLIC + " VARCHAR(40) DEFAULT '', "+
	NOTE + " VARCHAR(512) DEFAULT '', "+
	UTLASTAGG + " VARCHAR(40) DEFAULT '', "+
	DTLASTAGG + " DATETIME DEFAULT '"+Globs.DEF_DATETIME+"', "+
	"PRIMARY KEY ("+CLIFORTYPE+","+CLIFORCODE+","+DTREG+")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	// indici tabelle
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys2 ("+CLIFORTYPE+","+CLIFORCODE+")";
	

	/**
	 * Null arguments leave their column unfiltered. The returned ResultSet is positioned on the
	 * first row and belongs to the caller.
	 */
	@SuppressWarnings("resource")
  public static ResultSet findrecord(Connection conn, Integer clifortype, Integer cliforcode) {
		ResultSet rs = null;

		try {

			if (conn == null || conn.isClosed())
				return null;

			// apro query
			String where = "";
			if (clifortype != null)
				where += " @AND "+CLIFORTYPE+" = ?";
			if (cliforcode != null) 
				where += " @AND "+CLIFORCODE+" = ?";
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND","AND");
			String query = "SELECT * FROM "+TABLE+where;
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			if (clifortype != null) ps.setInt(x++,clifortype);
			if (cliforcode != null) ps.setInt(x++,cliforcode);
			rs = ps.executeQuery();
			// Unlike the sibling lookups, rs is used without a null check. An empty result returns
			// null.
			if (rs.first())
				return rs;

			// non trovato, esco
			return null;

		}

		catch(SQLException err) {
			// Unlike the sibling lookups, this one also reports the error through
			// Globs.gest_errore before returning null.
			Globs.gest_errore(null, err, true, false);
			return null;
		}

	}


	// scrive un nuovo record sulle comunicazioni x il soggetto
	public static void scriviComunicazione(Component context, Connection conn, String applic, int clifortype, int cliforcode, String testo) {

		// preparo record comunicazione
		DatabaseActions tab = new DatabaseActions(context, conn, Clifornote.TABLE,applic);
		tab.values.put(Clifornote.CLIFORTYPE, clifortype);
		tab.values.put(Clifornote.CLIFORCODE, cliforcode);
		// The current datetime is read once. DTLASTAGG and the DTREG key below both copy it, so
		// all three hold the same value.
		tab.values.put(Clifornote.DTREG, Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false));
		tab.values.put(Clifornote.TYPEREG, Clifornote.TYPEREG_AUT);
		tab.values.put(Clifornote.APPLIC, applic);
		tab.values.put(Clifornote.NOTE, testo);
		// The author is taken from the utenti_name field of Globs.UTENTE.
		tab.values.put(Clifornote.UTLASTAGG, Globs.UTENTE.getString("utenti_name"));
		tab.values.put(Clifornote.DTLASTAGG, tab.values.getDatetimeDB(Clifornote.DTREG));
		// The where map mirrors the three primary-key columns, using the same values just put into
		// values.
		tab.where.put(Clifornote.CLIFORTYPE, tab.values.getInt(Clifornote.CLIFORTYPE));
		tab.where.put(Clifornote.CLIFORCODE, tab.values.getInt(Clifornote.CLIFORCODE));
		tab.where.put(Clifornote.DTREG, tab.values.getDatetimeDB(Clifornote.DTREG));
		// insert returns true on success despite the variable name. The error box is shown only
		// when it returns false.
		boolean err = tab.insert(Globs.DB_ALL);
		if (!err) {
			Globs.mexbox(context, "Errore", "Errore scrittura record su tabella comunicazioni soggetto!",JOptionPane.ERROR_MESSAGE);
		}
	}
	

	// lista comunicazioni soggetto
	public static HashMap<String,String> lista(
			Connection conn,
			String progname,
			String titolo,
			Integer clifortype,
			Integer cliforcode,
			ListParams lp) {

		// se parametri nulli li creo
		if (lp == null) lp = new ListParams(TABLE);

		// titolo
		if (titolo != null)	lp.TITOLO = titolo;
			
		// filtro x soggetto
		if (clifortype != null) lp.WHERE += " @AND "+CLIFORTYPE+" = "+clifortype;
		// Subject type and code are numeric, so they are appended without quotes. An " @AND"
		// marker leads each condition, as in the other lista methods.
		if (cliforcode != null) lp.WHERE += " @AND "+CLIFORCODE+" = "+cliforcode;

		// Returns the map produced by Popup_Lista.showDialog for this table and filter.
		return Popup_Lista.showDialog(conn, progname, TABLE, lp);		
	}

}
