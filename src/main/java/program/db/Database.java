package program.db;

import com.mysql.cj.jdbc.exceptions.CommunicationsException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import program.commzinc.db.Cmzcicliver;
import program.commzinc.db.Cmzimgdoc;
import program.commzinc.db.Cmzlav;
import program.commzinc.db.Cmzlavgrp;
import program.commzinc.db.Cmzmov;
import program.commzinc.db.Cmzpar;
import program.commzinc.db.Cmztes;
import program.commzinc.db.Cmztravi;
import program.db.aziendali.Abilcaus;
import program.db.aziendali.Abildocs;
import program.db.aziendali.Anacap;
import program.db.aziendali.Anapro;
import program.db.aziendali.Arcdirs;
import program.db.aziendali.Arcdirsauth;
import program.db.aziendali.Arcdocs;
import program.db.aziendali.Arcfel;
import program.db.aziendali.Arcfelalleg;
import program.db.aziendali.Arcfelricev;
import program.db.aziendali.Arcmail;
import program.db.aziendali.Arcmaildest;
import program.db.aziendali.Arcmovprez;
import program.db.aziendali.Arcsms;
import program.db.aziendali.Aziconf;
import program.db.aziendali.Azienda;
import program.db.aziendali.Azisedi;
import program.db.aziendali.Bancheap;
import program.db.aziendali.Banchecc;
import program.db.aziendali.Barcode128;
import program.db.aziendali.Barcode;
import program.db.aziendali.Casritmov;
import program.db.aziendali.Catclifor;
import program.db.aziendali.Catprod;
import program.db.aziendali.Causcon;
import program.db.aziendali.Causmag;
import program.db.aziendali.Cencoscat;
import program.db.aziendali.Cencosmov;
import program.db.aziendali.Cencostab;
import program.db.aziendali.Cencostabrg;
import program.db.aziendali.Cespanagr;
import program.db.aziendali.Cespcatfisc;
import program.db.aziendali.Cespcoeffamm;
import program.db.aziendali.Cespgrpfisc;
import program.db.aziendali.Cespmov;
import program.db.aziendali.Cespprot;
import program.db.aziendali.Clifor;
import program.db.aziendali.Clifornote;
import program.db.aziendali.Colgrp;
import program.db.aziendali.Comlavalleg;
import program.db.aziendali.Comlavdet;
import program.db.aziendali.Comlavmov;
import program.db.aziendali.Comlavpar;
import program.db.aziendali.Comlavserv;
import program.db.aziendali.Comlavtes;
import program.db.aziendali.Commen;
import program.db.aziendali.Contratti;
import program.db.aziendali.Coordi;
import program.db.aziendali.Datfinmag;
import program.db.aziendali.Effett;
import program.db.aziendali.Equival;
import program.db.aziendali.Fatturato;
import program.db.aziendali.Feldatigest;
import program.db.aziendali.Feldatigestcorr;
import program.db.aziendali.Felmovmag;
import program.db.aziendali.Felparams;
import program.db.aziendali.Felprod;
import program.db.aziendali.Felregcon;
import program.db.aziendali.Giacen;
import program.db.aziendali.Gialot;
import program.db.aziendali.Giavuo;
import program.db.aziendali.Grpclifor;
import program.db.aziendali.Grpprod;
import program.db.aziendali.Imgpro;
import program.db.aziendali.Ivamov;
import program.db.aziendali.Libgior;
import program.db.aziendali.Liqiva;
import program.db.aziendali.Listin;
import program.db.aziendali.Maccapidett;
import program.db.aziendali.Maccatspe;
import program.db.aziendali.Macdef;
import program.db.aziendali.Macfarmart;
import program.db.aziendali.Macfarmmov;
import program.db.aziendali.Maclocstaz;
import program.db.aziendali.Macmov;
import program.db.aziendali.Macparti;
import program.db.aziendali.Macrazze;
import program.db.aziendali.Macsezioni;
import program.db.aziendali.Macspecie;
import program.db.aziendali.Macstorcapi;
import program.db.aziendali.Movape;
import program.db.aziendali.Movcon;
import program.db.aziendali.Movmag;
import program.db.aziendali.Movmagtmp;
import program.db.aziendali.Movpes;
import program.db.aziendali.Oromovcnt;
import program.db.aziendali.Oroparams;
import program.db.aziendali.Orotescnt;
import program.db.aziendali.Parcampi;
import program.db.aziendali.Pardoc;
import program.db.aziendali.Pconti;
import program.db.aziendali.Pcontinew;
import program.db.aziendali.Prodcomp;
import program.db.aziendali.Prodcosti;
import program.db.aziendali.Prodfasi;
import program.db.aziendali.Prodmov;
import program.db.aziendali.Prodmovcomp;
import program.db.aziendali.Prodsctec;
import program.db.aziendali.Prodtes;
import program.db.aziendali.Promocamp;
import program.db.aziendali.Promocard;
import program.db.aziendali.Promocardmov;
import program.db.aziendali.Promofiltri;
import program.db.aziendali.Promopremi;
import program.db.aziendali.Promopvend;
import program.db.aziendali.Provvig;
import program.db.aziendali.Regcon;
import program.db.aziendali.Spesometro;
import program.db.aziendali.Tabage;
import program.db.aziendali.Tabaspet;
import program.db.aziendali.Tabcond;
import program.db.aziendali.Tabdatifatt;
import program.db.aziendali.Tabdepos;
import program.db.aziendali.Tabdoc;
import program.db.aziendali.Tabiva;
import program.db.aziendali.Tabmarca;
import program.db.aziendali.Tabmat;
import program.db.aziendali.Tabmodello;
import program.db.aziendali.Tabmovfido;
import program.db.aziendali.Tabpag;
import program.db.aziendali.Tabport;
import program.db.aziendali.Tabprot;
import program.db.aziendali.Tabprovv;
import program.db.aziendali.Tabregiva;
import program.db.aziendali.Tabscon;
import program.db.aziendali.Tabsped;
import program.db.aziendali.Tabum;
import program.db.aziendali.Tabvent;
import program.db.aziendali.Tabzone;
import program.db.aziendali.Taggrp;
import program.db.aziendali.Tesdoc;
import program.db.aziendali.Titolipossrif;
import program.db.aziendali.Titoliposstes;
import program.db.aziendali.Traspcaus;
import program.db.aziendali.Ultprezdoc;
import program.db.aziendali.Umproclf;
import program.db.aziendali.Umproconv;
import program.db.aziendali.Varind;
import program.db.aziendali.Whatsappalg;
import program.db.aziendali.Whatsapparc;
import program.db.generali.Abicab;
import program.db.generali.Accessi;
import program.db.generali.Appuntamenti;
import program.db.generali.Arcindmail;
import program.db.generali.Bilance;
import program.db.generali.Casrittab;
import program.db.generali.Causpagrit;
import program.db.generali.Chat;
import program.db.generali.Codatt;
import program.db.generali.Dizionario;
import program.db.generali.Fetabdoc;
import program.db.generali.Fetabpag;
import program.db.generali.Flussi;
import program.db.generali.Intermed;
import program.db.generali.Lang;
import program.db.generali.Lockrec;
import program.db.generali.Log;
import program.db.generali.Mansioni;
import program.db.generali.Menu;
import program.db.generali.Natgiur;
import program.db.generali.Naturaiva;
import program.db.generali.Opercassa;
import program.db.generali.Paesi;
import program.db.generali.Paramazi;
import program.db.generali.Parapps;
import program.db.generali.Parliste;
import program.db.generali.Postit;
import program.db.generali.Prefer;
import program.db.generali.Progra;
import program.db.generali.Regfisc;
import program.db.generali.Regpasswd;
import program.db.generali.Tabcee;
import program.db.generali.Tabcol;
import program.db.generali.Tabdbs;
import program.db.generali.Tabmail;
import program.db.generali.Tabspetras;
import program.db.generali.Tabtit;
import program.db.generali.Tabvar;
import program.db.generali.Tabvett;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
import program.db.generali.Valute;
import program.db.generali.Whatsappacc;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;
import program.trasporti.db.Traspmezzi;
import program.trasporti.db.Traspmezzilav;

/*
 * Gestione del database: connessioni, utenti, database e permessi.
 */
public class Database {

	/**
	 * Self-reference that the constructor assigns, so code holding the object can also reach it
	 * through db.
	 */
	public Database db;
	
	/**
	 * Shared-connection mode. While this is true, disconnetti leaves CONN_DBALL, CONN_DBGEN and
	 * CONN_DBAZI open unless the caller forces the close, so connetti can keep handing them out.
	 */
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
	/**
	 * Name of the current company database, empty until it is set. connetti compares it without
	 * regard to case when deciding whether CONN_DBAZI can be returned as is, and connetti(DBAZI,
	 * ...) connects to it.
	 */
	public String DBAZI_NAME = "";
	/**
	 * Name of the general database, and also the prefix that company databases share. getAllDBS
	 * lists every database whose name starts with it, and firstIntro looks for this name followed
	 * by at least one more character.
	 */
	public static String DBGEN_NAME = "azienda"; 
	/*
	 * Dati connessione al server mysql (ad esempio, localhost:3306).
	 * DBUSER_ROOT e DBPASS_ROOT sono le credenziali dell'account amministratore.
	 */
	public static String SERVER = null;
	/**
	 * Default credentials. connetti falls back to them when the user or password is null or empty,
	 * and creaDB and creaTabelle grant rights to DBUSER at host '%'.
	 */
	public static String DBUSER = null;
	public static String DBPASS = null;
	/**
	 * The constructor sets both values. creaTabelle connects with this pair, and changePassDB
	 * replaces DBPASS_ROOT when the root account changes its own password.
	 */
	public static String DBUSER_ROOT = null;
	public static String DBPASS_ROOT = null;
	
	public static boolean DBCLOUD = false;
	
	/**
	 * Selectors for connetti(int, boolean) and the values returned by getConnType. connetti treats
	 * any value other than these two like DBGEN.
	 */
	public static int DBGEN = 0;
	public static int DBAZI = 1;
	
	public static int DBGEN_VERSION = 71;
	public static int DBAZI_VERSION = 200;
	
	public static String DB_ENGINE_MYISAM = "myisam"; 
	public static String DB_ENGINE_INNODB = "innodb";
	
	/**
	 * Character set that creaDB passes to CREATE DATABASE. Both collation names below are built
	 * from it, so changing it changes all three: latin1 gives latin1_general_cs and
	 * latin1_general_ci.
	 */
	public static String DB_CHARSET = "latin1";
	
	public static String DB_COLLATE_CS = DB_CHARSET + "_general_cs";
	public static String DB_COLLATE_CI = DB_CHARSET + "_general_ci";
	
	public static String DB_CHARSET_UTF8 = "utf8";
	
	/**
	 * Return codes of setLockDB and freeLockDB. LOCK_SI (0) means the insert hit an integrity
	 * violation, that is, a row with the same key already existed. LOCK_NO (1) is returned in
	 * every other case, including a successful lock and an SQL error.
	 */
	public static int LOCK_SI = 0;
	public static int LOCK_NO = 1;

	/*
	 * Costruttore
	 * Inizializza le credenziali dell'account amministratore e carica
	 * il driver di mysql.
	 */
	@SuppressWarnings("static-access")
	public Database() {
		// From here on, db refers to this same object.
		db = this;
		// Name of the administrator account. creaTabelle opens its root connection with this name.
		DBUSER_ROOT = "root";
		// The administrator password is not written here in clear. A fixed encrypted string goes
		// through Globs.crypt in MODE_DECRYPT, and the result is kept in DBPASS_ROOT.
		DBPASS_ROOT = Globs.crypt(Globs.MODE_DECRYPT, "s2xSecl" + "tscda" + "92eXh0x" + "1se9*aZFys118");
		try {
			// Loading the driver class registers it with DriverManager, and connetti relies on
			// that registration to resolve jdbc:mysql URLs.
			Class.forName("com.mysql.cj.jdbc.Driver");
		} catch (ClassNotFoundException e) {
			// Without the driver no connection can ever be opened, so the error is shown and the
			// JVM ends with status 0.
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
		// Every failure path leaves this null, and that is how callers detect an error.
		Connection connection = null;
		
		// Reuse is tried only when a fresh connection is not forced and a database name is given.
		// A null or empty name always opens a new connection that is not bound to any schema.
		if (!forcenew && !Globs.checkNullEmpty(nomedb)) {
			try {
				// Names match without regard to case. A shared connection of Globs.DB is returned
				// only if it exists and is still open, so a closed CONN_DBGEN falls through to a
				// new connection.
				if (nomedb.equalsIgnoreCase(DBGEN_NAME) && Globs.DB.CONN_DBGEN != null && !Globs.DB.CONN_DBGEN.isClosed())
					connection = Globs.DB.CONN_DBGEN;
				else if (nomedb.equalsIgnoreCase(Globs.DB.DBAZI_NAME) && Globs.DB.CONN_DBAZI != null && !Globs.DB.CONN_DBAZI.isClosed())
					connection = Globs.DB.CONN_DBAZI;
			}
			catch (SQLException e) { e.printStackTrace(); }
			// The shared object itself is returned. Closing it would close it for every other
			// holder, and disconnetti skips it in multiConn mode.
			if (connection != null) return connection;
		}
		
		// Generic message, used for communication failures and for integrity violations whose
		// cause is not another integrity violation.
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
			// Without a database name the URL ends at the slash. The resulting connection is
			// server-level only, which is what changePassDB opens.
			if (!Globs.checkNullEmpty(nomedb)) CONNECTION_DB.append(nomedb);
			CONNECTION_DB.append("?user=" + user);
			CONNECTION_DB.append(	"&password=" + pass	);
			// Driver options: reconnect automatically; allow 10000 ms to connect; do not track
			// open statements and result sets; rewrite batched statements into multi-row ones; use
			// UTC as the server time zone; set the session sql_mode to NO_ENGINE_SUBSTITUTION
			// alone, which replaces any other modes for this session.
			CONNECTION_DB.append(	"&autoReconnect=true"	);
			CONNECTION_DB.append(	"&connect_timeout=10000"	);
			CONNECTION_DB.append(  "&dontTrackOpenResources=true" 	); 
			CONNECTION_DB.append( "&rewriteBatchedStatements=true" );
			CONNECTION_DB.append( "&serverTimezone=UTC" 	);
			CONNECTION_DB.append( "&sessionVariables=sql_mode='NO_ENGINE_SUBSTITUTION'");
			// Tags the session with the application name as a connection attribute, so the server
			// can tell which program opened it.
			CONNECTION_DB.append("&connectionAttributes=program_name:" + Globs.APP_NAME);
			// DriverManager resolves the URL with the MySQL driver that the constructor loaded.
			connection = DriverManager.getConnection(CONNECTION_DB.toString());
		} 

		catch (SQLIntegrityConstraintViolationException e) {
			// The cause's own message is shown only when the cause is itself an integrity
			// violation. Otherwise the generic connection message is used.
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
			// Server unreachable or traffic blocked: the generic message explains what to check.
			Globs.gest_errore(null, errstr, true, true);
			connection = null;
		}
		catch (SQLException e) {
			// Any other SQL error, such as rejected credentials, is passed to gest_errore as the
			// exception itself.
			Globs.gest_errore(null, e, true, true);
			connection = null;
		}
		catch (Exception e) {
			// Non-SQL failures raised while building the URL or connecting are reported the same
			// way, and null is returned.
			Globs.gest_errore(null, e, true, true);
			connection = null;
		}
		
		return connection;
	}

	/*
	 * Connessione al database generale (DBGEN) o al database azienda (DBAZI)
	 * con le credenziali di default.
	 */
	public Connection connetti(int type, boolean forcenew) {
		// Maps the selector to a name: DBGEN gives DBGEN_NAME, DBAZI gives the current DBAZI_NAME,
		// and any other value gives DBGEN_NAME.
		String nomedb = "";
		if (type == DBGEN) nomedb = DBGEN_NAME;
		else if (type == DBAZI) nomedb = DBAZI_NAME;
		else nomedb = DBGEN_NAME;
		
		// Always uses the default account. With forcenew false, an open shared connection to the
		// same database is returned instead of a new one.
		return connetti(nomedb, DBUSER, DBPASS, forcenew);
	}

	/*
	 * Chiude la connessione. In modalità multiconn le connessioni globali
	 * non vengono chiuse, salvo che forceglobs sia true.
	 */
	public void disconnetti(Connection conn, boolean forceglobs) {
		// Passing null does nothing.
		if (conn == null) return;
		// In multi-connection mode the three shared connections are left open unless forceglobs is
		// true. Only connections other than those are closed here.
		if (multiConn && !forceglobs && (conn.equals(CONN_DBALL) || 
				   					 	 conn.equals(CONN_DBGEN) || 
				   					 	 conn.equals(CONN_DBAZI))) return;
		try {
			// A forced close of a shared connection leaves its field pointing at a closed object.
			// connetti then sees isClosed and opens a new connection instead of reusing it.
			conn.close();
			conn = null;
		
		} catch (Exception e) {
			Globs.gest_errore(null, e, true, false);
		}
	}
	
