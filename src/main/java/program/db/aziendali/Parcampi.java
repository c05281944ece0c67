/*
 * Defines the parcampi table (column names, create and index statements) and reads the parameter
 * row that applies to the current user for an application code. findrecord fetches every row for
 * the code, then scans the same scrollable result set up to four times, each pass with a stricter
 * or looser user/group pattern read from Globs.UTENTE, and returns the first match as a MyHashMap.
 * lista opens the shared popup list on the table instead.
 */
package program.db.aziendali;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import program.db.Database;
import program.globs.Globs;
import program.globs.ListParams;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;

public class Parcampi {

	/**
	 * Public and not final, so code elsewhere can point the table at another database type.
	 */
	public static int DB_TYPE=Database.DBAZI;												// DEFAULT DATABASE TYPE

	
	public static final String	TABLE=						"parcampi";
	
	/**
	 * The primary key is the triple UTENTE, GRUPPO, APPLIC, so one application can hold one row
	 * per user/group combination.
	 */
	public static final String	UTENTE=						TABLE+ "_utente";
	public static final String	GRUPPO=						TABLE+ "_gruppo";
	public static final String	APPLIC=						TABLE+ "_applic";
	public static final String	PARAM=						TABLE+ "_param";
	public static final String	CAMPI=						TABLE+ "_campi";
	public static final String	OPERAZ=						TABLE+ "_operaz";
	public static final String	VALORE=						TABLE+ "_valore";
	public static final String	STATUS=						TABLE+ "_status";
	public static final String	NOTE=						TABLE+ "_note";

	
	
	// **************************************************************************************
	// CREATE TABLE STATEMENT
	// **************************************************************************************
	public static final String CREATE_TABLE=
	"CREATE TABLE IF NOT EXISTS "+TABLE+" ("+
	UTENTE+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	GRUPPO+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	APPLIC+" VARCHAR(40) COLLATE "+Database.DB_COLLATE_CI+" NOT NULL DEFAULT '', "+
	PARAM+" VARCHAR(1024) DEFAULT '', "+
	CAMPI+" VARCHAR(1024) DEFAULT '', "+
	OPERAZ+" VARCHAR(1024) DEFAULT '', "+
	VALORE+" VARCHAR(1024) DEFAULT '', "+
	STATUS+" VARCHAR(1024) DEFAULT '', "+
	NOTE+" VARCHAR(256) DEFAULT '', "+
	
	
	"PRIMARY KEY ("+UTENTE+","+GRUPPO+","+APPLIC+")"+
	") ENGINE = "+Database.DB_ENGINE_INNODB+" DEFAULT CHARSET="+Database.DB_CHARSET+" COLLATE="+Database.DB_COLLATE_CI+";";
		
