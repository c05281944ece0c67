package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

/**
 * Holds each user's document permissions as parallel tilde-separated columns, keyed by user, group
 * and application. An empty key value works as a wildcard for the lookups below.
 */
public class Abildocs {
	
	// definizioni tabelli del Database
	/**
	 * DATABASE nel quale si trova la tabella TABLE.
	 */
	public static int DB_TYPE = Database.DBAZI;
	/**
	 * Database Table.
	 */
	public static final String TABLE = "abildocs";
	/**
	 * Colonna chiave della tabella.<br>
	 * String<br>
	 * Indica l'utente.<br>
	 * (FK su utenti.utenti_name)
	 */
	public static final String UTENTE = TABLE+"_utente";
	/**
	 * Colonna chiave della tabella.<br>
	 * String<br>
	 * Indica il gruppo dell'utente.<br>
	 * (FK su utenti.utenti_gruppo)
	 */
	public static final String UTIGROUP = TABLE+"_utigroup";
	/**
	 * Colonna chiave della tabella.<br>
	 * String<br>
	 * Indica l'applicazione.<br>
	 * Se vuoto applica a tutti gli applicativi.
	 */
	public static final String APPLIC = TABLE+"_applic";
	/**
	 * String<br>
	 * Indica il codice del documento predefinito.
	 */
	public static final String DOCPREDEF = TABLE+"_docpredef";
	/**
	 * String<br>
	 * Vettore di codici documenti separati da record delimiter singolo.<br>
	 * Sono i documenti autorizzati per l'utente. 
	 */
	public static final String DOCAUT_CODE = TABLE+"_docaut_code";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' inserire nel documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_INS = TABLE+"_docaut_ins";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' modificare nel documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_MOD = TABLE+"_docaut_mod";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' cancellare nel documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_DEL = TABLE+"_docaut_del";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' effettuare la stampa del documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_STA = TABLE+"_docaut_sta";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' cambiare la classificazione del documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_CLF = TABLE+"_docaut_clf";
	/**
	 * String<br>
	 * Vettore di boolean separati da record delimiter singolo.<br>
	 * Indica se l'utente puo' cambiare il prezzo del documento relativo.<br>
	 * (indice DOCAUT_CODE)
	 */
	public static final String DOCAUT_PRZ = TABLE+"_docaut_prz";
	/**
	 * String<br>
	 * Note
	 */
	public static final String NOTE = TABLE+"_note";

	/**
	 * SQL Query per la creazione della tabella.
	 */
	public static final String CREATE_TABLE =
		"CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
        UTENTE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
        UTIGROUP+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
        APPLIC+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
        DOCPREDEF+" VARCHAR(10) DEFAULT '', "+
        DOCAUT_CODE+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_INS+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_MOD+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_DEL+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_STA+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_CLF+" VARCHAR(512) DEFAULT '', "+
        DOCAUT_PRZ+" VARCHAR(512) DEFAULT '', "+
        NOTE+" VARCHAR(128) DEFAULT '', "+
        "PRIMARY KEY ("+
        UTENTE+","+
        UTIGROUP+","+
        APPLIC+
        ")"+
        ") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	/**
	 * SQL query per la creazione degli indici della tabella.
	 */
	public static final String CREATE_INDEX =
	 	"ALTER TABLE "+TABLE+" ADD INDEX "+TABLE+"_keys ("+UTENTE+","+UTIGROUP+","+APPLIC+")"+
		", ADD INDEX "+TABLE+"_utente ("+UTENTE+")"+
		", ADD INDEX "+TABLE+"_utigroup ("+UTIGROUP+")"+
		", ADD INDEX "+TABLE+"_applic ("+APPLIC+")";
	
