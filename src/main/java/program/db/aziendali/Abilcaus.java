package program.db.aziendali;

import java.awt.Component;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JOptionPane;

import program.db.Database;
import program.db.DatabaseActions;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

public class Abilcaus {
	
	public static int DB_TYPE = Database.DBAZI;
		
	public static final String TABLE = "abilcaus";
	
	public static final String UTENTE = "abilcaus_utente";
	public static final String UTIGROUP = "abilcaus_utigroup";
	public static final String APPLIC = "abilcaus_applic";
	public static final String CAUSPREDEF = "abilcaus_causpredef";
	public static final String TYPEAUT = "abilcaus_typeaut";
	public static final String CAUSAUT_CODE = "abilcaus_causaut_code";
	public static final String CAUSAUT_INS = "abilcaus_causaut_ins";
	public static final String CAUSAUT_MOD = "abilcaus_causaut_mod";
	public static final String CAUSAUT_DEL = "abilcaus_causaut_del";
	public static final String CAUSAUT_VIS = "abilcaus_causaut_vis";
	public static final String CAUSAUT_STA = "abilcaus_causaut_sta";
	public static final String NOTE = "abilcaus_note";
	
	/**
	 * With AUTSI only the listed causals are allowed; with AUTNO every causal except the listed
	 * ones is allowed.
	 */
	public static final int TYPEAUT_AUTSI = 0;
	public static final int TYPEAUT_AUTNO = 1;
	
