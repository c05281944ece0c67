package program.db;

import com.mysql.cj.jdbc.exceptions.CommunicationsException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import program.globs.Globs;

/*
 * Gestione del database: connessioni, utenti, database e permessi.
 */
public class Database {

	public Database db;
	
	public static boolean multiConn = true;
	
	/*
	 * Connessione al database globale
	 */
	public Connection CONN_DBALL = null;
	/*
	 * Connessione al database generale (CONN_DBGEN) e al database azienda 
	 * corrente (CONN_DBAZI).
	 */
	public Connection CONN_DBGEN = null;
	public Connection CONN_DBAZI = null;
	public String DBAZI_NAME = "";
	public static String DBGEN_NAME = "azienda"; 
	/*
	 * Dati connessione al server mysql (ad esempio, localhost:3306).
	 * DBUSER_ROOT e DBPASS_ROOT sono le credenziali dell'account amministratore.
	 */
	public static String SERVER = null;
	public static String DBUSER = null;
	public static String DBPASS = null;
	public static String DBUSER_ROOT = null;
	public static String DBPASS_ROOT = null;
	
	public static boolean DBCLOUD = false;
	
	public static int DBGEN = 0;
	public static int DBAZI = 1;
	
	public static int DBGEN_VERSION = 71;
	public static int DBAZI_VERSION = 200;
	
	public static String DB_ENGINE_MYISAM = "myisam"; 
	public static String DB_ENGINE_INNODB = "innodb";
	
	public static String DB_CHARSET = "latin1";
	
	public static String DB_COLLATE_CS = DB_CHARSET + "_general_cs";
	public static String DB_COLLATE_CI = DB_CHARSET + "_general_ci";
	
	public static String DB_CHARSET_UTF8 = "utf8";
	
	public static int LOCK_SI = 0;
	public static int LOCK_NO = 1;

