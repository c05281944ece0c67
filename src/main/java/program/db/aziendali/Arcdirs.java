package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.Popup_Lista;

/**
 * Column names, DDL and lookup helpers for the folder table; columns are named as the table name
 * plus a suffix.
 */
public class Arcdirs {
	
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "arcdirs";

	//struttura tabella
	public static final String IDPARENT     	= TABLE+"_idparent";
	public static final String IDFOLDER 		= TABLE+"_idfolder";
	public static final String NAME     		= TABLE+"_name";
	public static final String ORDER 			= TABLE+"_order";
	public static final String DTCREAZ  		= TABLE+"_dtcreaz";
	public static final String UTCREAZ  		= TABLE+"_utcreaz";
	public static final String TYPEAUTH 		= TABLE+"_typeauth";
	public static final String RIFMENU  		= TABLE+"_rifmenu";
	public static final String OLDFOLDER		= TABLE+"_oldfolder";
	public static final String UTCESTINO    	= TABLE+"_utcestino";
	public static final String NOTE 			= TABLE+"_note";

	// tipi di autorizzazioni
	public static final int TYPEAUTH_PUBB = 0; // pubblica
	/**
	 * Values stored in TYPEAUTH.
	 */
	public static final int TYPEAUTH_PRIV = 1; // privata
	
	// indentificazioni predefinite cartelle
	public static final int IDFOLDER_CESTINO = -1000; // cartella del cestino
	/**
	 * These negative ids are reserved for the fixed folders, so they cannot clash with
	 * auto-increment ids, which are never negative.
	 */
	public static final int IDFOLDER_PREFER = -2000; // cartella dei preferiti

	//esegue la creazione della tabella
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE + " ("+
			IDFOLDER+" INT NOT NULL AUTO_INCREMENT, "+ // Id cartella
			IDPARENT+" INT DEFAULT 0, "+ // Id cartella superiore
			NAME+" VARCHAR(60) DEFAULT '', "+ // nome cartella
			ORDER+" INT DEFAULT 0, "+ //  ordinamento nella lista cartelle
			DTCREAZ+" DATE NOT NULL DEFAULT '"+Globs.DEF_DATE+"', "+ // data di creazione
			UTCREAZ+" VARCHAR(40) DEFAULT '', "+ // utente che ha creato la cartella
			TYPEAUTH+" TINYINT DEFAULT 0, "+ // tipo autorizzazione alla lettura (TYPEAUTH_PUBB, TYPEAUTH_PRIV)
			RIFMENU+" VARCHAR(256) DEFAULT '', "+ //  riferimento voce menu
			OLDFOLDER+" INT NOT NULL DEFAULT 0, "+ // cartella di destinazione ripristino
			UTCESTINO+" VARCHAR(40) DEFAULT '', "+ // utente che ha cestinato la cartella
			NOTE  +" VARCHAR(128) DEFAULT '', "+
			"PRIMARY KEY ("+IDFOLDER+","+IDPARENT+")"+
			") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	public static final String CREATE_INDEX = 
			"ALTER TABLE "+TABLE+" ADD INDEX "+NAME+" ("+NAME+"), "+ // ricerca per nome cartella
					 " ADD INDEX "+RIFMENU+" ("+RIFMENU+")";  // ricerca per riferimento voce menu

	/**
	 * Esegue la ricerca della cartella specificata
	 * @param conn connessione al database
	 * @param idparent id della cartella padre
	 * @param idfolder id della cartella figlia
	 * @return ResultSet con i dati trovati o {@code null} se non trovati
	 */
	public static ResultSet findrecord(Connection conn, Integer idparent, Integer idfolder) { 

		ResultSet rs = null;

		try {
			if (conn == null || conn.isClosed()) return null; // connessione assente

			// struttura la query in funzione dei parametri specificati
            String where = Globs.DEF_STRING;
    		// Either id may be null and is then left out of the filter; with both null every
    		// folder is returned, sorted by order.
    		if (idparent != null) where += " @AND "+Arcdirs.IDPARENT+" = ?";
    		if (idfolder != null) where += " @AND "+Arcdirs.IDFOLDER+" = ?";
    		
    		// se esiste almeno un filtro nella clausola WHERE lo struttura per la query di estrazione
    		where = where.replaceFirst("@AND","WHERE");  
    		where = where.replaceAll("@AND","AND");  

    		// crea la query di base
    		String query = "SELECT * FROM "+Arcdirs.TABLE+where+" ORDER BY "+Arcdirs.ORDER;

    		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    		
			// imposta i valori nella cluasola WHERE 
    		int x=1;
    		// Bind order must match the order the placeholders were appended above.
    		if (idparent != null) ps.setInt(x++, idparent);
    		if (idfolder != null) ps.setInt(x++, idfolder);

    		rs = ps.executeQuery();			
			// On success the cursor is on the first row and the caller must close it. When nothing
			// is found, null is returned and the statement is left open.
			if (rs == null || !rs.first()) return null;
			return rs;

		} catch (SQLException e) {
	    	Globs.gest_errore(null, e, true, false);
		}

		return null;
	}
	
	/**
	 * Legge l'ultimo numero d'ordinamento nella cartella specificata
	 * @param context pannello contenitore
	 * @param conn connessione al database
	 * @param idparent numero della cartella padre
	 * @return valore rilevato
	 */
	public static int getLastOrder(Component context, Connection conn, Integer idparent) {
		
		int maxorder=0;
		ResultSet rs = null;
		
		try {
			// ricerca il numero d'ordine maggiore
			DatabaseActions tab = new DatabaseActions(context, conn, Arcdirs.TABLE, null, false, false, false);
			// idparent is concatenated into the SQL text. A null becomes "= null", which matches
			// nothing and so gives 0.
			rs = tab.selectQuery("SELECT MAX("+Arcdirs.ORDER+") FROM "+Arcdirs.TABLE+" WHERE "+Arcdirs.IDPARENT+" = "+idparent);
			if (rs != null) {
				// MAX over no rows is NULL, which getInt reads as 0, so an empty folder gives 0.
				// This assumes selectQuery leaves the cursor on the row.
				maxorder = rs.getInt(1);
				rs.close();
			}
			
		} catch (SQLException e) {
	    	Globs.gest_errore(context, e, true, false);
		}
		
		// Also 0 after an error that has already been reported, so callers cannot tell an empty
		// folder from a failure.
		return maxorder;
	}

	
	/**
	 * recupera la lista delle cartelle
	 * @param conn connessione al database
	 * @param progname nome programma chiamante
	 * @param titolo titolo della lista
	 * @param lp parametri di partenza lista
	 * @return HashMap con i valori del record di partenza
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {

		// A caller-supplied lp is modified in place when a title is given.
		if (lp == null) lp = new ListParams(Arcdirs.TABLE);
		if (titolo   != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, Arcdirs.TABLE, lp);
	}  // lista


}
