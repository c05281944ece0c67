package program.db.aziendali;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;

/**
 * Column names, DDL and lookup helpers for the product table; every column name is the table name
 * plus a suffix, so renaming TABLE renames every column too.
 */
public class Anapro {
	
	/**
	 * Not final, so any code can repoint it; it names the database group this table is created in.
	 */
	public static int DB_TYPE = Database.DBAZI;

	public static final String TABLE = "anapro";

	//struttura tabella
	public static final String CODE             = TABLE+"_code";
	public static final String DESCRIPT         = TABLE+"_descript";
	public static final String OLDCODE_1        = TABLE+"_oldcode_1";
	public static final String OLDCODE_2        = TABLE+"_oldcode_2";
	public static final String EQUIVAL          = TABLE+"_equival";
	public static final String RIFORN           = TABLE+"_riforn";
	public static final String VUOTI            = TABLE+"_vuoti";
	public static final String IVA 				= TABLE+"_iva";
	public static final String UNITAMIS         = TABLE+"_unitamis";
	public static final String UMACQ            = TABLE+"_umacq";
	public static final String UMVEN            = TABLE+"_umven";
	public static final String FORNABIT_1       = TABLE+"_fornabit_1";
	public static final String FORNABIT_2       = TABLE+"_fornabit_2";
	public static final String GRUPPO 			= TABLE+"_gruppo";
	public static final String CATEG_1 			= TABLE+"_categ_1";
	public static final String CATEG_2 			= TABLE+"_categ_2";
	public static final String CATEG_3 			= TABLE+"_categ_3";
	public static final String TABSCONTO        = TABLE+"_sconto";
	public static final String SCONTO_1			= TABLE+"_sconto_1";
	public static final String SCONTO_2			= TABLE+"_sconto_2";
	public static final String SCONTO_3			= TABLE+"_sconto_3";
	public static final String SCONTO_4			= TABLE+"_sconto_4";
	public static final String TABPROVV        = TABLE+"_tabprovv";
	public static final String TABTAGLIA 		= TABLE+"_tabtaglia";
	public static final String TABCOLORE 		= TABLE+"_tabcolore";
	public static final String PESOLORDO        = TABLE+"_pesolordo";
	public static final String PESONETTO        = TABLE+"_pesonetto";
	public static final String NUMPEZZI         = TABLE+"_numpezzi";
	public static final String NUMCOLLI         = TABLE+"_numcolli";
	public static final String COEFMOLTIP       = TABLE+"_coefmoltip";
	public static final String INDICONTAB       = TABLE+"_indicontab";
	public static final String GIACEN           = TABLE+"_giacen";
	public static final String OBSOLETO         = TABLE+"_obsoleto";
	public static final String RIAPPROV         = TABLE+"_riapprov";
	public static final String CLASSABC			= TABLE+"_classabc";
	public static final String TABMULTIMB       = TABLE+"_tabmultimb";
	public static final String ALTEZZA  		= TABLE+"_altezza";
	public static final String LARGHEZZA        = TABLE+"_larghezza";
	public static final String PROFOND 			= TABLE+"_profond";
	public static final String VOLUME 			= TABLE+"_volume";
	public static final String MARCA 		 	= TABLE+"_marca";
	public static final String MODELLO          = TABLE+"_modello";
	public static final String ASPETTO          = TABLE+"_aspetto";
	public static final String CENCOSTAB        = TABLE+"_cencostab";
	public static final String CENCOSTABRG      = TABLE+"_cencostabrg";
	public static final String DTCREAZ          = TABLE+"_dtcreaz";
	public static final String DTVALID          = TABLE+"_dtvalid";
	public static final String GIOMINSCAD       = TABLE+"_giominscad";
	public static final String NOTE             = TABLE+"_note";

