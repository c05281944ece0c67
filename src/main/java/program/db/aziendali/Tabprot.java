/*
 * Manages protocol counters stored one row per code and year: the SQL that creates and indexes the
 * table, lookups that fill a label or open a selection list, and the numbering logic.
 * getLastCurrProt reads the row for a code and year. If the row is missing, it first inserts one
 * cloned from the previous year or built from defaults. It then hands the row to getProtAlfa,
 * which adds the next number (CURRPROTINT) and its formatted text (CURRPROTSTR) to the map.
 * setLastProt goes through getLastCurrProt, so the row always exists before it writes the new last
 * number back. Optional filters are built as text fragments whose "@AND" placeholder is resolved
 * by the list popup or by findrecord.
 */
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
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * All members are static, so callers use the class directly and no instance state exists.
 */
public class Tabprot {

	public static int DB_TYPE = Database.DBAZI;
		
	/* definizioni */
	public static final String TABLE    = "tabprot";

	/**
	 * Column names carry the table name as prefix, so CODE is "tabprot_code" and each name also
	 * serves as the key in row maps.
	 */
	public static final String CODE 		= TABLE +"_code";
	public static final String ANNO 		= TABLE +"_anno";
	public static final String DESCRIPT 	= TABLE +"_descript";
	public static final String LASTPROT 	= TABLE +"_lastprot";
	public static final String PROTPREC 	= TABLE +"_protprec";
	public static final String TYPENUM 		= TABLE +"_typenum";
	public static final String RECUPERO 	= TABLE +"_recupero";
	public static final String PREFTYPE 	= TABLE +"_preftype";
	public static final String PREFTEXT 	= TABLE +"_preftext";
	public static final String PREFCHAR 	= TABLE +"_prefchar";
	public static final String SUFFTYPE 	= TABLE +"_sufftype";
	public static final String SUFFTEXT 	= TABLE +"_sufftext";
	public static final String SUFFCHAR 	= TABLE +"_suffchar";
	public static final String ZERIPROT 	= TABLE +"_zeriprot";
	public static final String NOTE 		= TABLE +"_note";
	
	/**
	 * These two keys are not columns of CREATE_TABLE; getProtAlfa puts them only into the
	 * in-memory row map.
	 */
	public static final String CURRPROTINT	= TABLE +"_currprotint";
	public static final String CURRPROTSTR	= TABLE +"_currprotstr";
	
	/**
	 * Values of the TYPENUM column; of these, setLastProt handles only TYPENUM_MANUALE specially,
	 * by keeping the saved number.
	 */
	public static final int TYPENUM_PROGRESSIVA 	= 0;
	public static final int TYPENUM_AUTOMATICA 		= 1;
	public static final int TYPENUM_MANUALE 		= 2;
	public static final int TYPENUM_PROGRNOCHECK 	= 3;

	/**
	 * Values of PREFTYPE and SUFFTYPE read by getProtAlfa: TEXT uses PREFTEXT or SUFFTEXT, ANNO2
	 * the year after dropping its first two characters, ANNO4 the whole year, PRTCODE the counter
	 * code and DOCCODE the doccode argument.
	 */
	public static final int PREFSUFFTYPE_NULL 		= 0;
	public static final int PREFSUFFTYPE_TEXT 		= 1;
	public static final int PREFSUFFTYPE_ANNO2		= 2;
	public static final int PREFSUFFTYPE_ANNO4 		= 3;
	public static final int PREFSUFFTYPE_PRTCODE	= 4;
	public static final int PREFSUFFTYPE_DOCCODE	= 5;

	/**
	 * Separator codes read by getProtAlfa: 1 adds "-", 2 adds "_", 3 adds "/" and 4 adds "."; 0 or
	 * any other value adds nothing.
	 */
	public static final int PREFSUFFCHAR_NULL 		= 0;
	public static final int PREFSUFFCHAR_TRATTALT 	= 1;
	public static final int PREFSUFFCHAR_TRATTBAS	= 2;
	public static final int PREFSUFFCHAR_SLASH		= 3;
	public static final int PREFSUFFCHAR_PUNTO		= 4;
	
