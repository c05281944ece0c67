/*
 * Integration tests, run in a fixed order against the database server, for the general database:
 * its creation, the company tables, record locks, translations, the program registry, the
 * structure update and ordered selects. server() saves every static global it overwrites, points
 * them at two throwaway databases and builds the general one from scratch with a root connection.
 * restore() drops both databases and puts the saved globals back. The tests share state in order:
 * the lock test creates the Globs.UTENTE map that the registry test adds to, and later tests read
 * rows that earlier ones inserted.
 */
package program.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import program.db.generali.Lang;
import program.db.generali.Tabdbs;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.utility.GesLic;

/**
 * The general database on its own server: the company's tables, the record locks, the
 * translations, the program registry and the structure update, on the server that
 * config/global.properties names; the general database gets a test name so that it does not
 * touch the program's own.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DatabaseGenTest {

	/**
	 * Name of the throwaway general database; the company database below is this name plus "_01",
	 * so both can be dropped by name before and after the run.
	 */
	private static final String DBGEN_TEST = "aztablesgen";
	private static final String DBAZI_TEST = DBGEN_TEST + "_01";

	/**
	 * Globals as they were before this class ran, so that restore() can hand them back to other
	 * test classes sharing the same JVM.
	 */
	private static Database prevDB;
	private static String prevGen, prevServer, prevUser, prevPass, prevLang;
	private static MyHashMap prevUtente;
	private static GesLic prevGeslic;

	@BeforeAll
	static void server() throws Exception {
		program.DbSetup.rootPassword();
		// Saves every global that server() or the tests overwrite; restore() writes them back in
		// the same grouping.
		prevDB = Globs.DB; prevGen = Database.DBGEN_NAME; prevServer = Database.SERVER;
		prevUser = Database.DBUSER; prevPass = Database.DBPASS; prevLang = Globs.LANGUAGE; prevUtente = Globs.UTENTE; prevGeslic = Globs.GESLIC;

		// A fresh Database object, so that the connections opened here never replace those held by
		// the saved instance.
		Globs.DB = new Database();
		Database.SERVER = program.DbSetup.config("db_server");
		Database.DBGEN_NAME = DBGEN_TEST;
		Database.DBUSER = "tablesgen";
		Database.DBPASS = "tablesgen";
		// Connects as root with no database named, so that it can drop and create databases;
		// CONN_DBALL is used for the drops here and in restore().
		Globs.DB.CONN_DBALL = Globs.DB.connetti(null, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
		assertNotNull(Globs.DB.CONN_DBALL, "server " + Database.SERVER);
		try (Statement st = Globs.DB.CONN_DBALL.createStatement()) {
			// Removes what an earlier run left behind if it stopped before restore(), so that
			// creaDB starts from nothing.
			st.executeUpdate("DROP DATABASE IF EXISTS " + DBGEN_TEST);
			st.executeUpdate("DROP DATABASE IF EXISTS " + DBAZI_TEST);
		}
		// Named here but only created by the first test.
		Globs.DB.DBAZI_NAME = DBAZI_TEST;
		// Replaces the program's licence object for the whole class; restore() puts the saved one
		// back.
		Globs.GESLIC = new GesLic(null);
		// the general database with its user and tables, as the first start makes it (IntroLoginTest checks that start)
		assertTrue(Globs.DB.creaDB(DBGEN_TEST));
		assertTrue(Globs.DB.creaUserDB(Database.DBUSER, Database.DBPASS));
		assertTrue(Globs.DB.creaTabelle(DBGEN_TEST, null));
		// Root connection to the new general database; every test below works through CONN_DBGEN.
		Globs.DB.CONN_DBGEN = Globs.DB.connetti(DBGEN_TEST, Database.DBUSER_ROOT, Database.DBPASS_ROOT, true);
	}

	@AfterAll
	static void restore() throws Exception {
		// With no server connection nothing was created, so only the globals are restored.
		if (Globs.DB.CONN_DBALL != null) {
			try (Statement st = Globs.DB.CONN_DBALL.createStatement()) {
				st.executeUpdate("DROP DATABASE IF EXISTS " + DBGEN_TEST);
				st.executeUpdate("DROP DATABASE IF EXISTS " + DBAZI_TEST);
			}
			// Closed after the drops, which still need CONN_DBALL.
			Globs.DB.disconnetti(Globs.DB.CONN_DBGEN, true);
			Globs.DB.disconnetti(Globs.DB.CONN_DBALL, true);
		}
		Globs.DB = prevDB; Database.DBGEN_NAME = prevGen; Database.SERVER = prevServer;
		Database.DBUSER = prevUser; Database.DBPASS = prevPass; Globs.LANGUAGE = prevLang; Globs.UTENTE = prevUtente; Globs.GESLIC = prevGeslic;
	}

	@Test
	@Order(1)
	void creaTabelleAzienda() throws Exception {
		// Builds the company database with the same call used for the general one; the loop checks
		// a sample of the tables it must contain.
		assertTrue(Globs.DB.creaDB(DBAZI_TEST));
		assertTrue(Globs.DB.creaTabelle(DBAZI_TEST, null));
		ArrayList<String> tables = Globs.DB.getTablesFromDB(DBAZI_TEST);
		for (String t : new String[] {"azienda", "aziconf", "clifor", "tesdoc", "movmag", "tabdoc", "tabiva", "tabpag", "catclifor", "effett", "arcfel"}) {
			assertTrue(tables.contains(t), t);
		}
	}

	@Test
	@Order(2)
	void lockPresoVistoRilasciato() {
		// setLockDB records the user's utenti_name in lockrec_utente, which is checked right
		// after.
		Globs.UTENTE = new MyHashMap();
		Globs.UTENTE.put("utenti_name", "mario");
		Connection conn = Globs.DB.CONN_DBGEN;
		// LOCK_NO on a free key means the lock has been taken for the given program.
		assertEquals(Database.LOCK_NO, Globs.DB.setLockDB(conn, "ges0200", "clifor~C~1"));
		MyHashMap lock = Globs.DB.isLockDB(conn, "clifor~C~1");
		assertNotNull(lock);
		assertEquals("mario", lock.getString("lockrec_utente"));
		// a second lock on the same key is refused
		assertEquals(Database.LOCK_SI, Globs.DB.setLockDB(conn, "ges0200", "clifor~C~1"));
		// After freeLockDB, isLockDB returns null and the key can be locked again; that last lock
		// is left in place and disappears when the database is dropped.
		Globs.DB.freeLockDB(conn, "clifor~C~1");
		assertNull(Globs.DB.isLockDB(conn, "clifor~C~1"));
		assertEquals(Database.LOCK_NO, Globs.DB.setLockDB(conn, "ges0200", "clifor~C~1"));
	}

	@Test
	@Order(3)
	void traduci() throws Exception {
		// One translation row; Lang.traduci looks up the word in the column named by
		// Globs.LANGUAGE.
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("INSERT INTO lang (lang_italiano, lang_english) VALUES (?, ?)")) {
			ps.setString(1, "Tutti");
			ps.setString(2, "All");
			ps.executeUpdate();
		}
		Globs.LANGUAGE = "lang_english";
		assertEquals("All", Lang.traduci("Tutti"));
		// A word with no row comes back unchanged.
		assertEquals("Nessuno", Lang.traduci("Nessuno"));
		Globs.LANGUAGE = "lang_italiano";
		assertEquals("Tutti", Lang.traduci("Tutti"));
	}

	@Test
	@Order(4)
	void registroProgrammi() throws Exception {
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			// The main program row (type 0), followed by two tab rows (type 2) inserted with
			// idxtab 2 before idxtab 1. Finding ges02001 first in vett_tabs shows that the tabs
			// come back sorted by idxtab, not in insertion order.
			st.executeUpdate("INSERT INTO progra (progra_applic, progra_type, progra_descript, progra_package, progra_program, progra_listmode) VALUES ('ges0200', 0, 'Clienti', 1, 'ges0200', 1)");
			st.executeUpdate("INSERT INTO progra (progra_applic, progra_type, progra_idxtab, progra_descript, progra_program) VALUES ('ges02002', 2, 2, 'Contatti', 'ges0200'), ('ges02001', 2, 1, 'Domicilio', 'ges0200')");
			// Links menu code "base" to ges0200, so progname is built as APP_PROG, then "base",
			// then the program, separated by dots.
			st.executeUpdate("INSERT INTO menu (menu_code, menu_parent, menu_name, menu_progr) VALUES ('base', 'root', 'ges0200', 1)");
		}
		// Globs.UTENTE is the map made by the lock test, which is one reason these tests need
		// their order.
		Globs.UTENTE.put("utenti_gruppo", "");
		Globs.UTENTE.put("utenti_menu", "base");
		Gest_Lancio gl = new Gest_Lancio("ges0200");
		assertEquals("ges0200", gl.program_2);
		assertEquals("Clienti", gl.titolo);
		assertEquals(Globs.APP_PROG + ".base.ges0200", gl.progname);
		assertEquals(2, gl.vett_tabs.size());
		assertEquals("ges02001", gl.vett_tabs.get(0).getString("progra_applic"));
	}

	@Test
	@Order(5)
	void aggiornamentoDatabase() throws Exception {
		// general database current, company database missing from tabdbs: an update is due
		DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "tabdbs", "test", true, false, false);
		// Registers the general database in tabdbs at the current DBGEN_VERSION.
		tab.values.put(Tabdbs.NAME, DBGEN_TEST);
		tab.values.put(Tabdbs.VERSION, Database.DBGEN_VERSION);
		tab.where.put(Tabdbs.NAME, DBGEN_TEST);
		assertTrue(tab.insert(Globs.DB_ALL));
		// With the company name empty and the general version current, check_agg reports nothing
		// to do.
		Globs.DB.DBAZI_NAME = "";
		assertFalse(DatabaseUpd.check_agg());

		// an older general database, with a column gone, is brought up to date
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("UPDATE tabdbs SET tabdbs_version = 1 WHERE tabdbs_name = ?")) {
			ps.setString(1, DBGEN_TEST);
			ps.executeUpdate();
		}
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			// Removes a column and a table that the update must recreate.
			st.executeUpdate("ALTER TABLE menu DROP COLUMN menu_personalizz");
			st.executeUpdate("DROP TABLE postit");
		}
		assertTrue(DatabaseUpd.check_agg());
		ArrayList<String> log = new ArrayList<String>();
		// The log is passed as the failure message, so a failed update shows its steps.
		assertTrue(DatabaseUpd.aggiorna(log), log.toString());
		assertTrue(Globs.DB.getTableCols(Globs.DB.CONN_DBGEN, "menu").contains("menu_personalizz"));
		assertTrue(Globs.DB.checkExistTab(Globs.DB.CONN_DBGEN, "postit"));
		assertEquals(Database.DBGEN_VERSION, Tabdbs.getDbVersion(DBGEN_TEST));
		// The version is written back, so a second check finds nothing to do.
		assertFalse(DatabaseUpd.check_agg());
	}

	@Test
	@Order(6)
	void selectOrdinata() throws Exception {
		// the sort columns apply in the order they are given: tab index first, then type
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			// ord01 has idxtab 2 and type 1; ord02 has idxtab 1 and type 2. Sorting by idxtab
			// first gives ord02 then ord01, and sorting by type first would give the reverse.
			st.executeUpdate("INSERT INTO progra (progra_applic, progra_type, progra_idxtab, progra_program) VALUES ('ord01', 1, 2, 'ordtest'), ('ord02', 2, 1, 'ordtest')");
		}
		DatabaseActions tab = new DatabaseActions(null, Globs.DB.CONN_DBGEN, "progra", "test", false, false, false);
		tab.where.put("progra_program", "ordtest");
		// The two keys are put in the order the ORDER BY must list them.
		tab.orderby.put("progra_idxtab", "ASC");
		tab.orderby.put("progra_type", "ASC");
		ResultSet rs = tab.select();
		// select() returns the result already on its first row, so that row is read before any
		// next().
		assertEquals("ord02", rs.getString("progra_applic"));
		assertTrue(rs.next());
		assertEquals("ord01", rs.getString("progra_applic"));
		rs.close();
	}
}