	//esegue la creazione della tabella
	public static final String CREATE_TABLE     = "CREATE TABLE IF NOT EXISTS " + TABLE + " (" +
												   CODE          + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" NOT NULL DEFAULT '', "+ // codice prodotto
												   DESCRIPT      + " VARCHAR(128) DEFAULT ''," + // descrizione
												   OLDCODE_1     + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+ // Vecchio codice prodotto 1
												   OLDCODE_2     + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+ // Vecchio codice prodotto 2
												   EQUIVAL       + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+ // codice prodotto equivalente
												   RIFORN        + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+ // codice del fornitore
												   VUOTI         + " VARCHAR(25) COLLATE "+Database.DB_COLLATE_CS+" DEFAULT '', "+ // codice contributo ambientale
												   IVA           + " VARCHAR(10) DEFAULT '', "+ // codice iva
												   UNITAMIS      + " VARCHAR(10) DEFAULT '', "+ // unità di misura
												   UMACQ         + " VARCHAR(10) DEFAULT '', "+ // unità di misura acquisto
												   UMVEN         + " VARCHAR(10) DEFAULT '', "+ // unità di misura vendita
												   FORNABIT_1    + " INT DEFAULT 0, "+ // codice fornitore abituale 1
												   FORNABIT_2    + " INT DEFAULT 0, "+ // codice fornitore abituale 2
												   GRUPPO        + " VARCHAR(10) DEFAULT '', "+ // codice gruppo
												   CATEG_1       + " VARCHAR(10) DEFAULT '', "+ // codice tipologia merceologica
												   CATEG_2       + " VARCHAR(10) DEFAULT '', "+ // codice segmento
												   CATEG_3       + " VARCHAR(10) DEFAULT '', "+ // codice mobili/arti tavola/elettrodomestici/regalistica
												   TABSCONTO     + " VARCHAR(10) DEFAULT '', "+ // codice tabella sconti
												   SCONTO_1      + " DOUBLE DEFAULT 0, "+ // sconto 1
												   SCONTO_2      + " DOUBLE DEFAULT 0, "+ //    " 2 
												   SCONTO_3      + " DOUBLE DEFAULT 0, "+ //    " 3 
												   SCONTO_4      + " DOUBLE DEFAULT 0, "+ //    " 4
												   TABPROVV      + " VARCHAR(10) DEFAULT '', "+ // codice tabella provvigioni
												   TABTAGLIA     + " VARCHAR(10) DEFAULT '', "+ // codice tabella taglie
												   TABCOLORE     + " VARCHAR(10) DEFAULT '', "+ // codice tabella colori
												   PESOLORDO     + " DOUBLE DEFAULT 0, "+ // peso lordo
												   PESONETTO     + " DOUBLE DEFAULT 0, "+ // peso netto
												   NUMPEZZI      + " DOUBLE DEFAULT 0, "+ // numero pezzi (confezione articolo)
												   NUMCOLLI      + " DOUBLE DEFAULT 0, "+ // numero colli (confezionamento spedizione)
												   COEFMOLTIP    + " DOUBLE DEFAULT 0, "+ // coefficiente moltiplicazione tariffa
												   INDICONTAB    + " TINYINT DEFAULT 0, "+ // indicatore di gestione contabile (DB_ARTCONTAB_MERCE, DB_ARTCONTAB_SERVIZI, DB_ARTCONTAB_CONTRIBUTI)
												   GIACEN        + " BOOL DEFAULT 0, "+ // flagazione della gestione articolo a magazzino
												   OBSOLETO      + " BOOL DEFAULT 0, "+ // flagazione articolo obsoleto
												   RIAPPROV      + " TINYINT DEFAULT 0, "+ // indicare il tipo di riordinazione (DB_ARTRIORD_EOQ, DB_ARTRIORD_MRP, DB_ARTRIORD_NONE)
												   CLASSABC      + " VARCHAR(1) DEFAULT '',"+  // Classe ABC di rotazione articolo
												   TABMULTIMB    + " VARCHAR(10) DEFAULT '', "+ // codice tabella multipli imballi
												   ALTEZZA       + " DOUBLE DEFAULT 0, "+ // altezza (cm)
												   LARGHEZZA     + " DOUBLE DEFAULT 0, "+ // larghezza (cm)
												   PROFOND       + " DOUBLE DEFAULT 0, "+ // profondità (cm)
												   VOLUME        + " DOUBLE DEFAULT 0, "+ // volume cubico (cm)
												   MARCA         + " VARCHAR(10) DEFAULT '', "+ // codice della marca
												   MODELLO 		+ " VARCHAR(30) DEFAULT '', "+ // modello
												   ASPETTO 		+ " VARCHAR(10) DEFAULT '', "+ // codice aspetto
												   CENCOSTAB 	+ " VARCHAR(10) DEFAULT '',"+ // codice centro di costo a tabella
												   CENCOSTABRG 	+ " VARCHAR(10) DEFAULT '',"+ // codice centro di costo a tabella per gestione tipo ristorante
												   DTCREAZ 		+ " DATE DEFAULT '"+Globs.DEF_DATE+"', "+ // data di creazione articolo
												   DTVALID  		+ " DATE DEFAULT '"+Globs.DEF_DATE+"', "+ // data di validità articolo
												   GIOMINSCAD		+ " INT DEFAULT 0, " + // Giorni Minimi Residui alla Scadenza Fornitore
												   NOTE 			+ " VARCHAR(128) DEFAULT '', "+
												   "PRIMARY KEY ("+CODE+")"+
												   ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+
												   Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";