	/**
	 * The key is user, group and application, so an empty string in a key column acts as a
	 * wildcard row. The CAUSAUT_* columns hold parallel lists joined by '~'.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
		UTENTE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		UTIGROUP+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		APPLIC+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
		CAUSPREDEF+" VARCHAR(10) DEFAULT '', "+
		TYPEAUT+" TINYINT DEFAULT 0, "+
		CAUSAUT_CODE+" VARCHAR(512) DEFAULT '', "+
		CAUSAUT_INS+" VARCHAR(512) DEFAULT '', "+
		CAUSAUT_MOD+" VARCHAR(512) DEFAULT '', "+
		CAUSAUT_DEL+" VARCHAR(512) DEFAULT '', "+
		CAUSAUT_VIS+" VARCHAR(512) DEFAULT '', "+
		CAUSAUT_STA+" VARCHAR(512) DEFAULT '', "+
		NOTE+" VARCHAR(128) DEFAULT '', "+
		"PRIMARY KEY ("+
			UTENTE+","+
			UTIGROUP+","+
			APPLIC+
		")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
	
	public static final String CREATE_INDEX = "ALTER TABLE "+TABLE+""+
		" ADD INDEX "+UTENTE+" ("+UTENTE+"),"+
		" ADD INDEX "+UTIGROUP+" ("+UTIGROUP+"),"+
		" ADD INDEX "+APPLIC+" ("+APPLIC+")";
	
	/**
	 * A copy of the found rows, positioned on the first row, is returned, so it stays readable
	 * after the result set is closed in finally.
	 */
	public static ResultSet findrecord(String applic) {
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
					
		try {
			conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
			if (conn == null) return null;
			String where = Globs.DEF_STRING;
			where += " @AND "+UTENTE+" = ?";
			where += " @AND "+UTIGROUP+" = ?";
			// The WHERE clause gets a third placeholder only when applic is given, and the loop
			// below binds it only in that case.
			if (applic != null) {
				where += " @AND "+APPLIC+" = ?";	
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM "+TABLE+where;
			
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			/* Tentativi in ordine: utente senza gruppo, gruppo senza utente, utente e gruppo, né utente né gruppo */
			for (int i=0; i<4; i++) {
				int x = 1;
				if (i==0)ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
				else if (i==1) ps.setString(x++, Globs.DEF_STRING);
				else if (i==2) ps.setString(x++, Globs.UTENTE.getString("utenti_name"));
				else ps.setString(x++, Globs.DEF_STRING);

				if (i==0) {
					ps.setString(x++, Globs.DEF_STRING);
				}
				else if (i==1) {
					ps.setString(x++, Globs.UTENTE.getString("utenti_gruppo"));
				}
				else if (i==2) {
					ps.setString(x++, Globs.UTENTE.getString("utenti_gruppo"));
				}
				else ps.setString(x++, Globs.DEF_STRING);
				
				if (applic != null) ps.setString(x++, applic);
				rs = ps.executeQuery();
				if ((i== 0 && rs.first()) || (i== 1 && rs.first()) || (i== 2 && rs.first())) break;
				// When even the pass with empty user and empty group finds nothing, the method
				// returns null.
				if (i == 3 && !rs.first()) return null; 
			}		                       
			
			rs.beforeFirst();
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			crs.first();
			return crs;
			                           
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
			return null;
		} finally {
			try {
				if (rs != null) rs.close();			
				if (ps != null) ps.close();			
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Globs.DB.disconnetti(conn,false);
		}			                   
	}
	
	/*
	 * Ricerca configurazioni per l'utente corrente.
	 * Se la trova la restituisce in un ArrayList di MyHashMap, un elemento per ogni causale autorizzata:
	 *  	Abilcaus.CAUSAUT_CODE -> codice della causale
	 *  	Abilcaus.CAUSAUT_INS -> autorizzazione in inserimento
	 *  	Abilcaus.CAUSAUT_MOD -> autorizzazione in modifica
	 *  	Abilcaus.CAUSAUT_DEL -> autorizzazione in cancellazione
	 *  	Abilcaus.CAUSAUT_VIS -> autorizzazione in visualizzazione
	 *  	Abilcaus.CAUSAUT_STA -> autorizzazione in stampa
	 *  	Abilcaus.CAUSPREDEF -> causale predefinita
	 *      Abilcaus.TYPEAUT -> 0 = autorizza gli elementi specificati in CAUSAUT_*, 1 = tutti gli altri
	 * Altrimenti restituisce null perchè non ci sono autorizzazioni sulle causali per l'utente corrente
	*/
	public static ArrayList<MyHashMap>getCausAut(String applic) {
		// Stays null on every path except a row whose code list is not empty.
		ArrayList<MyHashMap> vett_docaut = null;
		
		Connection conn = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
					
		try {
			conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
			if (conn == null) return null;
			String where = "";
			where += " @AND "+UTENTE+" = ?";
			where += " @AND "+UTIGROUP+" = ?";
			where += " @AND "+APPLIC+" = ?";	
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM "+TABLE+where;
			
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			
			/* Controlla se esistono configurazioni specifiche per l'utente, il gruppo utente e l'applicazione correnti */
			ps.setString(1, Globs.UTENTE.getString("utenti_name"));
			ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
			ps.setString(3, Globs.DEF_STRING);
			// A null or empty applic leaves the third key as the empty string, so the first lookup
			// then matches the rows that have no application.
			if (! Globs.checkNullEmpty(applic)) ps.setString(3, applic);
			rs = ps.executeQuery();
			
			/* Non trovato */
			if (rs == null || ! rs.first()) {
				if (rs != null) rs.close();
				
				/* Controlla se esistono configurazioni per l'utente e il gruppo utente correnti senza applicazione */
				ps.setString(1, Globs.UTENTE.getString("utenti_name"));
				ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
				ps.setString(3, Globs.DEF_STRING);
				rs = ps.executeQuery();
				
				/* Non trovato */
				if (rs == null || ! rs.first()) {
					if (rs != null) rs.close();
					
					/* Controlla se esistono configurazioni per il gruppo utenti corrente senza utente né applicazione */
					ps.setString(1, Globs.DEF_STRING);
					ps.setString(2, Globs.UTENTE.getString("utenti_gruppo"));
					ps.setString(3, Globs.DEF_STRING);
					rs = ps.executeQuery();
					
					/* Non trovato */
					if (rs == null || ! rs.first()) return null;
				}
			}
			
			MyHashMap row = DatabaseActions.getMyHashMapFromRS(rs);
			if (row == null) return vett_docaut;
			
			// A matching row with no causal codes counts as having no restrictions at all.
			if (row.getString(Abilcaus.CAUSAUT_CODE).isEmpty()) return null;
			
			vett_docaut = new ArrayList<MyHashMap>();
			// A limit of -1 keeps trailing empty fields, so the flag positions stay aligned with
			// the codes. For example, "A~~B" gives ["A","","B"].
			String vett_docaut_code[] = row.getString(Abilcaus.CAUSAUT_CODE).split("~", -1);
			String vett_docaut_ins[] = row.getString(Abilcaus.CAUSAUT_INS).split("~", -1);
			String vett_docaut_mod[] = row.getString(Abilcaus.CAUSAUT_MOD).split("~", -1);
			String vett_docaut_del[] = row.getString(Abilcaus.CAUSAUT_DEL).split("~", -1);
			String vett_docaut_vis[] = row.getString(Abilcaus.CAUSAUT_VIS).split("~", -1);
			String vett_docaut_sta[] = row.getString(Abilcaus.CAUSAUT_STA).split("~", -1);
			for (int count=0; count<vett_docaut_code.length; count++) {
				String aut_code = vett_docaut_code[count];
				// Empty code slots are skipped, but count still advances so the flags of later
				// codes stay aligned.
				if (aut_code.isEmpty()) continue;
				boolean aut_ins = false;
				boolean aut_mod = false;
				boolean aut_del = false;
				boolean aut_vis = false;
				boolean aut_sta = false;
				// A flag list shorter than the code list leaves the missing flags false.
				if (count < vett_docaut_ins.length) aut_ins = Globs.chartobool(vett_docaut_ins[count]);
				if (count < vett_docaut_mod.length) aut_mod = Globs.chartobool(vett_docaut_mod[count]);
				if (count < vett_docaut_del.length) aut_del = Globs.chartobool(vett_docaut_del[count]);
				if (count < vett_docaut_vis.length) aut_vis = Globs.chartobool(vett_docaut_vis[count]);
				if (count < vett_docaut_sta.length) aut_sta = Globs.chartobool(vett_docaut_sta[count]);
				MyHashMap tmprow = new MyHashMap();
				tmprow.put(Abilcaus.CAUSPREDEF, row.getString(Abilcaus.CAUSPREDEF));
				tmprow.put(Abilcaus.CAUSAUT_CODE, aut_code);
				tmprow.put(Abilcaus.TYPEAUT, row.getInt(Abilcaus.TYPEAUT));
				tmprow.put(Abilcaus.CAUSAUT_INS, aut_ins);
				tmprow.put(Abilcaus.CAUSAUT_MOD, aut_mod);
				tmprow.put(Abilcaus.CAUSAUT_DEL, aut_del);
				tmprow.put(Abilcaus.CAUSAUT_VIS, aut_vis);
				tmprow.put(Abilcaus.CAUSAUT_STA, aut_sta);
				vett_docaut.add(tmprow);
			}
			return vett_docaut;                           
			                           
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
			return null;
		} finally {
			try {
				if (rs != null) rs.close();			
				if (ps != null) ps.close();			
			} catch (SQLException e) {
				e.printStackTrace();
			}
			Globs.DB.disconnetti(conn,false);
		}			                   
	}
	
	/*
	 * Controlla l'autorizzazione all'utilizzo o meno di una causale contabile
	 * per l'utente / gruppo utenti correnti.
	 * Mostra un box per errore di autorizzazione mancata nel caso in cui non si sia autorizzati.
	 * Parametri:
	 * @context: Component chiamante, usato come parent del box
	 * @codecaus: codice causale da controllare
	 * @vett: Vettore di settaggi di autorizzazione, recuperati con getCausAut()
	 * @columnaut: la colonna tra quelle di autorizzazione da controllare.
	 * 			Vedi le autorizzazioni tra le costanti di Abilcaus: es Abilcaus.CAUSAUT_INS,
	 * 			Abilcaus.CAUSAUT_MOD, Abilcaus.CAUSAUT_DEL, Abilcaus.CAUSAUT_VIS, Abilcaus.CAUSAUT_STA
	 * 			Se null o vuota basta che la causale sia presente tra quelle autorizzate
	 * @mex: mostra popup errore di autorizzazione mancata
	*/
	public static boolean checkAut(Component context, String codecaus, ArrayList<MyHashMap> vett, String columnaut, boolean mex) {
		boolean ret = true;
		// With no causal code or no settings, the causal is allowed.
		if (Globs.checkNullEmpty(codecaus) || vett == null || vett.isEmpty()) return ret;
		
		// The mode is read from the first element only. Every element comes from one row in
		// getCausAut, so they all share the same value.
		int typeaut = vett.get(0).getInt(Abilcaus.TYPEAUT);
		
		int trovato = -1;
		for (int x=0; x<vett.size(); x++) {
			if (vett.get(x).getString(Abilcaus.CAUSAUT_CODE).equalsIgnoreCase(codecaus)) {
				trovato = x;
				break;
			}
		}
		
		// In AUTSI mode a listed causal passes, or with columnaut set it passes only if that flag
		// is true. In AUTNO mode a listed causal is refused.
		if (trovato != - 1) {
			if (typeaut == Abilcaus.TYPEAUT_AUTSI) {
				ret = true;
				if (! Globs.checkNullEmpty(columnaut)) ret = vett.get(trovato).getBoolean(columnaut);
			}
			else {
				ret = false;
			}
		}
		else {
			// A causal that is not listed is refused in AUTSI mode and allowed in AUTNO mode.
			if (typeaut == Abilcaus.TYPEAUT_AUTSI) {
				ret = false;
			}
			else {
				ret = true;
			}
		}
		
		if (mex && ! ret) {
			Globs.mexbox(context, "Errore", "L'utlizzo della causale contabile non è autorizzato!", JOptionPane.ERROR_MESSAGE);
		}
		
		return ret;
	}
	
	/*
	 * Restituisce la query da aggiungere al filtro di una query modello per bloccare
	 * l'uso di una o più causali per l'utente / gruppo utenti correnti.
	 * ATTENZIONE : comprende l'utilizzo con la AND a cui aggiunge la WHERE in testa:
	 * String query = "SELECT * FROM ...";
	 * query += " @AND ...";
	 * query += getAutQuery(vett_autcaus, colonna);
	 * query = query.replaceFirst("@AND", "WHERE");
	 * query = query.replaceAll("@AND", "AND");
	 * Parametri:
	 * @vett: array di settaggi di autorizzazione, recuperati con getCausAut()
	 * @col_query: nome della colonna sul tag FROM della tabella
	*/
	public static String getAutQuery(ArrayList<MyHashMap> vett, String col_query) {
		String aut_query = Globs.DEF_STRING;
		
		if (vett == null || vett.isEmpty() || Globs.checkNullEmpty(col_query)) return aut_query;
		
		int typeaut = vett.get(0).getInt(Abilcaus.TYPEAUT);
		
		if (typeaut == Abilcaus.TYPEAUT_AUTSI) {
			for (int x=0; x<vett.size(); x++) {
				// A code is included only when both its print and view flags are true.
				if (vett.get(x).getBoolean(Abilcaus.CAUSAUT_STA) && vett.get(x).getBoolean(Abilcaus.CAUSAUT_VIS)) {
					// Single quotes are doubled because the code is put straight into the SQL
					// text.
					aut_query = aut_query.concat(" @AND "+col_query+" = '"+vett.get(x).getString(Abilcaus.CAUSAUT_CODE).replace("'", "''")+"'");
				}
			}
			
			if (! Globs.checkNullEmpty(aut_query)) {
				// The terms are joined with OR inside one group. Example: codes A and B give "
				// @AND (col = 'A' OR col = 'B')".
				aut_query = aut_query.replaceFirst(" @AND ", " @ANDFIRST ");
				aut_query = aut_query.replaceAll(" @AND ", " OR ");
				aut_query = aut_query.replaceFirst(" @ANDFIRST ", " @AND (");
				aut_query = aut_query.concat(")");
			}
			else aut_query = " @AND "+col_query+" = ''";
		}
		else {
			for (int x=0; x<vett.size(); x++) {
				// AUTNO mode excludes every listed code, one AND condition each, whatever the
				// flags say.
				aut_query = aut_query.concat(" @AND "+col_query+" <> '"+vett.get(x).getString(Abilcaus.CAUSAUT_CODE).replace("'", "''")+"'");
			}
		}
		
		return aut_query;		
	}
	
	public static HashMap<String, String> lista(Connection conn, String progname, String titolo, ListParams lp) {
		
		// Without caller parameters, a default ListParams is built for this table.
		if (lp == null) lp = new ListParams(Abilcaus.TABLE);
		if (titolo != null) lp.TITOLO = titolo;
		return Popup_Lista.showDialog(conn, progname, Abilcaus.TABLE, lp);
		
	}

}
