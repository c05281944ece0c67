/*
 * Each test logs in behind the licence and checks what a login or a run leaves behind, and what
 * happens at login. A run in a child JVM must leave no lock for the user. The progra rows of the
 * table-data file must match the build's classes and codes, and their launch parameters must
 * import and parse. A dropped launch object must be let go. An older company database and a newer
 * program version must be handled. Tests that change global state restore it in finally or call
 * Fixture.reset, so the next test logs in again.
 */
package program.vari;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.DbSetup;
import program.Fixture;
import program.Sql;
import program.db.Database;
import program.db.DatabaseUpd;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextArea;
import program.utility.updates.ProgramUpd;

/** What Login and the runs leave: the user's lock, the licence's packages, the registry's classes, Login's own jobs. */
class LoginJobsTest {

	/** A run behind the licence in a JVM of its own, ended as a test run ends. */
	public static class Run {
		/**
		 * Entry point of the child JVM: it logs in and ends with System.exit(0), so an exit code
		 * of 0 tells the parent that the login got through.
		 */
		public static void main(String[] args) throws Exception {
			Fixture.behindLicence();
			System.exit(0);
		}
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void aRunLeavesNoLockForTheNextLogin() throws Exception {
		Fixture.behindLicence();
		// The child uses this JVM's java binary and class path, and inheritIO sends its output to
		// this test's console.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"), Run.class.getName())
				.inheritIO().start();
		// waitFor returns false after 120 s, and the && stops there, so exitValue is only called
		// on a process that has ended, where it doesn't throw.
		assertTrue(p.waitFor(120, TimeUnit.SECONDS) && p.exitValue() == 0, "the run behind the licence");
		// Both checks run after the child has ended: there must be no login lock under the user's
		// name and no lockrec row for the user.
		assertNull(Globs.DB.isLockDB(Globs.DB.CONN_DBGEN, "Loginutenti" + DbSetup.USER), "Login's check: the user is not in use");
		assertEquals("0", Sql.value(Globs.DB.CONN_DBGEN, "SELECT COUNT(*) FROM lockrec WHERE lockrec_utente = ?", DbSetup.USER), "none of the user's locks");
		// the run took this JVM's login with it: the next test logs in again
		Fixture.reset();
	}

	@Test
	void theLicenceHasEveryPackageAndItsTables() throws Exception {
		Fixture.behindLicence();
		// Tables of three packages must be in the company database before Main opens; then cmz0050
		// must open with no message within 1.5 s.
		for (String table : new String[] {"cmzpar", "cmzcicliver", "traspmezzi"})
			assertTrue(Globs.DB.getTablesFromDB(DbSetup.DBAZI).contains(table), table);
		SwingUtilities.invokeAndWait(Main::new);
		Fixture.open("cmz0050");
		assertNull(Fixture.message(1500), "no message: the parameters' table is there");
		Fixture.closeAll();
	}

	@Test
	void everyRegistryRowNamesAScreenOfTheBuild() throws Exception {
		List<String> rows = Files.readAllLines(Paths.get("stubs/server/updates/tabdata/progra.txt"));
		// The first line is the heading, so rows start at index 1. split with -1 keeps empty
		// trailing fields, so the column indexes hold on every row.
		for (String row : rows.subList(1, rows.size())) {
			String[] col = row.split("\t", -1);
			if (!col[1].equals("0")) continue;
			// Rows whose second column isn't "0" are skipped. For the rest, the class name is
			// Globs.APP_PROG, then the PACKAGE_ITEMS entry at the index in column 4, then column
			// 5. For example, index 2 and class X give APP_PROG + "." + PACKAGE_ITEMS[2] + ".X".
			String cls = Globs.APP_PROG + "." + Globs.PACKAGE_ITEMS[Integer.parseInt(col[4])] + "." + col[5];
			// Class.forName and getConstructor throw when the class or a (Gest_Lancio, String)
			// constructor is missing, so the test fails by that exception.
			assertNotNull(Class.forName(cls).getConstructor(Gest_Lancio.class, String.class), col[0]);
		}
	}

