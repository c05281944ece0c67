package program;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import program.db.Database;
import program.db.DatabaseActions;
import program.db.aziendali.Azienda;
import program.db.generali.Utenti;
import program.db.generali.Utigroup;
import program.globs.Globs;
import program.utility.GesLic;
import program.vari.Intro;

/**
 * Sets this machine's MariaDB up for the program: the root password that program.db.Database
 * computes at run time (never shown), and, with --first-user, the first user of the program
 * ("admin", password "admin", group of administrators) with its company database, tables and azienda row, so that
 * Login reaches the licence check. Used by .ci/start and by the tests.
 */
public class DbSetup {

	public static final String USER = "admin";
	public static final String PASS = "admin";
	public static final String DBAZI = "azienda_01";
	public static final String MENU = "MENU01";
	public static final String GROUP = "ADMIN";

	/**
	 * Exits with 0 even without --first-user, and with 1 only when the start or the first user
	 * fails. Exceptions from rootPassword end the run with the JVM's own error.
	 */
	public static void main(String[] args) throws Exception {
		rootPassword();
		if (args.length > 0 && args[0].equals("--first-user")) {
			if (!Intro.avvio() || !firstUser()) System.exit(1);
		}
		System.exit(0);
	}

	/** Gives the server's root accounts the password that Database computes, once. */
	public static void rootPassword() throws SQLException {
		new Database();
		// Connects to the server with no database selected, because the program's databases may
		// not exist yet.
		String url = "jdbc:mysql://" + config("db_server") + "/?serverTimezone=UTC";
		// If the password already works, nothing changes, so running this again is harmless.
		try (Connection conn = DriverManager.getConnection(url, Database.DBUSER_ROOT, Database.DBPASS_ROOT)) {
			return;
		} catch (SQLException e) {
			// not set yet
		}
		// Otherwise a fresh install is assumed: root with an empty password. If that fails too,
		// the SQLException propagates.
		try (Connection conn = DriverManager.getConnection(url, Database.DBUSER_ROOT, "");
			 Statement st = conn.createStatement();
			 ResultSet rs = st.executeQuery("SELECT Host FROM mysql.user WHERE User = 'root'")) {
			// The hosts are collected before any ALTER, so the result set is fully read before
			// other statements run on the same connection.
			List<String> hosts = new ArrayList<>();
			while (rs.next()) hosts.add(rs.getString(1));
			for (String host : hosts) {
				// Every root host gets the same password. "OR unix_socket" keeps root's login
				// through the local socket working as well (MariaDB syntax).
				try (PreparedStatement ps = conn.prepareStatement("ALTER USER 'root'@? IDENTIFIED VIA mysql_native_password USING PASSWORD(?) OR unix_socket")) {
					ps.setString(1, host);
					ps.setString(2, Database.DBPASS_ROOT);
					ps.executeUpdate();
				}
			}
		}
	}

	/** A key of config/global.properties, which Intro reads too. */
	public static String config(String key) {
		// Reads the file on every call, relative to the working directory. A missing key gives
		// null; a missing file throws UncheckedIOException.
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream("config/global.properties")) {
			prop.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return prop.getProperty(key);
	}

	/** The first user and its company database; Intro.avvio() has prepared the general one. */
	public static boolean firstUser() throws SQLException {
		// as Login does before its licence check
		Globs.GESLIC = new GesLic(null);
		Globs.GESLIC.creaTabella();
		if (!Globs.DB.creaDB(DBAZI) || !Globs.DB.creaTabelle(DBAZI, null)) return false;
		// The company database is opened as root and closed in finally, even when the insert
		// fails.
		Connection conn = Globs.DB.connetti(DBAZI, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
		try {
			// Each row below is inserted only when it is missing, so a second run adds nothing.
			if (Azienda.findrecord(conn) == null) {
				DatabaseActions tab = new DatabaseActions(null, conn, "azienda", "DbSetup", true, false, false);
				tab.values.put("azienda_code", "0");
				tab.values.put("azienda_ragsoc", "Azienda di prova");
				// The management year: the first four characters of the current date in DATE_DBS
				// form.
				tab.values.put("azienda_annogest", Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATETIME, false).substring(0, 4));
				if (!tab.insert(Globs.DB_INS)) return false;
			}
		} finally {
			Globs.DB.disconnetti(conn, true);
		}
		// The group is created before the user, whose utenti_gruppo refers to it.
		if (Utigroup.findrecord(GROUP) == null) {
			DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "utigroup", "DbSetup", true, false, false);
			tab.values.put("utigroup_name", GROUP);
			tab.values.put("utigroup_descript", "Amministratori");
			tab.values.put("utigroup_type", 0);
			if (!tab.insert(Globs.DB_INS)) return false;
		}
		if (Utenti.findrecord(USER) == null) {
			DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "utenti", "DbSetup", true, false, false);
			tab.values.put("utenti_name", USER);
			tab.values.put("utenti_descript", "Amministratore");
			tab.values.put("utenti_password", PASS);
			tab.values.put("utenti_abil", 1);
			tab.values.put("utenti_gruppo", GROUP);
			tab.values.put("utenti_dbazienda", DBAZI);
			tab.values.put("utenti_menu", MENU);
			tab.values.put("utenti_menufirst", "root");
			if (!tab.insert(Globs.DB_INS)) return false;
		}
		return true;
	}
}