    /**
     * Cerca il record
     */
	public static ResultSet findrecord(Connection conn, String applic) {
    	ResultSet rs = null;
    	try {
			if (conn != null && !conn.isClosed()) {
				// Tries four key combinations in a fixed order, and the first one that returns a
				// row wins. The order is: user with empty group, empty user with the group, user
				// with the group, and both empty. Changing the order changes which rule takes
				// priority.
				for (int i=0; i<4; i++) {
					
					String where = "";
					where += " @AND "+UTENTE+" = ?";
					where += " @AND "+UTIGROUP+" = ?";
					// When applic is null, the application column is not filtered, so rows for any
					// application can match and the cursor may hold more than one row.
					if ((applic != null)) {
						where += " @AND "+APPLIC+" = ?";
					}
					where = where.replaceFirst("@AND", "WHERE");
					where = where.replaceAll("@AND", "AND");
					String query = "SELECT * FROM "+TABLE+where;
		            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		            int x = 1;
		            if (i == 0) {
			            ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
		            }
		            else if (i == 1) {
			            ps.setString(x++, "");
		            }
		            else if (i == 2) {
			            ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
		            }
		            else {
			            ps.setString(x++, "");
		            }
		            if (i == 0) {
			            ps.setString(x++, "");
		            }
		            else if (i == 1) {
			            ps.setString(x++, Globs.UTENTE.getString("utenti_gruppo"));
		            }
		            else if (i == 2) {
			            ps.setString(x++, Globs.UTENTE.getString("utenti_gruppo"));
		            }
		            else {
			            ps.setString(x++, "");
		            }
		            if ((applic != null)) {
						ps.setString(x++, applic);
					}
					rs = ps.executeQuery();
					// utente+Nessuno+applic
					if (i == 0 && rs.first()) {
						break;
					}
					// Nessuno+gruppo+applic
					else if (i == 1 && rs.first()) {
						break;
					}
					// utente+gruppo+applic
					else if (i == 2 && rs.first()) {
						break;
					}
					// Nessuno+Nessuno+applic
					else if (i == 3 && !rs.first()) {
						rs = null;
						break;
					}
				}
			}
    	}
		catch (SQLException e) {
			// Any SQL error shows an error and returns null, so callers cannot tell a failure from
			// "no record found".
			Globs.gest_errore(null, e, true, false);
			rs = null;
		}
    	// ritorna il record del database
    	return rs;
	}

    /**
     * Cerca i documenti autorizzati per l'utente.
     */
	public static ArrayList<MyHashMap> getDocAut(Connection conn, String applic) {

    	// variabili per ritornare il risultato
		ArrayList<MyHashMap> vett_docaut = null;

		// variabili per la query
    	ResultSet rs = null;
    	String query = null;
    	String where = "";
    	
    	// A null or closed connection skips everything and returns null.
    	try {
			if  ((conn != null) && !conn.isClosed()) {
				where = "";
				where += " @AND "+UTENTE+" = ?";
				where += " @AND "+UTIGROUP+" = ?";
				where += " @AND "+APPLIC+" = ?";
				where = where.replaceFirst("@AND", "WHERE");
				where = where.replaceAll("@AND", "AND");
				query = "SELECT * FROM "+TABLE+where;
	            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	            rs = null;
		        ps.setString(1, Globs.UTENTE.getString("utenti_name"));
	            ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
	            ps.setString(3, Globs.DEF_STRING);
	            if (!Globs.checkNullEmpty(applic)) {
	    			ps.setString(3, applic);
	    		}
	    		rs = ps.executeQuery();
	    		// Fallback order: first the user, group and given application; then the same user
	    		// and group with the default application; last the default user with the group and
	    		// default application. When applic is null or empty, the first two queries are the
	    		// same.
	    		if (rs == null || !rs.first()) {
			        ps.setString(1, Globs.UTENTE.getString("utenti_name"));
		            ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
		            ps.setString(3, Globs.DEF_STRING);
		    		rs = ps.executeQuery();
		    		if (rs == null || !rs.first()) {
				        ps.setString(1, Globs.DEF_STRING);
			            ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
			            ps.setString(3, Globs.DEF_STRING);
			    		rs = ps.executeQuery();
			    		if (rs == null || !rs.first()) {
			    			// If no level matches, the result is null, the same as having no
			    			// restrictions.
			    			return null;
		    			}
		    		}
	    		}

	    		// Only the first row of the matching level is read. The primary key on user, group
	    		// and application allows at most one row for an exact match.
	    		MyHashMap row = DatabaseActions.getMyHashMapFromRS(rs);
				ps.close();
	    		
	    		if (row == null) {
	    			return vett_docaut;
	    		}
	    		
	    		// An empty code list returns null, not an empty list. checkDocAut treats null as
	    		// "no restriction", so this user is allowed every document.
	    		if (!row.getString("abildocs_docaut_code").isEmpty()) {

		    		vett_docaut = new ArrayList<MyHashMap>();
		    		
		    		// The limit of -1 keeps trailing empty fields, so every array keeps one slot
		    		// per position and index count lines up across the code and flag columns. For
		    		// example, "A~~B" gives three codes, with an empty middle one.
		    		String[] vett_docaut_code = row.getString("abildocs_docaut_code").split("~", -1);
		    		String[] vett_docaut_ins = row.getString("abildocs_docaut_ins").split("~", -1);
		    		String[] vett_docaut_mod = row.getString("abildocs_docaut_mod").split("~", -1);
		    		String[] vett_docaut_del = row.getString("abildocs_docaut_del").split("~", -1);
		    		String[] vett_docaut_sta = row.getString("abildocs_docaut_sta").split("~", -1);
		    		String[] vett_docaut_clf = row.getString("abildocs_docaut_clf").split("~", -1);
		    		String[] vett_docaut_prz = row.getString("abildocs_docaut_prz").split("~", -1);
		    		
		    		for (int count=0; count< vett_docaut_code.length; count++) {
		    			
		    			String docaut_code = vett_docaut_code[count];
		    			
		    			// Empty codes are skipped but still use up an index, so the flags of later
		    			// codes stay aligned with their own position.
		    			if (!docaut_code.isEmpty()) {
		    				boolean docaut_ins = false;
		    				boolean docaut_mod = false;
		    				boolean docaut_del = false;
		    				boolean docaut_sta = false;
			    			boolean docaut_clf = false;
			    			boolean docaut_prz = false;
			    			
			    			// A flag column shorter than the code column leaves the missing flags
			    			// false, so a short column never throws an index error.
			    			if (count < vett_docaut_ins.length) {
			    				docaut_ins = Globs.chartobool(vett_docaut_ins[count]);
			    			}
			    			if (count < vett_docaut_mod.length) {
			    				docaut_mod = Globs.chartobool(vett_docaut_mod[count]);
				    		}
			    			if (count < vett_docaut_del.length) {
			    				docaut_del = Globs.chartobool(vett_docaut_del[count]);
				    		}
			    			if (count < vett_docaut_sta.length) {
			    				docaut_sta = Globs.chartobool(vett_docaut_sta[count]);
				    		}
			    			if (count < vett_docaut_clf.length) {
				    			docaut_clf = Globs.chartobool(vett_docaut_clf[count]);
				    		}
			    			if (count < vett_docaut_prz.length) {
				    			docaut_prz = Globs.chartobool(vett_docaut_prz[count]);
				    		}
		    				
		    				MyHashMap tmprow = new MyHashMap();
		    				tmprow.put("abildocs_docaut_code", docaut_code);
		    				tmprow.put("abildocs_docaut_ins", docaut_ins);
		    				tmprow.put("abildocs_docaut_mod", docaut_mod);
		    				tmprow.put("abildocs_docaut_del", docaut_del);
		    				tmprow.put("abildocs_docaut_sta", docaut_sta);
		    				tmprow.put("abildocs_docaut_clf", docaut_clf);
		    				tmprow.put("abildocs_docaut_prz", docaut_prz);
		    				vett_docaut.add(tmprow);
		    			}
		    		}
	    		}
			}
		}
		catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
			return null;
		}