	/**
	 * Every code that a screen opens by name (execPrg with the code written out, or a code set in
	 * progra, applic or progext_pers before it opens it) has its row of progra, or stands in the
	 * README's list of the programs the first commit doesn't hold.
	 */
	@Test
	void everyCodeOpenedByNameHasARow() throws Exception {
		java.util.Set<String> rows = new java.util.HashSet<>();
		for (String row : Files.readAllLines(Paths.get("stubs/server/updates/tabdata/progra.txt")))
			rows.add(row.split("\t", -1)[0]);
		String readme = new String(Files.readAllBytes(Paths.get("README.md")), java.nio.charset.StandardCharsets.UTF_8);
		// The list is the README text after "They are: " up to the next period, split on commas
		// and spaces. Without that sentence the set stays empty, and every code needs a progra
		// row.
		java.util.regex.Matcher list = java.util.regex.Pattern.compile("answers its own \"Programma inesistente\\.\"\\. They are: ([^.]*)\\.").matcher(readme);
		java.util.Set<String> listed = new java.util.HashSet<>();
		if (list.find()) for (String code : list.group(1).split("[,\\s]+")) listed.add(code);
		// The pattern has two alternatives. Group 1 is the quoted second argument of execPrg, and
		// group 2 is a code assigned to progra, applic or progext_pers. A code is 2 to 5 lowercase
		// letters, four digits and an optional _suffix, such as lis0100 or ges0200_x.
		java.util.regex.Pattern opened = java.util.regex.Pattern.compile(
				"execPrg\\s*\\(\\s*[^,;]+,\\s*\"([a-z]{2,5}\\d{4}(?:_[a-z]+)?)\"|\\b(?:progra|applic|progext_pers)\\s*=\\s*\"([a-z]{2,5}\\d{4}(?:_[a-z]+)?)\"");
		java.util.Set<String> missing = new java.util.TreeSet<>();
		int found = 0;
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(Paths.get("src/main/java"))) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				// ISO-8859-1 maps every byte to a character, so no source file can fail to decode,
				// whatever its encoding.
				java.util.regex.Matcher m = opened.matcher(new String(Files.readAllBytes(f), java.nio.charset.StandardCharsets.ISO_8859_1));
				while (m.find()) {
					// Each match fills exactly one of the two groups.
					String code = m.group(1) != null ? m.group(1) : m.group(2);
					found++;
					if (!rows.contains(code) && !listed.contains(code)) missing.add(code + " (" + f.getFileName() + ")");
				}
			}
		}
		// The floor of 200 matches shows the pattern still finds codes; an empty missing set alone
		// would also pass if nothing were found.
		assertTrue(found > 200, "codici trovati: " + found);
		assertTrue(missing.isEmpty(), "senza riga di progra: " + missing);
	}

	/**
	 * A row's launch parameters (progra_params, found by the file's header) are imported as they are
	 * written and read by Gest_Lancio without an error, each option's every key into its map.
	 */
	@Test
	void everyRowsLaunchParametersAreImportedAndRead() throws Exception {
		Fixture.behindLicence();
		List<String> rows = Files.readAllLines(Paths.get("stubs/server/updates/tabdata/progra.txt"));
		// The heading is split on semicolons while rows are split on tabs; the same index points
		// to progra_params in both.
		int params = java.util.Arrays.asList(rows.get(0).split(";")).indexOf("progra_params");
		java.util.Map<String, Gest_Lancio> read = new java.util.LinkedHashMap<>();
		for (String row : rows.subList(1, rows.size())) {
			String[] col = row.split("\t", -1);
			if (col[params].isEmpty()) continue;
			// Each row with parameters must be in progra with exactly the file's text, so the
			// import keeps the value as written.
			try (java.sql.PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT progra_params FROM progra WHERE progra_applic = ?")) {
				ps.setString(1, col[0]);
				try (ResultSet rs = ps.executeQuery()) {
					assertTrue(rs.next(), col[0]);
					assertEquals(col[params], rs.getString(1), col[0]);
				}
			}
			// The keys keep the file's order; their values are filled on the event thread below.
			read.put(col[0], null);
		}
		// At least 40 rows must carry parameters, so an emptied column can't pass the test.
		assertTrue(read.size() >= 40, "righe con parametri: " + read.size());
		// an option that Gest_Lancio can't read is told in a message box
		SwingUtilities.invokeLater(() -> {
			for (String applic : read.keySet()) {
				Gest_Lancio gl = new Gest_Lancio(applic);
				gl.ReadArgs(gl.args, false, false);
				read.put(applic, gl);
			}
		});
		assertNull(Fixture.message(3000));
		// An empty invokeAndWait returns only after the block queued above has run, so every map
		// value is set before it is read.
		SwingUtilities.invokeAndWait(() -> {});
		for (java.util.Map.Entry<String, Gest_Lancio> e : read.entrySet())
			for (String option : e.getValue().args.trim().substring(2).split(" --")) {
				String name = option.substring(0, option.indexOf('='));
				java.util.Map<String, Object> map = name.equals("fixkeys") ? e.getValue().fixkeys : name.equals("fixdata") ? e.getValue().fixdata
						: name.equals("tmpdata") ? e.getValue().tmpdata : e.getValue().confapp;
				for (String item : option.substring(name.length() + 1).split("~"))
					assertTrue(map.containsKey(item.split("[=<>!]")[0]), e.getKey() + ": " + item);
			}
	}

	/** A launch object read for a check and then dropped, as Main's home tab reads one, is let go; one still held stays listed for the access timer. */
	@Test
	void aDroppedLaunchObjectIsLetGo() throws Exception {
		Fixture.behindLicence();
		Gest_Lancio held = new Gest_Lancio("hometab");
		// Only a WeakReference holds the second object, so it can be collected, while the first
		// stays reachable through held.
		java.lang.ref.WeakReference<Gest_Lancio> dropped = new java.lang.ref.WeakReference<>(new Gest_Lancio("hometab"));
		// Up to 50 rounds of gc, each with a 20 ms pause (about one second in all), before the
		// reference must be cleared.
		for (int x = 0; x < 50 && dropped.get() != null; x++) {
			System.gc();
			Thread.sleep(20);
		}
		assertNull(dropped.get(), "the dropped launch object");
		// The held object must still be in getInstances, so letting the dropped one go must not
		// drop live ones.
		assertTrue(Gest_Lancio.getInstances().contains(held));
	}

	@Test
	void anOlderCompanyDatabaseIsMadeCurrentAtLogin() throws Exception {
		Fixture.behindLicence();
		try (Statement st = Globs.DB.CONN_DBALL.createStatement()) {
			// Dropping a column and setting the stored version to one below DBAZI_VERSION makes
			// the company database look older than the program.
			st.executeUpdate("ALTER TABLE " + DbSetup.DBAZI + ".felparams DROP COLUMN felparams_lottosigla");
			Sql.sql(Globs.DB.CONN_DBALL, "UPDATE azienda.tabdbs SET tabdbs_version = ? WHERE tabdbs_name = ?", (Database.DBAZI_VERSION - 1), DbSetup.DBAZI);
		}
		// check_agg must be true now; after a fresh login it must be false and the dropped column
		// must be back.
		assertTrue(DatabaseUpd.check_agg());
		Fixture.reset();
		Fixture.behindLicence();
		assertFalse(DatabaseUpd.check_agg(), "the version of the program");
		assertTrue(Globs.DB.getTableCols(Globs.DB.CONN_DBAZI, "felparams").contains("felparams_lottosigla"), "the column it lacked");
	}

	@Test
	void aNewerProgramIsOfferedFromTheMakersServer() throws Exception {
		Fixture.behindLicence();
		Sql.standin("UPDATE version_app SET version = '99.01.01', datedisp = '', abilagg = 1, noteagg = 'Nuova versione di prova' WHERE codlic = 'xxx' AND appname = 'jcomet'");
		try {
			// showDialog runs on a thread of its own, so this thread is free to find its window,
			// click Esci and answer the message.
			new Thread(() -> ProgramUpd.showDialog(null, false)).start();
			MyTextArea log = Fixture.find(MyTextArea.class, t -> SwingUtilities.getWindowAncestor(t) instanceof ProgramUpd, 10000);
			assertNotNull(log, "the update dialog");
			assertTrue(log.getText().contains("Nuova versione di prova"), log.getText());
			MyButton esci = Fixture.find(MyButton.class, b -> "Esci".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof ProgramUpd, 1000);
			SwingUtilities.invokeLater(esci::doClick);
			assertEquals("L'aggiornamento dell'applicativo verrà proposto al prossimo accesso.", Fixture.message(5000));
			Fixture.answer(null);
		} finally {
			// Puts the row back to the program's own version, with the update disabled.
			Sql.standin("UPDATE version_app SET version = '" + Globs.APP_VERS + "', datedisp = '2024-04-03 00:00:00', abilagg = 0, noteagg = '' WHERE codlic = 'xxx' AND appname = 'jcomet'");
			Fixture.closeAll();
		}
	}

	@Test
	void aForcedUpdateWithTheServerUnreachableEndsQuietly() throws Exception {
		Fixture.behindLicence();
		String serveragg = Globs.SERVERAGG;
		// Port 0 asks the system for a free port; closing the socket at the end of the block
		// leaves an address with nothing listening.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			Globs.SERVERAGG = "http://127.0.0.1:" + free.getLocalPort() + "/";
		}
		try {
			// A one-element array carries the result out of the lambda. If the thread hasn't ended
			// within 15 s, ret[0] stays false and the assertion fails.
			boolean[] ret = new boolean[1];
			Thread t = new Thread(() -> ret[0] = ProgramUpd.showDialog(null, true));
			t.start();
			t.join(15000);
			assertTrue(ret[0], "no update, no dialog");
		} finally {
			Globs.SERVERAGG = serveragg;
			Fixture.closeAll();
		}
	}
}