	/**
	 * The index names reuse the column names, and running this a second time fails because those
	 * indexes already exist. It also adds a plain index on CODE, which is already covered by the
	 * primary key.
	 */
	public static final String CREATE_INDEX = 
			"ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+CODE+"), "+ // ricerca per codice
							" ADD INDEX "+DESCRIPT+" ("+DESCRIPT+"), "+ // ricerca per descrizione
							" ADD INDEX "+FORNABIT_1+" ("+FORNABIT_1+"), "+ // ricerca per codice fornitore abituale 1
							" ADD INDEX "+FORNABIT_2+" ("+FORNABIT_2+"), "+ // ricerca per codice fornitore abituale 2
							" ADD INDEX "+GRUPPO+" ("+GRUPPO+"), "+ // ricerca per codice gruppo
							" ADD INDEX "+CATEG_1+" ("+CATEG_1+"), "+ // ricerca per tipologia merceologica
							" ADD INDEX "+CATEG_2+" ("+CATEG_2+"), "+ // ricerca per segmento
							" ADD INDEX "+CATEG_3+" ("+CATEG_3+"), "+ // ricerca per mobili/arti tavola/elettrodomestici/regalistica
							" ADD INDEX "+OBSOLETO+" ("+OBSOLETO+"), "+ // ricerca per flagazione obsoleto
							" ADD INDEX "+TABTAGLIA+" ("+TABTAGLIA+"), " + // ricerca per taglie
							" ADD INDEX "+TABCOLORE+" ("+TABCOLORE+"), "+ // ricerca per colori
							" ADD INDEX "+RIFORN+" ("+RIFORN+");"; // ricerca per codice prodotto fornitore

	/**
	 * Esegue la ricerca di un articolo, o di una lista di articoli secondo i filtri impostati (richiede un'azione successiva per
	 * lo scorrimento del resulset)
	 * @param conn connessione al database
	 * @param procode codice articolo interna
	 * @return ResultSet con i dati trovati o <b>null</b> se non trovati
	 */
	public static ResultSet findrecord(Connection conn, String procode) { 

		ResultSet rs = null;

		try {
			if (conn == null || conn.isClosed()) return null; // connessione assente

			// struttura la query in funzione dei parametri specificati
            String where = "";
    		// The first "@AND" becomes WHERE and any later ones become AND, so filters can be
    		// appended in any order. With a null code there is no filter at all and the query
    		// reads the whole table.
    		if (procode != null) where += " @AND "+Anapro.CODE+" = ?";

    		// se esiste almeno un filtro nella clausola WHERE lo struttura per la query di estrazione
    		where = where.replaceFirst("@AND","WHERE");  
    		where = where.replaceAll("@AND","AND");  

    		// crea la query di base
    		String query = "SELECT * FROM "+Anapro.TABLE+where;
    		// A scrollable result set is needed because first() is called below; a forward-only
    		// cursor would reject it.
    		PreparedStatement ps = conn.prepareStatement(query,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
    		ps.closeOnCompletion();
    		
			// imposta i valori nella cluasola WHERE 
    		int x=1;
    		// Parameters must be bound in the same order the placeholders were appended above.
    		if (procode != null) ps.setString(x++, procode);

    		rs = ps.executeQuery();			
			// On a hit the cursor is left on the first row and the caller must close the result
			// set, which also closes the statement. On no rows both are closed and null is returned.
			if (rs.first()) return rs;
			rs.close();

		} catch (SQLException err) {
			// SQL errors are swallowed here, so callers cannot tell a failure from "not found".
			return null;
		}

		return null;
	}	

	/**
	 * Ricerca l'articolo corrispondente al codice specificato secondo una sequenza precostituita
	 * @param context pannello contenitore
	 * @param conn connessione al database
	 * @param progname nome programma chiamante
	 * @param codepro codice prodotto da cercare
	 * @param clifortype codice tipo cliente/fornitore
	 * @param cliforcode codice cliente/fornitore
	 * @return ResultSet corrispondente
	 */
	public static ResultSet findProBarcode(Component context, Connection conn, String progname, String codepro, Integer clifortype, Integer cliforcode) {

		ResultSet anapro = null;

		// A null or empty code stops the search before any query runs.
		if (Globs.checkNullEmpty(codepro)) return null; // se nullo esce subito

		try {
			if (conn == null || conn.isClosed()) return null; // connessione assente
			
			// cerca nel codice prodotto fornitore della tabella dei prodotti
			DatabaseActions tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
			// Lookup order: supplier product code, internal code, barcode table, alternative
			// codes, then old code 1 and old code 2. The first hit wins, so a supplier code that
			// matches another product's internal code returns the supplier's product.
			tab.where.put(Anapro.RIFORN, codepro);
			anapro = tab.select(DatabaseActions.AND, Anapro.RIFORN);
			if (anapro != null) return anapro;

			// altrimenti, cerca nel codice interno della tabella dei prodotti
			tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
			tab.where.put(Anapro.CODE, codepro);
			anapro = tab.select();
			if (anapro != null) return anapro;

			// non trovato, cerca nella tabella modipli codici
			tab = new DatabaseActions(context, conn, "barcode", progname, true, false, false);
			tab.where.put("barcode_barcode", codepro);
			// Only the first barcode row is used. Its result set is closed after the linked code
			// is read and before the next query runs.
			ResultSet barcode = tab.select();
			if (barcode != null) {
				// cerca il codice prodotto collegato nella tabella dei prodotti
				tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
				tab.where.put(Anapro.CODE, barcode.getString("barcode_code"));
				// A product reached through a barcode or an alternative code must not be obsolete.
				// A direct match on the supplier code, internal code or old codes is returned even
				// when obsolete.
				tab.where.put(Anapro.OBSOLETO, false);
				barcode.close();

				anapro = tab.select();
				if (anapro != null) return anapro;
			}

			// altrimenti cerca tra i codici alternativi dei prodotti
			tab = new DatabaseActions(context, conn, "felprod", progname, true, false, false);
			// The customer/supplier filters are added only when given, so null widens the
			// alternative-code search to every customer and supplier.
			if (clifortype != null) tab.where.put("felprod_clifortype", clifortype);
			if (cliforcode != null) tab.where.put("felprod_cliforcode", cliforcode);

			tab.where.put("felprod_codealtern", codepro);
			ResultSet felprod = tab.select();
			if (felprod != null) {
				tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
				tab.where.put(Anapro.CODE, felprod.getString("felprod_codeintern"));
				tab.where.put(Anapro.OBSOLETO, false);

				felprod.close();
				anapro = tab.select();
				// If the linked product is missing or obsolete, the search goes on to the old
				// codes instead of stopping.
				if (anapro != null) return anapro;
			}

			// alla fine cerca nei codici articolo vecchi
			tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
			tab.where.put(Anapro.OLDCODE_1, codepro);
			anapro = tab.select();
			if (anapro != null) return anapro;

			tab = new DatabaseActions(context, conn, Anapro.TABLE, progname, true, false, false);
			tab.where.put(Anapro.OLDCODE_2, codepro);
			anapro = tab.select();
			if (anapro != null) return anapro;

		} catch (SQLException e) {
	    	// On error the failure is reported through gest_errore and null is returned, the same
	    	// as "not found".
	    	Globs.gest_errore(context, e, true, false);
		}
		return null;
	}
	
	/**
	 * Esegue la ricerca del prodotto sulla base di dati
	 * @param conn connessione al database
	 * @param objtxt campo testo contenente il valore da ricercare
	 * @param objlbl oggetto label associato contenete la descrizione
	 * @param strlbl contenuto di testo da formattare
	 */
	public static void findrecord_obj (Connection conn, MyTextField objtxt, Component objlbl, String strlbl) {

		// The label is reset to the given text first, so an empty field leaves that text showing
		// instead of a stale description.
		if (strlbl == null) strlbl = "";
		if (objlbl instanceof MyLabel) ((MyLabel) objlbl).setText(strlbl);
		else if (objlbl instanceof MyTextArea) ((MyTextArea) objlbl).setText(strlbl);
		else return; // tipo di oggetto label non gestito
		
		try {
			// An empty field triggers no lookup. A non-empty one first shows STR_NODATA, which the
			// description then replaces on a hit.
			if (!objtxt.getText().isEmpty()) {
				ResultSet anapro = findrecord(conn, objtxt.getText());
				if (objlbl instanceof MyLabel) ((MyLabel) objlbl).setText(Globs.STR_NODATA);
				else if (objlbl instanceof MyTextArea) ((MyTextArea) objlbl).setText(Globs.STR_NODATA);
				if (anapro != null) {
					if (objlbl instanceof MyLabel) ((MyLabel) objlbl).setText(anapro.getString(Anapro.DESCRIPT));
					else if (objlbl instanceof MyTextArea) ((MyTextArea) objlbl).setText(anapro.getString(Anapro.DESCRIPT));
					anapro.close();
				}
			}

		} catch (SQLException e) {
	    	// No parent component is passed, so the error is reported without a context window.
	    	Globs.gest_errore(null, e, true, false);
		}
	}
	
	/**
	 * Richiama la lista dei prodotti
	 * @param conn connessione al database
	 * @param progname nome programma chiamante
	 * @param objbtn pulsante
	 * @param objtxt1 campo testo del codice prodotto
	 * @param objtxt2 campo testo del codice prodotto usato come limite del filtro
	 * @param filter filtro da applicare alla query (DB_UP, DB_DOWN oppure null)
	 * @param objlbl oggetto label associato contenete la descrizione di riferimento del prodotto
	 */
	public static void btnrecord_obj (Connection conn, String progname, MyButton objbtn, MyTextField objtxt1, MyTextField objtxt2, Integer filter, Component objlbl) {
		
		// rimuove tutti gli action listener esistenti
		ActionListener[] al = objbtn.getActionListeners();
		// Existing listeners are removed first so that calling this again does not stack several
		// popups on a single click.
		for (int x=0;x<al.length;x++) { objbtn.removeActionListener(al[x]); }
		
		// ripopola il pulsante con una nuova azione
		objbtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Without a target field the button does nothing.
				if (objtxt1 == null) return;
				objtxt1.requestFocusInWindow();

				ListParams lp = null;
				// A range filter is applied only when the second field, the filter and the first
				// field are all given, and the second field is visible and not empty. filter 0
				// keeps codes up to the limit; any other value keeps codes from the limit upward.
				if (objtxt1 != null && objtxt2 != null && filter != null) {
					// solo se specificati
					lp = new ListParams(Anapro.TABLE);
					if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
						// The value is put directly into the SQL text, so it goes through
						// escapeSqlLiteral first.
						if (filter.equals(0)) lp.WHERE = " @AND "+Anapro.CODE+" <= '"+escapeSqlLiteral(objtxt2.getText())+"'";
						else lp.WHERE = " @AND "+Anapro.CODE+" >= '"+escapeSqlLiteral(objtxt2.getText())+"'";
					}
				}
				
				// The "@AND" prefix follows the same placeholder convention, presumably rewritten
				// by the list dialog.
				HashMap<String,String> valoresel = lista(conn, progname, "Lista Prodotti", null, lp);
				// An empty map means the dialog returned no selection. The map is assumed non-null
				// and to contain CODE when it is not empty.
				if (valoresel.size() != 0 && !valoresel.get(Anapro.CODE).isEmpty()) {
					objtxt1.setText(valoresel.get(Anapro.CODE));
					if (objlbl instanceof MyLabel) ((MyLabel) objlbl).setText(valoresel.get(Anapro.DESCRIPT));
					else if (objlbl instanceof MyTextArea) ((MyTextArea) objlbl).setText(valoresel.get(Anapro.DESCRIPT));
				}
			}
	    });
	}
	
	/**
	 * Recupera la lista del prodotto
	 * @param conn connessione al database
	 * @param progname nome programma chiamante
	 * @param titolo titolo della lista
	 * @param procode codice prodotto di partenza
	 * @param lp parametri di partenza lista
	 * @return HashMap con i valori del record di partenza
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String procode, ListParams lp) {

		// When lp is null a fresh ListParams is built. A caller-supplied lp is modified in place.
		if (lp == null) lp = new ListParams(Anapro.TABLE);
		if (titolo   != null) lp.TITOLO = titolo;
		// A start code replaces any WHERE already set in lp, including the range filter built by
		// btnrecord_obj.
		if (procode  != null && !procode.isEmpty()) lp.WHERE = " @AND "+Anapro.CODE+" = '"+escapeSqlLiteral(procode)+"'";

		return Popup_Lista.showDialog(conn, progname, Anapro.TABLE, lp);
	}  // lista

	/**
	 * Prepara un valore di testo per l'inserimento in una stringa SQL delimitata da apici
	 * @param value valore da inserire
	 * @return valore con apici e barre rovesciate raddoppiati
	 */
	private static String escapeSqlLiteral(String value) {
		// Null becomes an empty literal. Backslashes are doubled before quotes, so the backslashes
		// added for quotes are not doubled again; for example a'b\ becomes a''b\\.
		if (value == null) return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}


}