    	// ritorna il vettore
    	return vett_docaut;
	}
	
    /**
     * Controllo se il documento indicato è autorizzato.
     */
	public static boolean checkDocAut(Component context, String codedoc, ArrayList<MyHashMap> vett_docaut, String columnaut, boolean mex) {
		
		// variabile per ritornare il risultato
		boolean ret = true;
		
		// controlla se e' definito e se il vettore e' definito
		if (!Globs.checkNullEmpty(codedoc) && (vett_docaut != null) && !vett_docaut.isEmpty()) {
			
			// controlla se deve controllare solo per l'indicato
			if (columnaut != null) {
				// With a column name, a code missing from the list keeps ret true, so only a
				// listed code can be denied. The first case-insensitive match decides the result.
				for (int x=0; x<vett_docaut.size(); x++) {
					if (vett_docaut.get(x).getString("abildocs_docaut_code").equalsIgnoreCase(codedoc)) {
						ret = vett_docaut.get(x).getBoolean(columnaut);
						break;
					}
				}
			}
			// altrimenti controlla solo se esiste
			else {
				// Without a column name, the document is allowed only if its code appears in the
				// list.
				boolean trovato = false;
				for (int x=0; x<vett_docaut.size(); x++) {
					if (vett_docaut.get(x).getString("abildocs_docaut_code").equalsIgnoreCase(codedoc)) {
						trovato = true;
						break;
					}
				}
				ret = trovato;
			}
			
			// controlla se lo deve mostrare in caso di errore
			if (mex && !ret) {
				Globs.mexbox(context, "Errore", "L'utlizzo del documento corrente non è autorizzato!", JOptionPane.ERROR_MESSAGE);
			}
		}
		return ret;
	}
	
	/**
	 * Seleziona un record da una lista.
	 */
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		
		// predispone i parametri di default
		if (lp == null) lp = new ListParams(TABLE);
		// A non-null title replaces the title in the caller's ListParams, which changes that
		// object as well.
		if (titolo != null) lp.TITOLO = titolo;
		
		// crea la lista con il record selezionato
        HashMap<String, String> valoresel = Popup_Lista.showDialog(conn, progname, TABLE, lp);

        // ritorna il record che ha selezionato
		return valoresel;
	}
	
}