	/**
	 * The primary key on code and year allows one counter row per code per year; LASTPROT starts
	 * at 0, so the first proposed number is 1.
	 */
	public static final String CREATE_TABLE = 
			"CREATE TABLE IF NOT EXISTS " + TABLE +" (" +                
					CODE 		+" VARCHAR(10) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "+	
					ANNO 		+" VARCHAR(4) COLLATE "+ Database.DB_COLLATE_CI +" NOT NULL DEFAULT '', "+	
					DESCRIPT 	+" VARCHAR(128) DEFAULT '', "+
					LASTPROT 	+" INT DEFAULT 0, "+
					PROTPREC 	+" BOOL DEFAULT 0, "+
					TYPENUM 	+" TINYINT DEFAULT 0, "+
					RECUPERO 	+" BOOL DEFAULT 0, "+
					PREFTYPE 	+" TINYINT DEFAULT 0, "+
					PREFTEXT 	+" VARCHAR(10) DEFAULT '', "+	 				
					PREFCHAR 	+" TINYINT DEFAULT 0, "+	 									
					SUFFTYPE 	+" TINYINT DEFAULT 0, "+
					SUFFTEXT 	+" VARCHAR(10) DEFAULT '', "+		
					SUFFCHAR 	+" TINYINT DEFAULT 0, "+	 					
					ZERIPROT 	+" TINYINT DEFAULT 0, "+	 					
					NOTE 		+" VARCHAR(256) DEFAULT '', "+                	
					"PRIMARY KEY ("+CODE+","+ANNO+")"+         
					") ENGINE = "+ Database.DB_ENGINE_INNODB +" DEFAULT CHARSET="+ Database.DB_CHARSET +" COLLATE="+ Database.DB_COLLATE_CI +";";

	/**
	 * Run as a separate statement on the existing table; it adds one index per lookup column plus
	 * one on the code and year pair.
	 */
	public static final String CREATE_INDEX = 
			"ALTER TABLE "+ TABLE + 
			" ADD INDEX "+ CODE +" ("+ CODE +")," +
			"  ADD INDEX "+ ANNO +" ("+ ANNO +")," +
			"  ADD INDEX "+ DESCRIPT +" ("+ DESCRIPT +")," +
			"  ADD INDEX "+ TABLE +"_keys (" + CODE +"," + ANNO +")";
	
