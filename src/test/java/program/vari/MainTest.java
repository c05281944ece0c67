/*
 * Opens Main once behind the licence for all tests, which then run in @Order. The three table-data
 * tests come first. Then come the menu, status bar and home tab, then a menu entry refused by a
 * licence without packages, and last the exit job, which closes Main and returns to Login. The
 * table-data tests add tabdata_upd rows, run the TabdataUpd dialog, and check that a cancelled or
 * failed update leaves the table's rows and its comment as they were. Counts and single values
 * come from the general database through value.
 */
package program.vari;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.ResultSet;
import java.util.Collections;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import program.DbSetup;
import program.Fixture;
import program.Sql;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.utility.updates.TabdataUpd;

/** The main window behind the licence: menu from the maker's table data, home tab, licence refusal, exit job. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainTest {

	/**
	 * Counts the lockrec rows of two lock keys; the exit test passes the user's two login keys.
	 */
	private static final String LOCKS = "SELECT COUNT(*) FROM lockrec WHERE lockrec_chiavelock IN (?, ?)";

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		SwingUtilities.invokeAndWait(Main::new);
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// the exit job has let the user go: the next test starts the program again
		Fixture.reset();
	}

	@Test
	@Order(1)
	void tableDataImportedFromStandIn() throws Exception {
		// coordi is emptied first, so only the import can bring its count back. Each table must
		// end with one row for each line of its file after the heading.
		Globs.DB.CONN_DBGEN.createStatement().executeUpdate("DELETE FROM coordi");
		Fixture.importTableData();
		for (String table : new String[] {"progra", "menu", "coordi"})
			assertEquals(Files.readAllLines(Paths.get("stubs/server/updates/tabdata/" + table + ".txt")).size() - 1, value("SELECT COUNT(*) FROM " + table), table);
	}

	@Test
	@Order(1)
	void tableDataCancelledOnAWrongRowIsNotKept() throws Exception {
		// A row that must survive and an old comment on the table: after the cancelled update,
		// both must be unchanged.
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_parola LIKE 'zzparola%'");
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO dizionario (dizionario_lingua, dizionario_parola) VALUES ('it', 'zzparolaresta')");
		Sql.sql(Globs.DB.CONN_DBGEN, "ALTER TABLE dizionario COMMENT = '2000-01-01 00:00:00'");
		java.nio.file.Path file = Paths.get("target/tabdata-dizionario.txt").toAbsolutePath();
		// the second row has one field less than the heading
		Files.write(file, "dizionario_lingua;dizionario_parola\nit\tzzparolauno\nzzparoladue\n".getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
		// A tabdata_upd row for dizionario whose address is the file written above.
		Sql.standin("INSERT INTO tabdata_upd VALUES ('xxx', 'dizionario', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 0, 3, 'file:" + file + "', '')");
		try {
			SwingUtilities.invokeLater(() -> TabdataUpd.showDialog(null));
			program.globs.componenti.MyButton aggiorna = Fixture.find(program.globs.componenti.MyButton.class,
					b -> "Aggiorna".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof TabdataUpd, 5000);
			SwingUtilities.invokeLater(aggiorna::doClick);
			// Row 2 fails; answering Annulla cancels the update, which ends in the summary error
			// message.
			assertTrue(Fixture.message(30000).startsWith("Errore nella lettura della riga 2"));
			Fixture.answer("Annulla");
			assertTrue(Fixture.message(10000).startsWith("Si sono verificati errori"));
			Fixture.answer(null);
			TabdataUpd upd = Fixture.find(TabdataUpd.class, d -> true, 1000);
			SwingUtilities.invokeAndWait(upd::dispose);
			// GROUP_CONCAT of the zzparola rows must give only zzparolaresta, so zzparolauno from
			// the file's first row was not kept, and the comment must still hold its old value.
			assertEquals("zzparolaresta|2000-01-01 00:00:00", Sql.value(Globs.DB.CONN_DBGEN, "SELECT CONCAT(GROUP_CONCAT(dizionario_parola), '|', (SELECT TABLE_COMMENT FROM information_schema.tables"
					+ " WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'dizionario')) FROM dizionario WHERE dizionario_parola LIKE 'zzparola%'"));
		} finally {
			Sql.standin("DELETE FROM tabdata_upd WHERE tabname = 'dizionario'");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_parola LIKE 'zzparola%'");
		}
	}

	@Test
	@Order(1)
	void tableDataThatCannotBeReadIsNotStampedAsUpdated() throws Exception {
		java.nio.file.Path cols = Files.createTempFile("zzcols", ".txt");
		Files.write(cols, "dizionario_nocol\n".getBytes());
		// the address ends at a folder: no file name; then a file that names a column the table lacks
		for (String url : new String[] {"file:/tmp/", cols.toUri().toString()}) {
			// The comment is reset on each round, so a failure in either round would show as a
			// changed comment.
			Sql.sql(Globs.DB.CONN_DBGEN, "ALTER TABLE dizionario COMMENT = '2000-01-01 00:00:00'");
			Sql.standin("INSERT INTO tabdata_upd VALUES ('xxx', 'dizionario', 0, '2099-12-31 00:00:00', '2026-12-12 00:00:00', 1, 0, 0, '" + url + "', '')");
			try {
				SwingUtilities.invokeLater(() -> TabdataUpd.showDialog(null));
				program.globs.componenti.MyButton aggiorna = Fixture.find(program.globs.componenti.MyButton.class,
						b -> "Aggiorna".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof TabdataUpd, 5000);
				SwingUtilities.invokeLater(aggiorna::doClick);
				// String.valueOf turns a missing message into "null", so the assertion fails
				// naming the address instead of throwing a NullPointerException.
				assertTrue(String.valueOf(Fixture.message(10000)).startsWith("Si sono verificati errori"), url);
				Fixture.answer(null);
				assertEquals("2000-01-01 00:00:00", Sql.value(Globs.DB.CONN_DBGEN, "SELECT TABLE_COMMENT FROM information_schema.tables WHERE TABLE_SCHEMA = DATABASE() AND TABLE_NAME = 'dizionario'"));
			} finally {
				// The dialog is disposed even when an assertion fails, so the next round finds its
				// own dialog.
				TabdataUpd upd = Fixture.find(TabdataUpd.class, d -> true, 1000);
				if (upd != null) SwingUtilities.invokeAndWait(upd::dispose);
				Sql.standin("DELETE FROM tabdata_upd WHERE tabname = 'dizionario'");
			}
		}
		Files.delete(cols);
	}

	@Test
	@Order(2)
	void opensWithMenuStatusBarAndHomeTab() throws Exception {
		DefaultMutableTreeNode base = node("Base");
		assertNotNull(base, "folder mnu_base of the imported menu");
		// The entry is looked up by the title read from a Gest_Lancio for lis0100, since child
		// compares the nodes' user objects with titles.
		assertNotNull(child(base, new Gest_Lancio("lis0100").titolo), "screen lis0100 under its folder");
		assertEquals("Azienda: 01 - Azienda di prova", Main.sb.lbl_azienda.getText());
		assertTrue(Main.sb.lbl_utente.getText().startsWith("Utente: admin - Amministratore"));
		assertEquals("hometab", Main.tabprog.getComponentAt(0).getName());
	}

	@Test
	@Order(3)
	void menuEntryEndsAtLicenceRefusal() throws Exception {
		JTree tree = Fixture.find(JTree.class, t -> true, 1000);
		TreePath path = new TreePath(child(node("Base"), new Gest_Lancio("ges2000").titolo).getPath());
		int tabs = Main.tabprog.getTabCount();
		// a licence that Login found with no packages: this test's own, the fixture's comes back after it
		MyHashMap lic = Globs.GESLIC.getLicVett();
		// With no packages on the licence, the double-click must stop at the refusal; finally puts
		// the earlier vector back even if the message never comes.
		Globs.GESLIC.setLicVett(null);
		SwingUtilities.invokeLater(() -> {
			tree.setSelectionPath(path);
			// A MOUSE_CLICKED event at (5,5) with a click count of 2, sent after the entry is
			// selected.
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
		});
		try {
			assertEquals("Licenza applicativo non valida!", Fixture.message(10000));
			Fixture.answer(null);
		} finally {
			Globs.GESLIC.setLicVett(lic);
		}
		// The tab count taken before the click must be unchanged, and licenze must still have no
		// row.
		assertEquals(tabs, Main.tabprog.getTabCount(), "no screen opened");
		try (ResultSet rs = Globs.DB.CONN_DBALL.createStatement().executeQuery("SELECT COUNT(*) FROM azienda.licenze")) {
			rs.next();
			assertEquals(0, rs.getInt(1), "no licence row");
		}
	}

	@Test
	@Order(4)
	void exitJobSavesOpenScreensReleasesLocksAndLogs() throws Exception {
		Fixture.open("lis0100");
		assertEquals("lis0100", Main.tabprog.getSelectedComponent().getName(), "the screen in Main's tabs");
		int logouts = value("SELECT COUNT(*) FROM log WHERE log_applic = 'Logout'");
		// Login leaves two locks for the user, one under each key.
		assertEquals(2, value(LOCKS, "Loginutenti" + DbSetup.USER, "Login~" + DbSetup.USER), "the user's locks, as Login leaves them");
		// the exit button's job, which ends with System.exit; the user change runs the same job and ends at Login
		SwingUtilities.invokeLater(Main.tb.btntb_login::doClick);
		assertEquals("Sono presenti dei programmi aperti, confermi la disconnessione dell'utente corrente?", Fixture.message(10000));
		Fixture.answer("Si");
		assertNotNull(Fixture.find(Login.class, w -> true, 20000), "back to Login");
		// After the exit job, parapps must hold a row for lis0100 with parapps_appinit 1 and
		// parapps_apporder 2, both locks must be gone, and log must have one more Logout row.
		assertEquals(2, value("SELECT parapps_apporder FROM parapps WHERE parapps_appinit = 1 AND parapps_applic = 'lis0100' AND parapps_utente = ?", DbSetup.USER));
		assertEquals(0, value(LOCKS, "Loginutenti" + DbSetup.USER, "Login~" + DbSetup.USER), "locks released");
		assertEquals(logouts + 1, value("SELECT COUNT(*) FROM log WHERE log_applic = 'Logout'"));
	}

	private static int value(String sql, String... params) throws Exception {
		String value = Sql.value(Globs.DB.CONN_DBGEN, sql, (Object[]) params);
		// A missing value gives -1, so an assertion fails on the number rather than with a
		// NullPointerException.
		return value == null ? -1 : Integer.parseInt(value);
	}

	private static DefaultMutableTreeNode node(String title) throws Exception {
		JTree tree = Fixture.find(JTree.class, t -> true, 10000);
		return child((DefaultMutableTreeNode) tree.getModel().getRoot(), title);
	}

	/**
	 * Returns the first direct child whose user object, as a string, equals the title, or null;
	 * only one level is searched.
	 */
	private static DefaultMutableTreeNode child(DefaultMutableTreeNode parent, String title) {
		for (Object c : Collections.list(parent.children()))
			if (title.equals(String.valueOf(((DefaultMutableTreeNode) c).getUserObject()))) return (DefaultMutableTreeNode) c;
		return null;
	}
}