	/*
	 * Costruttore
	 * Inizializza le credenziali dell'account amministratore e carica
	 * il driver di mysql.
	 */
	@SuppressWarnings("static-access")
	public Database() {
		db = this;
		DBUSER_ROOT = "root";
		DBPASS_ROOT = Globs.crypt(Globs.MODE_DECRYPT, "s2xSecl" + "tscda" + "92eXh0x" + "1se9*aZFys118");
		try {
			Class.forName("com.mysql.cj.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			Globs.gest_errore(null, "Errore nel caricamento del driver JDBC!", true, true);
		    System.exit(0);
		}
	}

	/*
	 * Crea la connessione al database mysql.
	 * Parametri:
	 * nomedb   = nome del database; se nullo o vuoto la connessione avviene
	 *            senza selezionare un database.
	 * user     = se nullo o vuoto, usa il valore DBUSER
	 * pass     = se nullo o vuoto, usa il valore DBPASS
	 * forcenew = se false e nomedb corrisponde al database generale o azienda
	 *            con una connessione già aperta, restituisce quella.
	 * Restituisce null in caso di errore.
	 */
	public Connection connetti(String nomedb, String user, String pass, boolean forcenew) {
		Connection connection = null;
		
		if (!forcenew && !Globs.checkNullEmpty(nomedb)) {
			try {
				// The cached connection is read through Globs.DB, not this instance, and the name
				// match ignores case. A connection that is closed or null is never returned.
				if (nomedb.equalsIgnoreCase(DBGEN_NAME) && Globs.DB.CONN_DBGEN != null && !Globs.DB.CONN_DBGEN.isClosed())
					connection = Globs.DB.CONN_DBGEN;
				else if (nomedb.equalsIgnoreCase(Globs.DB.DBAZI_NAME) && Globs.DB.CONN_DBAZI != null && !Globs.DB.CONN_DBAZI.isClosed())
					connection = Globs.DB.CONN_DBAZI;
			}
			catch (SQLException e) { e.printStackTrace(); }
			// Return only when a cached connection was found. Otherwise fall through and open a
			// new connection, even though forcenew is false.
			if (connection != null) return connection;
		}
		
		final String errstr = "Errore nella connessione al database.\n\n" +
				"Controllare che il server sia acceso e che il nome o l'indirizzo IP\n" +
				"corrisponda con quello specificato nel file di configurazione dell'applicativo.\n\n" +
				"Verificare inoltre che la connessione non sia bloccata da eventuali antivirus/firewall.\n\n";
		try {
			/* Connessione al database */
			if (Globs.checkNullEmpty(user)) user = DBUSER;
			if (Globs.checkNullEmpty(pass)) pass = DBPASS;

			StringBuffer CONNECTION_DB = new StringBuffer();
			CONNECTION_DB.append("jdbc:mysql://");
			CONNECTION_DB.append(SERVER + "/");
			// With no database name the URL reads "host/?user=...", so the session opens at server
			// level with no schema selected.
			if (!Globs.checkNullEmpty(nomedb)) CONNECTION_DB.append(nomedb);
			CONNECTION_DB.append("?user=" + user);
			CONNECTION_DB.append(	"&password=" + pass	);
			CONNECTION_DB.append(	"&autoReconnect=true"	);
			CONNECTION_DB.append(	"&connect_timeout=10000"	);
			CONNECTION_DB.append(  "&dontTrackOpenResources=true" 	); 
			// This lets the driver merge batched statements into multi-row statements. Code that
			// relies on per-row batch update counts may see different values.
			CONNECTION_DB.append( "&rewriteBatchedStatements=true" );
			CONNECTION_DB.append( "&serverTimezone=UTC" 	);
			// This sets the session sql_mode to only NO_ENGINE_SUBSTITUTION, replacing the server
			// default. An unsupported engine in CREATE TABLE then raises an error instead of being
			// silently swapped.
			CONNECTION_DB.append( "&sessionVariables=sql_mode='NO_ENGINE_SUBSTITUTION'");
			CONNECTION_DB.append("&connectionAttributes=program_name:" + Globs.APP_NAME);
			connection = DriverManager.getConnection(CONNECTION_DB.toString());
		} 

		catch (SQLIntegrityConstraintViolationException e) {
			// The message is taken from the wrapped cause only when the cause has the same type.
			// Otherwise the generic connection message is shown.
			if (e.getCause() instanceof SQLIntegrityConstraintViolationException) {
				/* Mostra il messaggio dell'errore che ha causato l'eccezione */
				SQLIntegrityConstraintViolationException ge = (SQLIntegrityConstraintViolationException) e.getCause();
				String getstr = ge.getMessage();
				Globs.gest_errore(null, getstr, true, true);
			}
			else
				Globs.gest_errore(null, errstr, true, true);
	    	connection = null;
		}
		catch (CommunicationsException e) {
			Globs.gest_errore(null, errstr, true, true);
			connection = null;
		}
		catch (SQLException e) {
			Globs.gest_errore(null, e, true, true);
			connection = null;
		}
		catch (Exception e) {
			Globs.gest_errore(null, e, true, true);
			connection = null;
		}
		
		// Every error path ends here with null, so callers must check for null.
		return connection;
	}

	/*
	 * Connessione al database generale (DBGEN) o al database azienda (DBAZI)
	 * con le credenziali di default.
	 */
	public Connection connetti(int type, boolean forcenew) {
		String nomedb = "";
		// Any type other than DBGEN or DBAZI falls back to the general database.
		if (type == DBGEN) nomedb = DBGEN_NAME;
		else if (type == DBAZI) nomedb = DBAZI_NAME;
		else nomedb = DBGEN_NAME;
		
		return connetti(nomedb, DBUSER, DBPASS, forcenew);
	}

	/*
	 * Chiude la connessione. In modalità multiconn le connessioni globali
	 * non vengono chiuse, salvo che forceglobs sia true.
	 */
	public void disconnetti(Connection conn, boolean forceglobs) {
		if (conn == null) return;
		// The global connections stay open in multiConn mode, so callers can pass any connection
		// here without checking it first. Only forceglobs closes them.
		if (multiConn && !forceglobs && (conn.equals(CONN_DBALL) || 
				   					 	 conn.equals(CONN_DBGEN) || 
				   					 	 conn.equals(CONN_DBAZI))) return;
		try {
			conn.close();
			// This clears only the local parameter. The caller's reference and the CONN_ fields
			// keep pointing at the closed connection.
			conn = null;
		
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/*
	 * Prepara un valore da inserire in un literal stringa SQL.
	 */
	private static String escapeSqlLiteral(String value) {
		if (value == null) return null;
		// Backslashes are doubled first, so the escape added before a quote is not doubled again.
		// For example, O'Ne\il becomes O\'Ne\\il.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/*
	 * Racchiude un identificatore SQL (database, tabella) tra backtick.
	 */
	private static String quoteIdentifier(String name) {
		// Embedded backticks are doubled. For example, a`b becomes `a``b`.
		return "`" + name.replace("`", "``") + "`";
	}
	
	/**
	 * This requires the global connection. It also returns true, without granting anything, when
	 * the user already exists.
	 */
	public boolean creaUserDB(String username, String password) {
		boolean ret = true;
		if (CONN_DBALL == null) return false;
		
		Statement st = null;
		ResultSet rs = null;
		
		try {
			st = CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			/*
			 * Controllo se esiste già username
			 */
			rs = st.executeQuery("SELECT * FROM " + "mysql.user" + " " + "WHERE User='" + escapeSqlLiteral(username) + "'" + ";");
			// Privileges are created only when mysql.user has no row for this name, on any host.
			if (!rs.next()) {
				st.execute("FLUSH PRIVILEGES;");
				st.execute("CREATE USER '" + escapeSqlLiteral(username) + "'@'%' IDENTIFIED BY '" + escapeSqlLiteral(password) + "';");
		    	st.executeUpdate("GRANT SELECT ON mysql.* TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
		
		        ArrayList<String> dbs = getAllDBS();
		        for (int x = 0; x < dbs.size(); x++) {
		    		// Database-level CREATE, DROP and temporary tables are granted first. Table
		    		// rights are then granted one table at a time, so tables added later receive
		    		// no table grant.
		    		st.executeUpdate("GRANT CREATE, DROP, CREATE TEMPORARY TABLES ON " + quoteIdentifier(dbs.get(x)) + ".* TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;"); // consente creare tabelle
			        ArrayList<String> tables = getTablesFromDB(dbs.get(x));
			        // A database whose table list is null is skipped, but it keeps the
			        // database-level grant.
			        if (tables != null) {
				        for (int y = 0; y < tables.size(); y++) {
				        	// The comparison is exact and case-sensitive. Only a table named
				        	// exactly "licenze" gets read-only access.
				        	if (!tables.get(y).equals("licenze"))
				        		st.executeUpdate("GRANT ALL ON " + quoteIdentifier(dbs.get(x)) + "." + quoteIdentifier(tables.get(y)) + " TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
				        	else /* Sulla tabella licenze solo lettura */ 
				        		st.executeUpdate("GRANT SELECT ON " + quoteIdentifier(dbs.get(x)) + "." + quoteIdentifier(tables.get(y)) + " TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
				        }
			        }
		        }
			}
		}
	    catch (SQLException e) { Globs.gest_errore(null, e, true, true); ret = false; }
	    finally {
	    	try {
		    	if (rs != null) rs.close();
		    	if (st != null) st.close();
	    	}
	    	catch (SQLException e) { e.printStackTrace(); }
	    }
	    
	    return ret;
	}

	/**
	 * <b>Aggiorna la password di un utente sul database usando il sistema
	 * "SET PASSWORD". Usa una nuova connessione appositamente per
	 * l'operazione.</b>
	 * @param username nome utente
	 * @param oldpass  vecchia password
	 * @param newpass  nuova password
	 * @return true in caso di evento positivo, false altrimenti
	 */
	public boolean changePassDB(String username, String oldpass, String newpass) {
		Connection conn = null;
		Statement st = null;	
		try {
			// A new server-level connection is opened with the old credentials, so a wrong old
			// password fails here and returns false.
			conn = connetti(null, username, oldpass, true); /* devo usare user e pass diversi dal default */
			if (conn == null) return false;
			st = conn.createStatement();
			// Both values pass through literal escaping before being embedded.
			st.executeUpdate("SET PASSWORD FOR '" + escapeSqlLiteral(username) + "'@'%' = PASSWORD('" + escapeSqlLiteral(newpass) + "');");
			DBPASS_ROOT = newpass;
		}
		catch (SQLException ex) {
			Globs.gest_errore(null, ex, true, true);
		    return false;
		}
		finally {
			try {
				if (st != null) st.close();
				// The dedicated connection is always closed. The shared connections are never
				// touched.
				if (conn != null) conn.close();
			}
			catch (SQLException e) { e.printStackTrace(); }
		}
		
		return true;
	}
	
	/**
	 * <b>Crea un database mysql</b>
	 */
	public boolean creaDB(String nomedb) {
		if (CONN_DBALL == null) return false;
		
		Statement st = null;
		try {
			// An empty name creates the general database.
			if (Globs.checkNullEmpty(nomedb)) nomedb = DBGEN_NAME;
			st = CONN_DBALL.createStatement();
			// IF NOT EXISTS makes repeated calls harmless. An existing database keeps its own
			// charset and collation.
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + quoteIdentifier(nomedb) + " " + 
					 		 "CHARACTER SET " + DB_CHARSET + " " + 
					 		 "COLLATE " + DB_COLLATE_CI);
			// The grant targets the default user DBUSER, whatever name was created.
			st.executeUpdate("GRANT CREATE, DROP ON " + quoteIdentifier(nomedb) + ".* TO '" + escapeSqlLiteral(DBUSER)  + "'@'%' WITH GRANT OPTION;");
		}
		catch (SQLException e) {
			Globs.gest_errore(null, e, true, true);
			return false;
		}
		finally {
			try { if (st != null) st.close(); }
			catch (SQLException e) { e.printStackTrace(); }
		}
		
		return true;
	}
	
}