	// **************************************************************************************
	// CREATE INDEX STATEMENT
	// **************************************************************************************
	public static final String CREATE_INDEX=
	"ALTER TABLE "+TABLE+" ADD INDEX "+UTENTE+" ("+UTENTE+"), ADD INDEX "+GRUPPO+" ("+GRUPPO+"), ADD INDEX "+APPLIC+" ("+APPLIC+")";

	
	
	
	// *****************************************************************************************
	// FINDRECORD
	// CERCA E RITORNA UN RECORD DAL DATA BASE
	// *****************************************************************************************
	public static MyHashMap findrecord(Connection conn, String applic) {
		// Stays null until a pass finds a matching row; each later pass runs only while it is
		// still null, which sets the precedence between patterns.
		MyHashMap parcampi=null;
		
        // A null connection returns null before any statement is prepared, so the finally block
        // has nothing to close.
        if (conn==null) return null;
        
        PreparedStatement	ps 	= null;
        ResultSet 				rs	= null;
       
        try {
			// COSTRUISCO STINGA WHERE
			String where=Globs.DEF_STRING;

			// applic
			if (applic!=null) where+= " @AND "+APPLIC+" = ?";
			
			// SOSTITUISCO @AND CON NUOVO @WHERE
			where=where.replaceFirst("@AND", "WHERE");

			// SOSTITUISCO RIMANENTI @AND CON AND
			where=where.replaceAll("@AND", "AND");
			
			// ESEGUO QUERY DI LETTURA
			ps=conn.prepareStatement("SELECT * FROM parcampi"+where,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
			// SET PARAMETERS COUNTER
			int x=1;
			
			// applic
			if (applic!=null) {
				// With a null applic no WHERE clause is built and every row of the table is
				// scanned by the passes below.
				ps.setString(x++, applic);
			}
			
			// A scroll-insensitive result set is required because each pass rewinds with
			// rs.first() after an earlier pass has run to the end.
			rs=ps.executeQuery();
			// SE TROVATO RECORD
			if (rs.first()) {
				
				// RICERCO CON SOLO UTENTE
				if (parcampi==null) {
					// First pass: a row for the current user name with GRUPPO equal to DEF_STRING.
					// With rows (alice, DEF_STRING) and (alice, sales), this pass takes the first
					// one, even though the second matches both user and group.
					while(!rs.isAfterLast()) {
						// RECORD CHE CORRISPONDE AL PATTERN
						if ((rs.getString(Parcampi.UTENTE).equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) && (rs.getString(Parcampi.GRUPPO).equalsIgnoreCase(Globs.DEF_STRING))) {
							parcampi=new MyHashMap();
							parcampi.putRowRS(rs, true);
							break;			
							}
						rs.next();
						}
					}
				
				// RICERCO CON SOLO GRUPPO
				if (parcampi==null) {
					// Second pass: UTENTE equal to DEF_STRING and GRUPPO equal to the current
					// user's group.
					rs.first();
					while(!rs.isAfterLast()) {
						// RECORD CHE CORRISPONDE AL PATTERN
						if ((rs.getString(Parcampi.UTENTE).equalsIgnoreCase(Globs.DEF_STRING)) && (rs.getString(Parcampi.GRUPPO).equalsIgnoreCase(Globs.UTENTE.getString("utenti_gruppo")))) {
							parcampi=new MyHashMap();
							parcampi.putRowRS(rs, true);
							break;			
							}
						rs.next();
						}
					}

				// RICERCO CON UTENTE E GRUPPO
				if (parcampi==null) {
					// Third pass: both the user name and the group must match, case-insensitively.
					rs.first();
					while(!rs.isAfterLast()) {
						// RECORD CHE CORRISPONDE AL PATTERN
						if ((rs.getString(Parcampi.UTENTE).equalsIgnoreCase(Globs.UTENTE.getString("utenti_name"))) && (rs.getString(Parcampi.GRUPPO)).equalsIgnoreCase(Globs.UTENTE.getString("utenti_gruppo"))) {
							parcampi=new MyHashMap();
							parcampi.putRowRS(rs, true);
							break;			
							}
						rs.next();
						}
					}
				
				// SE NON ANCORA TROVATO PATTERN RICERCO SENZA UTENTE E GRUPPO
				if (parcampi==null) {
					// Last pass: the row with both UTENTE and GRUPPO equal to DEF_STRING, used
					// when nothing more specific exists.
					rs.first();
					while(!rs.isAfterLast()) {
						// RECORD CHE CORRISPONDE AL PATTERN
						if ((rs.getString(Parcampi.UTENTE).equalsIgnoreCase(Globs.DEF_STRING)) && (rs.getString(Parcampi.GRUPPO).equalsIgnoreCase(Globs.DEF_STRING))) {
							parcampi=new MyHashMap();
							parcampi.putRowRS(rs, true);
							break;			
							}
						rs.next();
						}
					}
				
				}
		
		} catch (SQLException e) {
			Globs.gest_errore(null, e, true, false);
			// The error is reported through Globs.gest_errore and null is returned; the finally
			// block still closes the result set and statement.
			return null;
			
		} finally {
			try {
				if (rs!=null) rs.close();
				if (ps!=null) ps.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Null when the query returned no rows or no pass matched; otherwise a map built from the
		// one chosen row.
		return parcampi;
	}
	
	
	
	
	
	// **********************************************************************
	// LISTA
	// ESEGUE LETTURA TABELLA E RESTITUISCE HASHMAP CON VALORI ESEGUITI
	// **********************************************************************
	public static HashMap<String, String> lista(Connection conn, final String progname, final String titolo, ListParams lp) {
		// IF LISTPARAMS NOT SPECIFIED, PERFORM STANDARD QUERY
		if (lp==null) lp=new ListParams(Parcampi.TABLE);
		
		// SET TITLE OF THE LIST
		if (titolo!=null) lp.TITOLO=titolo;

		// PERFORM EXECUTION
		HashMap<String, String> valoresel=Popup_Lista.showDialog(conn,progname,Parcampi.TABLE,lp);
		
		// RETURN VALUE
		return valoresel;
	}
	
	
	
		
}