	/*
	 * Prepara un valore da inserire in un literal stringa SQL.
	 */
	public static String escapeSqlLiteral(String value) {
		// null passes through as null.
		if (value == null) return null;
		// Backslashes are doubled before quotes are escaped. In the other order, O'Hara would
		// become O\'Hara and then O\\'Hara, and the quote would end the literal. Example: a\b'c
		// becomes a\\b\'c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}
	
	/*
	 * Racchiude un identificatore SQL (database, tabella) tra backtick.
	 */
	private static String quoteIdentifier(String name) {
		// Doubles every backtick inside the name, which is how a backtick is escaped in a quoted
		// identifier. For example, my`db becomes `my``db`. A null name throws
		// NullPointerException, unlike quoteIdent, which turns it into `null`.
		return "`" + name.replace("`", "``") + "`";
	}
	
	/**
	 * Creates a MySQL account that can connect from any host and grants it rights on every
	 * database named like the general one. Returns false without CONN_DBALL or on an SQL error.
	 * Returns true when the account already existed, and in that case changes nothing.
	 */
	public boolean creaUserDB(String username, String password) {
		boolean ret = true;
		if (CONN_DBALL == null) return false;
		
		Statement st = null;
		ResultSet rs = null;
		
		try {
			// Scrollable, read-only statement, reused for the lookup and for every CREATE and
			// GRANT that follows.
			st = CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			/*
			 * Controllo se esiste già username
			 */
			rs = st.executeQuery("SELECT * FROM " + "mysql.user" + " " + "WHERE User='" + escapeSqlLiteral(username) + "'" + ";");
			if (!rs.next()) {
				// Reloads the in-memory grant tables from the mysql schema before the account is
				// created.
				st.execute("FLUSH PRIVILEGES;");
				// Host '%' lets the account connect from any address. Name and password go through
				// escapeSqlLiteral because they sit inside quoted literals.
				st.execute("CREATE USER '" + escapeSqlLiteral(username) + "'@'%' IDENTIFIED BY '" + escapeSqlLiteral(password) + "';");
		    	// Gives read access to the mysql system schema, with the right to pass it on.
		    	st.executeUpdate("GRANT SELECT ON mysql.* TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
		
		        // getAllDBS returns only databases whose names start with DBGEN_NAME. It returns
		        // null when there are none or the listing fails, and then the loop body never
		        // runs.
		        ArrayList<String> dbs = getAllDBS();
		        for (int x = 0; dbs != null && x < dbs.size(); x++) {
		    		// Database-level CREATE, DROP and temporary tables are granted first. Table
		    		// rights are then granted one table at a time; a table added later is granted
		    		// where it is created.
		    		st.executeUpdate("GRANT CREATE, DROP, CREATE TEMPORARY TABLES ON " + quoteIdentifier(dbs.get(x)) + ".* TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;"); // consente creare tabelle
			        // Tables are listed through CONN_DBALL. An empty database yields null and
			        // receives only the database-level grants above.
			        ArrayList<String> tables = getTablesFromDB(dbs.get(x));
			        if (tables != null) {
				        for (int y = 0; y < tables.size(); y++) {
				        	// grantTabella chooses, for each table, between full rights and
				        	// read-only. If any grant throws, the catch below stops the remaining
				        	// grants and the method returns false.
				        	grantTabella(st, dbs.get(x), tables.get(y), username);
				        }
			        }
		        }
			}
		}
	    catch (SQLException e) { Globs.gest_errore(null, e, true, true); ret = false; }
	    finally {
	    	// Runs on success and on error alike. The result set is closed before its statement.
	    	try {
		    	if (rs != null) rs.close();
		    	if (st != null) st.close();
	    	}
	    	catch (SQLException e) { e.printStackTrace(); }
	    }
	    
	    return ret;
	}

	/* Concede all'utente i diritti su una tabella */
	public void grantTabella(Statement st, String db, String table, String username) throws SQLException {
		// The table named licenze gets SELECT only; every other table gets ALL. Both grants carry
		// WITH GRANT OPTION and name the table as `db`.`table`. An SQLException is left to the
		// caller.
		if (!table.equals("licenze"))
			st.executeUpdate("GRANT ALL ON " + quoteIdentifier(db) + "." + quoteIdentifier(table) + " TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
		else /* Sulla tabella licenze solo lettura */ 
			st.executeUpdate("GRANT SELECT ON " + quoteIdentifier(db) + "." + quoteIdentifier(table) + " TO '" + escapeSqlLiteral(username) + "'@'%' WITH GRANT OPTION;");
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
			// Connects with no database selected, as the account itself and with its old password.
			// A wrong old password makes connetti fail, so false is returned before anything
			// changes.
			conn = connetti(null, username, oldpass, true); /* devo usare user e pass diversi dal default */
			if (conn == null) return false;
			st = conn.createStatement();
			// The new value goes through the server's PASSWORD() function. The account is
			// addressed as user@'%', the same host creaUserDB uses.
			st.executeUpdate("SET PASSWORD FOR '" + escapeSqlLiteral(username) + "'@'%' = PASSWORD('" + escapeSqlLiteral(newpass) + "');");
			// Keeps the cached administrator password in step when the root account changes its
			// own password, so creaTabelle's later root connections still authenticate.
			if (DBUSER_ROOT != null && DBUSER_ROOT.equals(username)) DBPASS_ROOT = newpass;
		}
		catch (SQLException ex) {
			Globs.gest_errore(null, ex, true, true);
		    return false;
		}
		finally {
			// Closes the statement and the private connection on every path. After the early
			// return on a failed connection, both are null and nothing is closed.
			try {
				if (st != null) st.close();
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
		// Needs the server-level connection. Without it, nothing is created and false is returned.
		if (CONN_DBALL == null) return false;
		
		Statement st = null;
		try {
			// A null or empty name creates the general database.
			if (Globs.checkNullEmpty(nomedb)) nomedb = DBGEN_NAME;
			st = CONN_DBALL.createStatement();
			// IF NOT EXISTS makes the call repeatable. The database gets the DB_CHARSET character
			// set and the case-insensitive DB_COLLATE_CI collation.
			st.executeUpdate("CREATE DATABASE IF NOT EXISTS " + quoteIdentifier(nomedb) + " " + 
					 		 "CHARACTER SET " + DB_CHARSET + " " + 
					 		 "COLLATE " + DB_COLLATE_CI);
			// Gives the default account CREATE and DROP on the whole database. Rights on single
			// tables are added later by creaTabelle, which grants ALL on each table it creates.
			st.executeUpdate("GRANT CREATE, DROP ON " + quoteIdentifier(nomedb) + ".* TO '" + escapeSqlLiteral(DBUSER)  + "'@'%' WITH GRANT OPTION;");
		}
		catch (SQLException e) {
			Globs.gest_errore(null, e, true, true);
			return false;
		}
		finally {
			// The statement is closed whether the creation succeeded or not.
			try { if (st != null) st.close(); }
			catch (SQLException e) { e.printStackTrace(); }
		}
		
		return true;
	}
	

	  /* Crea le tabelle di un DB azienda (o del db che passo) mancanti*/
	   public boolean creaTabelle(String dbname, String tabname) throws SQLException {
		 
		   // A null name returns false at once, and no connection is opened.
		   if (dbname == null) {
			   return false;	
		   }		   
		   /* connette con l'utente root */
		   Connection conn = connetti(dbname, DBUSER_ROOT, DBPASS_ROOT, true);
		   if (conn == null) {
			   return false;	
		   }
		   // Timestamp in Globs' DATE_DBS format. It is stored as the COMMENT of each table
		   // created in this run.
		   String dtcomment = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		   
		   // Autocommit is off for the run. setCommit(conn, true) at the end commits and turns it
		   // back on.
		   setCommit(conn, false);
           // One statement serves every CREATE, ALTER and GRANT of the run, and it is closed at
           // the end.
           Statement statement = conn.createStatement();
           // Snapshot of the existing table names, read once through CONN_DBALL before any
           // creation. A null list, from an empty database or a missing CONN_DBALL, sends every
           // block below down the create path.
           ArrayList<String> tables = getTablesFromDB(dbname);
           
		   // The general database gets the general tables. Any other name is treated as a company
		   // database.
		   if (dbname.equals(DBGEN_NAME)) {
	           // tabelle database azienda
	           /* tabella abicab -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("abicab")) {
				   // Every block follows one rule. If the table exists, its indexes are added only
				   // when tabname names that very table. If it does not exist, the table is
				   // created from its class's CREATE_TABLE, then indexed, granted to DBUSER and
				   // stamped with dtcomment.
				   if (tabname != null && tabname.equals("abicab")) {
					   // MySQL rejects an ADD INDEX whose name is already in use. The resulting
					   // SQLException leaves the method through its throws clause, so tabname is
					   // meant for a table whose indexes are missing.
					   statement.executeUpdate("ALTER TABLE abicab ADD INDEX abicab_keys (abicab_codabi,abicab_codcab),  ADD INDEX abicab_codabi (abicab_codabi),  ADD INDEX abicab_codcab (abicab_codcab),  ADD INDEX abicab_ragsoc (abicab_ragsoc)");
				   }
			   } else {
				   // CREATE_TABLE comes from the table's own class, and the indexes are added
				   // afterwards in a separate ALTER. The class and the index string must therefore
				   // agree on column names.
				   statement.executeUpdate(Abicab.CREATE_TABLE);
				   // abicab_keys is a composite index on the code pair. The single-column indexes
				   // next to it cover filters on one of those columns alone.
				   statement.executeUpdate("ALTER TABLE abicab ADD INDEX abicab_keys (abicab_codabi,abicab_codcab),  ADD INDEX abicab_codabi (abicab_codabi),  ADD INDEX abicab_codcab (abicab_codcab),  ADD INDEX abicab_ragsoc (abicab_ragsoc)");
				   // Grants ALL on this one table to the default account. The database name is
				   // placed into the statement as it was passed in.
				   statement.executeUpdate("GRANT ALL ON "+dbname+".abicab TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   // The COMMENT records dtcomment, so the table's creation time can be read back
				   // with SHOW CREATE TABLE.
				   statement.executeUpdate("ALTER TABLE abicab COMMENT '"+dtcomment+"';");
			   }
	           /* tabella accessi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("accessi")) {
				   if (tabname != null && tabname.equals("accessi")) {
					   statement.executeUpdate("ALTER TABLE accessi ADD INDEX accessi_keys (accessi_dbazi,accessi_gruppo,accessi_utente,accessi_applic),  ADD INDEX accessi_dbazi (accessi_dbazi),  ADD INDEX accessi_gruppo (accessi_gruppo),  ADD INDEX accessi_utente (accessi_utente),  ADD INDEX accessi_applic (accessi_applic)");
				   }
			   } else {
				   // accessi_keys spans database, group, user and application. Each of the four
				   // columns also gets its own index.
				   statement.executeUpdate(Accessi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE accessi ADD INDEX accessi_keys (accessi_dbazi,accessi_gruppo,accessi_utente,accessi_applic),  ADD INDEX accessi_dbazi (accessi_dbazi),  ADD INDEX accessi_gruppo (accessi_gruppo),  ADD INDEX accessi_utente (accessi_utente),  ADD INDEX accessi_applic (accessi_applic)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".accessi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE accessi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella appuntamenti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("appuntamenti")) {
				   if (tabname != null && tabname.equals("appuntamenti")) {
					   statement.executeUpdate("ALTER TABLE appuntamenti ADD INDEX appuntamenti_keys (appuntamenti_id,appuntamenti_utente,appuntamenti_dtregapp), ADD INDEX appuntamenti_utente (appuntamenti_utente), ADD INDEX appuntamenti_dtregapp (appuntamenti_dtregapp), ADD INDEX appuntamenti_inizdate (appuntamenti_inizdate)");
				   }
			   } else {
				   // The composite appuntamenti_keys starts with appuntamenti_id.
				   // appuntamenti_inizdate is indexed alone although it is not part of the key.
				   statement.executeUpdate(Appuntamenti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE appuntamenti ADD INDEX appuntamenti_keys (appuntamenti_id,appuntamenti_utente,appuntamenti_dtregapp), ADD INDEX appuntamenti_utente (appuntamenti_utente), ADD INDEX appuntamenti_dtregapp (appuntamenti_dtregapp), ADD INDEX appuntamenti_inizdate (appuntamenti_inizdate)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".appuntamenti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE appuntamenti COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcindmail -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcindmail")) {
				   if (tabname != null && tabname.equals("arcindmail")) {
					   statement.executeUpdate("ALTER TABLE arcindmail ADD INDEX arcindmail_keys (arcindmail_mailaddress),  ADD INDEX arcindmail_utente (arcindmail_utente),  ADD INDEX arcindmail_database (arcindmail_database)");
				   }
			   } else {
				   // arcindmail_keys is a plain, non-unique index on the mail address only. User
				   // and database have their own indexes.
				   statement.executeUpdate(Arcindmail.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcindmail ADD INDEX arcindmail_keys (arcindmail_mailaddress),  ADD INDEX arcindmail_utente (arcindmail_utente),  ADD INDEX arcindmail_database (arcindmail_database)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcindmail TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcindmail COMMENT '"+dtcomment+"';");
			   }
	           /* tabella bilance -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("bilance")) {
				   if (tabname != null && tabname.equals("bilance")) {
					   statement.executeUpdate("ALTER TABLE bilance ADD INDEX bilance_keys (bilance_code)");
				   }
			   } else {
				   statement.executeUpdate(Bilance.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE bilance ADD INDEX bilance_keys (bilance_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".bilance TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE bilance COMMENT '"+dtcomment+"';");
			   }
	           /* tabella casrittab -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("casrittab")) {
				   if (tabname != null && tabname.equals("casrittab")) {
					   statement.executeUpdate("ALTER TABLE casrittab ADD INDEX casrittab_ftelcode (casrittab_ftelcode)");
				   }
			   } else {
				   // casrittab gets no *_keys index; this step indexes only casrittab_ftelcode.
				   statement.executeUpdate(Casrittab.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE casrittab ADD INDEX casrittab_ftelcode (casrittab_ftelcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".casrittab TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE casrittab COMMENT '"+dtcomment+"';");
			   }
	           /* tabella causpagrit -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("causpagrit")) {
				   if (tabname != null && tabname.equals("causpagrit")) {
					   statement.executeUpdate("ALTER TABLE causpagrit ADD INDEX causpagrit_keys (causpagrit_code)");
				   }
			   } else {
				   statement.executeUpdate(Causpagrit.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE causpagrit ADD INDEX causpagrit_keys (causpagrit_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".causpagrit TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE causpagrit COMMENT '"+dtcomment+"';");
			   }
	           /* tabella chat -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("chat")) {
				   if (tabname != null && tabname.equals("chat")) {
					   statement.executeUpdate("ALTER TABLE chat ADD INDEX chat_usermitt (chat_usermitt),  ADD INDEX chat_userdest (chat_userdest),  ADD INDEX chat_dtsend (chat_dtsend)");
				   }
			   } else {
				   // chat has no key index. Sender, recipient and send date are indexed
				   // separately.
				   statement.executeUpdate(Chat.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE chat ADD INDEX chat_usermitt (chat_usermitt),  ADD INDEX chat_userdest (chat_userdest),  ADD INDEX chat_dtsend (chat_dtsend)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".chat TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE chat COMMENT '"+dtcomment+"';");
			   }
	           /* tabella coordi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("coordi")) {
				   if (tabname != null && tabname.equals("coordi")) {
					   statement.executeUpdate("ALTER TABLE coordi ADD INDEX coordi_keys (coordi_code,coordi_progr,coordi_numprog),  ADD INDEX coordi_code (coordi_code),  ADD INDEX coordi_progr (coordi_progr),  ADD INDEX coordi_numprog (coordi_numprog),  ADD INDEX coordi_object (coordi_object),  ADD INDEX coordi_type (coordi_type),  ADD INDEX coordi_disable (coordi_disable),  ADD INDEX coordi_tablegen (coordi_tablegen),  ADD INDEX coordi_utente (coordi_utente),  ADD INDEX coordi_progext (coordi_progext)");
				   }
			   } else {
				   // coordi is also created in every company database, in the other branch. Each
				   // kind of database therefore holds its own coordi table with the same indexes.
				   statement.executeUpdate(Coordi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE coordi ADD INDEX coordi_keys (coordi_code,coordi_progr,coordi_numprog),  ADD INDEX coordi_code (coordi_code),  ADD INDEX coordi_progr (coordi_progr),  ADD INDEX coordi_numprog (coordi_numprog),  ADD INDEX coordi_object (coordi_object),  ADD INDEX coordi_type (coordi_type),  ADD INDEX coordi_disable (coordi_disable),  ADD INDEX coordi_tablegen (coordi_tablegen),  ADD INDEX coordi_utente (coordi_utente),  ADD INDEX coordi_progext (coordi_progext)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".coordi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE coordi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella codatt -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("codatt")) {
				   if (tabname != null && tabname.equals("codatt")) {
					   statement.executeUpdate("ALTER TABLE codatt ADD INDEX codatt_keys (codatt_code)");
				   }
			   } else {
				   statement.executeUpdate(Codatt.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE codatt ADD INDEX codatt_keys (codatt_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".codatt TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE codatt COMMENT '"+dtcomment+"';");
			   }
	           /* tabella dizionario -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("dizionario")) {
				   if (tabname != null && tabname.equals("dizionario")) {
					   statement.executeUpdate("ALTER TABLE dizionario ADD INDEX dizionario_keys (dizionario_lingua,dizionario_parola)");
				   }
			   } else {
				   // dizionario_keys pairs language and word in that order, so lookups by language
				   // alone can also use it.
				   statement.executeUpdate(Dizionario.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE dizionario ADD INDEX dizionario_keys (dizionario_lingua,dizionario_parola)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".dizionario TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE dizionario COMMENT '"+dtcomment+"';");
			   }
	           /* tabella fetabdoc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("fetabdoc")) {
				   if (tabname != null && tabname.equals("fetabdoc")) {
					   statement.executeUpdate("ALTER TABLE fetabdoc ADD INDEX fetabdoc_keys (fetabdoc_code)");
				   }
			   } else {
				   statement.executeUpdate(Fetabdoc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE fetabdoc ADD INDEX fetabdoc_keys (fetabdoc_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".fetabdoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE fetabdoc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella fetabpag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("fetabpag")) {
				   if (tabname != null && tabname.equals("fetabpag")) {
					   statement.executeUpdate("ALTER TABLE fetabpag ADD INDEX fetabpag_keys (fetabpag_code)");
				   }
			   } else {
				   statement.executeUpdate(Fetabpag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE fetabpag ADD INDEX fetabpag_keys (fetabpag_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".fetabpag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE fetabpag COMMENT '"+dtcomment+"';");
			   }
	           /* tabella flussi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("flussi")) {
				   if (tabname != null && tabname.equals("flussi")) {
					   statement.executeUpdate("ALTER TABLE flussi ADD INDEX flussi_keys (flussi_code, flussi_applic, flussi_numprog),  ADD INDEX flussi_code (flussi_code),  ADD INDEX flussi_applic (flussi_applic),  ADD INDEX flussi_object (flussi_object),  ADD INDEX flussi_numprog (flussi_numprog),  ADD INDEX flussi_disable (flussi_disable),  ADD INDEX flussi_tablegen (flussi_tablegen),  ADD INDEX flussi_campopos (flussi_campopos)");
				   }
			   } else {
				   // flussi_keys covers code, application and progressive number, and further
				   // single-column indexes cover object, disable flag, tablegen and campopos.
				   statement.executeUpdate(Flussi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE flussi ADD INDEX flussi_keys (flussi_code, flussi_applic, flussi_numprog),  ADD INDEX flussi_code (flussi_code),  ADD INDEX flussi_applic (flussi_applic),  ADD INDEX flussi_object (flussi_object),  ADD INDEX flussi_numprog (flussi_numprog),  ADD INDEX flussi_disable (flussi_disable),  ADD INDEX flussi_tablegen (flussi_tablegen),  ADD INDEX flussi_campopos (flussi_campopos)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".flussi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE flussi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella intermed -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("intermed")) {
				   if (tabname != null && tabname.equals("intermed")) {
					   statement.executeUpdate("ALTER TABLE intermed ADD INDEX intermed_keys (intermed_code)");
				   }
			   } else {
				   statement.executeUpdate(Intermed.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE intermed ADD INDEX intermed_keys (intermed_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".intermed TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE intermed COMMENT '"+dtcomment+"';");
			   }
	           /* tabella lang -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("lang")) {
				   if (tabname != null && tabname.equals("lang")) {
					   statement.executeUpdate("ALTER TABLE lang ADD INDEX lang_keys (lang_italiano)");
				   }
			   } else {
				   // lang is indexed on lang_italiano alone.
				   statement.executeUpdate(Lang.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE lang ADD INDEX lang_keys (lang_italiano)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".lang TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE lang COMMENT '"+dtcomment+"';");
			   }
	           /* tabella lockrec -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("lockrec")) {
				   if (tabname != null && tabname.equals("lockrec")) {
					   statement.executeUpdate("ALTER TABLE lockrec ADD INDEX lockrec_keys (lockrec_database,lockrec_chiavelock),  ADD INDEX lockrec_utente (lockrec_utente)");
				   }
			   } else {
				   // ADD INDEX creates non-unique indexes. The duplicate-key detection in
				   // setLockDB and the row replacement in setLogin depend on a primary or unique
				   // key, so that key must come from Lockrec.CREATE_TABLE.
				   statement.executeUpdate(Lockrec.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE lockrec ADD INDEX lockrec_keys (lockrec_database,lockrec_chiavelock),  ADD INDEX lockrec_utente (lockrec_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".lockrec TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE lockrec COMMENT '"+dtcomment+"';");
			   }
	           /* tabella log -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("log")) {
				   if (tabname != null && tabname.equals("log")) {
					   statement.executeUpdate("ALTER TABLE log ADD INDEX log_utente (log_utente),  ADD INDEX log_periodo (log_periodo),  ADD INDEX log_tablename (log_tablename)");
				   }
			   } else {
				   // log has no key index; it is indexed by user, period and table name
				   // separately.
				   statement.executeUpdate(Log.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE log ADD INDEX log_utente (log_utente),  ADD INDEX log_periodo (log_periodo),  ADD INDEX log_tablename (log_tablename)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".log TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE log COMMENT '"+dtcomment+"';");
			   }
	           /* tabella mansioni -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("mansioni")) {
				   if (tabname != null && tabname.equals("mansioni")) {
					   statement.executeUpdate("ALTER TABLE mansioni ADD INDEX mansioni_keys (mansioni_code)");
				   }
			   } else {
				   statement.executeUpdate(Mansioni.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE mansioni ADD INDEX mansioni_keys (mansioni_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".mansioni TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE mansioni COMMENT '"+dtcomment+"';");
			   }
	           /* tabella menu -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("menu")) {
				   if (tabname != null && tabname.equals("menu")) {
					   statement.executeUpdate("ALTER TABLE menu ADD INDEX menu_keys (menu_code,menu_parent,menu_name),  ADD INDEX menu_code (menu_code),  ADD INDEX menu_parent (menu_parent),  ADD INDEX menu_name (menu_name),  ADD INDEX menu_progr (menu_progr),  ADD INDEX menu_abil (menu_abil)");
				   }
			   } else {
				   // menu_keys combines code, parent and name, and menu_progr and menu_abil get
				   // indexes of their own.
				   statement.executeUpdate(Menu.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE menu ADD INDEX menu_keys (menu_code,menu_parent,menu_name),  ADD INDEX menu_code (menu_code),  ADD INDEX menu_parent (menu_parent),  ADD INDEX menu_name (menu_name),  ADD INDEX menu_progr (menu_progr),  ADD INDEX menu_abil (menu_abil)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".menu TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE menu COMMENT '"+dtcomment+"';");
			   }
	           /* tabella natgiur -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("natgiur")) {
				   if (tabname != null && tabname.equals("natgiur")) {
					   statement.executeUpdate("ALTER TABLE natgiur ADD INDEX natgiur_keys (natgiur_code)");
				   }
			   } else {
				   statement.executeUpdate(Natgiur.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE natgiur ADD INDEX natgiur_keys (natgiur_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".natgiur TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE natgiur COMMENT '"+dtcomment+"';");
			   }
	           /* tabella naturaiva -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("naturaiva")) {
				   if (tabname != null && tabname.equals("naturaiva")) {
					   statement.executeUpdate("ALTER TABLE naturaiva ADD INDEX naturaiva_keys (naturaiva_code)");
				   }
			   } else {
				   statement.executeUpdate(Naturaiva.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE naturaiva ADD INDEX naturaiva_keys (naturaiva_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".naturaiva TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE naturaiva COMMENT '"+dtcomment+"';");
			   }
	           /* tabella opercassa -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("opercassa")) {
				   if (tabname != null && tabname.equals("opercassa")) {
					   statement.executeUpdate("ALTER TABLE opercassa ADD INDEX opercassa_keys (opercassa_code)");
				   }
			   } else {
				   statement.executeUpdate(Opercassa.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE opercassa ADD INDEX opercassa_keys (opercassa_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".opercassa TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE opercassa COMMENT '"+dtcomment+"';");
			   }
	           /* tabella paesi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("paesi")) {
				   if (tabname != null && tabname.equals("paesi")) {
					   statement.executeUpdate("ALTER TABLE paesi ADD INDEX paesi_codnaz (paesi_codnaz),  ADD INDEX paesi_codreg (paesi_codreg),  ADD INDEX paesi_codprv (paesi_codprv),  ADD INDEX paesi_codcom (paesi_codcom)");
				   }
			   } else {
				   statement.executeUpdate(Paesi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE paesi ADD INDEX paesi_codnaz (paesi_codnaz),  ADD INDEX paesi_codreg (paesi_codreg),  ADD INDEX paesi_codprv (paesi_codprv),  ADD INDEX paesi_codcom (paesi_codcom)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".paesi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE paesi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella paramazi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("paramazi")) {
				   if (tabname != null && tabname.equals("paramazi")) {
					   statement.executeUpdate("ALTER TABLE paramazi ADD INDEX paramazi_keys (paramazi_utente)");
				   }
			   } else {
				   statement.executeUpdate(Paramazi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE paramazi ADD INDEX paramazi_keys (paramazi_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".paramazi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE paramazi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella parapps -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("parapps")) {
				   if (tabname != null && tabname.equals("parapps")) {
					   statement.executeUpdate("ALTER TABLE parapps ADD INDEX parapps_keys (parapps_utente,parapps_applic)");
				   }
			   } else {
				   statement.executeUpdate(Parapps.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE parapps ADD INDEX parapps_keys (parapps_utente,parapps_applic)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".parapps TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE parapps COMMENT '"+dtcomment+"';");
			   }
	           /* tabella parliste -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("parliste")) {
				   if (tabname != null && tabname.equals("parliste")) {
					   statement.executeUpdate("ALTER TABLE parliste ADD INDEX parliste_keys (parliste_applic,parliste_tabell,parliste_utente,parliste_listname,parliste_listype,parliste_key1,parliste_key2),  ADD INDEX parliste_applic (parliste_applic),  ADD INDEX parliste_tabell (parliste_tabell),  ADD INDEX parliste_utente (parliste_utente),  ADD INDEX parliste_listname (parliste_listname),  ADD INDEX parliste_listype (parliste_listype),  ADD INDEX parliste_key1 (parliste_key1),  ADD INDEX parliste_key2 (parliste_key2),  ADD INDEX parliste_titlist (parliste_titlist)");
				   }
			   } else {
				   // parliste_keys is a seven-column composite (applic, tabell, utente, listname,
				   // listype, key1, key2). Each column is also indexed alone, plus the list title.
				   statement.executeUpdate(Parliste.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE parliste ADD INDEX parliste_keys (parliste_applic,parliste_tabell,parliste_utente,parliste_listname,parliste_listype,parliste_key1,parliste_key2),  ADD INDEX parliste_applic (parliste_applic),  ADD INDEX parliste_tabell (parliste_tabell),  ADD INDEX parliste_utente (parliste_utente),  ADD INDEX parliste_listname (parliste_listname),  ADD INDEX parliste_listype (parliste_listype),  ADD INDEX parliste_key1 (parliste_key1),  ADD INDEX parliste_key2 (parliste_key2),  ADD INDEX parliste_titlist (parliste_titlist)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".parliste TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE parliste COMMENT '"+dtcomment+"';");
			   }
	           /* tabella postit -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("postit")) {
				   if (tabname != null && tabname.equals("postit")) {
					   statement.executeUpdate("ALTER TABLE postit ADD INDEX postit_keys (postit_utente,postit_dtcreaz)");
				   }
			   } else {
				   statement.executeUpdate(Postit.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE postit ADD INDEX postit_keys (postit_utente,postit_dtcreaz)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".postit TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE postit COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prefer -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prefer")) {
				   if (tabname != null && tabname.equals("prefer")) {
					   statement.executeUpdate("ALTER TABLE prefer ADD INDEX prefer_keys (prefer_utente,prefer_prefer),  ADD INDEX prefer_utente (prefer_utente),  ADD INDEX prefer_prefer (prefer_prefer)");
				   }
			   } else {
				   statement.executeUpdate(Prefer.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prefer ADD INDEX prefer_keys (prefer_utente,prefer_prefer),  ADD INDEX prefer_utente (prefer_utente),  ADD INDEX prefer_prefer (prefer_prefer)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prefer TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prefer COMMENT '"+dtcomment+"';");
			   }
	           /* tabella progra -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("progra")) {
				   if (tabname != null && tabname.equals("progra")) {
					   statement.executeUpdate("ALTER TABLE progra ADD INDEX progra_keys (progra_applic),  ADD INDEX progra_type (progra_type),  ADD INDEX progra_descript (progra_descript)");
				   }
			   } else {
				   statement.executeUpdate(Progra.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE progra ADD INDEX progra_keys (progra_applic),  ADD INDEX progra_type (progra_type),  ADD INDEX progra_descript (progra_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".progra TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE progra COMMENT '"+dtcomment+"';");
			   }
	           /* tabella regfisc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("regfisc")) {
				   if (tabname != null && tabname.equals("regfisc")) {
					   statement.executeUpdate("ALTER TABLE regfisc ADD INDEX regfisc_keys (regfisc_code)");
				   }
			   } else {
				   statement.executeUpdate(Regfisc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE regfisc ADD INDEX regfisc_keys (regfisc_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".regfisc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE regfisc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella regpasswd -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("regpasswd")) {
				   if (tabname != null && tabname.equals("regpasswd")) {
					   statement.executeUpdate("ALTER TABLE regpasswd ADD INDEX regpasswd_password (regpasswd_password)");
				   }
			   } else {
				   // regpasswd is indexed on its password column.
				   statement.executeUpdate(Regpasswd.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE regpasswd ADD INDEX regpasswd_password (regpasswd_password)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".regpasswd TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE regpasswd COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabcol -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabcol")) {
				   if (tabname != null && tabname.equals("tabcol")) {
					   statement.executeUpdate("ALTER TABLE tabcol ADD INDEX tabcol_keys (tabcol_utente,tabcol_progr), ADD INDEX tabcol_utente (tabcol_utente),  ADD INDEX tabcol_progr (tabcol_progr)");
				   }
			   } else {
				   statement.executeUpdate(Tabcol.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabcol ADD INDEX tabcol_keys (tabcol_utente,tabcol_progr), ADD INDEX tabcol_utente (tabcol_utente),  ADD INDEX tabcol_progr (tabcol_progr)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabcol TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabcol COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabcee -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabcee")) {
				   if (tabname != null && tabname.equals("tabcee")) {
					   statement.executeUpdate("ALTER TABLE tabcee ADD INDEX tabcee_sezione (tabcee_sezione),  ADD INDEX tabcee_macroclasse (tabcee_macroclasse),  ADD INDEX tabcee_classe (tabcee_classe),  ADD INDEX tabcee_voce (tabcee_voce),  ADD INDEX tabcee_sottovoce (tabcee_sottovoce),  ADD INDEX tabcee_keys (tabcee_sezione,tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce)");
				   }
			   } else {
				   // The composite tabcee_keys is listed after the single-column indexes. Within
				   // one ALTER the order does not matter, and all of them are added together.
				   statement.executeUpdate(Tabcee.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabcee ADD INDEX tabcee_sezione (tabcee_sezione),  ADD INDEX tabcee_macroclasse (tabcee_macroclasse),  ADD INDEX tabcee_classe (tabcee_classe),  ADD INDEX tabcee_voce (tabcee_voce),  ADD INDEX tabcee_sottovoce (tabcee_sottovoce),  ADD INDEX tabcee_keys (tabcee_sezione,tabcee_macroclasse,tabcee_classe,tabcee_voce,tabcee_sottovoce)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabcee TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabcee COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabdbs -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabdbs")) {
				   if (tabname != null && tabname.equals("tabdbs")) {
					   statement.executeUpdate("ALTER TABLE tabdbs ADD INDEX tabdbs_keys (tabdbs_name),  ADD INDEX tabdbs_descript (tabdbs_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabdbs.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabdbs ADD INDEX tabdbs_keys (tabdbs_name),  ADD INDEX tabdbs_descript (tabdbs_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabdbs TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabdbs COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabmail -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabmail")) {
				   if (tabname != null && tabname.equals("tabmail")) {
					   statement.executeUpdate("ALTER TABLE tabmail ADD INDEX tabmail_keys (tabmail_address),  ADD INDEX tabmail_descript (tabmail_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabmail.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabmail ADD INDEX tabmail_keys (tabmail_address),  ADD INDEX tabmail_descript (tabmail_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabmail TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabmail COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabspetras -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabspetras")) {
				   if (tabname != null && tabname.equals("tabspetras")) {
					   statement.executeUpdate("ALTER TABLE tabspetras ADD INDEX tabspetras_typecalc (tabspetras_typecalc)");
				   }
			   } else {
				   statement.executeUpdate(Tabspetras.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabspetras ADD INDEX tabspetras_typecalc (tabspetras_typecalc)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabspetras TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabspetras COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabtit -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabtit")) {
				   if (tabname != null && tabname.equals("tabtit")) {
					   statement.executeUpdate("ALTER TABLE tabtit ADD INDEX tabtit_keys (tabtit_tabell,tabtit_namecol),  ADD INDEX tabtit_tabell (tabtit_tabell),  ADD INDEX tabtit_namecol (tabtit_namecol),  ADD INDEX tabtit_descript (tabtit_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabtit.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabtit ADD INDEX tabtit_keys (tabtit_tabell,tabtit_namecol),  ADD INDEX tabtit_tabell (tabtit_tabell),  ADD INDEX tabtit_namecol (tabtit_namecol),  ADD INDEX tabtit_descript (tabtit_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabtit TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabtit COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabvar -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabvar")) {
				   if (tabname != null && tabname.equals("tabvar")) {
					   statement.executeUpdate("ALTER TABLE tabvar ADD INDEX tabvar_keys (tabvar_package,tabvar_program,tabvar_varname),  ADD INDEX tabvar_package (tabvar_package),  ADD INDEX tabvar_program (tabvar_program),  ADD INDEX tabvar_varname (tabvar_varname),  ADD INDEX tabvar_descript (tabvar_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabvar.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabvar ADD INDEX tabvar_keys (tabvar_package,tabvar_program,tabvar_varname),  ADD INDEX tabvar_package (tabvar_package),  ADD INDEX tabvar_program (tabvar_program),  ADD INDEX tabvar_varname (tabvar_varname),  ADD INDEX tabvar_descript (tabvar_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabvar TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabvar COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabvett -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabvett")) {
				   if (tabname != null && tabname.equals("tabvett")) {
					   statement.executeUpdate("ALTER TABLE tabvett ADD INDEX tabvett_keys (tabvett_code),  ADD INDEX tabvett_descript (tabvett_descript),  ADD INDEX tabvett_ragind (tabvett_ragind),  ADD INDEX tabvett_ragcom (tabvett_ragcom),  ADD INDEX tabvett_email (tabvett_email)");
				   }
			   } else {
				   statement.executeUpdate(Tabvett.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabvett ADD INDEX tabvett_keys (tabvett_code),  ADD INDEX tabvett_descript (tabvett_descript),  ADD INDEX tabvett_ragind (tabvett_ragind),  ADD INDEX tabvett_ragcom (tabvett_ragcom),  ADD INDEX tabvett_email (tabvett_email)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabvett TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabvett COMMENT '"+dtcomment+"';");
			   }
	           /* tabella utenti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("utenti")) {
				   if (tabname != null && tabname.equals("utenti")) {
					   statement.executeUpdate("ALTER TABLE utenti ADD INDEX utenti_keys (utenti_name),  ADD INDEX utenti_gruppo (utenti_gruppo),  ADD INDEX utenti_dbazienda (utenti_dbazienda)");
				   }
			   } else {
				   // utenti is indexed by name, group and company database.
				   statement.executeUpdate(Utenti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE utenti ADD INDEX utenti_keys (utenti_name),  ADD INDEX utenti_gruppo (utenti_gruppo),  ADD INDEX utenti_dbazienda (utenti_dbazienda)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".utenti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE utenti COMMENT '"+dtcomment+"';");
			   }
	           /* tabella utigroup -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("utigroup")) {
				   if (tabname != null && tabname.equals("utigroup")) {
					   statement.executeUpdate("ALTER TABLE utigroup ADD INDEX utigroup_keys (utigroup_name),  ADD INDEX utigroup_descript (utigroup_descript)");
				   }
			   } else {
				   statement.executeUpdate(Utigroup.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE utigroup ADD INDEX utigroup_keys (utigroup_name),  ADD INDEX utigroup_descript (utigroup_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".utigroup TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE utigroup COMMENT '"+dtcomment+"';");
			   }
	           /* tabella valute -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("valute")) {
				   if (tabname != null && tabname.equals("valute")) {
					   statement.executeUpdate("ALTER TABLE valute ADD INDEX valute_keys (valute_code),  ADD INDEX valute_descript (valute_descript)");
				   }
			   } else {
				   statement.executeUpdate(Valute.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE valute ADD INDEX valute_keys (valute_code),  ADD INDEX valute_descript (valute_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".valute TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE valute COMMENT '"+dtcomment+"';");
			   }
	           /* tabella whatsappacc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("whatsappacc")) {
				   if (tabname != null && tabname.equals("whatsappacc")) {
					   statement.executeUpdate("ALTER TABLE whatsappacc ADD INDEX whatsappacc_keys (whatsappacc_mittente)");
				   }
			   } else {
				   // whatsappacc_keys covers the sender column, whatsappacc_mittente, only.
				   statement.executeUpdate(Whatsappacc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE whatsappacc ADD INDEX whatsappacc_keys (whatsappacc_mittente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".whatsappacc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE whatsappacc COMMENT '"+dtcomment+"';");
			   }
	           
		   } else {
			   // tabelle degli altri database
			   /* tabella abildocs -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("abildocs")) {
				   if (tabname != null && tabname.equals("abildocs")) {
					   statement.executeUpdate("ALTER TABLE abildocs ADD INDEX abildocs_keys (abildocs_utente,abildocs_utigroup,abildocs_applic), ADD INDEX abildocs_utente (abildocs_utente), ADD INDEX abildocs_utigroup (abildocs_utigroup), ADD INDEX abildocs_applic (abildocs_applic)");
				   }
			   } else {
				   // abildocs_keys combines user, user group and application. Each of these is
				   // also indexed alone.
				   statement.executeUpdate(Abildocs.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE abildocs ADD INDEX abildocs_keys (abildocs_utente,abildocs_utigroup,abildocs_applic), ADD INDEX abildocs_utente (abildocs_utente), ADD INDEX abildocs_utigroup (abildocs_utigroup), ADD INDEX abildocs_applic (abildocs_applic)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".abildocs TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE abildocs COMMENT '"+dtcomment+"';");
			   }
			   /* tabella arcmail -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcmail")) {
				   if (tabname != null && tabname.equals("arcmail")) {
					   statement.executeUpdate("ALTER TABLE arcmail ADD INDEX arcmail_utente (arcmail_utente), ADD INDEX arcmail_dtmail (arcmail_dtmail), ADD INDEX arcmail_mittente (arcmail_mittente)");
				   }
			   } else {
				   statement.executeUpdate(Arcmail.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcmail ADD INDEX arcmail_utente (arcmail_utente), ADD INDEX arcmail_dtmail (arcmail_dtmail), ADD INDEX arcmail_mittente (arcmail_mittente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcmail TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcmail COMMENT '"+dtcomment+"';");
			   }
			   /* tabella arcmaildest -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcmaildest")) {
				   if (tabname != null && tabname.equals("arcmaildest")) {
					   statement.executeUpdate("ALTER TABLE arcmaildest ADD INDEX arcmaildest_clifor (arcmaildest_clifortype,arcmaildest_cliforcode)");
				   }
			   } else {
				   // arcmaildest has one composite index, subject type then subject code, in the
				   // same order used by contratti_keys and by the other *_clifor or *_sog indexes.
				   statement.executeUpdate(Arcmaildest.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcmaildest ADD INDEX arcmaildest_clifor (arcmaildest_clifortype,arcmaildest_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcmaildest TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcmaildest COMMENT '"+dtcomment+"';");
			   }
			   /* tabella aziconf -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("aziconf")) {
				   if (tabname != null && tabname.equals("aziconf")) {
					   statement.executeUpdate("ALTER TABLE aziconf ADD INDEX aziconf_keys (aziconf_code)");
				   }
			   } else {
				   statement.executeUpdate(Aziconf.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE aziconf ADD INDEX aziconf_keys (aziconf_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".aziconf TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE aziconf COMMENT '"+dtcomment+"';");
			   }
			   /* tabella azienda -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("azienda")) {
				   if (tabname != null && tabname.equals("azienda")) {
					   statement.executeUpdate("ALTER TABLE azienda ADD INDEX azienda_keys (azienda_code)");
				   }
			   } else {
				   // This is the company database's own azienda table, not the general database
				   // that DBGEN_NAME also calls azienda.
				   statement.executeUpdate(Azienda.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE azienda ADD INDEX azienda_keys (azienda_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".azienda TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE azienda COMMENT '"+dtcomment+"';");
			   }
			   /* tabella azisedi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("azisedi")) {
				   if (tabname != null && tabname.equals("azisedi")) {
					   statement.executeUpdate("ALTER TABLE azisedi ADD INDEX azisedi_descript (azisedi_descript),  ADD INDEX azisedi_ragind (azisedi_ragind),  ADD INDEX azisedi_ragcom (azisedi_ragcom),  ADD INDEX azisedi_email (azisedi_email),  ADD INDEX azisedi_keys (azisedi_code)");
				   }
			   } else {
				   statement.executeUpdate(Azisedi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE azisedi ADD INDEX azisedi_descript (azisedi_descript),  ADD INDEX azisedi_ragind (azisedi_ragind),  ADD INDEX azisedi_ragcom (azisedi_ragcom),  ADD INDEX azisedi_email (azisedi_email),  ADD INDEX azisedi_keys (azisedi_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".azisedi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE azisedi COMMENT '"+dtcomment+"';");
			   }
			   /* tabella catclifor -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("catclifor")) {
				   if (tabname != null && tabname.equals("catclifor")) {
					   statement.executeUpdate("ALTER TABLE catclifor ADD INDEX catclifor_keys (catclifor_code), ADD INDEX catclifor_descript (catclifor_descript)");
				   }
			   } else {
				   statement.executeUpdate(Catclifor.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE catclifor ADD INDEX catclifor_keys (catclifor_code), ADD INDEX catclifor_descript (catclifor_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".catclifor TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE catclifor COMMENT '"+dtcomment+"';");
			   }
			   /* tabella clifor -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("clifor")) {
				   if (tabname != null && tabname.equals("clifor")) {
					   statement.executeUpdate("ALTER TABLE clifor ADD INDEX clifor_codetype (clifor_codetype),  ADD INDEX clifor_code (clifor_code),  ADD INDEX clifor_ragsoc (clifor_ragsoc),  ADD INDEX clifor_ragind (clifor_ragind),  ADD INDEX clifor_ragcom (clifor_ragcom),  ADD INDEX clifor_ragpiva (clifor_ragpiva),  ADD INDEX clifor_ragcf (clifor_ragcf),  ADD INDEX clifor_categ_1 (clifor_categ_1),  ADD INDEX clifor_categ_2 (clifor_categ_2),  ADD INDEX clifor_gruppo_1 (clifor_gruppo_1),  ADD INDEX clifor_gruppo_2 (clifor_gruppo_2),  ADD INDEX clifor_zona (clifor_zona),  ADD INDEX clifor_zonasub (clifor_zonasub),  ADD INDEX clifor_codage (clifor_codage),  ADD INDEX clifor_codpag (clifor_codpag),  ADD INDEX clifor_codlis (clifor_codlis),  ADD INDEX clifor_codvet_1 (clifor_codvet_1),  ADD INDEX clifor_codvet_2 (clifor_codvet_2),  ADD INDEX clifor_coddes (clifor_coddes),  ADD INDEX clifor_codprovvig (clifor_codprovvig),  ADD INDEX clifor_codsco (clifor_codsco),  ADD INDEX clifor_abi (clifor_abi),  ADD INDEX clifor_cab (clifor_cab),  ADD INDEX clifor_banca (clifor_banca),  ADD INDEX clifor_mastro (clifor_mastro),  ADD INDEX clifor_conto (clifor_conto),  ADD INDEX clifor_status (clifor_status),  ADD INDEX clifor_macazi (clifor_macazi)");
				   }
			   } else {
				   // clifor has no composite key index. Each of its 28 searchable columns, from
				   // clifor_codetype to clifor_macazi, gets a single-column index.
				   statement.executeUpdate(Clifor.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE clifor ADD INDEX clifor_codetype (clifor_codetype),  ADD INDEX clifor_code (clifor_code),  ADD INDEX clifor_ragsoc (clifor_ragsoc),  ADD INDEX clifor_ragind (clifor_ragind),  ADD INDEX clifor_ragcom (clifor_ragcom),  ADD INDEX clifor_ragpiva (clifor_ragpiva),  ADD INDEX clifor_ragcf (clifor_ragcf),  ADD INDEX clifor_categ_1 (clifor_categ_1),  ADD INDEX clifor_categ_2 (clifor_categ_2),  ADD INDEX clifor_gruppo_1 (clifor_gruppo_1),  ADD INDEX clifor_gruppo_2 (clifor_gruppo_2),  ADD INDEX clifor_zona (clifor_zona),  ADD INDEX clifor_zonasub (clifor_zonasub),  ADD INDEX clifor_codage (clifor_codage),  ADD INDEX clifor_codpag (clifor_codpag),  ADD INDEX clifor_codlis (clifor_codlis),  ADD INDEX clifor_codvet_1 (clifor_codvet_1),  ADD INDEX clifor_codvet_2 (clifor_codvet_2),  ADD INDEX clifor_coddes (clifor_coddes),  ADD INDEX clifor_codprovvig (clifor_codprovvig),  ADD INDEX clifor_codsco (clifor_codsco),  ADD INDEX clifor_abi (clifor_abi),  ADD INDEX clifor_cab (clifor_cab),  ADD INDEX clifor_banca (clifor_banca),  ADD INDEX clifor_mastro (clifor_mastro),  ADD INDEX clifor_conto (clifor_conto),  ADD INDEX clifor_status (clifor_status),  ADD INDEX clifor_macazi (clifor_macazi)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".clifor TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE clifor COMMENT '"+dtcomment+"';");
			   }
			   /* tabella clifornote -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("clifornote")) {
				   if (tabname != null && tabname.equals("clifornote")) {
					   statement.executeUpdate("ALTER TABLE clifornote ADD INDEX clifornote_keys2 (clifornote_clifortype,clifornote_cliforcode)");
				   }
			   } else {
				   // The only extra index on clifornote is named clifornote_keys2 and covers
				   // subject type and code.
				   statement.executeUpdate(Clifornote.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE clifornote ADD INDEX clifornote_keys2 (clifornote_clifortype,clifornote_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".clifornote TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE clifornote COMMENT '"+dtcomment+"';");
			   }
			   /* tabella commen -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("commen")) {
				   if (tabname != null && tabname.equals("commen")) {
					   statement.executeUpdate("ALTER TABLE commen ADD INDEX commen_keys (commen_code,commen_type,commen_codetype),  ADD INDEX commen_code (commen_code),  ADD INDEX commen_type (commen_type),  ADD INDEX commen_codetype (commen_codetype),  ADD INDEX commen_descript (commen_descript)");
				   }
			   } else {
				   statement.executeUpdate(Commen.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE commen ADD INDEX commen_keys (commen_code,commen_type,commen_codetype),  ADD INDEX commen_code (commen_code),  ADD INDEX commen_type (commen_type),  ADD INDEX commen_codetype (commen_codetype),  ADD INDEX commen_descript (commen_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".commen TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE commen COMMENT '"+dtcomment+"';");
			   }
			   /* tabella contratti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("contratti")) {
				   if (tabname != null && tabname.equals("contratti")) {
					   statement.executeUpdate("ALTER TABLE contratti ADD INDEX contratti_keys (contratti_clifortype,contratti_cliforcode,contratti_code),  ADD INDEX contratti_typecontrat (contratti_typecontrat)");
				   }
			   } else {
				   // contratti_keys runs subject type, subject code, contract code. The contract
				   // type is indexed on its own.
				   statement.executeUpdate(Contratti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE contratti ADD INDEX contratti_keys (contratti_clifortype,contratti_cliforcode,contratti_code),  ADD INDEX contratti_typecontrat (contratti_typecontrat)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".contratti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE contratti COMMENT '"+dtcomment+"';");
			   }
			   /* tabella coordi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("coordi")) {
				   if (tabname != null && tabname.equals("coordi")) {
					   statement.executeUpdate("ALTER TABLE coordi ADD INDEX coordi_keys (coordi_code,coordi_progr,coordi_numprog),  ADD INDEX coordi_code (coordi_code),  ADD INDEX coordi_progr (coordi_progr),  ADD INDEX coordi_numprog (coordi_numprog),  ADD INDEX coordi_object (coordi_object),  ADD INDEX coordi_type (coordi_type),  ADD INDEX coordi_disable (coordi_disable),  ADD INDEX coordi_tablegen (coordi_tablegen),  ADD INDEX coordi_utente (coordi_utente),  ADD INDEX coordi_progext (coordi_progext)");
				   }
			   } else {
				   // Same coordi definition as in the general database, created here again for
				   // each company database.
				   statement.executeUpdate(Coordi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE coordi ADD INDEX coordi_keys (coordi_code,coordi_progr,coordi_numprog),  ADD INDEX coordi_code (coordi_code),  ADD INDEX coordi_progr (coordi_progr),  ADD INDEX coordi_numprog (coordi_numprog),  ADD INDEX coordi_object (coordi_object),  ADD INDEX coordi_type (coordi_type),  ADD INDEX coordi_disable (coordi_disable),  ADD INDEX coordi_tablegen (coordi_tablegen),  ADD INDEX coordi_utente (coordi_utente),  ADD INDEX coordi_progext (coordi_progext)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".coordi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE coordi COMMENT '"+dtcomment+"';");
			   }
			   /* tabella grpclifor -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("grpclifor")) {
				   if (tabname != null && tabname.equals("grpclifor")) {
					   statement.executeUpdate("ALTER TABLE grpclifor ADD INDEX grpclifor_keys (grpclifor_code), ADD INDEX grpclifor_descript (grpclifor_descript)");
				   }
			   } else {
				   statement.executeUpdate(Grpclifor.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE grpclifor ADD INDEX grpclifor_keys (grpclifor_code), ADD INDEX grpclifor_descript (grpclifor_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".grpclifor TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE grpclifor COMMENT '"+dtcomment+"';");
			   }
			   /* tabella parcampi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("parcampi")) {
				   if (tabname != null && tabname.equals("parcampi")) {
					   statement.executeUpdate("ALTER TABLE parcampi ADD INDEX parcampi_utente (parcampi_utente), ADD INDEX parcampi_gruppo (parcampi_gruppo), ADD INDEX parcampi_applic (parcampi_applic)");
				   }
			   } else {
				   statement.executeUpdate(Parcampi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE parcampi ADD INDEX parcampi_utente (parcampi_utente), ADD INDEX parcampi_gruppo (parcampi_gruppo), ADD INDEX parcampi_applic (parcampi_applic)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".parcampi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE parcampi COMMENT '"+dtcomment+"';");
			   }
			   /* tabella tabdoc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabdoc")) {
				   if (tabname != null && tabname.equals("tabdoc")) {
					   statement.executeUpdate("ALTER TABLE tabdoc ADD INDEX tabdoc_keys (tabdoc_code),  ADD INDEX tabdoc_descript (tabdoc_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabdoc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabdoc ADD INDEX tabdoc_keys (tabdoc_code),  ADD INDEX tabdoc_descript (tabdoc_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabdoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabdoc COMMENT '"+dtcomment+"';");
			   }
			   /* tabella tabiva -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabiva")) {
				   if (tabname != null && tabname.equals("tabiva")) {
					   statement.executeUpdate("ALTER TABLE tabiva ADD INDEX tabiva_keys (tabiva_code),  ADD INDEX tabiva_descript (tabiva_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabiva.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabiva ADD INDEX tabiva_keys (tabiva_code),  ADD INDEX tabiva_descript (tabiva_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabiva TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabiva COMMENT '"+dtcomment+"';");
			   }
			   /* tabella tabpag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabpag")) {
				   if (tabname != null && tabname.equals("tabpag")) {
					   statement.executeUpdate("ALTER TABLE tabpag ADD INDEX tabpag_keys (tabpag_code),  ADD INDEX tabpag_descript (tabpag_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabpag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabpag ADD INDEX tabpag_keys (tabpag_code),  ADD INDEX tabpag_descript (tabpag_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabpag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabpag COMMENT '"+dtcomment+"';");
			   }
			   /* tabella tabprot -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabprot")) {
				   if (tabname != null && tabname.equals("tabprot")) {
					   statement.executeUpdate("ALTER TABLE tabprot ADD INDEX tabprot_code (tabprot_code),  ADD INDEX tabprot_anno (tabprot_anno),  ADD INDEX tabprot_descript (tabprot_descript),  ADD INDEX tabprot_keys (tabprot_code,tabprot_anno)");
				   }
			   } else {
				   // tabprot_keys pairs code and year and is added after the two single-column
				   // indexes on the same columns.
				   statement.executeUpdate(Tabprot.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabprot ADD INDEX tabprot_code (tabprot_code),  ADD INDEX tabprot_anno (tabprot_anno),  ADD INDEX tabprot_descript (tabprot_descript),  ADD INDEX tabprot_keys (tabprot_code,tabprot_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabprot TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabprot COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcdirs -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcdirs")) {
				   if (tabname != null && tabname.equals("arcdirs")) {
					   statement.executeUpdate("ALTER TABLE arcdirs ADD INDEX arcdirs_name (arcdirs_name), ADD INDEX arcdirs_rifmenu (arcdirs_rifmenu)");
				   }
			   } else {
				   statement.executeUpdate(Arcdirs.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcdirs ADD INDEX arcdirs_name (arcdirs_name), ADD INDEX arcdirs_rifmenu (arcdirs_rifmenu)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcdirs TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcdirs COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcdirsauth -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcdirsauth")) {
				   if (tabname != null && tabname.equals("arcdirsauth")) {
					   statement.executeUpdate("ALTER TABLE arcdirsauth ADD INDEX arcdirsauth_idfolder (arcdirsauth_idfolder)");
				   }
			   } else {
				   statement.executeUpdate(Arcdirsauth.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcdirsauth ADD INDEX arcdirsauth_idfolder (arcdirsauth_idfolder)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcdirsauth TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcdirsauth COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcdocs -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcdocs")) {
				   if (tabname != null && tabname.equals("arcdocs")) {
					   statement.executeUpdate("ALTER TABLE arcdocs ADD INDEX arcdocs_reg (arcdocs_regdate,arcdocs_regnum), ADD INDEX arcdocs_doc (arcdocs_doccode,arcdocs_docdate,arcdocs_docnum,arcdocs_docgroup), ADD INDEX arcdocs_sog (arcdocs_clifortype,arcdocs_cliforcode), ADD INDEX arcdocs_des (arcdocs_arcfiledesc), ADD INDEX arcdocs_fid (arcdocs_folderid)");
				   }
			   } else {
				   // arcdocs gets five composite indexes: registration date and number, document
				   // code/date/number/group, subject type and code, file description, and folder
				   // id.
				   statement.executeUpdate(Arcdocs.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcdocs ADD INDEX arcdocs_reg (arcdocs_regdate,arcdocs_regnum), ADD INDEX arcdocs_doc (arcdocs_doccode,arcdocs_docdate,arcdocs_docnum,arcdocs_docgroup), ADD INDEX arcdocs_sog (arcdocs_clifortype,arcdocs_cliforcode), ADD INDEX arcdocs_des (arcdocs_arcfiledesc), ADD INDEX arcdocs_fid (arcdocs_folderid)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcdocs TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcdocs COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcsms -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcsms")) {
				   if (tabname != null && tabname.equals("arcsms")) {
					   statement.executeUpdate("ALTER TABLE arcsms ADD INDEX arcsms_utente (arcsms_utente)");
				   }
			   } else {
				   statement.executeUpdate(Arcsms.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcsms ADD INDEX arcsms_utente (arcsms_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcsms TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcsms COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cespanagr -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespanagr")) {
				   if (tabname != null && tabname.equals("cespanagr")) {
					   statement.executeUpdate("ALTER TABLE cespanagr ADD INDEX cespanagr_keys (cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz)");
				   }
			   } else {
				   statement.executeUpdate(Cespanagr.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespanagr ADD INDEX cespanagr_keys (cespanagr_codecatfisc,cespanagr_codecespite,cespanagr_codedotaz)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespanagr TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespanagr COMMENT '"+dtcomment+"';");
			   }

	           /* tabella cespcatfisc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespcatfisc")) {
				   if (tabname != null && tabname.equals("cespcatfisc")) {
					   statement.executeUpdate("ALTER TABLE cespcatfisc ADD INDEX cespcatfisc_keys (cespcatfisc_code)");
				   }
			   } else {
				   statement.executeUpdate(Cespcatfisc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespcatfisc ADD INDEX cespcatfisc_keys (cespcatfisc_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespcatfisc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespcatfisc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cespcoeffamm -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespcoeffamm")) {
				   if (tabname != null && tabname.equals("cespcoeffamm")) {
					   statement.executeUpdate("ALTER TABLE cespcoeffamm ADD INDEX cespcoeffamm_keys (cespcoeffamm_codegrpfisc,cespcoeffamm_codecatfisc,cespcoeffamm_dtinizval)");
				   }
			   } else {
				   // cespcoeffamm_keys ends with the validity start date, so one fiscal group and
				   // category can hold several dated coefficient rows.
				   statement.executeUpdate(Cespcoeffamm.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespcoeffamm ADD INDEX cespcoeffamm_keys (cespcoeffamm_codegrpfisc,cespcoeffamm_codecatfisc,cespcoeffamm_dtinizval)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespcoeffamm TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespcoeffamm COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cespgrpfisc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespgrpfisc")) {
				   if (tabname != null && tabname.equals("cespgrpfisc")) {
					   statement.executeUpdate("ALTER TABLE cespgrpfisc ADD INDEX cespgrpfisc_keys (cespgrpfisc_code)");
				   }
			   } else {
				   statement.executeUpdate(Cespgrpfisc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespgrpfisc ADD INDEX cespgrpfisc_keys (cespgrpfisc_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespgrpfisc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespgrpfisc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cespmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespmov")) {
				   if (tabname != null && tabname.equals("cespmov")) {
					   statement.executeUpdate("ALTER TABLE cespmov ADD INDEX cespmov_keys (cespmov_codecatfisc,cespmov_codecespite,cespmov_codedotaz,cespmov_dtoper,cespmov_typemov,cespmov_typeamm)");
				   }
			   } else {
				   // cespmov_keys is a six-column composite: category, asset, allocation,
				   // operation date, movement type and depreciation type.
				   statement.executeUpdate(Cespmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespmov ADD INDEX cespmov_keys (cespmov_codecatfisc,cespmov_codecespite,cespmov_codedotaz,cespmov_dtoper,cespmov_typemov,cespmov_typeamm)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cespprot -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cespprot")) {
				   if (tabname != null && tabname.equals("cespprot")) {
					   statement.executeUpdate("ALTER TABLE cespprot ADD INDEX cespprot_keys (cespprot_anno)");
				   }
			   } else {
				   statement.executeUpdate(Cespprot.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cespprot ADD INDEX cespprot_keys (cespprot_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cespprot TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cespprot COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cencoscat -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cencoscat")) {
				   if (tabname != null && tabname.equals("cencoscat")) {
					   statement.executeUpdate("ALTER TABLE cencoscat ADD INDEX cencoscat_descript (cencoscat_descript)");
				   }
			   } else {
				   statement.executeUpdate(Cencoscat.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cencoscat ADD INDEX cencoscat_descript (cencoscat_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cencoscat TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cencoscat COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cencosmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cencosmov")) {
				   if (tabname != null && tabname.equals("cencosmov")) {
					   statement.executeUpdate("ALTER TABLE cencosmov ADD INDEX cencosmov_codecosto (cencosmov_codecosto),  ADD INDEX cencosmov_dtcompetenzaini (cencosmov_dtcompetenzaini),  ADD INDEX cencosmov_dtcompetenzafin (cencosmov_dtcompetenzafin),  ADD INDEX cencosmov_importo (cencosmov_importo),  ADD INDEX cencosmov_type (cencosmov_type),  ADD INDEX cencosmov_conto (cencosmov_mastro,cencosmov_conto,cencosmov_sottoconto)");
				   }
			   } else {
				   // cencosmov_conto indexes mastro, conto and sottoconto together. The same
				   // three-part account order appears in casritmov, movcon and pconti.
				   statement.executeUpdate(Cencosmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cencosmov ADD INDEX cencosmov_codecosto (cencosmov_codecosto),  ADD INDEX cencosmov_dtcompetenzaini (cencosmov_dtcompetenzaini),  ADD INDEX cencosmov_dtcompetenzafin (cencosmov_dtcompetenzafin),  ADD INDEX cencosmov_importo (cencosmov_importo),  ADD INDEX cencosmov_type (cencosmov_type),  ADD INDEX cencosmov_conto (cencosmov_mastro,cencosmov_conto,cencosmov_sottoconto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cencosmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cencosmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cencostab -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cencostab")) {
				   if (tabname != null && tabname.equals("cencostab")) {
					   statement.executeUpdate("ALTER TABLE cencostab ADD INDEX cencostab_catcode (cencostab_catcode),  ADD INDEX cencostab_qualifica (cencostab_qualifica)");
				   }
			   } else {
				   statement.executeUpdate(Cencostab.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cencostab ADD INDEX cencostab_catcode (cencostab_catcode),  ADD INDEX cencostab_qualifica (cencostab_qualifica)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cencostab TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cencostab COMMENT '"+dtcomment+"';");
			   }
	           /* tabella cencostabrg -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("cencostabrg")) {
				   if (tabname != null && tabname.equals("cencostabrg")) {
					   statement.executeUpdate("ALTER TABLE cencostabrg ADD INDEX cencostabrg_descript (cencostabrg_descript)");
				   }
			   } else {
				   statement.executeUpdate(Cencostabrg.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE cencostabrg ADD INDEX cencostabrg_descript (cencostabrg_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".cencostabrg TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE cencostabrg COMMENT '"+dtcomment+"';");
			   }
	           /* tabella casritmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("casritmov")) {
				   if (tabname != null && tabname.equals("casritmov")) {
					   statement.executeUpdate("ALTER TABLE casritmov ADD INDEX casritmov_typemov (casritmov_typemov),  ADD INDEX casritmov_code (casritmov_code),  ADD INDEX casritmov_conto (casritmov_mastro,casritmov_conto,casritmov_sottoconto)");
				   }
			   } else {
				   statement.executeUpdate(Casritmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE casritmov ADD INDEX casritmov_typemov (casritmov_typemov),  ADD INDEX casritmov_code (casritmov_code),  ADD INDEX casritmov_conto (casritmov_mastro,casritmov_conto,casritmov_sottoconto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".casritmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE casritmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavalleg -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavalleg")) {
				   if (tabname != null && tabname.equals("comlavalleg")) {
					   statement.executeUpdate("ALTER TABLE comlavalleg ADD INDEX comlavalleg_rif (comlavalleg_docrifcode,comlavalleg_docrifdate,comlavalleg_docrifnum)");
				   }
			   } else {
				   statement.executeUpdate(Comlavalleg.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavalleg ADD INDEX comlavalleg_rif (comlavalleg_docrifcode,comlavalleg_docrifdate,comlavalleg_docrifnum)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavalleg TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavalleg COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavdet -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavdet")) {
				   if (tabname != null && tabname.equals("comlavdet")) {
					   statement.executeUpdate("ALTER TABLE comlavdet ADD INDEX comlavdet_commlav (comlavdet_docrifcode,comlavdet_docrifdate,comlavdet_docrifnum),  ADD INDEX comlavdet_clifor (comlavdet_cliforcode)");
				   }
			   } else {
				   statement.executeUpdate(Comlavdet.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavdet ADD INDEX comlavdet_commlav (comlavdet_docrifcode,comlavdet_docrifdate,comlavdet_docrifnum),  ADD INDEX comlavdet_clifor (comlavdet_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavdet TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavdet COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavmov")) {
				   if (tabname != null && tabname.equals("comlavmov")) {
					   statement.executeUpdate("ALTER TABLE comlavmov ADD INDEX comlavmov_commlav (comlavmov_docrifcode,comlavmov_docrifdate,comlavmov_docrifnum),  ADD INDEX comlavmov_clifor (comlavmov_cliforcode)");
				   }
			   } else {
				   statement.executeUpdate(Comlavmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavmov ADD INDEX comlavmov_commlav (comlavmov_docrifcode,comlavmov_docrifdate,comlavmov_docrifnum),  ADD INDEX comlavmov_clifor (comlavmov_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavpar -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavpar")) {
				   if (tabname != null && tabname.equals("comlavpar")) {
					   statement.executeUpdate("ALTER TABLE comlavpar ADD INDEX comlavpar_code (comlavpar_code)");
				   }
			   } else {
				   statement.executeUpdate(Comlavpar.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavpar ADD INDEX comlavpar_code (comlavpar_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavpar TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavpar COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavserv -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavserv")) {
				   if (tabname != null && tabname.equals("comlavserv")) {
					   statement.executeUpdate("ALTER TABLE comlavserv ADD INDEX comlavserv_code (comlavserv_code)");
				   }
			   } else {
				   statement.executeUpdate(Comlavserv.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavserv ADD INDEX comlavserv_code (comlavserv_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavserv TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavserv COMMENT '"+dtcomment+"';");
			   }
	           /* tabella comlavtes -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("comlavtes")) {
				   if (tabname != null && tabname.equals("comlavtes")) {
					   statement.executeUpdate("ALTER TABLE comlavtes ADD INDEX comlavtes_commlav (comlavtes_docrifcode,comlavtes_docrifdate,comlavtes_docrifnum),  ADD INDEX comlavtes_gen (comlavtes_gendoccode,comlavtes_gendocdate,comlavtes_gendocnum,comlavtes_gendocgroup),  ADD INDEX comlavtes_cliforcode (comlavtes_cliforcode),  ADD INDEX comlavtes_dateinizlav (comlavtes_dateinizlav),  ADD INDEX comlavtes_datefinelavp (comlavtes_datefinelavp),  ADD INDEX comlavtes_datefinelavd (comlavtes_datefinelavd)");
				   }
			   } else {
				   // comlavtes carries two document references: the source (docrif
				   // code/date/number) and the generated document (gendoc code/date/number/group).
				   // Each has its own composite index.
				   statement.executeUpdate(Comlavtes.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE comlavtes ADD INDEX comlavtes_commlav (comlavtes_docrifcode,comlavtes_docrifdate,comlavtes_docrifnum),  ADD INDEX comlavtes_gen (comlavtes_gendoccode,comlavtes_gendocdate,comlavtes_gendocnum,comlavtes_gendocgroup),  ADD INDEX comlavtes_cliforcode (comlavtes_cliforcode),  ADD INDEX comlavtes_dateinizlav (comlavtes_dateinizlav),  ADD INDEX comlavtes_datefinelavp (comlavtes_datefinelavp),  ADD INDEX comlavtes_datefinelavd (comlavtes_datefinelavd)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".comlavtes TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE comlavtes COMMENT '"+dtcomment+"';");
			   }
	           /* tabella abilcaus -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("abilcaus")) {
				   if (tabname != null && tabname.equals("abilcaus")) {
					   statement.executeUpdate("ALTER TABLE abilcaus ADD INDEX abilcaus_utente (abilcaus_utente), ADD INDEX abilcaus_utigroup (abilcaus_utigroup), ADD INDEX abilcaus_applic (abilcaus_applic)");
				   }
			   } else {
				   statement.executeUpdate(Abilcaus.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE abilcaus ADD INDEX abilcaus_utente (abilcaus_utente), ADD INDEX abilcaus_utigroup (abilcaus_utigroup), ADD INDEX abilcaus_applic (abilcaus_applic)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".abilcaus TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE abilcaus COMMENT '"+dtcomment+"';");
			   }
	           /* tabella causcon -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("causcon")) {
				   if (tabname != null && tabname.equals("causcon")) {
					   statement.executeUpdate("ALTER TABLE causcon ADD INDEX causcon_keys (causcon_code),  ADD INDEX causcon_descript (causcon_descript)");
				   }
			   } else {
				   statement.executeUpdate(Causcon.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE causcon ADD INDEX causcon_keys (causcon_code),  ADD INDEX causcon_descript (causcon_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".causcon TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE causcon COMMENT '"+dtcomment+"';");
			   }
	           /* tabella fatturato -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("fatturato")) {
				   if (tabname != null && tabname.equals("fatturato")) {
					   statement.executeUpdate("ALTER TABLE fatturato ADD INDEX fatturato_ric1 (fatturato_username,fatturato_soggtype,fatturato_soggcode)");
				   }
			   } else {
				   statement.executeUpdate(Fatturato.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE fatturato ADD INDEX fatturato_ric1 (fatturato_username,fatturato_soggtype,fatturato_soggcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".fatturato TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE fatturato COMMENT '"+dtcomment+"';");
			   }
	           /* tabella ivamov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("ivamov")) {
				   if (tabname != null && tabname.equals("ivamov")) {
					   statement.executeUpdate("ALTER TABLE ivamov ADD INDEX ivamov_keys (ivamov_codregiva,ivamov_date,ivamov_numregiva,ivamov_numregcon,ivamov_riga),  ADD INDEX ivamov_codregiva (ivamov_codregiva),  ADD INDEX ivamov_date (ivamov_date),  ADD INDEX ivamov_numregiva (ivamov_numregiva),  ADD INDEX ivamov_numregcon (ivamov_numregcon),  ADD INDEX ivamov_riga (ivamov_riga),  ADD INDEX ivamov_impdoc (ivamov_impdoc),  ADD INDEX ivamov_stambollato (ivamov_stambollato),  ADD INDEX ivamov_docs (ivamov_docdate,ivamov_docnum,ivamov_doccode,ivamov_docgroup)");
				   }
			   } else {
				   // ivamov_docs orders the document columns date, number, code, group. That is a
				   // different order from the code-first document indexes of other tables.
				   statement.executeUpdate(Ivamov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE ivamov ADD INDEX ivamov_keys (ivamov_codregiva,ivamov_date,ivamov_numregiva,ivamov_numregcon,ivamov_riga),  ADD INDEX ivamov_codregiva (ivamov_codregiva),  ADD INDEX ivamov_date (ivamov_date),  ADD INDEX ivamov_numregiva (ivamov_numregiva),  ADD INDEX ivamov_numregcon (ivamov_numregcon),  ADD INDEX ivamov_riga (ivamov_riga),  ADD INDEX ivamov_impdoc (ivamov_impdoc),  ADD INDEX ivamov_stambollato (ivamov_stambollato),  ADD INDEX ivamov_docs (ivamov_docdate,ivamov_docnum,ivamov_doccode,ivamov_docgroup)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".ivamov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE ivamov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella libgior -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("libgior")) {
				   if (tabname != null && tabname.equals("libgior")) {
					   statement.executeUpdate("ALTER TABLE libgior ADD INDEX libgior_keys (libgior_anno)");
				   }
			   } else {
				   statement.executeUpdate(Libgior.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE libgior ADD INDEX libgior_keys (libgior_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".libgior TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE libgior COMMENT '"+dtcomment+"';");
			   }
	           /* tabella liqiva -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("liqiva")) {
				   if (tabname != null && tabname.equals("liqiva")) {
					   statement.executeUpdate("ALTER TABLE liqiva ADD INDEX liqiva_keys (liqiva_anno)");
				   }
			   } else {
				   statement.executeUpdate(Liqiva.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE liqiva ADD INDEX liqiva_keys (liqiva_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".liqiva TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE liqiva COMMENT '"+dtcomment+"';");
			   }
	           /* tabella movape -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("movape")) {
				   if (tabname != null && tabname.equals("movape")) {
					   statement.executeUpdate("ALTER TABLE movape ADD INDEX movape_mastro (movape_mastro),  ADD INDEX movape_conto (movape_conto),  ADD INDEX movape_sottoconto (movape_sottoconto),  ADD INDEX movape_tipoconto (movape_tipoconto),  ADD INDEX movape_keys (movape_mastro,movape_conto,movape_sottoconto,movape_tipoconto),  ADD INDEX movape_rif (movape_rifdoccode,movape_rifdocdate,movape_rifdocnum,movape_rifdocgroup),  ADD INDEX movape_rif2 (movape_rifdocdate,movape_rifdocnum,movape_rifdoccode,movape_rifdocgroup),  ADD INDEX movape_conti (movape_mastro,movape_conto,movape_sottoconto)");
				   }
			   } else {
				   statement.executeUpdate(Movape.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE movape ADD INDEX movape_mastro (movape_mastro),  ADD INDEX movape_conto (movape_conto),  ADD INDEX movape_sottoconto (movape_sottoconto),  ADD INDEX movape_tipoconto (movape_tipoconto),  ADD INDEX movape_keys (movape_mastro,movape_conto,movape_sottoconto,movape_tipoconto),  ADD INDEX movape_rif (movape_rifdoccode,movape_rifdocdate,movape_rifdocnum,movape_rifdocgroup),  ADD INDEX movape_rif2 (movape_rifdocdate,movape_rifdocnum,movape_rifdoccode,movape_rifdocgroup),  ADD INDEX movape_conti (movape_mastro,movape_conto,movape_sottoconto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".movape TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE movape COMMENT '"+dtcomment+"';");
			   }
	           /* tabella movcon -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("movcon")) {
				   if (tabname != null && tabname.equals("movcon")) {
					   statement.executeUpdate("ALTER TABLE movcon ADD INDEX movcon_date (movcon_date),  ADD INDEX movcon_num (movcon_num),  ADD INDEX movcon_riga (movcon_riga),  ADD INDEX movcon_numgiornale (movcon_numgiornale),  ADD INDEX movcon_typepartita (movcon_typepartita),  ADD INDEX movcon_keys (movcon_date,movcon_num,movcon_riga),  ADD INDEX movcon_rif (movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup),  ADD INDEX movcon_rif2 (movcon_rifdocdate,movcon_rifdocnum,movcon_rifdoccode,movcon_rifdocgroup),  ADD INDEX movcon_conto (movcon_mastro,movcon_conto,movcon_sottoconto),  ADD INDEX movcon_doc (movcon_doccode,movcon_docdate,movcon_docnum,movcon_docgroup)");
				   }
			   } else {
				   // movcon_rif and movcon_rif2 hold the same four columns in two orders,
				   // code-first and date-first. A filter on just the leading column of either
				   // order can use an index.
				   statement.executeUpdate(Movcon.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE movcon ADD INDEX movcon_date (movcon_date),  ADD INDEX movcon_num (movcon_num),  ADD INDEX movcon_riga (movcon_riga),  ADD INDEX movcon_numgiornale (movcon_numgiornale),  ADD INDEX movcon_typepartita (movcon_typepartita),  ADD INDEX movcon_keys (movcon_date,movcon_num,movcon_riga),  ADD INDEX movcon_rif (movcon_rifdoccode,movcon_rifdocdate,movcon_rifdocnum,movcon_rifdocgroup),  ADD INDEX movcon_rif2 (movcon_rifdocdate,movcon_rifdocnum,movcon_rifdoccode,movcon_rifdocgroup),  ADD INDEX movcon_conto (movcon_mastro,movcon_conto,movcon_sottoconto),  ADD INDEX movcon_doc (movcon_doccode,movcon_docdate,movcon_docnum,movcon_docgroup)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".movcon TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE movcon COMMENT '"+dtcomment+"';");
			   }
	           /* tabella pconti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("pconti")) {
				   if (tabname != null && tabname.equals("pconti")) {
					   statement.executeUpdate("ALTER TABLE pconti ADD INDEX pconti_mastro (pconti_mastro),  ADD INDEX pconti_conto (pconti_conto),  ADD INDEX pconti_sottoconto (pconti_sottoconto),  ADD INDEX pconti_sezione (pconti_sezione),  ADD INDEX pconti_macroclasse (pconti_macroclasse),  ADD INDEX pconti_classe (pconti_classe),  ADD INDEX pconti_voce (pconti_voce),  ADD INDEX pconti_sottovoce (pconti_sottovoce),  ADD INDEX pconti_keys (pconti_mastro,pconti_conto,pconti_sottoconto)");
				   }
			   } else {
				   // pconti is indexed on the same five level names that tabcee is keyed by
				   // (sezione, macroclasse, classe, voce, sottovoce), plus the three-part account
				   // key.
				   statement.executeUpdate(Pconti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE pconti ADD INDEX pconti_mastro (pconti_mastro),  ADD INDEX pconti_conto (pconti_conto),  ADD INDEX pconti_sottoconto (pconti_sottoconto),  ADD INDEX pconti_sezione (pconti_sezione),  ADD INDEX pconti_macroclasse (pconti_macroclasse),  ADD INDEX pconti_classe (pconti_classe),  ADD INDEX pconti_voce (pconti_voce),  ADD INDEX pconti_sottovoce (pconti_sottovoce),  ADD INDEX pconti_keys (pconti_mastro,pconti_conto,pconti_sottoconto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".pconti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE pconti COMMENT '"+dtcomment+"';");
			   }
	           /* tabella pcontinew -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("pcontinew")) {
				   if (tabname != null && tabname.equals("pcontinew")) {
					   statement.executeUpdate("ALTER TABLE pcontinew ADD INDEX pcontinew_mastro (pcontinew_mastro),  ADD INDEX pcontinew_conto (pcontinew_conto),  ADD INDEX pcontinew_sottoconto (pcontinew_sottoconto),  ADD INDEX pcontinew_sezione (pcontinew_sezione),  ADD INDEX pcontinew_macroclasse (pcontinew_macroclasse),  ADD INDEX pcontinew_classe (pcontinew_classe),  ADD INDEX pcontinew_voce (pcontinew_voce),  ADD INDEX pcontinew_sottovoce (pcontinew_sottovoce),  ADD INDEX pcontinew_keys (pcontinew_mastro,pcontinew_conto,pcontinew_sottoconto)");
				   }
			   } else {
				   // pcontinew carries exactly the index set of pconti under its own prefix.
				   statement.executeUpdate(Pcontinew.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE pcontinew ADD INDEX pcontinew_mastro (pcontinew_mastro),  ADD INDEX pcontinew_conto (pcontinew_conto),  ADD INDEX pcontinew_sottoconto (pcontinew_sottoconto),  ADD INDEX pcontinew_sezione (pcontinew_sezione),  ADD INDEX pcontinew_macroclasse (pcontinew_macroclasse),  ADD INDEX pcontinew_classe (pcontinew_classe),  ADD INDEX pcontinew_voce (pcontinew_voce),  ADD INDEX pcontinew_sottovoce (pcontinew_sottovoce),  ADD INDEX pcontinew_keys (pcontinew_mastro,pcontinew_conto,pcontinew_sottoconto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".pcontinew TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE pcontinew COMMENT '"+dtcomment+"';");
			   }
	           /* tabella regcon -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("regcon")) {
				   if (tabname != null && tabname.equals("regcon")) {
					   statement.executeUpdate("ALTER TABLE regcon ADD INDEX regcon_date (regcon_date),  ADD INDEX regcon_num (regcon_num),  ADD INDEX regcon_dtcompetenza (regcon_dtcompetenza),  ADD INDEX regcon_causconta (regcon_causconta),  ADD INDEX regcon_doccode (regcon_doccode),  ADD INDEX regcon_docdate (regcon_docdate),  ADD INDEX regcon_docnum (regcon_docnum),  ADD INDEX regcon_codregiva (regcon_codregiva),  ADD INDEX regcon_keys (regcon_date,regcon_num),  ADD INDEX regcon_rif (regcon_rifdoccode,regcon_rifdocdate,regcon_rifdocnum,regcon_rifdocgroup),  ADD INDEX regcon_rif2 (regcon_rifdocdate,regcon_rifdocnum,regcon_rifdoccode,regcon_rifdocgroup)");
				   }
			   } else {
				   // regcon has code-first and date-first reference indexes like movcon, plus
				   // regcon_keys on date and number.
				   statement.executeUpdate(Regcon.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE regcon ADD INDEX regcon_date (regcon_date),  ADD INDEX regcon_num (regcon_num),  ADD INDEX regcon_dtcompetenza (regcon_dtcompetenza),  ADD INDEX regcon_causconta (regcon_causconta),  ADD INDEX regcon_doccode (regcon_doccode),  ADD INDEX regcon_docdate (regcon_docdate),  ADD INDEX regcon_docnum (regcon_docnum),  ADD INDEX regcon_codregiva (regcon_codregiva),  ADD INDEX regcon_keys (regcon_date,regcon_num),  ADD INDEX regcon_rif (regcon_rifdoccode,regcon_rifdocdate,regcon_rifdocnum,regcon_rifdocgroup),  ADD INDEX regcon_rif2 (regcon_rifdocdate,regcon_rifdocnum,regcon_rifdoccode,regcon_rifdocgroup)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".regcon TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE regcon COMMENT '"+dtcomment+"';");
			   }
	           /* tabella spesometro -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("spesometro")) {
				   if (tabname != null && tabname.equals("spesometro")) {
					   statement.executeUpdate("ALTER TABLE spesometro ADD INDEX spesometro_quadro1 (spesometro_codequadro,spesometro_annorif),  ADD INDEX spesometro_sogg1 (spesometro_clifortype,spesometro_cliforcode),  ADD INDEX spesometro_doc (spesometro_doccode,spesometro_docdate,spesometro_docnum,spesometro_docgroup)");
				   }
			   } else {
				   statement.executeUpdate(Spesometro.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE spesometro ADD INDEX spesometro_quadro1 (spesometro_codequadro,spesometro_annorif),  ADD INDEX spesometro_sogg1 (spesometro_clifortype,spesometro_cliforcode),  ADD INDEX spesometro_doc (spesometro_doccode,spesometro_docdate,spesometro_docnum,spesometro_docgroup)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".spesometro TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE spesometro COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabdatifatt -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabdatifatt")) {
				   if (tabname != null && tabname.equals("tabdatifatt")) {
					   statement.executeUpdate("ALTER TABLE tabdatifatt ADD INDEX tabdatifatt_keys (tabdatifatt_anno)");
				   }
			   } else {
				   statement.executeUpdate(Tabdatifatt.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabdatifatt ADD INDEX tabdatifatt_keys (tabdatifatt_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabdatifatt TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabdatifatt COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabregiva -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabregiva")) {
				   if (tabname != null && tabname.equals("tabregiva")) {
					   statement.executeUpdate("ALTER TABLE tabregiva ADD INDEX tabregiva_keys (tabregiva_code),  ADD INDEX tabregiva_descript (tabregiva_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabregiva.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabregiva ADD INDEX tabregiva_keys (tabregiva_code),  ADD INDEX tabregiva_descript (tabregiva_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabregiva TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabregiva COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabvent -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabvent")) {
				   if (tabname != null && tabname.equals("tabvent")) {
					   statement.executeUpdate("ALTER TABLE tabvent ADD INDEX tabvent_keys (tabvent_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabvent.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabvent ADD INDEX tabvent_keys (tabvent_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabvent TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabvent COMMENT '"+dtcomment+"';");
			   }
	           /* tabella titoliposstes -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("titoliposstes")) {
				   if (tabname != null && tabname.equals("titoliposstes")) {
					   statement.executeUpdate("ALTER TABLE titoliposstes ADD INDEX titoliposstes_clifortype (titoliposstes_clifortype), ADD INDEX titoliposstes_cliforcode (titoliposstes_cliforcode), ADD INDEX titoliposstes_dtinsert (titoliposstes_dtinsert), ADD INDEX titoliposstes_dtesigib (titoliposstes_dtesigib), ADD INDEX titoliposstes_contab (titoliposstes_dtcontab,titoliposstes_numcontab)");
				   }
			   } else {
				   statement.executeUpdate(Titoliposstes.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE titoliposstes ADD INDEX titoliposstes_clifortype (titoliposstes_clifortype), ADD INDEX titoliposstes_cliforcode (titoliposstes_cliforcode), ADD INDEX titoliposstes_dtinsert (titoliposstes_dtinsert), ADD INDEX titoliposstes_dtesigib (titoliposstes_dtesigib), ADD INDEX titoliposstes_contab (titoliposstes_dtcontab,titoliposstes_numcontab)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".titoliposstes TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE titoliposstes COMMENT '"+dtcomment+"';");
			   }
	           /* tabella titolipossrif -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("titolipossrif")) {
				   if (tabname != null && tabname.equals("titolipossrif")) {
					   statement.executeUpdate("ALTER TABLE titolipossrif ADD INDEX titolipossrif_rif (titolipossrif_rifdoccode,titolipossrif_rifdocdate,titolipossrif_rifdocnum,titolipossrif_rifdocgroup)");
				   }
			   } else {
				   statement.executeUpdate(Titolipossrif.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE titolipossrif ADD INDEX titolipossrif_rif (titolipossrif_rifdoccode,titolipossrif_rifdocdate,titolipossrif_rifdocnum,titolipossrif_rifdocgroup)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".titolipossrif TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE titolipossrif COMMENT '"+dtcomment+"';");
			   }
	           /* tabella anapro -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("anapro")) {
				   if (tabname != null && tabname.equals("anapro")) {
					   statement.executeUpdate("ALTER TABLE anapro ADD INDEX anapro_keys (anapro_code),  ADD INDEX anapro_descript (anapro_descript),  ADD INDEX anapro_fornabit_1 (anapro_fornabit_1),  ADD INDEX anapro_fornabit_2 (anapro_fornabit_2),  ADD INDEX anapro_gruppo (anapro_gruppo),  ADD INDEX anapro_categ_1 (anapro_categ_1),  ADD INDEX anapro_categ_2 (anapro_categ_2),  ADD INDEX anapro_categ_3 (anapro_categ_3),  ADD INDEX anapro_obsoleto (anapro_obsoleto),  ADD INDEX anapro_tabtaglia (anapro_tabtaglia),  ADD INDEX anapro_tabcolore (anapro_tabcolore),  ADD INDEX anapro_riforn (anapro_riforn);");
				   }
			   } else {
				   // anapro_keys is the product code alone. The other indexes cover description,
				   // suppliers, group, three categories and the obsolete, size, colour and reorder
				   // fields.
				   statement.executeUpdate(Anapro.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE anapro ADD INDEX anapro_keys (anapro_code),  ADD INDEX anapro_descript (anapro_descript),  ADD INDEX anapro_fornabit_1 (anapro_fornabit_1),  ADD INDEX anapro_fornabit_2 (anapro_fornabit_2),  ADD INDEX anapro_gruppo (anapro_gruppo),  ADD INDEX anapro_categ_1 (anapro_categ_1),  ADD INDEX anapro_categ_2 (anapro_categ_2),  ADD INDEX anapro_categ_3 (anapro_categ_3),  ADD INDEX anapro_obsoleto (anapro_obsoleto),  ADD INDEX anapro_tabtaglia (anapro_tabtaglia),  ADD INDEX anapro_tabcolore (anapro_tabcolore),  ADD INDEX anapro_riforn (anapro_riforn);");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".anapro TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE anapro COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcmovprez -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcmovprez")) {
				   if (tabname != null && tabname.equals("arcmovprez")) {
					   statement.executeUpdate("ALTER TABLE arcmovprez ADD INDEX arcmovprez_utente (arcmovprez_utente);");
				   }
			   } else {
				   statement.executeUpdate(Arcmovprez.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcmovprez ADD INDEX arcmovprez_utente (arcmovprez_utente);");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcmovprez TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcmovprez COMMENT '"+dtcomment+"';");
			   }
			   /* tabella barcode -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("barcode")) {
				   if (tabname != null && tabname.equals("barcode")) {
					   statement.executeUpdate("ALTER TABLE barcode ADD INDEX barcode_keys (barcode_code,barcode_barcode),  ADD INDEX barcode_code (barcode_code),  ADD INDEX barcode_barcode (barcode_barcode)");
				   }
			   } else {
				   // barcode_keys pairs product code and barcode, and both columns are also
				   // indexed separately.
				   statement.executeUpdate(Barcode.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE barcode ADD INDEX barcode_keys (barcode_code,barcode_barcode),  ADD INDEX barcode_code (barcode_code),  ADD INDEX barcode_barcode (barcode_barcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".barcode TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE barcode COMMENT '"+dtcomment+"';");
			   }
			   /* tabella barcode128 -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("barcode128")) {
				   if (tabname != null && tabname.equals("barcode128")) {
					   statement.executeUpdate("ALTER TABLE barcode128 ADD INDEX barcode128_keys (barcode128_applic,barcode128_codetab)");
				   }
			   } else {
				   statement.executeUpdate(Barcode128.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE barcode128 ADD INDEX barcode128_keys (barcode128_applic,barcode128_codetab)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".barcode128 TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE barcode128 COMMENT '"+dtcomment+"';");
			   }
			   /* tabella catprod -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("catprod")) {
				   if (tabname != null && tabname.equals("catprod")) {
					   statement.executeUpdate("ALTER TABLE catprod ADD INDEX catprod_keys (catprod_code),  ADD INDEX catprod_descript (catprod_descript)");
				   }
			   } else {
				   statement.executeUpdate(Catprod.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE catprod ADD INDEX catprod_keys (catprod_code),  ADD INDEX catprod_descript (catprod_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".catprod TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE catprod COMMENT '"+dtcomment+"';");
			   }
			   /* tabella causmag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("causmag")) {
				   if (tabname != null && tabname.equals("causmag")) {
					   statement.executeUpdate("ALTER TABLE causmag ADD INDEX causmag_keys (causmag_code),  ADD INDEX causmag_descript (causmag_descript)");
				   }
			   } else {
				   statement.executeUpdate(Causmag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE causmag ADD INDEX causmag_keys (causmag_code),  ADD INDEX causmag_descript (causmag_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".causmag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE causmag COMMENT '"+dtcomment+"';");
			   }
			   /* tabella colgrp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("colgrp")) {
				   if (tabname != null && tabname.equals("colgrp")) {
					   statement.executeUpdate("ALTER TABLE colgrp ADD INDEX colgrp_descript (colgrp_descript)");
				   }
			   } else {
				   statement.executeUpdate(Colgrp.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE colgrp ADD INDEX colgrp_descript (colgrp_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".colgrp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE colgrp COMMENT '"+dtcomment+"';");
			   }
			   /* tabella datfinmag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("datfinmag")) {
				   if (tabname != null && tabname.equals("datfinmag")) {
					   statement.executeUpdate("ALTER TABLE datfinmag ADD INDEX datfinmag_codedep (datfinmag_codedep),  ADD INDEX datfinmag_anno (datfinmag_anno),  ADD INDEX datfinmag_codepro (datfinmag_codepro)");
				   }
			   } else {
				   statement.executeUpdate(Datfinmag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE datfinmag ADD INDEX datfinmag_codedep (datfinmag_codedep),  ADD INDEX datfinmag_anno (datfinmag_anno),  ADD INDEX datfinmag_codepro (datfinmag_codepro)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".datfinmag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE datfinmag COMMENT '"+dtcomment+"';");
			   }
			   /* tabella equival -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("equival")) {
				   if (tabname != null && tabname.equals("equival")) {
					   statement.executeUpdate("ALTER TABLE equival ADD INDEX equival_keys (equival_code,equival_codequival),  ADD INDEX equival_keys_2 (equival_codequival,equival_code),  ADD INDEX equival_code (equival_code),  ADD INDEX equival_codequival (equival_codequival)");
				   }
			   } else {
				   // equival_keys and equival_keys_2 hold the same pair in opposite orders, so a
				   // lookup from either side of an equivalence can use a leading column.
				   statement.executeUpdate(Equival.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE equival ADD INDEX equival_keys (equival_code,equival_codequival),  ADD INDEX equival_keys_2 (equival_codequival,equival_code),  ADD INDEX equival_code (equival_code),  ADD INDEX equival_codequival (equival_codequival)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".equival TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE equival COMMENT '"+dtcomment+"';");
			   }
			   /* tabella feldatigest -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("feldatigest")) {
				   if (tabname != null && tabname.equals("feldatigest")) {
					   statement.executeUpdate("ALTER TABLE feldatigest ADD INDEX feldatigest_type (feldatigest_type)");
				   }
			   } else {
				   statement.executeUpdate(Feldatigest.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE feldatigest ADD INDEX feldatigest_type (feldatigest_type)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".feldatigest TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE feldatigest COMMENT '"+dtcomment+"';");
			   }
			   /* tabella feldatigestcorr -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("feldatigestcorr")) {
				   if (tabname != null && tabname.equals("feldatigestcorr")) {
					   statement.executeUpdate("ALTER TABLE feldatigestcorr ADD INDEX feldatigestcorr_typecol (feldatigestcorr_typecol)");
				   }
			   } else {
				   statement.executeUpdate(Feldatigestcorr.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE feldatigestcorr ADD INDEX feldatigestcorr_typecol (feldatigestcorr_typecol)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".feldatigestcorr TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE feldatigestcorr COMMENT '"+dtcomment+"';");
			   }
			   /* tabella felmovmag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("felmovmag")) {
				   if (tabname != null && tabname.equals("felmovmag")) {
					   statement.executeUpdate("ALTER TABLE felmovmag ADD INDEX felmovmag_type (felmovmag_type)");
				   }
			   } else {
				   statement.executeUpdate(Felmovmag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE felmovmag ADD INDEX felmovmag_type (felmovmag_type)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".felmovmag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE felmovmag COMMENT '"+dtcomment+"';");
			   }
	           /* tabella felprod -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("felprod")) {
				   if (tabname != null && tabname.equals("felprod")) {
					   statement.executeUpdate("ALTER TABLE felprod ADD INDEX felprod_codeintern (felprod_codeintern)");
				   }
			   } else {
				   statement.executeUpdate(Felprod.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE felprod ADD INDEX felprod_codeintern (felprod_codeintern)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".felprod TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE felprod COMMENT '"+dtcomment+"';");
			   }
			   /* tabella giacen -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("giacen")) {
				   if (tabname != null && tabname.equals("giacen")) {
					   statement.executeUpdate("ALTER TABLE giacen ADD INDEX giacen_codepro (giacen_codepro),  ADD INDEX giacen_codedep (giacen_codedep),  ADD INDEX giacen_ubicazione (giacen_ubicazione), ADD INDEX giacen_giacatt (giacen_giacatt), ADD INDEX giacen_giaciniz (giacen_giaciniz), ADD INDEX giacen_giacpezatt (giacen_giacpezatt), ADD INDEX giacen_ultdtcar (giacen_ultdtcar), ADD INDEX giacen_ultdtscar (giacen_ultdtscar), ADD INDEX giacen_scortamin (giacen_scortamin), ADD INDEX giacen_qtaordfor (giacen_qtaordfor), ADD INDEX giacen_qtaimpcli (giacen_qtaimpcli)");
				   }
			   } else {
				   // giacen is indexed on stock quantities and last load and unload dates as well
				   // as product, depot and location.
				   statement.executeUpdate(Giacen.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE giacen ADD INDEX giacen_codepro (giacen_codepro),  ADD INDEX giacen_codedep (giacen_codedep),  ADD INDEX giacen_ubicazione (giacen_ubicazione), ADD INDEX giacen_giacatt (giacen_giacatt), ADD INDEX giacen_giaciniz (giacen_giaciniz), ADD INDEX giacen_giacpezatt (giacen_giacpezatt), ADD INDEX giacen_ultdtcar (giacen_ultdtcar), ADD INDEX giacen_ultdtscar (giacen_ultdtscar), ADD INDEX giacen_scortamin (giacen_scortamin), ADD INDEX giacen_qtaordfor (giacen_qtaordfor), ADD INDEX giacen_qtaimpcli (giacen_qtaimpcli)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".giacen TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE giacen COMMENT '"+dtcomment+"';");
			   }
			   /* tabella gialot -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("gialot")) {
				   if (tabname != null && tabname.equals("gialot")) {
					   statement.executeUpdate("ALTER TABLE gialot ADD INDEX gialot_codepro (gialot_codepro),  ADD INDEX gialot_codedep (gialot_codedep),  ADD INDEX gialot_numlotto (gialot_numlotto),  ADD INDEX gialot_scadenza (gialot_scadenza),  ADD INDEX gialot_matricola (gialot_matricola),  ADD INDEX gialot_ubicazione (gialot_ubicazione)");
				   }
			   } else {
				   // gialot indexes lot number, expiry, serial number and location next to product
				   // and depot.
				   statement.executeUpdate(Gialot.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE gialot ADD INDEX gialot_codepro (gialot_codepro),  ADD INDEX gialot_codedep (gialot_codedep),  ADD INDEX gialot_numlotto (gialot_numlotto),  ADD INDEX gialot_scadenza (gialot_scadenza),  ADD INDEX gialot_matricola (gialot_matricola),  ADD INDEX gialot_ubicazione (gialot_ubicazione)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".gialot TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE gialot COMMENT '"+dtcomment+"';");
			   }
			   /* tabella giavuo -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("giavuo")) {
				   if (tabname != null && tabname.equals("giavuo")) {
					   statement.executeUpdate("ALTER TABLE giavuo ADD INDEX giavuo_codetype (giavuo_codetype),  ADD INDEX giavuo_cliforcode (giavuo_cliforcode),  ADD INDEX giavuo_codepro (giavuo_codepro),  ADD INDEX giavuo_cauzione (giavuo_cauzione)");
				   }
			   } else {
				   statement.executeUpdate(Giavuo.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE giavuo ADD INDEX giavuo_codetype (giavuo_codetype),  ADD INDEX giavuo_cliforcode (giavuo_cliforcode),  ADD INDEX giavuo_codepro (giavuo_codepro),  ADD INDEX giavuo_cauzione (giavuo_cauzione)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".giavuo TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE giavuo COMMENT '"+dtcomment+"';");
			   }
			   /* tabella grpprod -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("grpprod")) {
				   if (tabname != null && tabname.equals("grpprod")) {
					   statement.executeUpdate("ALTER TABLE grpprod ADD INDEX grpprod_keys (grpprod_code), ADD INDEX grpprod_descript (grpprod_descript)");
				   }
			   } else {
				   statement.executeUpdate(Grpprod.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE grpprod ADD INDEX grpprod_keys (grpprod_code), ADD INDEX grpprod_descript (grpprod_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".grpprod TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE grpprod COMMENT '"+dtcomment+"';");
			   }
			   /* tabella imgpro -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("imgpro")) {
				   if (tabname != null && tabname.equals("imgpro")) {
					   statement.executeUpdate("ALTER TABLE imgpro ADD INDEX imgpro_keys (imgpro_code)");
				   }
			   } else {
				   statement.executeUpdate(Imgpro.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE imgpro ADD INDEX imgpro_keys (imgpro_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".imgpro TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE imgpro COMMENT '"+dtcomment+"';");
			   }
			   /* tabella listin -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("listin")) {
				   if (tabname != null && tabname.equals("listin")) {
					   statement.executeUpdate("ALTER TABLE listin ADD INDEX listin_keys (listin_code,listin_type,listin_clifor,listin_pro),  ADD INDEX listin_code (listin_code),  ADD INDEX listin_type (listin_type),  ADD INDEX listin_clifor (listin_clifor),  ADD INDEX listin_pro (listin_pro),  ADD INDEX listin_descript (listin_descript),  ADD INDEX listin_lordiva (listin_lordiva)");
				   }
			   } else {
				   // listin_keys combines list code, type, customer/supplier and product, and each
				   // of these is also indexed alone.
				   statement.executeUpdate(Listin.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE listin ADD INDEX listin_keys (listin_code,listin_type,listin_clifor,listin_pro),  ADD INDEX listin_code (listin_code),  ADD INDEX listin_type (listin_type),  ADD INDEX listin_clifor (listin_clifor),  ADD INDEX listin_pro (listin_pro),  ADD INDEX listin_descript (listin_descript),  ADD INDEX listin_lordiva (listin_lordiva)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".listin TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE listin COMMENT '"+dtcomment+"';");
			   }
			   /* tabella movmag -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("movmag")) {
				   if (tabname != null && tabname.equals("movmag")) {
					   statement.executeUpdate("ALTER TABLE movmag ADD INDEX movmag_codemov (movmag_codemov),  ADD INDEX movmag_code (movmag_code),  ADD INDEX movmag_date (movmag_date),  ADD INDEX movmag_num (movmag_num),  ADD INDEX movmag_group (movmag_group),  ADD INDEX movmag_riga (movmag_riga),  ADD INDEX movmag_codedep (movmag_codedep),  ADD INDEX movmag_key2 (movmag_date,movmag_num,movmag_code,movmag_group,movmag_riga),  ADD INDEX movmag_riforder (movmag_codedocorder,movmag_dtdocorder,movmag_numdocorder,movmag_groupdocorder,movmag_rigadocorder), ADD INDEX movmag_dat_1 (movmag_typesogg,movmag_cliforcode,movmag_codepro), ADD INDEX movmag_codepro (movmag_codepro), ADD INDEX movmag_numlotto (movmag_numlotto), ADD INDEX movmag_prodlott (movmag_codepro,movmag_numlotto)");
				   }
			   } else {
				   // movmag_key2 orders date, number, code, group and row. movmag_riforder indexes
				   // the five columns of the referenced order line, and movmag_prodlott pairs
				   // product and lot.
				   statement.executeUpdate(Movmag.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE movmag ADD INDEX movmag_codemov (movmag_codemov),  ADD INDEX movmag_code (movmag_code),  ADD INDEX movmag_date (movmag_date),  ADD INDEX movmag_num (movmag_num),  ADD INDEX movmag_group (movmag_group),  ADD INDEX movmag_riga (movmag_riga),  ADD INDEX movmag_codedep (movmag_codedep),  ADD INDEX movmag_key2 (movmag_date,movmag_num,movmag_code,movmag_group,movmag_riga),  ADD INDEX movmag_riforder (movmag_codedocorder,movmag_dtdocorder,movmag_numdocorder,movmag_groupdocorder,movmag_rigadocorder), ADD INDEX movmag_dat_1 (movmag_typesogg,movmag_cliforcode,movmag_codepro), ADD INDEX movmag_codepro (movmag_codepro), ADD INDEX movmag_numlotto (movmag_numlotto), ADD INDEX movmag_prodlott (movmag_codepro,movmag_numlotto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".movmag TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE movmag COMMENT '"+dtcomment+"';");
			   }
			   /* tabella movmagtmp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("movmagtmp")) {
				   if (tabname != null && tabname.equals("movmagtmp")) {
					   statement.executeUpdate("ALTER TABLE movmagtmp ADD INDEX movmagtmp_utente(movmagtmp_utente)");
				   }
			   } else {
				   // CREATE TABLE LIKE copies movmag's columns and indexes, including its primary
				   // key, so movmag must already exist. The movmag block just above ensures that.
				   // Movmagtmp.ALTER_TABLE then adjusts the copy.
				   statement.executeUpdate("CREATE TABLE IF NOT EXISTS movmagtmp LIKE movmag;");
				   statement.executeUpdate(Movmagtmp.ALTER_TABLE);
				   // The copied columns keep their movmag_ names. The new nine-column primary key
				   // puts movmagtmp_utente first, so rows with the same movement key but different
				   // users can coexist.
				   statement.executeUpdate("ALTER TABLE movmagtmp DROP PRIMARY KEY, ADD PRIMARY KEY(movmagtmp_utente,movmag_codemov,movmag_code,"
				   		+ "movmag_date,movmag_num,movmag_group,movmag_riga,movmag_typesogg,movmag_cliforcode);");
				   // Indexes the user column alone, for reading one user's rows.
				   statement.executeUpdate("ALTER TABLE movmagtmp ADD INDEX movmagtmp_utente(movmagtmp_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".movmagtmp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE movmagtmp COMMENT '"+dtcomment+"';");
			   }
			   /* tabella movpes -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("movpes")) {
				   if (tabname != null && tabname.equals("movpes")) {
					   statement.executeUpdate("ALTER TABLE movpes ADD INDEX movpes_codebil (movpes_codebil),  ADD INDEX movpes_codepro (movpes_codepro)");
				   }
			   } else {
				   statement.executeUpdate(Movpes.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE movpes ADD INDEX movpes_codebil (movpes_codebil),  ADD INDEX movpes_codepro (movpes_codepro)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".movpes TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE movpes COMMENT '"+dtcomment+"';");
			   }
			   /* tabella pardoc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("pardoc")) {
				   if (tabname != null && tabname.equals("pardoc")) {
					   statement.executeUpdate("ALTER TABLE pardoc ADD INDEX pardoc_code (pardoc_code), ADD INDEX pardoc_utente (pardoc_utente), ADD INDEX pardoc_utigroup (pardoc_utigroup), ADD INDEX pardoc_descript (pardoc_descript)");
				   }
			   } else {
				   statement.executeUpdate(Pardoc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE pardoc ADD INDEX pardoc_code (pardoc_code), ADD INDEX pardoc_utente (pardoc_utente), ADD INDEX pardoc_utigroup (pardoc_utigroup), ADD INDEX pardoc_descript (pardoc_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".pardoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE pardoc COMMENT '"+dtcomment+"';");
			   }
			   /* tabella promocamp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promocamp")) {
				   if (tabname != null && tabname.equals("promocamp")) { 
					   // Tables whose class has a CREATE_INDEX constant supply their own index
					   // statement. It runs only when it is non-empty, so such a class may leave
					   // it blank.
					   if (!Globs.checkNullEmpty(Promocamp.CREATE_INDEX)) {
						   statement.executeUpdate(Promocamp.CREATE_INDEX);
					   }
				   }
			   } else {
				   // Create path for a class-supplied index: the table, then its CREATE_INDEX when
				   // present, then the grant and the comment.
				   statement.executeUpdate(Promocamp.CREATE_TABLE);
				   if (!Globs.checkNullEmpty(Promocamp.CREATE_INDEX)) {
					   statement.executeUpdate(Promocamp.CREATE_INDEX);
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promocamp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promocamp COMMENT '"+dtcomment+"';");
			   }
	           /* tabella promocard -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promocard")) {
				   if (tabname != null && tabname.equals("promocard")) {
					   String altertab = "ALTER TABLE promocard ADD INDEX promocard_denominazione (promocard_denominazione),  ADD INDEX promocard_dtnasc (promocard_dtnasc),  "
						   				+ "ADD INDEX promocard_citnasc (promocard_citnasc),  ADD INDEX promocard_citres (promocard_citres),  "
						   				+ "ADD INDEX promocard_pivacodfisc (promocard_pivacodfisc),  ADD INDEX promocard_telefono_1 (promocard_telefono_1),  "
						   				+ "ADD INDEX promocard_email_1 (promocard_email_1)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab); 
					   }
				   }
			   } else {
				   // promocard's indexes are written inline and cover name, birth date and place,
				   // residence, tax code, first phone and first e-mail.
				   statement.executeUpdate(Promocard.CREATE_TABLE); 
				   String altertab = "ALTER TABLE promocard ADD INDEX promocard_denominazione (promocard_denominazione),  ADD INDEX promocard_dtnasc (promocard_dtnasc),  "
				   				   +	"ADD INDEX promocard_citnasc (promocard_citnasc),  ADD INDEX promocard_citres (promocard_citres),  "
				   				   +	"ADD INDEX promocard_pivacodfisc (promocard_pivacodfisc),  ADD INDEX promocard_telefono_1 (promocard_telefono_1),  "
				   				   +	"ADD INDEX promocard_email_1 (promocard_email_1)";
				   if (!Globs.checkNullEmpty(altertab)) {
					   statement.executeUpdate(altertab); 
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promocard TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promocard COMMENT '"+dtcomment+"';");
			   }
	           /* tabella promocardmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promocardmov")) {
				   if (tabname != null && tabname.equals("promocardmov")) {
					   String altertab = "ALTER TABLE promocardmov ADD INDEX promocardmov_rif (promocardmov_rifdoccode,promocardmov_rifdocdate,"
							   			+ "promocardmov_rifdocnum,promocardmov_rifdocgroup), ADD INDEX promocardmov_dtoper (promocardmov_dtoper)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab); 
					   }
				   }
			   } else {
				   statement.executeUpdate(Promocardmov.CREATE_TABLE); 
				   String altertab = "ALTER TABLE promocardmov ADD INDEX promocardmov_rif (promocardmov_rifdoccode,promocardmov_rifdocdate,"
					   			  +	"promocardmov_rifdocnum,promocardmov_rifdocgroup), ADD INDEX promocardmov_dtoper (promocardmov_dtoper)";
				   if (!Globs.checkNullEmpty(altertab)) {
					   statement.executeUpdate(altertab); 
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promocardmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promocardmov COMMENT '"+dtcomment+"';");
			   }
			   /* tabella promofiltri -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promofiltri")) {
				   if (tabname != null && tabname.equals("promofiltri")) { 
					   if (!Globs.checkNullEmpty(Promofiltri.CREATE_INDEX)) {
						   statement.executeUpdate(Promofiltri.CREATE_INDEX);
					   }
				   }
			   } else {
				   statement.executeUpdate(Promofiltri.CREATE_TABLE);
				   if (!Globs.checkNullEmpty(Promofiltri.CREATE_INDEX)) {
					   statement.executeUpdate(Promofiltri.CREATE_INDEX);
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promofiltri TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promofiltri COMMENT '"+dtcomment+"';");
			   }
			   /* tabella promopremi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promopremi")) {
				   if (tabname != null && tabname.equals("promopremi")) { 
					   String altertab = "ALTER TABLE promopremi ADD INDEX promopremi_codepro (promopremi_codepro)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab);
					   }
				   }
			   } else {
				   statement.executeUpdate(Promopremi.CREATE_TABLE);
				   String altertab = "ALTER TABLE promopremi ADD INDEX promopremi_codepro (promopremi_codepro)";
				   if (!Globs.checkNullEmpty(altertab)) {
					   statement.executeUpdate(altertab);
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promopremi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promopremi COMMENT '"+dtcomment+"';");
			   }
			   /* tabella promopvend -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("promopvend")) {
				   if (tabname != null && tabname.equals("promopvend")) { 
					   String altertab = "ALTER TABLE promopvend ADD INDEX promopvend_descript (promopvend_descript),  ADD INDEX promopvend_ragcom (promopvend_ragcom)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab);
					   }
				   }
			   } else {
				   statement.executeUpdate(Promopvend.CREATE_TABLE);
				   String altertab = "ALTER TABLE promopvend ADD INDEX promopvend_descript (promopvend_descript),  ADD INDEX promopvend_ragcom (promopvend_ragcom)";
				   if (!Globs.checkNullEmpty(altertab)) {
					   statement.executeUpdate(altertab);
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".promopvend TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE promopvend COMMENT '"+dtcomment+"';");
			   }
			   /* tabella tabaspet -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabaspet")) {
				   if (tabname != null && tabname.equals("tabaspet")) { 
					   statement.executeUpdate("ALTER TABLE tabaspet ADD INDEX tabaspet_keys (tabaspet_code),  ADD INDEX tabaspet_descript (tabaspet_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabaspet.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabaspet ADD INDEX tabaspet_keys (tabaspet_code),  ADD INDEX tabaspet_descript (tabaspet_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabaspet TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabaspet COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabcond -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabcond")) {
				   if (tabname != null && tabname.equals("tabcond")) { 
					   statement.executeUpdate("ALTER TABLE tabcond ADD INDEX tabcond_nome (tabcond_nome),  ADD INDEX tabcond_cognome (tabcond_cognome),  ADD INDEX tabcond_email (tabcond_email),  ADD INDEX tabcond_targa (tabcond_targa),  ADD INDEX tabcond_keys (tabcond_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabcond.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabcond ADD INDEX tabcond_nome (tabcond_nome),  ADD INDEX tabcond_cognome (tabcond_cognome),  ADD INDEX tabcond_email (tabcond_email),  ADD INDEX tabcond_targa (tabcond_targa),  ADD INDEX tabcond_keys (tabcond_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabcond TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabcond COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabdepos -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabdepos")) {
				   if (tabname != null && tabname.equals("tabdepos")) { 
					   statement.executeUpdate("ALTER TABLE tabdepos ADD INDEX tabdepos_descript (tabdepos_descript),  ADD INDEX tabdepos_ragind (tabdepos_ragind),  ADD INDEX tabdepos_ragcom (tabdepos_ragcom),  ADD INDEX tabdepos_email (tabdepos_email),  ADD INDEX tabdepos_keys (tabdepos_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabdepos.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabdepos ADD INDEX tabdepos_descript (tabdepos_descript),  ADD INDEX tabdepos_ragind (tabdepos_ragind),  ADD INDEX tabdepos_ragcom (tabdepos_ragcom),  ADD INDEX tabdepos_email (tabdepos_email),  ADD INDEX tabdepos_keys (tabdepos_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabdepos TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabdepos COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabmarca -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabmarca")) {
				   if (tabname != null && tabname.equals("tabmarca")) { 
					   statement.executeUpdate("ALTER TABLE tabmarca ADD INDEX tabmarca_keys (tabmarca_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabmarca.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabmarca ADD INDEX tabmarca_keys (tabmarca_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabmarca TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabmarca COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabmodello -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabmodello")) {
				   if (tabname != null && tabname.equals("tabmodello")) { 
					   statement.executeUpdate("ALTER TABLE tabmodello ADD INDEX tabmodello_keys (tabmodello_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabmodello.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabmodello ADD INDEX tabmodello_keys (tabmodello_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabmodello TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabmodello COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabmovfido -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabmovfido")) {
				   if (tabname != null && tabname.equals("tabmovfido")) { 
					   statement.executeUpdate("ALTER TABLE tabmovfido ADD INDEX tabmovfido_utente (tabmovfido_utente)");
				   }
			   } else {
				   statement.executeUpdate(Tabmovfido.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabmovfido ADD INDEX tabmovfido_utente (tabmovfido_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabmovfido TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabmovfido COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabport -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabport")) {
				   if (tabname != null && tabname.equals("tabport")) { 
					   statement.executeUpdate("ALTER TABLE tabport ADD INDEX tabport_keys (tabport_code), ADD INDEX tabport_descript (tabport_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabport.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabport ADD INDEX tabport_keys (tabport_code), ADD INDEX tabport_descript (tabport_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabport TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabport COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabscon -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabscon")) {
				   if (tabname != null && tabname.equals("tabscon")) { 
					   statement.executeUpdate("ALTER TABLE tabscon ADD INDEX tabscon_codepro (tabscon_codepro),  ADD INDEX tabscon_codecli (tabscon_codecli),  ADD INDEX tabscon_keys (tabscon_codepro,tabscon_codecli)");
				   }
			   } else {
				   statement.executeUpdate(Tabscon.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabscon ADD INDEX tabscon_codepro (tabscon_codepro),  ADD INDEX tabscon_codecli (tabscon_codecli),  ADD INDEX tabscon_keys (tabscon_codepro,tabscon_codecli)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabscon TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabscon COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabsped -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabsped")) {
				   if (tabname != null && tabname.equals("tabsped")) { 
					   statement.executeUpdate("ALTER TABLE tabsped ADD INDEX tabsped_keys (tabsped_code),  ADD INDEX tabsped_descript (tabsped_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabsped.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabsped ADD INDEX tabsped_keys (tabsped_code),  ADD INDEX tabsped_descript (tabsped_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabsped TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabsped COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabum -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabum")) {
				   if (tabname != null && tabname.equals("tabum")) { 
					   statement.executeUpdate("ALTER TABLE tabum ADD INDEX tabum_keys (tabum_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabum.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabum ADD INDEX tabum_keys (tabum_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabum TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabum COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabzone -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabzone")) {
				   if (tabname != null && tabname.equals("tabzone")) { 
					   statement.executeUpdate("ALTER TABLE tabzone ADD INDEX tabzone_keys (tabzone_code),  ADD INDEX tabzone_descript (tabzone_descript)");
				   }
			   } else {
				   statement.executeUpdate(Tabzone.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabzone ADD INDEX tabzone_keys (tabzone_code),  ADD INDEX tabzone_descript (tabzone_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabzone TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabzone COMMENT '"+dtcomment+"';");
			   }
	           /* tabella taggrp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("taggrp")) {
				   if (tabname != null && tabname.equals("taggrp")) { 
					   statement.executeUpdate("ALTER TABLE taggrp ADD INDEX taggrp_descript (taggrp_descript)");
				   }
			   } else {
				   statement.executeUpdate(Taggrp.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE taggrp ADD INDEX taggrp_descript (taggrp_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".taggrp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE taggrp COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tesdoc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tesdoc")) {
				   if (tabname != null && tabname.equals("tesdoc")) { 
					   statement.executeUpdate("ALTER TABLE tesdoc ADD INDEX tesdoc_code (tesdoc_code),  ADD INDEX tesdoc_date (tesdoc_date),  ADD INDEX tesdoc_num (tesdoc_num),  ADD INDEX tesdoc_group (tesdoc_group),  ADD INDEX tesdoc_cliforcode (tesdoc_cliforcode),  ADD INDEX tesdoc_impdoc (tesdoc_impdoc),  ADD INDEX tesdoc_rif (tesdoc_rifdoccode,tesdoc_rifdocdate,tesdoc_rifdocnum,tesdoc_rifdocgroup),  ADD INDEX tesdoc_rif2 (tesdoc_rifdocdate,tesdoc_rifdocnum,tesdoc_rifdoccode,tesdoc_rifdocgroup),  ADD INDEX tesdoc_gen (tesdoc_gendoccode,tesdoc_gendocdate,tesdoc_gendocnum,tesdoc_gendocgroup),  ADD INDEX tesdoc_dtnumreg (tesdoc_dtregcon,tesdoc_numregcon)");
				   }
			   } else {
				   // tesdoc has reference indexes in both code-first and date-first order, one for
				   // the generated document, and tesdoc_dtnumreg on the accounting registration
				   // date and number.
				   statement.executeUpdate(Tesdoc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tesdoc ADD INDEX tesdoc_code (tesdoc_code),  ADD INDEX tesdoc_date (tesdoc_date),  ADD INDEX tesdoc_num (tesdoc_num),  ADD INDEX tesdoc_group (tesdoc_group),  ADD INDEX tesdoc_cliforcode (tesdoc_cliforcode),  ADD INDEX tesdoc_impdoc (tesdoc_impdoc),  ADD INDEX tesdoc_rif (tesdoc_rifdoccode,tesdoc_rifdocdate,tesdoc_rifdocnum,tesdoc_rifdocgroup),  ADD INDEX tesdoc_rif2 (tesdoc_rifdocdate,tesdoc_rifdocnum,tesdoc_rifdoccode,tesdoc_rifdocgroup),  ADD INDEX tesdoc_gen (tesdoc_gendoccode,tesdoc_gendocdate,tesdoc_gendocnum,tesdoc_gendocgroup),  ADD INDEX tesdoc_dtnumreg (tesdoc_dtregcon,tesdoc_numregcon)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tesdoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tesdoc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella traspcaus -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("traspcaus")) {
				   if (tabname != null && tabname.equals("traspcaus")) { 
					   statement.executeUpdate("ALTER TABLE traspcaus ADD INDEX traspcaus_keys (traspcaus_code),  ADD INDEX traspcaus_descript (traspcaus_descript)");
				   }
			   } else {
				   statement.executeUpdate(Traspcaus.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE traspcaus ADD INDEX traspcaus_keys (traspcaus_code),  ADD INDEX traspcaus_descript (traspcaus_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".traspcaus TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE traspcaus COMMENT '"+dtcomment+"';");
			   }
	           /* tabella ultprezdoc -  in ordine di creazione SQL */
			   if (tables == null || !tables.contains("ultprezdoc")) {
				   // ultprezdoc is only created when missing. It has no index step, so naming it
				   // in tabname has no effect.
				   statement.executeUpdate(Ultprezdoc.CREATE_TABLE);
				   statement.executeUpdate("GRANT ALL ON "+dbname+".ultprezdoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE ultprezdoc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella umproclf -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("umproclf")) {
				   if (tabname != null && tabname.equals("umproclf")) { 
					   statement.executeUpdate("ALTER TABLE umproclf ADD INDEX umproclf_keys (umproclf_code,umproclf_clifortype,umproclf_cliforcode)");
				   }
			   } else {
				   statement.executeUpdate(Umproclf.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE umproclf ADD INDEX umproclf_keys (umproclf_code,umproclf_clifortype,umproclf_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".umproclf TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE umproclf COMMENT '"+dtcomment+"';");
			   }
	           /* tabella umproconv -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("umproconv")) {
				   if (tabname != null && tabname.equals("umproconv")) { 
					   statement.executeUpdate("ALTER TABLE umproconv ADD INDEX umproconv_keys (umproconv_code,umproconv_umpro_1,umproconv_umpro_2)");
				   }
			   } else {
				   statement.executeUpdate(Umproconv.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE umproconv ADD INDEX umproconv_keys (umproconv_code,umproconv_umpro_1,umproconv_umpro_2)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".umproconv TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE umproconv COMMENT '"+dtcomment+"';");
			   }
	           /* tabella varind -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("varind")) {
				   if (tabname != null && tabname.equals("varind")) { 
					   statement.executeUpdate("ALTER TABLE varind ADD INDEX varind_type (varind_type),  ADD INDEX varind_cliforcode (varind_cliforcode),  ADD INDEX varind_code (varind_code),  ADD INDEX varind_ragsoc (varind_ragsoc),  ADD INDEX varind_ragind (varind_ragind),  ADD INDEX varind_telefono_1 (varind_telefono_1),  ADD INDEX varind_ragcom (varind_ragcom),  ADD INDEX varind_email (varind_email),  ADD INDEX varind_keys (varind_type,varind_cliforcode,varind_code)");
				   }
			   } else {
				   statement.executeUpdate(Varind.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE varind ADD INDEX varind_type (varind_type),  ADD INDEX varind_cliforcode (varind_cliforcode),  ADD INDEX varind_code (varind_code),  ADD INDEX varind_ragsoc (varind_ragsoc),  ADD INDEX varind_ragind (varind_ragind),  ADD INDEX varind_telefono_1 (varind_telefono_1),  ADD INDEX varind_ragcom (varind_ragcom),  ADD INDEX varind_email (varind_email),  ADD INDEX varind_keys (varind_type,varind_cliforcode,varind_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".varind TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE varind COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcfel -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcfel")) {
				   if (tabname != null && tabname.equals("arcfel")) { 
					   statement.executeUpdate("ALTER TABLE arcfel ADD INDEX arcfel_numlotto (arcfel_numlotto),  ADD INDEX arcfel_sdixmlsend (arcfel_sdixmlsend),  ADD INDEX arcfel_sdixmlidfat (arcfel_sdixmlidfat),  ADD INDEX arcfel_regdate (arcfel_regdate,arcfel_regnum)");
				   }
			   } else {
				   statement.executeUpdate(Arcfel.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcfel ADD INDEX arcfel_numlotto (arcfel_numlotto),  ADD INDEX arcfel_sdixmlsend (arcfel_sdixmlsend),  ADD INDEX arcfel_sdixmlidfat (arcfel_sdixmlidfat),  ADD INDEX arcfel_regdate (arcfel_regdate,arcfel_regnum)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcfel TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcfel COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcfelalleg -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcfelalleg")) {
				   if (tabname != null && tabname.equals("arcfelalleg")) { 
					   statement.executeUpdate("ALTER TABLE arcfelalleg ADD INDEX arcfelalleg_numprogr (arcfelalleg_numprogr)");
				   }
			   } else {
				   statement.executeUpdate(Arcfelalleg.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcfelalleg ADD INDEX arcfelalleg_numprogr (arcfelalleg_numprogr)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcfelalleg TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcfelalleg COMMENT '"+dtcomment+"';");
			   }
	           /* tabella arcfelricev -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("arcfelricev")) {
				   if (tabname != null && tabname.equals("arcfelricev")) { 
					   statement.executeUpdate("ALTER TABLE arcfelricev ADD INDEX arcfelricev_xmlidfat (arcfelricev_xmlidfat),  ADD INDEX arcfelricev_xmlidmex (arcfelricev_xmlidmex),  ADD INDEX arcfelricev_sdiprogr (arcfelricev_sdiprogr),  ADD INDEX arcfelricev_sdimexok (arcfelricev_sdimexok)");
				   }
			   } else {
				   statement.executeUpdate(Arcfelricev.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE arcfelricev ADD INDEX arcfelricev_xmlidfat (arcfelricev_xmlidfat),  ADD INDEX arcfelricev_xmlidmex (arcfelricev_xmlidmex),  ADD INDEX arcfelricev_sdiprogr (arcfelricev_sdiprogr),  ADD INDEX arcfelricev_sdimexok (arcfelricev_sdimexok)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".arcfelricev TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE arcfelricev COMMENT '"+dtcomment+"';");
			   }
			   /* tabella felparams -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("felparams")) {
				   if (tabname != null && tabname.equals("felparams")) { 
					   statement.executeUpdate("ALTER TABLE felparams ADD INDEX felparams_keys (felparams_code)");
				   }
			   } else {
				   statement.executeUpdate(Felparams.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE felparams ADD INDEX felparams_keys (felparams_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".felparams TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE felparams COMMENT '"+dtcomment+"';");
			   }
			   /* tabella felregcon -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("felregcon")) {
				   if (tabname != null && tabname.equals("felregcon")) { 
					   statement.executeUpdate("ALTER TABLE felregcon ADD INDEX felregcon_causcon (felregcon_causcon)");
				   }
			   } else {
				   statement.executeUpdate(Felregcon.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE felregcon ADD INDEX felregcon_causcon (felregcon_causcon)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".felregcon TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE felregcon COMMENT '"+dtcomment+"';");
			   }
	           /* tabella provvig -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("provvig")) {
				   if (tabname != null && tabname.equals("provvig")) { 
					   statement.executeUpdate("ALTER TABLE provvig ADD INDEX provvig_codeage (provvig_codeage),  ADD INDEX provvig_codedoc (provvig_codedoc),  ADD INDEX provvig_date (provvig_date),  ADD INDEX provvig_num (provvig_num),  ADD INDEX provvig_group (provvig_group),  ADD INDEX provvig_cliencode (provvig_cliencode),  ADD INDEX provvig_keys (provvig_codeage,provvig_codedoc,provvig_date,provvig_num,provvig_group)");
				   }
			   } else {
				   statement.executeUpdate(Provvig.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE provvig ADD INDEX provvig_codeage (provvig_codeage),  ADD INDEX provvig_codedoc (provvig_codedoc),  ADD INDEX provvig_date (provvig_date),  ADD INDEX provvig_num (provvig_num),  ADD INDEX provvig_group (provvig_group),  ADD INDEX provvig_cliencode (provvig_cliencode),  ADD INDEX provvig_keys (provvig_codeage,provvig_codedoc,provvig_date,provvig_num,provvig_group)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".provvig TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE provvig COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabage -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabage")) {
				   if (tabname != null && tabname.equals("tabage")) { 
					   statement.executeUpdate("ALTER TABLE tabage ADD INDEX tabage_ragsoc (tabage_ragsoc),  ADD INDEX tabage_ragind (tabage_ragind),  ADD INDEX tabage_ragcom (tabage_ragcom),  ADD INDEX tabage_codefor (tabage_codefor),  ADD INDEX tabage_keys (tabage_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabage.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabage ADD INDEX tabage_ragsoc (tabage_ragsoc),  ADD INDEX tabage_ragind (tabage_ragind),  ADD INDEX tabage_ragcom (tabage_ragcom),  ADD INDEX tabage_codefor (tabage_codefor),  ADD INDEX tabage_keys (tabage_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabage TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabage COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabprovv -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabprovv")) {
				   if (tabname != null && tabname.equals("tabprovv")) { 
					   statement.executeUpdate("ALTER TABLE tabprovv ADD INDEX tabprovv_codepro (tabprovv_codepro),  ADD INDEX tabprovv_codecli (tabprovv_codecli),  ADD INDEX tabprovv_keys (tabprovv_codepro,tabprovv_codecli)");
				   }
			   } else {
				   statement.executeUpdate(Tabprovv.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabprovv ADD INDEX tabprovv_codepro (tabprovv_codepro),  ADD INDEX tabprovv_codecli (tabprovv_codecli),  ADD INDEX tabprovv_keys (tabprovv_codepro,tabprovv_codecli)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabprovv TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabprovv COMMENT '"+dtcomment+"';");
			   }
	           /* tabella bancheap -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("bancheap")) {
				   if (tabname != null && tabname.equals("bancheap")) { 
					   statement.executeUpdate("ALTER TABLE bancheap ADD INDEX bancheap_keys (bancheap_code),  ADD INDEX bancheap_descript (bancheap_descript),  ADD INDEX bancheap_abi (bancheap_abi),  ADD INDEX bancheap_cab (bancheap_cab),  ADD INDEX bancheap_iban (bancheap_iban),  ADD INDEX bancheap_bic (bancheap_iban)");
				   }
			   } else {
				   statement.executeUpdate(Bancheap.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE bancheap ADD INDEX bancheap_keys (bancheap_code),  ADD INDEX bancheap_descript (bancheap_descript),  ADD INDEX bancheap_abi (bancheap_abi),  ADD INDEX bancheap_cab (bancheap_cab),  ADD INDEX bancheap_iban (bancheap_iban),  ADD INDEX bancheap_bic (bancheap_iban)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".bancheap TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE bancheap COMMENT '"+dtcomment+"';");
			   }
	           /* tabella banchecc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("banchecc")) {
				   if (tabname != null && tabname.equals("banchecc")) { 
					   statement.executeUpdate("ALTER TABLE banchecc ADD INDEX banchecc_keys (banchecc_code),  ADD INDEX banchecc_descript (banchecc_descript),  ADD INDEX banchecc_abi (banchecc_abi),  ADD INDEX banchecc_cab (banchecc_cab),  ADD INDEX banchecc_iban (banchecc_iban),  ADD INDEX banchecc_bic (banchecc_iban)");
				   }
			   } else {
				   statement.executeUpdate(Banchecc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE banchecc ADD INDEX banchecc_keys (banchecc_code),  ADD INDEX banchecc_descript (banchecc_descript),  ADD INDEX banchecc_abi (banchecc_abi),  ADD INDEX banchecc_cab (banchecc_cab),  ADD INDEX banchecc_iban (banchecc_iban),  ADD INDEX banchecc_bic (banchecc_iban)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".banchecc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE banchecc COMMENT '"+dtcomment+"';");
			   }
	           /* tabella effett -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("effett")) {
				   if (tabname != null && tabname.equals("effett")) { 
					   statement.executeUpdate("ALTER TABLE effett ADD INDEX effett_keys (effett_date,effett_num,effett_code,effett_group,effett_numrata),  ADD INDEX effett_code (effett_code),  ADD INDEX effett_date (effett_date),  ADD INDEX effett_num (effett_num),  ADD INDEX effett_group (effett_group),  ADD INDEX effett_numrata (effett_numrata),  ADD INDEX effett_clifor (effett_type,effett_cliforcode),  ADD INDEX effett_rif (effett_rifdoccode,effett_rifdocdate,effett_rifdocnum,effett_rifdocgroup),  ADD INDEX effett_rif2 (effett_rifdocdate,effett_rifdocnum,effett_rifdoccode,effett_rifdocgroup),  ADD INDEX effett_contab (effett_dtcontab,effett_numcontab,effett_rigcontab),  ADD INDEX effett_rilevins (effett_effetinsol,effett_dtincassins),  ADD INDEX effett_incinsol (effett_dtincassins,effett_numincassins,effett_rigincassins)");
				   }
			   } else {
				   // effett_keys covers date, number, code, group and instalment number. Further
				   // composites cover subject, document references, accounting position, the
				   // unpaid flag with its date, and the unpaid-collection registration.
				   statement.executeUpdate(Effett.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE effett ADD INDEX effett_keys (effett_date,effett_num,effett_code,effett_group,effett_numrata),  ADD INDEX effett_code (effett_code),  ADD INDEX effett_date (effett_date),  ADD INDEX effett_num (effett_num),  ADD INDEX effett_group (effett_group),  ADD INDEX effett_numrata (effett_numrata),  ADD INDEX effett_clifor (effett_type,effett_cliforcode),  ADD INDEX effett_rif (effett_rifdoccode,effett_rifdocdate,effett_rifdocnum,effett_rifdocgroup),  ADD INDEX effett_rif2 (effett_rifdocdate,effett_rifdocnum,effett_rifdoccode,effett_rifdocgroup),  ADD INDEX effett_contab (effett_dtcontab,effett_numcontab,effett_rigcontab),  ADD INDEX effett_rilevins (effett_effetinsol,effett_dtincassins),  ADD INDEX effett_incinsol (effett_dtincassins,effett_numincassins,effett_rigincassins)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".effett TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE effett COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodcomp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodcomp")) {
				   if (tabname != null && tabname.equals("prodcomp")) { 
					   statement.executeUpdate("ALTER TABLE prodcomp ADD INDEX prodcomp_descript (prodcomp_descript)");
				   }
			   } else {
				   statement.executeUpdate(Prodcomp.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodcomp ADD INDEX prodcomp_descript (prodcomp_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodcomp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodcomp COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodcosti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodcosti")) {
				   if (tabname != null && tabname.equals("prodcosti")) { 
					   statement.executeUpdate("ALTER TABLE prodcosti ADD INDEX prodcosti_code (prodcosti_code),  ADD INDEX prodcosti_codepro (prodcosti_codepro),  ADD INDEX prodcosti_keys (prodcosti_code,prodcosti_codepro)");
				   }
			   } else {
				   statement.executeUpdate(Prodcosti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodcosti ADD INDEX prodcosti_code (prodcosti_code),  ADD INDEX prodcosti_codepro (prodcosti_codepro),  ADD INDEX prodcosti_keys (prodcosti_code,prodcosti_codepro)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodcosti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodcosti COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodfasi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodfasi")) {
				   if (tabname != null && tabname.equals("prodfasi")) { 
					   statement.executeUpdate("ALTER TABLE prodfasi ADD INDEX prodfasi_code (prodfasi_code)");
				   }
			   } else {
				   statement.executeUpdate(Prodfasi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodfasi ADD INDEX prodfasi_code (prodfasi_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodfasi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodfasi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodmov")) {
				   if (tabname != null && tabname.equals("prodmov")) { 
					   statement.executeUpdate("ALTER TABLE prodmov ADD INDEX prodmov_causmov (prodmov_causmov),  ADD INDEX prodmov_typemov (prodmov_typemov),  ADD INDEX prodmov_procode (prodmov_procode),  ADD INDEX prodmov_forncode (prodmov_forncode)");
				   }
			   } else {
				   statement.executeUpdate(Prodmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodmov ADD INDEX prodmov_causmov (prodmov_causmov),  ADD INDEX prodmov_typemov (prodmov_typemov),  ADD INDEX prodmov_procode (prodmov_procode),  ADD INDEX prodmov_forncode (prodmov_forncode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodmovcomp -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodmovcomp")) {
				   if (tabname != null && tabname.equals("prodmovcomp")) { 
					   statement.executeUpdate("ALTER TABLE prodmovcomp ADD INDEX prodmovcomp_comptype (prodmovcomp_comptype),  ADD INDEX prodmovcomp_procode (prodmovcomp_procode),  ADD INDEX prodmovcomp_compcode (prodmovcomp_compcode),  ADD INDEX prodmovcomp_forncode (prodmovcomp_forncode),  ADD INDEX prodmovcomp_fornlotto (prodmovcomp_fornlotto)");
				   }
			   } else {
				   statement.executeUpdate(Prodmovcomp.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodmovcomp ADD INDEX prodmovcomp_comptype (prodmovcomp_comptype),  ADD INDEX prodmovcomp_procode (prodmovcomp_procode),  ADD INDEX prodmovcomp_compcode (prodmovcomp_compcode),  ADD INDEX prodmovcomp_forncode (prodmovcomp_forncode),  ADD INDEX prodmovcomp_fornlotto (prodmovcomp_fornlotto)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodmovcomp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodmovcomp COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodsctec -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodsctec")) {
				   if (tabname != null && tabname.equals("prodsctec")) { 
					   statement.executeUpdate("ALTER TABLE prodsctec ADD INDEX prodsctec_prodesc (prodsctec_prodesc)");
				   }
			   } else {
				   statement.executeUpdate(Prodsctec.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodsctec ADD INDEX prodsctec_prodesc (prodsctec_prodesc)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodsctec TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodsctec COMMENT '"+dtcomment+"';");
			   }
	           /* tabella prodtes -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("prodtes")) {
				   if (tabname != null && tabname.equals("prodtes")) { 
					   statement.executeUpdate("ALTER TABLE prodtes ADD INDEX prodtes_doc (prodtes_doccode,prodtes_docdate,prodtes_docnum,prodtes_docgroup),  ADD INDEX prodtes_doc2 (prodtes_docdate,prodtes_docnum,prodtes_doccode,prodtes_docgroup),  ADD INDEX prodtes_statofase (prodtes_statofase)");
				   }
			   } else {
				   statement.executeUpdate(Prodtes.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE prodtes ADD INDEX prodtes_doc (prodtes_doccode,prodtes_docdate,prodtes_docnum,prodtes_docgroup),  ADD INDEX prodtes_doc2 (prodtes_docdate,prodtes_docnum,prodtes_doccode,prodtes_docgroup),  ADD INDEX prodtes_statofase (prodtes_statofase)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".prodtes TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE prodtes COMMENT '"+dtcomment+"';");
			   }
			   /* tabella anacap -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("anacap")) {
				   if (tabname != null && tabname.equals("anacap")) { 
					   statement.executeUpdate("ALTER TABLE anacap ADD INDEX anacap_specie (anacap_specie),  ADD INDEX anacap_codcapo (anacap_codcapo),  ADD INDEX anacap_anno (anacap_anno),  ADD INDEX anacap_numint (anacap_numint),  ADD INDEX anacap_allevnasc (anacap_allevnasc),  ADD INDEX anacap_propr (anacap_propr),  ADD INDEX anacap_allevingr (anacap_allevingr),  ADD INDEX anacap_rifsogg (anacap_rifsogg),  ADD INDEX anacap_catspec (anacap_catspec),  ADD INDEX anacap_sesso (anacap_sesso),  ADD INDEX anacap_razza (anacap_razza),  ADD INDEX anacap_dtnasc (anacap_dtnasc),  ADD INDEX anacap_dtingsta (anacap_dtingsta),  ADD INDEX anacap_dtuscsta (anacap_dtuscsta),  ADD INDEX anacap_dtmac (anacap_dtmac),  ADD INDEX anacap_dtsez (anacap_dtsez),  ADD INDEX anacap_macnum (anacap_macnum),  ADD INDEX anacap_carcnum (anacap_carcnum),  ADD INDEX anacap_carcpeso (anacap_carcpeso),  ADD INDEX anacap_macell (anacap_macell),  ADD INDEX anacap_matmac (anacap_matmac),  ADD INDEX anacap_matlav (anacap_matlav),  ADD INDEX anacap_matsez (anacap_matsez),  ADD INDEX anacap_lotmac (anacap_lotmac),  ADD INDEX anacap_lotlav (anacap_lotlav),  ADD INDEX anacap_lotsez (anacap_lotsez),  ADD INDEX anacap_keys (anacap_specie,anacap_codcapo,anacap_anno,anacap_numint),  ADD INDEX anacap_keys2 (anacap_specie,anacap_anno)");
				   }
			   } else {
				   // anacap indexes nearly every column alone. It adds anacap_keys (species, code,
				   // year, internal number) and anacap_keys2 (species, year).
				   statement.executeUpdate(Anacap.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE anacap ADD INDEX anacap_specie (anacap_specie),  ADD INDEX anacap_codcapo (anacap_codcapo),  ADD INDEX anacap_anno (anacap_anno),  ADD INDEX anacap_numint (anacap_numint),  ADD INDEX anacap_allevnasc (anacap_allevnasc),  ADD INDEX anacap_propr (anacap_propr),  ADD INDEX anacap_allevingr (anacap_allevingr),  ADD INDEX anacap_rifsogg (anacap_rifsogg),  ADD INDEX anacap_catspec (anacap_catspec),  ADD INDEX anacap_sesso (anacap_sesso),  ADD INDEX anacap_razza (anacap_razza),  ADD INDEX anacap_dtnasc (anacap_dtnasc),  ADD INDEX anacap_dtingsta (anacap_dtingsta),  ADD INDEX anacap_dtuscsta (anacap_dtuscsta),  ADD INDEX anacap_dtmac (anacap_dtmac),  ADD INDEX anacap_dtsez (anacap_dtsez),  ADD INDEX anacap_macnum (anacap_macnum),  ADD INDEX anacap_carcnum (anacap_carcnum),  ADD INDEX anacap_carcpeso (anacap_carcpeso),  ADD INDEX anacap_macell (anacap_macell),  ADD INDEX anacap_matmac (anacap_matmac),  ADD INDEX anacap_matlav (anacap_matlav),  ADD INDEX anacap_matsez (anacap_matsez),  ADD INDEX anacap_lotmac (anacap_lotmac),  ADD INDEX anacap_lotlav (anacap_lotlav),  ADD INDEX anacap_lotsez (anacap_lotsez),  ADD INDEX anacap_keys (anacap_specie,anacap_codcapo,anacap_anno,anacap_numint),  ADD INDEX anacap_keys2 (anacap_specie,anacap_anno)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".anacap TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE anacap COMMENT '"+dtcomment+"';");
			   }
			   /* tabella maccapidett -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("maccapidett")) {
				   if (tabname != null && tabname.equals("maccapidett")) { 
					   if (!Globs.checkNullEmpty(Maccapidett.CREATE_INDEX)) {
						   statement.executeUpdate(Maccapidett.CREATE_INDEX);
					   }
				   }
			   } else {
				   // maccapidett takes its indexes from Maccapidett.CREATE_INDEX, run only when
				   // that constant is non-empty.
				   statement.executeUpdate(Maccapidett.CREATE_TABLE);
				   if (!Globs.checkNullEmpty(Maccapidett.CREATE_INDEX)) {
					   statement.executeUpdate(Maccapidett.CREATE_INDEX);
				   }
				   statement.executeUpdate("GRANT ALL ON "+dbname+".maccapidett TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE maccapidett COMMENT '"+dtcomment+"';");
			   }
	           /* tabella maccatspe -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("maccatspe")) {
				   if (tabname != null && tabname.equals("maccatspe")) { 
					   statement.executeUpdate("ALTER TABLE maccatspe ADD INDEX maccatspe_keys (maccatspe_codespecie,maccatspe_codecatspe),  ADD INDEX maccatspe_codespecie (maccatspe_codespecie),  ADD INDEX maccatspe_codecatspe (maccatspe_codecatspe),  ADD INDEX maccatspe_descript (maccatspe_descript)");
				   }
			   } else {
				   statement.executeUpdate(Maccatspe.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE maccatspe ADD INDEX maccatspe_keys (maccatspe_codespecie,maccatspe_codecatspe),  ADD INDEX maccatspe_codespecie (maccatspe_codespecie),  ADD INDEX maccatspe_codecatspe (maccatspe_codecatspe),  ADD INDEX maccatspe_descript (maccatspe_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".maccatspe TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE maccatspe COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macdef -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macdef")) {
				   if (tabname != null && tabname.equals("macdef")) { 
					   statement.executeUpdate("ALTER TABLE macdef ADD INDEX macdef_keys (macdef_codemacdef)");
				   }
			   } else {
				   statement.executeUpdate(Macdef.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macdef ADD INDEX macdef_keys (macdef_codemacdef)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macdef TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macdef COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macfarmart -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macfarmart")) {
				   if (tabname != null && tabname.equals("macfarmart")) { 
					   statement.executeUpdate("ALTER TABLE macfarmart ADD INDEX macfarmart_sospgior (macfarmart_sospgior)");
				   }
			   } else {
				   statement.executeUpdate(Macfarmart.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macfarmart ADD INDEX macfarmart_sospgior (macfarmart_sospgior)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macfarmart TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macfarmart COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macfarmmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macfarmmov")) {
				   if (tabname != null && tabname.equals("macfarmmov")) { 
					   statement.executeUpdate("ALTER TABLE macfarmmov ADD INDEX macfarmmov_dtscaden (macfarmmov_dtscaden)");
				   }
			   } else {
				   statement.executeUpdate(Macfarmmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macfarmmov ADD INDEX macfarmmov_dtscaden (macfarmmov_dtscaden)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macfarmmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macfarmmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella maclocstaz -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("maclocstaz")) {
				   if (tabname != null && tabname.equals("maclocstaz")) { 
					   statement.executeUpdate("ALTER TABLE maclocstaz ADD INDEX maclocstaz_keys (maclocstaz_code),  ADD INDEX maclocstaz_descript (maclocstaz_descript)");
				   }
			   } else {
				   statement.executeUpdate(Maclocstaz.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE maclocstaz ADD INDEX maclocstaz_keys (maclocstaz_code),  ADD INDEX maclocstaz_descript (maclocstaz_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".maclocstaz TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE maclocstaz COMMENT '"+dtcomment+"';");
			   }
			   /* tabella macmov -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macmov")) {
				   if (tabname != null && tabname.equals("macmov")) { 
					   statement.executeUpdate("ALTER TABLE macmov ADD INDEX macmov_keys (macmov_codemov,macmov_code,macmov_date,macmov_num,macmov_group,macmov_riga),  ADD INDEX macmov_codemov (macmov_codemov),  ADD INDEX macmov_code (macmov_code),  ADD INDEX macmov_date (macmov_date),  ADD INDEX macmov_num (macmov_num),  ADD INDEX macmov_group (macmov_group),  ADD INDEX macmov_riga (macmov_riga),  ADD INDEX macmov_specie (macmov_specie),  ADD INDEX macmov_codcapo (macmov_codcapo),  ADD INDEX macmov_anno (macmov_anno),  ADD INDEX macmov_numint (macmov_numint)");
				   }
			   } else {
				   // macmov_keys covers movement code, code, date, number, group and row. Species,
				   // animal code, year and internal number are indexed separately.
				   statement.executeUpdate(Macmov.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macmov ADD INDEX macmov_keys (macmov_codemov,macmov_code,macmov_date,macmov_num,macmov_group,macmov_riga),  ADD INDEX macmov_codemov (macmov_codemov),  ADD INDEX macmov_code (macmov_code),  ADD INDEX macmov_date (macmov_date),  ADD INDEX macmov_num (macmov_num),  ADD INDEX macmov_group (macmov_group),  ADD INDEX macmov_riga (macmov_riga),  ADD INDEX macmov_specie (macmov_specie),  ADD INDEX macmov_codcapo (macmov_codcapo),  ADD INDEX macmov_anno (macmov_anno),  ADD INDEX macmov_numint (macmov_numint)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macmov COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macparti -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macparti")) {
				   if (tabname != null && tabname.equals("macparti")) { 
					   statement.executeUpdate("ALTER TABLE macparti ADD INDEX macparti_numnati (macparti_numnati)");
				   }
			   } else {
				   statement.executeUpdate(Macparti.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macparti ADD INDEX macparti_numnati (macparti_numnati)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macparti TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macparti COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macrazze -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macrazze")) {
				   if (tabname != null && tabname.equals("macrazze")) { 
					   statement.executeUpdate("ALTER TABLE macrazze ADD INDEX macrazze_keys (macrazze_codespecie,macrazze_coderazza),  ADD INDEX macrazze_codespecie (macrazze_codespecie),  ADD INDEX macrazze_coderazza (macrazze_coderazza),  ADD INDEX macrazze_descript (macrazze_descript)");
				   }
			   } else {
				   statement.executeUpdate(Macrazze.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macrazze ADD INDEX macrazze_keys (macrazze_codespecie,macrazze_coderazza),  ADD INDEX macrazze_codespecie (macrazze_codespecie),  ADD INDEX macrazze_coderazza (macrazze_coderazza),  ADD INDEX macrazze_descript (macrazze_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macrazze TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macrazze COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macsezioni -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macsezioni")) {
				   if (tabname != null && tabname.equals("macsezioni")) { 
					   statement.executeUpdate("ALTER TABLE macsezioni ADD INDEX macsezioni_keys (macsezioni_codespecie,macsezioni_codesezione),  ADD INDEX macsezioni_codespecie (macsezioni_codespecie),  ADD INDEX macsezioni_codesezione (macsezioni_codesezione),  ADD INDEX macsezioni_descript (macsezioni_descript)");
				   }
			   } else {
				   statement.executeUpdate(Macsezioni.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macsezioni ADD INDEX macsezioni_keys (macsezioni_codespecie,macsezioni_codesezione),  ADD INDEX macsezioni_codespecie (macsezioni_codespecie),  ADD INDEX macsezioni_codesezione (macsezioni_codesezione),  ADD INDEX macsezioni_descript (macsezioni_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macsezioni TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macsezioni COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macspecie -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macspecie")) {
				   if (tabname != null && tabname.equals("macspecie")) { 
					   statement.executeUpdate("ALTER TABLE macspecie ADD INDEX macspecie_keys (macspecie_code),  ADD INDEX macspecie_descript (macspecie_descript)");
				   }
			   } else {
				   statement.executeUpdate(Macspecie.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macspecie ADD INDEX macspecie_keys (macspecie_code),  ADD INDEX macspecie_descript (macspecie_descript)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macspecie TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macspecie COMMENT '"+dtcomment+"';");
			   }
	           /* tabella macstorcapi -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("macstorcapi")) {
				   if (tabname != null && tabname.equals("macstorcapi")) { 
					   statement.executeUpdate("ALTER TABLE macstorcapi ADD INDEX macstorcapi_locstaz (macstorcapi_locstaz)");
				   }
			   } else {
				   statement.executeUpdate(Macstorcapi.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE macstorcapi ADD INDEX macstorcapi_locstaz (macstorcapi_locstaz)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".macstorcapi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE macstorcapi COMMENT '"+dtcomment+"';");
			   }
	           /* tabella tabmat -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("tabmat")) {
				   if (tabname != null && tabname.equals("tabmat")) { 
					   statement.executeUpdate("ALTER TABLE tabmat ADD INDEX tabmat_ragsoc (tabmat_ragsoc),  ADD INDEX tabmat_ragind (tabmat_ragind),  ADD INDEX tabmat_ragcom (tabmat_ragcom),  ADD INDEX tabmat_ragpiva (tabmat_ragpiva),  ADD INDEX tabmat_bolcemac (tabmat_bolcemac),  ADD INDEX tabmat_bolcesez (tabmat_bolcesez),  ADD INDEX tabmat_bolcelav (tabmat_bolcelav),  ADD INDEX tabmat_keys (tabmat_code)");
				   }
			   } else {
				   statement.executeUpdate(Tabmat.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE tabmat ADD INDEX tabmat_ragsoc (tabmat_ragsoc),  ADD INDEX tabmat_ragind (tabmat_ragind),  ADD INDEX tabmat_ragcom (tabmat_ragcom),  ADD INDEX tabmat_ragpiva (tabmat_ragpiva),  ADD INDEX tabmat_bolcemac (tabmat_bolcemac),  ADD INDEX tabmat_bolcesez (tabmat_bolcesez),  ADD INDEX tabmat_bolcelav (tabmat_bolcelav),  ADD INDEX tabmat_keys (tabmat_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".tabmat TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE tabmat COMMENT '"+dtcomment+"';");
			   }
			   /* tabella oroparams -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("oroparams")) {
				   if (tabname != null && tabname.equals("oroparams")) { 
					   statement.executeUpdate("ALTER TABLE oroparams ADD INDEX oroparams_keys (oroparams_code)");
				   }
			   } else {
				   statement.executeUpdate(Oroparams.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE oroparams ADD INDEX oroparams_keys (oroparams_code)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".oroparams TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE oroparams COMMENT '"+dtcomment+"';");
			   }
			   /* tabella orotescnt -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("orotescnt")) {
				   if (tabname != null && tabname.equals("orotescnt")) { 
					   statement.executeUpdate("ALTER TABLE orotescnt ADD INDEX orotescnt_orotescnt (orotescnt_doccode,orotescnt_docdate,orotescnt_docnum),  ADD INDEX orotescnt_dtinizpac (orotescnt_dtinizpac),  ADD INDEX orotescnt_dtfinepac (orotescnt_dtfinepac),  ADD INDEX orotescnt_cliforcode (orotescnt_cliforcode)");
				   }
			   } else {
				   statement.executeUpdate(Orotescnt.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE orotescnt ADD INDEX orotescnt_orotescnt (orotescnt_doccode,orotescnt_docdate,orotescnt_docnum),  ADD INDEX orotescnt_dtinizpac (orotescnt_dtinizpac),  ADD INDEX orotescnt_dtfinepac (orotescnt_dtfinepac),  ADD INDEX orotescnt_cliforcode (orotescnt_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".orotescnt TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE orotescnt COMMENT '"+dtcomment+"';");
			   }
			   /* tabella oromovcnt -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("oromovcnt")) {
				   if (tabname != null && tabname.equals("oromovcnt")) { 
					   statement.executeUpdate("ALTER TABLE oromovcnt ADD INDEX oromovcnt_dtoperaz (oromovcnt_dtoperaz),  ADD INDEX oromovcnt_cliforcode (oromovcnt_cliforcode)");
				   }
			   } else {
				   statement.executeUpdate(Oromovcnt.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE oromovcnt ADD INDEX oromovcnt_dtoperaz (oromovcnt_dtoperaz),  ADD INDEX oromovcnt_cliforcode (oromovcnt_cliforcode)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".oromovcnt TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE oromovcnt COMMENT '"+dtcomment+"';");
			   }
			   
			   /* tabella whatsapparc -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("whatsapparc")) {
				   if (tabname != null && tabname.equals("whatsapparc")) { 
					   statement.executeUpdate("ALTER TABLE whatsapparc ADD INDEX whatsapparc_nummitt (whatsapparc_nummitt), ADD INDEX whatsapparc_numdest (whatsapparc_numdest), ADD INDEX whatsapparc_utente (whatsapparc_utente)");
				   }
			   } else {
				   // whatsapparc is indexed by sending number, receiving number and user.
				   statement.executeUpdate(Whatsapparc.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE whatsapparc ADD INDEX whatsapparc_nummitt (whatsapparc_nummitt), ADD INDEX whatsapparc_numdest (whatsapparc_numdest), ADD INDEX whatsapparc_utente (whatsapparc_utente)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".whatsapparc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE whatsapparc COMMENT '"+dtcomment+"';");
			   }
			   /* tabella whatsappalg -  in ordine di creazione SQL */
			   if (tables != null && tables.contains("whatsappalg")) {
				   if (tabname != null && tabname.equals("whatsappalg")) { 
					   statement.executeUpdate("ALTER TABLE whatsappalg ADD INDEX whatsappalg_keys (whatsappalg_id)");
				   }
			   } else {
				   statement.executeUpdate(Whatsappalg.CREATE_TABLE);
				   statement.executeUpdate("ALTER TABLE whatsappalg ADD INDEX whatsappalg_keys (whatsappalg_id)");
				   statement.executeUpdate("GRANT ALL ON "+dbname+".whatsappalg TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
				   statement.executeUpdate("ALTER TABLE whatsappalg COMMENT '"+dtcomment+"';");
			   }
			   // The cmz tables are handled only when license checking is off, or when the license
			   // vector exists and has licenze_pkg_commzinc set. Otherwise they are neither
			   // created nor re-indexed.
			   if (!Globs.LIC_CHECK || (Globs.GESLIC.getLicVett() != null && Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_commzinc"))) {
				   /* tabella cmzcicliver -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzcicliver")) {
					   if (tabname != null && tabname.equals("cmzcicliver")) { 
						   if (!Globs.checkNullEmpty(Cmzcicliver.CREATE_INDEX)) {
							   statement.executeUpdate(Cmzcicliver.CREATE_INDEX);
						   }
					   }
				   } else {
					   // Every cmz table follows the same create-or-index rule. Some take their
					   // index from the class's CREATE_INDEX, others from an inline ALTER string.
					   statement.executeUpdate(Cmzcicliver.CREATE_TABLE);
					   if (!Globs.checkNullEmpty(Cmzcicliver.CREATE_INDEX)) {
						   statement.executeUpdate(Cmzcicliver.CREATE_INDEX);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzcicliver TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzcicliver COMMENT '"+dtcomment+"';");
				   }
				   
				   /* tabella cmzmov -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzmov")) {
					   if (tabname != null && tabname.equals("cmzmov")) { 
						   String altertab = "ALTER TABLE cmzmov ADD INDEX cmzmov_commcode (cmzmov_commcode),  ADD INDEX cmzmov_nonconfflag (cmzmov_nonconfflag)";
						   if (!Globs.checkNullEmpty(altertab)) {
							   statement.executeUpdate(altertab);
						   }
					   }
				   } else {
					   // cmzmov is indexed on its commission code and its non-conformity flag.
					   statement.executeUpdate(Cmzmov.CREATE_TABLE);
					   String altertab = "ALTER TABLE cmzmov ADD INDEX cmzmov_commcode (cmzmov_commcode),  ADD INDEX cmzmov_nonconfflag (cmzmov_nonconfflag)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzmov TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzmov COMMENT '"+dtcomment+"';");
				   }

				   /* tabella cmzpar -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzpar")) {
					   if (tabname != null && tabname.equals("cmzpar")) { 
						   if (!Globs.checkNullEmpty(Cmzpar.CREATE_INDEX)) {
							   statement.executeUpdate(Cmzpar.CREATE_INDEX);
						   }
					   }
				   } else {
					   statement.executeUpdate(Cmzpar.CREATE_TABLE);
					   if (!Globs.checkNullEmpty(Cmzpar.CREATE_INDEX)) {
						   statement.executeUpdate(Cmzpar.CREATE_INDEX);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzpar TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzpar COMMENT '"+dtcomment+"';");
				   }

				   /* tabella cmztes -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmztes")) {
					   if (tabname != null && tabname.equals("cmztes")) { 
						   String index = "ALTER TABLE cmztes ADD INDEX cmztes_cliforcode (cmztes_cliforcode),  "
			   						+ "ADD INDEX cmztes_lavgrpcode (cmztes_lavgrpcode),  "
			   						+ "ADD INDEX cmztes_dateinizprev (cmztes_dateinizprev)";
						   if (!Globs.checkNullEmpty(index)) {
							   statement.executeUpdate(index);
						   }
					   }
				   } else {
					   // cmztes is indexed by customer, work-group code and planned start date.
					   statement.executeUpdate(Cmztes.CREATE_TABLE);
					   String index = "ALTER TABLE cmztes ADD INDEX cmztes_cliforcode (cmztes_cliforcode),  "
		   						+ "ADD INDEX cmztes_lavgrpcode (cmztes_lavgrpcode),  "
		   						+ "ADD INDEX cmztes_dateinizprev (cmztes_dateinizprev)";
					   if (!Globs.checkNullEmpty(index)) {
						   statement.executeUpdate(index);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmztes TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmztes COMMENT '"+dtcomment+"';");
				   }

				   /* tabella cmzlav -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzlav")) {
					   if (tabname != null && tabname.equals("cmzlav")) { 
						   if (!Globs.checkNullEmpty(Cmzlav.CREATE_INDEX)) {
							   statement.executeUpdate(Cmzlav.CREATE_INDEX);
						   }
					   }
				   } else {
					   statement.executeUpdate(Cmzlav.CREATE_TABLE);
					   if (!Globs.checkNullEmpty(Cmzlav.CREATE_INDEX)) {
						   statement.executeUpdate(Cmzlav.CREATE_INDEX);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzlav TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzlav COMMENT '"+dtcomment+"';");
				   }
				   
				   /* tabella cmzlavgrp -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzlavgrp")) {
					   if (tabname != null && tabname.equals("cmzlavgrp")) { 
						   if (!Globs.checkNullEmpty(Cmzlavgrp.CREATE_INDEX)) {
							   statement.executeUpdate(Cmzlavgrp.CREATE_INDEX);
						   }
					   }
				   } else {
					   statement.executeUpdate(Cmzlavgrp.CREATE_TABLE);
					   if (!Globs.checkNullEmpty(Cmzlavgrp.CREATE_INDEX)) {
						   statement.executeUpdate(Cmzlavgrp.CREATE_INDEX);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzlavgrp TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzlavgrp COMMENT '"+dtcomment+"';");
				   }

				   /* tabella cmztravi -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmztravi")) {
					   if (tabname != null && tabname.equals("cmztravi")) { 
						   if (!Globs.checkNullEmpty(Cmztravi.CREATE_INDEX)) {
							   statement.executeUpdate(Cmztravi.CREATE_INDEX);
						   }
					   }
				   } else {
					   statement.executeUpdate(Cmztravi.CREATE_TABLE);
					   if (!Globs.checkNullEmpty(Cmztravi.CREATE_INDEX)) {
						   statement.executeUpdate(Cmztravi.CREATE_INDEX);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmztravi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmztravi COMMENT '"+dtcomment+"';");
				   }
				   
				   /* tabella cmzimgdoc -  in ordine di creazione SQL */
				   if (tables != null && tables.contains("cmzimgdoc")) {
					   if (tabname != null && tabname.equals("cmzimgdoc")) { 
						   String alter = "ALTER TABLE cmzimgdoc ADD INDEX cmzimgdoc_commcode (cmzimgdoc_commcode)";
						   if (!Globs.checkNullEmpty(alter)) {
							   statement.executeUpdate(alter);
						   }
					   }
				   } else {
					   statement.executeUpdate(Cmzimgdoc.CREATE_TABLE);
					   String alter = "ALTER TABLE cmzimgdoc ADD INDEX cmzimgdoc_commcode (cmzimgdoc_commcode)";
					   if (!Globs.checkNullEmpty(alter)) {
						   statement.executeUpdate(alter);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".cmzimgdoc TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE cmzimgdoc COMMENT '"+dtcomment+"';");
				   }
			   }
			   
			   // Same license gate as for the cmz tables, here checking licenze_pkg_trasporti.
			   // Without it the transport tables are skipped.
			   if (!Globs.LIC_CHECK || (Globs.GESLIC.getLicVett() != null && Globs.GESLIC.getLicVett().getBoolean("licenze_pkg_trasporti"))) {
				   if (tables != null && tables.contains("traspmezzi")) {
					   if (tabname != null && tabname.equals("traspmezzi")) { 
						   String altertab = "ALTER TABLE traspmezzi ADD INDEX traspmezzi_targa (traspmezzi_targa)";
						   if (!Globs.checkNullEmpty(altertab)) {
							   statement.executeUpdate(altertab);
						   }
					   }
				   } else {
					   // traspmezzi is indexed on the vehicle plate.
					   statement.executeUpdate(Traspmezzi.CREATE_TABLE);
					   String altertab = "ALTER TABLE traspmezzi ADD INDEX traspmezzi_targa (traspmezzi_targa)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".traspmezzi TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE traspmezzi COMMENT '"+dtcomment+"';");
				   }
				   
				   if (tables != null && tables.contains("traspmezzilav")) {
					   if (tabname != null && tabname.equals("traspmezzilav")) { 
						   String altertab = "ALTER TABLE traspmezzilav ADD INDEX traspmezzilav_codemezzo (traspmezzilav_codemezzo)";
						   if (!Globs.checkNullEmpty(altertab)) {
							   statement.executeUpdate(altertab);
						   }
					   }
				   } else {
					   // traspmezzilav is indexed on the vehicle code.
					   statement.executeUpdate(Traspmezzilav.CREATE_TABLE);
					   String altertab = "ALTER TABLE traspmezzilav ADD INDEX traspmezzilav_codemezzo (traspmezzilav_codemezzo)";
					   if (!Globs.checkNullEmpty(altertab)) {
						   statement.executeUpdate(altertab);
					   }
					   statement.executeUpdate("GRANT ALL ON "+dbname+".traspmezzilav TO '"+DBUSER+"'@'%' WITH GRANT OPTION;");
					   statement.executeUpdate("ALTER TABLE traspmezzilav COMMENT '"+dtcomment+"';");
				   }
			   }
		   }
		   // Commits whatever is pending on the root connection and turns autocommit back on.
		   setCommit(conn, true);
           // The statement is closed before its connection.
           if (statement != null) {
               statement.close();
           }
		   // Not a shared connection, so disconnetti closes it even in multiConn mode.
		   disconnetti(conn, false);
		   // Reached only when every statement succeeded; an SQL failure leaves the method earlier
		   // as an exception.
		   return true;
	   }		

    public boolean existClass(String className) {
        // Class.forName also initializes the class, so its static initializers run. A missing
        // class yields false instead of an exception.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public int getConnType(String tabname) {
        // Default answer is DBGEN. It covers null or empty names and every table without a class
        // in the company-side packages.
        int ret = DBGEN;

        if (Globs.checkNullEmpty(tabname)) {
            return ret;
        }
        Class<?> clDe = null;
        try {
            // The class name is the table name with its first letter upper-cased: movmag gives
            // Movmag. An upper-case or mixed-case table name will not match.
            String packName = tabname.substring(0, 1).toUpperCase() + tabname.substring(1);
            try {
                if (clDe == null) {
                    // Tries the three company-side packages in turn and stops at the first hit:
                    // program.db.aziendali, then program.commzinc.db, then program.trasporti.db.
                    // program.db.generali is never tried.
                    clDe = Class.forName("program.db.aziendali." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
            try {
                if (clDe == null) {
                    clDe = Class.forName("program.commzinc.db." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
            try {
                if (clDe == null) {
                    clDe = Class.forName("program.trasporti.db." + packName);
                }
            } catch (ClassNotFoundException ex) {
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // A table with a class in one of the company packages lives in the company database
            if (clDe != null) {
                // Finding a class means DBAZI (1). For example, clifor finds
                // program.db.aziendali.Clifor and gives 1, while utenti, whose class sits in
                // program.db.generali, gives 0. coordi gives 1 too, although creaTabelle also puts
                // a coordi table in the general database.
                ret = DBAZI;
            }
            clDe = null;
        }
        return ret;
    }

    public String getUUID() {
        if (this.CONN_DBGEN == null) {
            return null;
        }
        String uuid = null;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBGEN.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Asks the server for a fresh UUID(). Returns null when CONN_DBGEN is missing or the
            // query fails.
            rs = st.executeQuery("SELECT UUID()");
            if (rs.next()) {
                uuid = rs.getString(1);
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return uuid;
    }

    public boolean firstIntro() {
        if (this.CONN_DBGEN == null) {
            return false;
        }
        boolean ret = true;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // SHOW DATABASES LIKE with a bound pattern. In LIKE, _ matches any single character,
            // so azienda_% matches azienda_01 and also azienda1, but not azienda itself.
            st = this.CONN_DBGEN.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, DBGEN_NAME + "_%");
            rs = st.executeQuery();
            // Returns false when at least one database matches and true when none does.
            if (rs.next()) {
                ret = false;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            // An error is answered with true, the same as finding no match.
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public Integer getConnGenNumber(String dbname) {
        // Counting starts from Globs.DEF_INT and adds one for each returned row.
        Integer numconn = Globs.DEF_INT;
        if (this.CONN_DBGEN == null) {
            return numconn;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            String query = "";
            boolean hasDbName = dbname != null && !dbname.isEmpty();
            if (hasDbName) {
                // With a name, rows are grouped by client host, meaning the HOST part before the
                // colon, and by database. For example, three processes from pc1:5000, pc1:5001 and
                // pc1:5002 plus one from pc2:6000 give two rows.
                query = "SELECT * FROM information_schema.PROCESSLIST WHERE user=? AND db=? GROUP BY SUBSTRING_INDEX(HOST, ':', 1), DB;";
            } else {
                // Without a name, every process of DBUSER on the general database is counted one
                // by one.
                query = "SELECT * FROM information_schema.PROCESSLIST WHERE user=? AND db=?;";
            }
            st = this.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, DBUSER);
            st.setString(2, hasDbName ? dbname : DBGEN_NAME);
            rs = st.executeQuery();
            // An empty result returns the starting value unchanged.
            if (!rs.next()) {
                return numconn;
            }
            // Steps the scrollable cursor until it passes the last row. Since it already stands on
            // the first row, n rows add n.
            while (!rs.isAfterLast()) {
                numconn++;
                rs.next();
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return numconn;
    }

    public Integer getConnNumber(String dbname) {
        Integer numconn = Globs.DEF_INT;
        if (this.CONN_DBGEN == null) {
            return numconn;
        }

        // A null or empty name returns the starting value without a query.
        if (Globs.checkNullEmpty(dbname)) {
            return numconn;
        }

        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            // Counts the other computers holding a login lock on the database
            String query = "SELECT * FROM lockrec WHERE lockrec_database = ?"
                    + " AND LEFT(lockrec_chiavelock, 6)" + " = 'Login~' AND "
                    + "lockrec_namepc" + " <> ?"
                    + " GROUP BY " + "lockrec_namepc" + ";";

            // GROUP BY lockrec_namepc makes each other machine count once, however many login rows
            // it holds for this database.
            st = this.CONN_DBGEN.prepareStatement(query,
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            st.setString(1, dbname);
            // The current machine is left out by comparing against the same "computer~osuser"
            // string that setLogin writes into lockrec_namepc.
            st.setString(2, Globs.getComputerName() + "~" + System.getProperty("user.name"));
            rs = st.executeQuery();
            if (!rs.next()) {
                return numconn;
            }
            while (!rs.isAfterLast()) {
                numconn++;
                rs.next();
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return numconn;
    }

    public ArrayList<String> getAllDBS() {
        if (this.CONN_DBALL == null) {
            return null;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        ArrayList<String> vett = null;
        try {
            st = this.CONN_DBALL.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // The pattern is DBGEN_NAME followed by %. It matches the general database itself and
            // every database whose name begins with it.
            st.setString(1, DBGEN_NAME + "%");
            rs = st.executeQuery();
            // Returns null, not an empty list, when nothing matches or the query fails.
            if (rs.next()) {
                vett = new ArrayList<>();
                while (!rs.isAfterLast()) {
                    vett.add(rs.getString(1));
                    rs.next();
                }
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            vett = null;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return vett;
    }

    public boolean checkExistDB(String dbname) {
        boolean ret = false;
        if (this.CONN_DBALL == null) {
            return ret;
        }
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBALL.prepareStatement("SHOW DATABASES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // The name is used as a LIKE pattern, so _ and % inside it act as wildcards. For
            // example, azienda_1 also matches aziendaX1.
            st.setString(1, dbname);
            rs = st.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            // A failed query is answered with true.
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public boolean checkExistTab(Connection conn, String tabname) {
        if (conn == null) {
            return false;
        }
        boolean ret = false;
        PreparedStatement st = null;
        ResultSet rs = null;
        try {
            st = conn.prepareStatement("SHOW TABLES LIKE ?",
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // SHOW TABLES LIKE searches the database the given connection is bound to. Wildcards
            // behave as in checkExistDB, and an error is also answered with true.
            st.setString(1, tabname);
            rs = st.executeQuery();
            if (rs.next()) {
                ret = true;
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
            ret = true;
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return ret;
    }

    public int countTab(Connection conn, String tabname, String where) {
        if (conn == null) {
            return 0;
        }
        Statement st = null;
        ResultSet rs = null;

        // A null filter becomes Globs.DEF_STRING.
        if (where == null) {
            where = Globs.DEF_STRING;
        }
        int records = 0;

        try {
            // Filters written with the @AND placeholder are normalized: the first @AND becomes
            // WHERE and every later one AND. For example, "@AND a = 1 @AND b = 2" becomes "WHERE a
            // = 1 AND b = 2".
            if (!where.isEmpty() && where.contains("@")) {
                where = where.replaceFirst("@AND", "WHERE");
                where = where.replaceAll("@AND", "AND");
            }
            st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Table name and filter are pasted into the query text, so the filter must already be
            // complete SQL.
            rs = st.executeQuery("SELECT COUNT(*) FROM " + tabname + " " + where);
            if (rs.next()) {
                // 0 is returned when conn is missing or the query fails.
                records = rs.getInt(1);
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return records;
    }

    public String getCreateTableQuery(String dbname, String tabname) {
        if (this.CONN_DBALL == null) {
            return Globs.DEF_STRING;
        }
        String result = Globs.DEF_STRING;
        Statement st = null;
        ResultSet rs = null;
        try {
            st = this.CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            // Both names go through quoteIdent. The table text is read from the result column
            // labelled "Create Table".
            rs = st.executeQuery("SHOW CREATE TABLE " + quoteIdent(dbname) + "." + quoteIdent(tabname));
            if (rs.next()) {
                /*
                 * Result is a two column resultset. First is table name. Second is create code.
                 */
                result = rs.getString("Create Table");
            }
        } catch (Exception ex) {
            Globs.gest_errore(null, ex, true, false);
        } finally {
            try {
                if (rs != null) {
                    rs.close();
                }
                if (st != null) {
                    st.close();
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
        }
        return (result);
    }

    public String getInsertSTR(Connection conn, String tabell) {
        String insert;
        String cols;

        ArrayList<String> vett_cols = this.getTableCols(conn, tabell);
        // null when the columns cannot be read: no connection, a missing table, or an error.
        if (vett_cols == null) {
            return null;
        }

        // new String(new char[n]) is n NUL characters, and replacing each one with "?," gives n
        // placeholders. getTableCols never returns an empty list, so there is always a trailing
        // comma to cut. With 3 columns, "?,?,?," becomes "?,?,?".
        cols = new String(new char[vett_cols.size()]).replace("\0", "?,");
        cols = cols.substring(0, cols.length() - 1);
        // No column list is given, so bound values must follow the column order reported by SHOW
        // COLUMNS.
        insert = "INSERT INTO " + tabell + " VALUES (" + cols + ")";

        return insert;

    }

    public String getUpdateSTR(Connection conn, String tabname) {
        String update;
        update = "UPDATE " + tabname + " SET ";
        ArrayList<String> vett_cols = this.getTableCols(conn, tabname);
        if (vett_cols == null) {
            return null;
        }
        // Every column, key columns included, goes into SET. Only the last one has no trailing
        // comma.
        for (int x = 0; x < vett_cols.size(); x++) {
            if (x == vett_cols.size() - 1) {
                update += vett_cols.get(x) + " = ?";
            } else {
                update += vett_cols.get(x) + " = ?,";
            }

        }
        // Key columns come from getTableKeys, which picks the general or company database through
        // getConnType, whatever conn points to.
        ArrayList<String> name_keys = this.getTableKeys(tabname);
        for (int x = 0; x < name_keys.size(); x++) {
            update += " @AND " + name_keys.get(x) + " = ?";
        }
        // For table t with columns a, b and key k, the result is "UPDATE t SET a = ?,b = ? WHERE k
        // = ?". Parameters are all columns first, then the keys. A table without primary-key
        // columns gets no WHERE.
        update = update.replaceFirst("@AND", "WHERE");
        update = update.replaceAll("@AND", "AND");
        return update;

    }

    public String creaQuery(Connection conn, String tabname, ArrayList<String> val_keys, ArrayList<String> name_cols,
            ArrayList<String> val_cols) {
        if (conn == null) {
            return null;
        }
        String query = null;
        try {
            String where = "";
            // Builds the same @AND key filter as getUpdateSTR.
            ArrayList<String> name_keys = this.getTableKeys(tabname);
            for (int x = 0; x < name_keys.size(); x++) {
                where += " @AND " + name_keys.get(x) + " = ?";
            }
            where = where.replaceFirst("@AND", "WHERE");
            where = where.replaceAll("@AND", "AND");

            query = "SELECT * FROM " + tabname + where;

            PreparedStatement ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            int x = 1;

            for (int i = 0; i < name_keys.size(); i++) {
                ps.setString(x++, val_cols.get(i));
            }
            for (int i = 0; i < name_keys.size(); i++) {
                ps.setString(x++, val_keys.get(i));
            }
            // The statement runs and its rows are discarded. The method returns the query text; an
            // SQLException is swallowed and the text is still returned.
            ps.executeQuery();
            return query;
        } catch (SQLException ex) {
        }
        return query;
    }

    private static String quoteIdent(String name) {
        // String.valueOf turns null into "null", so a null name becomes `null`. Backticks inside
        // the name are doubled, as in quoteIdentifier.
        return "`" + String.valueOf(name).replace("`", "``") + "`";
    }


	public void closePS(Connection conn, PreparedStatement ps){
		// Does nothing when conn is null, even if ps is open. Otherwise ps is closed unless it is
		// null or already closed.
		if (conn == null) return;
	      try {
	          if ((ps != null) && (!ps.isClosed())) {
	        	  ps.close();
	          }
	      } catch (SQLException sqlEx) {
	    	  Globs.gest_errore(null, sqlEx , true, false);
	      }
	}
	
	
	

	public static Boolean setComboTables(MyComboBox cmb, int opt, String firstitem){
		Boolean ret = true;
		ArrayList<String> tables = new ArrayList<String>();
	    //+++++++++++++++++ DB GEN +++++++++++++++++
		if (opt == 0 || opt == 1){
		    ArrayList<String> tables_gen = Globs.DB.getTablesFromDB(Database.DBGEN_NAME);
		    if (tables_gen != null){
		        for (int x = 0; x < tables_gen.size(); x++){
		            tables.add(tables_gen.get(x));
		        }
		    }
		}
	    //+++++++++++++++++ DB AZI +++++++++++++++++
		if (opt == 0 || opt == 2){
		    ArrayList<String> tables_azi = Globs.DB.getTablesFromDB(Globs.DB.DBAZI_NAME);
		    if (tables_azi != null){
		        for (int x = 0; x < tables_azi.size(); x++){
		            tables.add(tables_azi.get(x));
		        }
		    }
		}
		// The optional first entry is translated through Lang.traduci and added ahead of the
		// sorted names, outside the sort.
		if (firstitem != null) cmb.addItem(new String(Lang.traduci(firstitem)));
	    if (tables.size() > 0){
	    	// Names from both databases are merged and sorted alphabetically. A table present in
	    	// both, such as coordi, appears twice.
	    	Collections.sort(tables);
	        for (int x = 0; x < tables.size(); x++){
	            cmb.addItem(tables.get(x));
	        }
	        // Returns true in every case.
	        return ret; 
	    }else{
	        return ret;
	    }
	}
	
	
	public ArrayList<String> getTablesFromDB(String dbname){
		if (CONN_DBALL == null) return null;
		ArrayList<String> tables = null;
		Statement st = null;
		ResultSet rs = null;
		try{
	        st = CONN_DBALL.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			// The database name is appended without quoting, so it has to be a plain identifier.
			// Any database can be read because the server-level connection is used.
			rs = st.executeQuery("SHOW TABLES FROM " + dbname);
	        // null rather than an empty list when the database has no tables or the query fails.
	        if (rs.next()){
	        	tables = new ArrayList<String>();
	        	while (!rs.isAfterLast()){
	                tables.add(rs.getString(1));
	                rs.next();
	            }
	        }
	    }catch(SQLException sqlEx){
	        Globs.gest_errore(null, sqlEx , true, true);
	    }finally{
	        try {
	        	if (rs != null) rs.close();
	            if (st != null) st.close();
	        } catch (SQLException ex) {
	            ex.printStackTrace();
	        }
	    }
		return tables;
	}
	
	
	
	public ArrayList<String> getTableKeys (String tabname){
		
		Connection conn_table = null;
		// cerco a che database appartiene la tabella
		Integer conn_type = getConnType(tabname);
		// getConnType decides whether the table is looked up in the general or the company schema.
		if (conn_type != null && conn_type.equals(DBGEN)){
			conn_table = Globs.DB.CONN_DBGEN;
		}else{
			
			conn_table = Globs.DB.CONN_DBAZI;
		}
		
		if (conn_table == null) return null;

		ArrayList<String> keys = new ArrayList<String>();
		Statement st = null;
		ResultSet rs = null;
		try{
			String query = "SELECT * FROM information_schema.columns WHERE" +
				       " TABLE_SCHEMA = ?" +
				       " AND TABLE_NAME = ?" +
				       " AND COLUMN_KEY = 'PRI'" +
				       " ORDER BY ORDINAL_POSITION";
			// The schema searched is the catalog of the chosen connection, that is, the database
			// it was opened on.
			String catalog = conn_table.getCatalog();
	        // The query itself runs on CONN_DBGEN. information_schema can be read from any
	        // connection, so only the bound schema name matters.
	        PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	        // Assigned to st so that the finally block closes the prepared statement too.
	        st = ps;
	        ps.setString(1, catalog);
	        ps.setString(2, tabname);
			rs = ps.executeQuery();
	        if (rs.next()){
	        	while (!rs.isAfterLast()){
	        		// salto un'eventuale chiave primario con il suffisso "_id"
	        		if (rs.getString("COLUMN_NAME").equalsIgnoreCase(tabname+"_id") && Globs.checkNullEmpty(rs.getString("EXTRA"))){
		                rs.next();
		                continue;
	        		}
	        		// Keys stay in ORDINAL_POSITION order, and callers bind key values in that
	        		// order.
	        		keys.add(rs.getString("COLUMN_NAME"));
	                rs.next();
	            }
	        }
	    }catch(SQLException sqlEx){
	        Globs.gest_errore(null, sqlEx , true, true);
	    }finally{
	        try {
	        	if (rs != null) rs.close();
	            if (st != null) st.close();
	        } catch (SQLException ex) {
	            ex.printStackTrace();
	        }
	    }
		// An empty list means the table has no primary key. null is returned only when the chosen
		// connection is missing.
		return keys;

	}
	
	
	public ArrayList<String> getTableIndexes(String tabname){
		Connection conn_table = null;
		// cerco a che database appartiene la tabella
		Integer conn_type = getConnType(tabname);
		if (conn_type != null && conn_type.equals(DBGEN)){
			conn_table = Globs.DB.CONN_DBGEN;
		}else{
			conn_table = Globs.DB.CONN_DBAZI;
		}
		if (conn_table == null) return null;
		ArrayList<String> indexes = new ArrayList<String>();
		Statement stmt = null;
		ResultSet rs_indexes = null;
		try {
			stmt = conn_table.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    // Returns one entry per column of every non-primary index, so columns can repeat. With
		    // the indexes creaTabelle adds to abicab, abicab_codabi appears twice, once from
		    // abicab_keys and once from its own index.
		    rs_indexes = stmt.executeQuery("SHOW INDEX FROM " + tabname + " WHERE KEY_NAME <> 'PRIMARY';");
		    if (rs_indexes.next()){
		    	while (!rs_indexes.isAfterLast()){
		    		indexes.add(rs_indexes.getString("COLUMN_NAME"));
		    		rs_indexes.next();
		    	}
		    }
		} catch (SQLException ex) {
			Globs.gest_errore(null, ex , true, false);
		} finally {
			try {
				if (rs_indexes != null) rs_indexes.close();
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return indexes;
	}

	
	
	
	public ArrayList<String> getTableCols (Connection conn, String tabname){
		if (conn == null) return null;
		ArrayList<String> cols = null;
		Statement stmt = null;
		ResultSet rs = null;
		try{
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		    // The first column of SHOW COLUMNS is Field, the column name, listed in table order.
		    rs = stmt.executeQuery("SHOW COLUMNS FROM " + tabname + ";");
		    if (rs.next()){
		    	cols = new ArrayList<String>();
		    	while (!rs.isAfterLast()){
		    		cols.add(rs.getString(1));
		    		rs.next();
		    	}
		    }
		}catch(SQLException ex){
			// Errors are silent here; the method just returns null.
			cols = null;
		}finally{
			try {
				if (rs != null) rs.close();
				if (stmt != null) stmt.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return cols;
	}
	
	
	

	public ArrayList<String> getTablePartitions(String tabname){
		if (this.CONN_DBGEN == null) return null;
		ArrayList<String> parts = null;
		PreparedStatement st = null;
		ResultSet rs = null;
		try{
			// cerco a che database appartiene la tabella
			String dbname = Globs.DB.DBAZI_NAME; 
		    ArrayList<String> tables_gen = Globs.DB.getTablesFromDB(Database.DBGEN_NAME);
		    if (tables_gen != null && tables_gen.contains(tabname)){
		    	dbname = Database.DBGEN_NAME; 
		    }
			
			String query = "SELECT * FROM information_schema.partitions WHERE TABLE_SCHEMA = ?" +
					   " AND TABLE_NAME = ?" +
					   " AND PARTITION_NAME IS NOT NULL";
			st = CONN_DBGEN.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			st.setString(1, dbname);
			st.setString(2, tabname);
			rs = st.executeQuery();
			// PARTITION_NAME IS NOT NULL drops the single row that information_schema keeps for a
			// table without partitions, so such a table gives null.
			if (rs.next()){
				parts = new ArrayList<String>();
				while (!rs.isAfterLast()){
					parts.add(rs.getString("PARTITION_NAME"));
					rs.next();
				}
			}
		    // Returning from inside try still runs the finally block, which closes the result set
		    // and statement.
		    return parts;
		}catch(Exception ex){
			Globs.gest_errore(null, ex , true, false);
		}finally{
			try {
				if (rs != null) rs.close();
				if (st != null) st.close();
			} catch (SQLException ex) {
				ex.printStackTrace();
			}
		}
		return null;
	}
	
	
	
	
	public boolean getUpdateRecord(Connection conn, String tabname, ArrayList<String> vett_keys, MyHashMap curvals){
		// Any null argument returns false, as if nothing had changed.
		if (conn == null || (tabname == null) || (vett_keys == null) || (curvals == null)) return false;
		boolean diverso = false;
		PreparedStatement ps = null;
		try {
			String where = Globs.DEF_STRING;
			for (int idx = 0; idx < vett_keys.size(); idx++){
				// Only keys with a non-null value in curvals enter the filter. The binding loop
				// below applies the same test, so placeholders and values stay aligned.
				if (curvals.getString(vett_keys.get(idx)) != null)
					where = where.concat(" @AND " + vett_keys.get(idx) + " = ?");
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			String query = "SELECT * FROM " + tabname + where;
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
			int x = 1;
			for (int idx = 0; idx < vett_keys.size(); idx++){
				if (curvals.getString(vett_keys.get(idx)) != null){
					ps.setString(x++, curvals.getString(vett_keys.get(idx)));
				}
			}
			// faccio il confronto
			MyHashMap newvals = DatabaseActions.getMyHashMapFromRS(ps.executeQuery(), true);
			if (newvals != null){
			    for (Map.Entry<String, Object> entry : newvals.entrySet()) {
			    	Object curobj = curvals.get(entry.getKey());
			    	Object newobj = newvals.get(entry.getKey());
			    	// byte[] values are compared by content with Arrays.equals, because array
			    	// equals and hashCode go by identity. A byte array on one side and null on the
			    	// other counts as different.
			    	if (curobj != null && curobj instanceof byte[]){
					   	if (!Arrays.equals((byte[])curobj, (byte[])newobj)){
					   		diverso = true;
					       	break;
			    		}
			        }else if (newobj != null && newobj instanceof byte[]){
					   	if (!Arrays.equals((byte[])curobj, (byte[])newobj)){
					   		diverso = true;
					       	break;
			    		}
				    }else if (curobj == null && newobj != null){
				   		diverso = true;
				       	break;
				    }else if (curobj != null && newobj == null){
				   		diverso = true;
				       	break;
				    }else if (curobj != null && newobj != null && curobj.hashCode() != newobj.hashCode()){
				   		diverso = true;
				       	break;
			    	}
			    }
			}
			return diverso;
		}catch(SQLException ex){
			// An SQL error returns false with no message.
			return diverso;
		}finally{
			try {
			    if (ps != null) ps.close();
			} catch (SQLException ex) {
			    ex.printStackTrace();
			}
		}
	}

	
	
	
	
	public boolean findTabRecord(Connection conn, String tabname, ArrayList<String> val_keys){
		if (conn == null) return false;
		boolean ret = false;
		PreparedStatement ps = null;
		try{
			// Keys come from getTableKeys and values are bound by position. val_keys must follow
			// ORDINAL_POSITION order and have at least as many entries as there are keys.
			ArrayList<String> vett_keys = getTableKeys(tabname);
			if (vett_keys == null) return false;
			String where = Globs.DEF_STRING;
			for (int x = 0; x < vett_keys.size(); x++){
				where = where + " @AND " + vett_keys.get(x) + " = ?";
			}
			where = where.replaceFirst("@AND", "WHERE");
			where = where.replaceAll("@AND", "AND");
			// SELECT 1 only tests existence; no column data is read.
			String query = "SELECT 1 FROM " + tabname + where;
			ps = conn.prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);			
			for (int x = 0; x < vett_keys.size(); x++){
				ps.setString(x + 1, val_keys.get(x));
			}
			ResultSet rs = ps.executeQuery();
			// true as soon as one row matches.
			if (rs.next()) ret = true;
			
		}catch(SQLException ex){
		    Globs.gest_errore(null, ex , true, true);
		}finally{
			try {
			    if (ps != null) ps.close();
			} catch (SQLException ex) {
			    ex.printStackTrace();
			}
		}
		return ret;
	}
	

	  public int setLockDB(Connection conn, String applic, String chiavelock){
		  
		    // A missing general connection, a null conn or a blank key returns LOCK_NO without
		    // touching lockrec.
		    int ret = LOCK_NO;  if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
		    
		    int x = 1;  
		    // Keys longer than 255 characters are cut to their first 255. isLockDB and freeLockDB
		    // make the same cut, so all three address the same row.
		    if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);
		    
		    // The owner is the current user's utenti_name, or Globs.DEF_STRING when no user is
		    // set.
		    String utente = Globs.DEF_STRING; if (Globs.UTENTE != null) utente = Globs.UTENTE.getString("utenti_name");
		    if (applic == null) applic = Globs.DEF_STRING;
		    
		    String insert = ""; PreparedStatement ps_ins = null;
		    try { 
		    	       insert = "INSERT INTO lockrec (lockrec_database,lockrec_chiavelock,lockrec_utente,lockrec_dtlock,lockrec_applic) VALUES "+
		    	                "(?,?,?,?,?)";
		    	       // The lock row goes into lockrec through the general connection, whatever
		    	       // database conn points to.
		    	       ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(insert);
		    	       // The row records conn's catalog, and freeLockDB matches on the same
		    	       // catalog when releasing an ordinary key.
		    	       ps_ins.setString(x++, conn.getCatalog());  
		    	       ps_ins.setString(x++,chiavelock);
		    	       ps_ins.setString(x++,utente);
		    	       ps_ins.setString(x++,Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));  
		    	       ps_ins.setString(x++,applic);
		    	                  
		               // A successful insert leaves ret at LOCK_NO. So LOCK_NO means the lock was
		               // taken or an error occurred, and LOCK_SI means a row with the same key
		               // already existed.
		               if (ps_ins.executeUpdate() == 0) ret = LOCK_NO;
		    } 
		    catch (SQLIntegrityConstraintViolationException e) { 
		    	       ret = LOCK_SI; //record già presente
		    } 
		    catch (SQLException e) { 
		    	       Globs.gest_errore(null, e,true,false); 
		    	       ret = LOCK_NO; 
		    } finally {
		    	      try { if (ps_ins != null) ps_ins.close(); } catch (SQLException e) { e.printStackTrace(); }
		    }
		    
		    return ret;
	  }
  
      public MyHashMap isLockDB(Connection conn, String chiavelock){
		   MyHashMap ret = null;
		   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
		   
		   ResultSet lockrec = null;
		   try { 
		        // Cut to 255 characters, as in setLockDB.
		        if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);

		        // Lock lookup is handed to Lockrec.findrecord with conn and the cut key. A null
		        // result means no lock, and null is returned.
		        lockrec = Lockrec.findrecord(conn,chiavelock);
		        if (lockrec != null) {

		            ret = DatabaseActions.getMyHashMapFromRS(lockrec);

					if (ret != null) {
						String appname = Lang.traduci("Non presente");
						// Looks up the locking application's description. When none is found, "Non
						// presente", translated, is shown instead.
						ResultSet progra = Progra.findrecord(0, ret.getString("lockrec_applic"));
						if (progra != null) {
							appname = progra.getString("progra_descript");
							progra.close();
						}

						// Adds lockrec_mexinfo, a ready-made text with the user, the lock time
						// converted to DATE_VIS, and the application name, for callers to display.
						String mexinfo = Lang.traduci("\n\nUtente: ") + ret.getString("lockrec_utente") + "\n" +
								Lang.traduci("Data: ") +
								Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATETIME, ret.getString("lockrec_dtlock")) + "\n" +
								Lang.traduci("Applicazione: " + appname);
						ret.put("lockrec_mexinfo",mexinfo);
					}
		        }
		   } catch (Exception e) { Globs.gest_errore(null, e, true, false); } 
		     finally { try { if (lockrec != null) lockrec.close(); } catch (SQLException e) { Globs.gest_errore(null, e,true,false); } }
		   
		   // null means no lock was found or an error occurred. Otherwise the map holds the lock
		   // row plus lockrec_mexinfo.
		   return ret;

	 }
    
   public int freeLockDB(Connection conn, String chiavelock){
	    int ret = LOCK_NO; if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.checkNullEmpty(chiavelock)) return ret;
	    String delete = ""; PreparedStatement ps_ins = null;
	    try { 
               // Same 255-character cut as setLockDB, so the deleted key matches the stored one.
               if (chiavelock.length() > 255) chiavelock = chiavelock.substring(0,255);

		   	   // special keys: ###ALL### frees every lock of the current user, ###TRUNCATE### empties the table
		   	   delete = "DELETE FROM lockrec"; MyHashMap where = new MyHashMap();  
		   	   // ###ALL### deletes every row owned by the current user, across all databases and
		   	   // including login rows. When the user has no name, LOCK_NO is returned first.
		   	   if (chiavelock.equalsIgnoreCase("###ALL###")) {
		   		         if (Globs.UTENTE.getString("utenti_name") == null) return LOCK_NO;
		   	             where.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
		   	   } else if (chiavelock.equalsIgnoreCase("###TRUNCATE###")) {
		   		         // ###TRUNCATE### empties lockrec entirely. The filter map stays empty, so
		   		         // no WHERE and no parameters are added.
		   		         delete = "TRUNCATE TABLE lockrec"; 	   		   
		   	   } else {
		   		         where.put("lockrec_database", conn.getCatalog()); 
		                 where.put("lockrec_chiavelock", chiavelock);
		   	   }
		   	   
		   	   // Every non-null filter value adds a condition. The binding loop walks the same
		   	   // unchanged map in the same order and skips the same null entries, so placeholders
		   	   // and parameters line up.
		   	   if (where != null && where.size()>0) {
				    for (Map.Entry<String, Object> entry : where.entrySet()) {
				   	         if (entry.getValue() != null) delete += (" @AND "+entry.getKey()+ " = ?");
				    }
				    delete = delete.replaceFirst("@AND","WHERE");
			        delete = delete.replaceAll("@AND","AND");
		   	   }

		   	   // The delete always runs through the general connection, where setLockDB and
		   	   // setLogin write.
		   	   ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(delete);
		   	   int x = 1;
				for (Map.Entry<String, Object> entry : where.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}                  
	     
               // LOCK_NO is returned whether or not a row was deleted. LOCK_SI appears only on an
               // integrity violation.
               if (ps_ins.executeUpdate() == 0) ret = LOCK_NO;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	    } 
	    catch (SQLIntegrityConstraintViolationException e) { 
	    	   ret = LOCK_SI;
	    } 
	    catch (SQLException e) { 
	    	   Globs.gest_errore(null, e,true,false); 
	    	   ret = LOCK_NO; 
	    }
	    
	    return ret;
   }
   
   public boolean setLogin(Connection conn){
	   boolean ret = false;
	   // Needs the general connection, a connection and a current user. Otherwise false is
	   // returned at once.
	   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.UTENTE == null) return ret;
	   String insert = "";   PreparedStatement ps_ins = null;
	   try { 
		   	    MyHashMap values = new MyHashMap(); 

		        values.put("lockrec_database", conn.getCatalog()); 
		        // Login rows use the key "Login~" plus the user name. getConnNumber finds them by
		        // their first six characters, which are exactly "Login~".
		        values.put("lockrec_chiavelock", "Login~"+Globs.UTENTE.getString("utenti_name"));
				values.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
				values.put("lockrec_dtlock",Globs.getCurrDateTime(Globs.DATE_DBS,Globs.TYPE_DATETIME,false));
				// Stores "computer~osuser", the exact form getConnNumber excludes when counting
				// other machines.
				values.put("lockrec_namepc",Globs.getComputerName()+"~"+System.getProperty("user.name"));
				values.put("lockrec_tsuser", Globs.getTermService());

	            // REPLACE INTO deletes any row with the same primary or unique key before
	            // inserting. Logging in again therefore overwrites the earlier login row instead
	            // of failing.
	            insert = "REPLACE INTO lockrec (";
	            // Column list and placeholders come from the same map, and both passes skip null
	            // values. With all six values set, the statement reads REPLACE INTO lockrec (six
	            // columns) VALUES (?,?,?,?,?,?).
	            for (Map.Entry<String, Object> entry : values.entrySet()) {
				   	      if (entry.getValue() != null) insert += (entry.getKey()+ ",");
				}
	            insert = insert.substring(0,(insert.length()-1))+")"; 
	            insert += " VALUES (";
	            for (Map.Entry<String, Object> entry : values.entrySet()) {
		   	          if (entry.getValue() != null) insert += "?,";
	            }
	            insert = insert.substring(0,(insert.length()-1))+")";

	            ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(insert);
	            int x = 1;
				// Each value is bound with the setter for its Java type: String, StringBuffer,
				// Integer, Double, Boolean or byte[].
				for (Map.Entry<String, Object> entry : values.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}
	                  
               if (ps_ins.executeUpdate() == 0) ret = false;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	   } 
	   catch (SQLIntegrityConstraintViolationException e) { 
	 	   ret =  false;
	   } 
	   catch (SQLException e) { 
	 	   Globs.gest_errore(null, e,true,false); 
	 	   ret = false; 
	   }
	    
	   return ret;
	   
	}
	
  public boolean setLogout(Connection conn){
	   boolean ret = false;
	   if (Globs.DB.CONN_DBGEN == null || conn == null || Globs.UTENTE == null) return ret;
	   String delete = ""; PreparedStatement ps_ins = null;
	   try { 
	 	   	   // Deletes only the login row written by setLogin, matched on database, "Login~" key
	 	   	   // and user. The user's other locks stay.
	 	   	   delete = "DELETE FROM lockrec"; MyHashMap where = new MyHashMap();
				where.put("lockrec_database", conn.getCatalog());
				where.put("lockrec_chiavelock", "Login~" + Globs.UTENTE.getString("utenti_name"));
				where.put("lockrec_utente", Globs.UTENTE.getString("utenti_name"));
	 	   	   
	 	   	   // Builds the same @AND filter as freeLockDB, from the three non-null entries.
	 	   	   if (where != null && where.size()>0) {
	 			    for (Map.Entry<String, Object> entry : where.entrySet()) {
	 			   	         if (entry.getValue() != null) delete += (" @AND "+entry.getKey()+ " = ?");
	 			    }
	 			    delete = delete.replaceFirst("@AND","WHERE");
	 		        delete = delete.replaceAll("@AND","AND");
	 	   	   }

	 	   	   ps_ins = Globs.DB.CONN_DBGEN.prepareStatement(delete);
	 	   	   int x = 1;
				for (Map.Entry<String, Object> entry : where.entrySet()) {
					if (entry.getValue() != null && (entry.getValue() instanceof String)) {
						ps_ins.setString(x++, (String) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof StringBuffer)) {
						ps_ins.setString(x++, entry.getValue().toString());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Integer)) {
						ps_ins.setInt(x++, (Integer) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Double)) {
						ps_ins.setDouble(x++, (Double) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof Boolean)) {
						ps_ins.setBoolean(x++, (Boolean) entry.getValue());
					} else if (entry.getValue() != null && (entry.getValue() instanceof byte[])) {
						ps_ins.setBytes(x++, (byte[]) entry.getValue());
					}
				}                  
	      
               if (ps_ins.executeUpdate() == 0) ret = false;
               if (ps_ins != null && !ps_ins.isClosed()) ps_ins.close();
	   } 
	   catch (SQLIntegrityConstraintViolationException e) { 
	 	   ret =  false;
	   } 
	   catch (SQLException e) { 
	 	   Globs.gest_errore(null, e,true,false); 
	 	   ret =  false; 
	   }
	    
	   return ret;
	}
   
   public static void setCommit(Connection conn, boolean abil){
	  if (conn == null) return;
	  try {
	      // false begins a transaction by turning autocommit off.
	      if (!abil) {
	    	 conn.setAutoCommit(false);  
	      } else {
	    	 // true first commits pending work, but only when autocommit was off, then turns
	    	 // autocommit back on. On a connection already in autocommit, it just sets the flag
	    	 // again.
	    	 if (!conn.getAutoCommit()) conn.commit();
		     conn.setAutoCommit(true);
	      }  
	  } catch (Exception e) { Globs.gest_errore(null,e,true,false); }
   }
  
  public static void setRollback(Connection conn) {
	  if (conn == null) return;
      try { 
    	 // Discards uncommitted work and returns the connection to autocommit. That is the state
    	 // setCommit(conn, true) leaves, without the commit.
    	 conn.rollback();
    	 conn.setAutoCommit(true); 
      } catch (Exception e) { Globs.gest_errore(null,e,true,false); }
  }
  
  public static String escapeStringForMySQL(String valore) {
	   // null and empty strings are returned unchanged.
	   if (valore == null || valore.isEmpty()) return valore;
	   
       // The backslash is handled first, so the backslashes added by the later replacements are
       // not doubled again. For example, a real tab in a<tab>b becomes backslash-t, and a\b
       // becomes a\\b.
       return valore.replace("\\", "\\\\")   // escape del backslash
	                .replace("'", "\\'")    // escape delle virgolette singole
                    .replace("\"", "\\\"")  // escape delle virgolette doppie
                    .replace("\0", "\\0")   // escape del null byte
                    .replace("\b", "\\b")   // backspace
                    .replace("\n", "\\n")   // escape del newline
                    .replace("\r", "\\r")   // escape del carriage return
                    .replace("\t", "\\t")   // escape del tab
                    .replace("\032", "\\Z"); // escape del Ctrl-Z (EOF)
  }
  
  public static String escapeWildcardsForMySQL(String valore, boolean isLike) {
	    if (valore == null || valore.isEmpty()) return valore;
	    
	    // The text is escaped first, so the backslashes added here are not doubled. Without isLike
	    // only % is escaped; with isLike, _ is escaped too. Example with isLike true: 10%_a
	    // becomes 10\%\_a.
	    if (!isLike) {
	    	valore = escapeStringForMySQL(valore).replace("%", "\\%");
	    } else {
		    valore = escapeStringForMySQL(valore).replace("%", "\\%").replace("_", "\\_");
		}
	    return valore;
	  }
    
}