	/* Query ricerca record
	 * @param conn
	 * @param code (codice protocollo)
	 * @param anno
	 * @return Recordset
	 */
	public static ResultSet findrecord(Connection conn, String code, String anno) {

		// Returns null for a closed connection, for no matching row and for an SQLException alike,
		// so callers cannot tell these cases apart.
		ResultSet rs = null;
		try {
			if (conn == null || conn.isClosed()) return null;
			
			// Each non-null argument adds " @AND column = ?"; the first placeholder becomes WHERE
			// and the rest AND, so code alone yields " WHERE tabprot_code = ?" and two nulls
			// select every row.
			String where = "";
			if (code != null) where += " @AND "+ Tabprot.CODE +" = ?";
			if (anno != null) where += " @AND "+ Tabprot.ANNO +" = ?"; 
			
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			
			// Sorting by year descending means that, when only the code is given, the first row is
			// the most recent year.
			String query = "SELECT * FROM "+ TABLE + where +" ORDER BY "+ ANNO +" DESC";
			
			// A scrollable result set is needed for rs.first(); the set is returned already on its
			// first row, and the caller must close it.
			PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY); //statement
			// Parameter indexes follow the same order in which the clauses were appended.
			int x=1;
			if (code != null) ps.setString(x++, code);
			if (anno != null) ps.setString(x++, anno);
			rs = ps.executeQuery();
			
			if (rs.first()) return rs;
			return null;
			
		} catch (SQLException err) {
			return null;
		}
	}
	
	// utilizzato da oggetto formattato
	// verifica sul blur dell'oggetto
	public static void findrecord_obj(Connection conn, MyTextField objtxt, MyLabel objlbl, String strlbl) {
		
		// The label is set before the test, so an empty field leaves it showing strlbl, or an
		// empty string when strlbl is null.
		if (strlbl == null) strlbl = "";
    	objlbl.setText(strlbl);
		try {
			if (!objtxt.getText().isEmpty()) {
				// The search is by code only, across all years, so the description shown is that
				// of the latest year.
				ResultSet tabprot = findrecord(conn, objtxt.getText(), null);
				
				// Set before checking the result, so a code with no row leaves Globs.STR_NODATA in
				// the label.
				objlbl.setText(Globs.STR_NODATA);
				if (tabprot != null) {
					objlbl.setText(tabprot.getString(Tabprot.DESCRIPT));
					tabprot.close();
				}
			}
		} catch (SQLException e) {Globs.gest_errore(null, e, true, false); }
	}
	
	public static void btnrecord_obj(Connection conn, String progname, MyButton objbtn, final MyTextField objtxt1, 
			final MyTextField objtxt2, final Integer filter, final MyLabel objlbl) {
		// listener associato al bottone record
    	ActionListener[] al = objbtn.getActionListeners();
    	// Existing listeners are removed first, so calling this again on the same button does not
    	// stack several popups.
    	for (int x=0; x < al.length; x++)
    		objbtn.removeActionListener(al[x]);
    	
    	objbtn.addActionListener(new ActionListener() {
	        public void actionPerformed(ActionEvent e) {
	    		if (objtxt1 == null) return;
	    		objtxt1.requestFocusInWindow(); // fa scattare il fuoco
	     		ListParams lp = null;
	    		
	    		// The filter applies only when the second field is visible and filled: filter 0
	    		// lists codes up to its value and any other value lists codes from it upward.
	    		if (objtxt1 != null && objtxt2 != null && filter != null) {
		    		lp = new ListParams(Tabprot.TABLE);
		    		if (objtxt2.isVisible() && !objtxt2.getText().isEmpty()) {
		    			if (filter.equals(0)) // solo i minori
		    				lp.WHERE = " @AND "+ Tabprot.CODE +" <= '"+ sqlLiteral(objtxt2.getText()) +"'";
		    			else // solo i maggiori
		    				lp.WHERE = " @AND "+ Tabprot.CODE +" >= '"+ sqlLiteral(objtxt2.getText()) +"'";
		    		}
	    		}
	    		
				// lp stays null without a filter, in which case lista builds default parameters;
				// an empty map means nothing was chosen.
				HashMap<String,String> valoresel = lista(conn, progname, "Lista dei Protocolli", null, lp);
				if (valoresel.size() != 0) {
	    			// Only a non-empty chosen code overwrites the field and the label.
	    			if (!valoresel.get(Tabprot.CODE).isEmpty()) {
	    				objtxt1.setText(valoresel.get(Tabprot.CODE));
	    				objlbl.setText(valoresel.get(Tabprot.DESCRIPT));
	    			}
	    		}
	        }
	    });
	}

	/* ritorna un hahsmap con i campi della tabella di cui ha passato codice e anno
	 * crea consistenza se non trova la codifica di cui ha passato il codice e l'anno, partendo da quella dell'anno prima
	 * @param context
	 * @param conn
	 * @param applic
	 * @param code (codice di tabprot)
	 * @param anno (anno di tabprot)
	 * @param doccode (Codice del documento)
	 * @return valori di tabprot
	 */
	public static MyHashMap getLastCurrProt(Component context, Connection conn, String applic, String code, String anno, String doccode) {
		
		// Returns null without touching the database when the connection, code or year is missing.
		if (conn == null) return null;
		if (code == null || code.isEmpty()) return null;
		if (anno == null || anno.isEmpty()) return null;
		
		DatabaseActions tab_prot = new DatabaseActions(context, conn, Tabprot.TABLE, applic, true, false, false);
		tab_prot.where.put(Tabprot.CODE, code);
		tab_prot.where.put(Tabprot.ANNO, anno);
		
		MyHashMap row_prot = DatabaseActions.getMyHashMapFromRS(tab_prot.select());
		
		// When no row exists for year N, the row for N-1 is copied under the new code and year;
		// LASTPROT is reset to Globs.DEF_INT unless that row has PROTPREC set, in which case
		// numbering carries on from the old value. anno must be numeric, or Integer.valueOf
		// throws.
		if (row_prot == null || row_prot.isEmpty()) { // non ho trovato il protocollo di cui ho passato parametri allora
			tab_prot = new DatabaseActions(context, conn, Tabprot.TABLE, applic, true, false, false);
			tab_prot.where.put(Tabprot.CODE, code);
			tab_prot.where.put(Tabprot.ANNO, String.valueOf(Integer.valueOf(anno) - 1));
			
			MyHashMap prot_prec = DatabaseActions.getMyHashMapFromRS(tab_prot.select());
			if (prot_prec != null && !prot_prec.isEmpty()) {
				tab_prot.values = Globs.copy_hashmap(prot_prec);
				tab_prot.values.put(Tabprot.CODE, code);
				tab_prot.values.put(Tabprot.ANNO, anno);
				if (!prot_prec.getBoolean(Tabprot.PROTPREC))
					tab_prot.values.put(Tabprot.LASTPROT, Globs.DEF_INT);
			 } else {
				// With no previous year either, a row is built with a placeholder description,
				// progressive numbering and recovery off.
				tab_prot.values.put(Tabprot.CODE, code);
				tab_prot.values.put(Tabprot.ANNO, anno);
				tab_prot.values.put(Tabprot.DESCRIPT, "Descrizione Vuota");
			 	
			 	tab_prot.values.put(Tabprot.LASTPROT, Globs.DEF_INT);
			 	tab_prot.values.put(Tabprot.PROTPREC, false);
			 	tab_prot.values.put(Tabprot.TYPENUM, TYPENUM_PROGRESSIVA);
			 	tab_prot.values.put(Tabprot.RECUPERO, false);
			}
			
			// The key is also put in where, alongside values, before insert(Globs.DB_INS) writes
			// the new row.
			tab_prot.where.put(Tabprot.CODE, code);
			tab_prot.where.put(Tabprot.ANNO, anno);
			tab_prot.insert(Globs.DB_INS); // aggiorno l'archivio
			
			// The row is selected again, so the returned map holds the stored values, including
			// column defaults not set above.
			tab_prot = new DatabaseActions(context, conn, Tabprot.TABLE, applic, true, false, false);
			tab_prot.where.put(Tabprot.CODE, code);
			tab_prot.where.put(Tabprot.ANNO, anno);
			
			row_prot = DatabaseActions.getMyHashMapFromRS(tab_prot.select());
		}
		
		// Adds CURRPROTINT and CURRPROTSTR to the map; a null doccode becomes Globs.DEF_STRING
		// there.
		getProtAlfa(row_prot, null, doccode);
		return row_prot;
	}
	
	/* metodo che ricevo un hashmap con i parametri per costruire una stringa che rappresenta, il protocollo alfanumerico e lo aggiunge all'
	 * hashmap all'elemento CURRPROTSTR utilizzabilee per salvare il protocollo sul documento
	 * 
	 * @param tabprot (hashamp con i parametri per la costruzione del protocollo)
	 * @param newprot (eventuale ultimo numero protocollo inserito desiderato)
	 * @param doccode (codice del documento da inserire nel protocollo alfanumerico, considerato solo se tabprot lo prevede)
	 */
	public static void getProtAlfa(MyHashMap tabprot, Integer newprot, String doccode) {
		
		// A null map is left alone; otherwise the map is modified in place and nothing is
		// returned.
		if (tabprot == null) return;
		// An explicit newprot wins; otherwise the proposal is LASTPROT + 1, so a LASTPROT of 41
		// gives 42.
		if (newprot != null)
			tabprot.put(Tabprot.CURRPROTINT, newprot);
		else
			tabprot.put(Tabprot.CURRPROTINT, tabprot.getInt(Tabprot.LASTPROT) + 1);
		
		// qui si simula la creazione del contatore
		if (doccode == null) doccode = Globs.DEF_STRING;
		// Pieces are appended in a fixed order: prefix, prefix separator, number, suffix
		// separator, suffix.
		String strnumprot = Globs.DEF_STRING;
		
		// Prefisso contatore
		if (!tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_NULL)) {
			// ANNO2 calls substring(2), which throws for a year shorter than two characters.
			if (tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_TEXT))			
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.PREFTEXT)); 
			else if (tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_ANNO2))	
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.ANNO).substring(2)); 
			else if (tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_ANNO4))	
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.ANNO)); 
			else if (tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_PRTCODE))	
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.CODE)); 
			else if (tabprot.getInt(Tabprot.PREFTYPE).equals(Tabprot.PREFSUFFTYPE_DOCCODE)) 
				strnumprot = strnumprot.concat(doccode);
		}
		// Prefisso carattere separatore
		if (!tabprot.getInt(Tabprot.PREFCHAR).equals(Tabprot.PREFSUFFCHAR_NULL)) {
			if (tabprot.getInt(Tabprot.PREFCHAR).equals(Tabprot.PREFSUFFCHAR_TRATTALT))
				strnumprot = strnumprot.concat("-");
			else if (tabprot.getInt(Tabprot.PREFCHAR).equals(Tabprot.PREFSUFFCHAR_TRATTBAS))
				strnumprot = strnumprot.concat("_");
			else if (tabprot.getInt(Tabprot.PREFCHAR).equals(Tabprot.PREFSUFFCHAR_SLASH))
				strnumprot = strnumprot.concat("/");
			else if (tabprot.getInt(Tabprot.PREFCHAR).equals(Tabprot.PREFSUFFCHAR_PUNTO))
				strnumprot = strnumprot.concat(".");
		}
		// contatore impostato oppure progressivo ad un certo numero di "zeri"
		if (tabprot.getInt(Tabprot.ZERIPROT).equals(Globs.DEF_INT) || tabprot.getString(Tabprot.CURRPROTINT).length() >= tabprot.getInt(Tabprot.ZERIPROT))
			strnumprot = strnumprot.concat(tabprot.getString(Tabprot.CURRPROTINT)); 
		else {  // riempie di zeri fino a raggiunger il numero di caratteri richiesti all'inizio
			// Padding happens only when ZERIPROT is set and the number is shorter, so number 42
			// with ZERIPROT 5 becomes "00042", while 123456 stays unchanged.
			strnumprot = strnumprot.concat(Globs.justifyStr(tabprot.getString(Tabprot.CURRPROTINT), '0', tabprot.getInt(Tabprot.ZERIPROT), 4));
		}
		// Suffisso carattere separatore
		if (!tabprot.getInt(Tabprot.SUFFCHAR).equals(Tabprot.PREFSUFFCHAR_NULL)) {
			if (tabprot.getInt(Tabprot.SUFFCHAR).equals(Tabprot.PREFSUFFCHAR_TRATTALT))
				strnumprot = strnumprot.concat("-");
			else if (tabprot.getInt(Tabprot.SUFFCHAR).equals(Tabprot.PREFSUFFCHAR_TRATTBAS))
				strnumprot = strnumprot.concat("_");
			else if (tabprot.getInt(Tabprot.SUFFCHAR).equals(Tabprot.PREFSUFFCHAR_SLASH))
				strnumprot = strnumprot.concat("/");
			else if (tabprot.getInt(Tabprot.SUFFCHAR).equals(Tabprot.PREFSUFFCHAR_PUNTO))
				strnumprot = strnumprot.concat(".");
		}
		// Suffisso contatore
		if (!tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_NULL)) {
			if (tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_TEXT)) 
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.SUFFTEXT));
			else if (tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_ANNO2))
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.ANNO).substring(2)); 
			else if (tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_ANNO4))
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.ANNO)); 
			else if (tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_PRTCODE))	
				strnumprot = strnumprot.concat(tabprot.getString(Tabprot.CODE));
			else if (tabprot.getInt(Tabprot.SUFFTYPE).equals(Tabprot.PREFSUFFTYPE_DOCCODE)) 
				strnumprot = strnumprot.concat(doccode);
		}
		
		// Worked case: PREFTYPE TEXT with "FT", PREFCHAR 3, number 42, ZERIPROT 4, SUFFCHAR 1 and
		// SUFFTYPE PRTCODE with code "V" give "FT/0042-V".
		tabprot.put(Tabprot.CURRPROTSTR, strnumprot);
	}
	
	/**
	 * Returns false when the connection is null but null when the code or year is empty, so
	 * callers must handle a null Boolean.
	 */
	public static Boolean setLastProt(Component context, Connection conn, String code, String anno, Integer curprot, boolean ignore_typenum) {
		
		if (conn == null) return false;
		if (code == null || code.isEmpty()) return null;
		if (anno == null || anno.isEmpty()) return null;
		
		Boolean ret = false;
		Integer lastprot = 0, typenum = 0;
		Boolean recupero = false;
		
		// This read can insert the row as a side effect, so the update below always targets an
		// existing key; a null curprot throws at the comparison.
		MyHashMap tabprot = getLastCurrProt(context, conn, null, code, anno, null);
		if (tabprot != null) {
			lastprot = tabprot.getInt(Tabprot.LASTPROT);
			typenum = tabprot.getInt(Tabprot.TYPENUM);
			recupero = tabprot.getBoolean(Tabprot.RECUPERO);
		}
		
		// aggiorno ultimo protocollo se il valore ricevuto è maggiore o uguale a quello salvato
		if (curprot.compareTo(lastprot) >= 0) { // maggiore o uguale
			// A number below the saved one leaves the counter untouched and still reports success
			// through ret = true.
			DatabaseActions tab = new DatabaseActions(context, conn, Tabprot.TABLE, "", true, false, false);
			tab.values.put(Tabprot.CODE, code);
			tab.values.put(Tabprot.ANNO, anno);
			// With recovery on, saving the same number as the last one stores one less, so the
			// next proposal repeats it: last 42 and curprot 42 store 41, and getProtAlfa then
			// offers 42 again.
			if (recupero && curprot.equals(lastprot)) curprot = curprot - 1; // aggiungi -1 per recupero numerazione
			else {
				if (!ignore_typenum) { 
					// For manual numbering the stored value stays at lastprot, unless
					// ignore_typenum forces curprot to be written.
					if (typenum.equals(Tabprot.TYPENUM_MANUALE)) curprot = lastprot; // se è manuale (non posso cambiare ogni volta che stampo!)
				}
			}
			tab.values.put(Tabprot.LASTPROT, curprot);
			tab.where.put(Tabprot.CODE, code);
			tab.where.put(Tabprot.ANNO, anno);
			// Both values and where carry the key, and the outcome of insert(Globs.DB_ALL) is the
			// method's result.
			ret = tab.insert(Globs.DB_ALL);
		} else ret = true; // il valore ricevuto era minore di quello salvato
		
		return ret;
	}

	/**
	 * Same as above, with the numbering type respected.
	 */
	public static Boolean setLastProt(Component context, Connection conn, String code, String anno, Integer curprot) {
		return setLastProt(context, conn, code, anno, curprot, false);
	}
	
	// restituisce valori della tabella (codice e descrizione)
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, String anno, ListParams lp) {
		
		// Without parameters, a default list on this table is used.
		if (lp == null) lp = new ListParams(TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		
		// The list filter is a text fragment rather than a bound parameter, so the year is escaped
		// through sqlLiteral; setting it replaces any WHERE already in lp.
		if (anno != null)
			lp.WHERE = " @AND "+ Tabprot.ANNO +" = '"+ sqlLiteral(anno) +"'";
		
		return Popup_Lista.showDialog(conn, progname, TABLE, lp); // query di selezione
	}
	
	// contenuto di una stringa SQL tra apici
	private static String sqlLiteral(String value) {
		// A null value gives an empty string; backslashes and quotes are doubled, so a'b becomes
		// a''b inside the surrounding quotes.
		if (value == null) return "";
		return value.replace("\\", "\\\\").replace("'", "''");
	}
	
}
