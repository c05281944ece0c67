/*
 * Walks seven simple tables through their screens from Main, each with the same toolbar steps. The
 * table name builds the field names <table>_code and <table>_descript and the SQL that checks
 * them. Two more tests type stock records, first in ges0700 and then in its lot screen ges0705,
 * through a shared helper that fires the key fields' focus listeners. A last test saves a document
 * authorisation in ges9000. Each test clears its codes and the screen's lockrec rows before
 * opening the screen.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The warehouse tables from Main, behind the licence, each in turn: a new record without a code is
 * refused; a code typed is new, its description saved and read back, then the record deleted.
 */
class WarehouseTablesTest {

	/**
	 * The table name is also the prefix of the code and description columns and of the form's
	 * field names, so adding a table needs only one row here.
	 */
	private static final String[][] TABLES = {
			// screen, table, new code, description
			{ "ges2400", "catprod", "CT9", "Ferramenta minuta" },
			{ "ges2460", "grpprod", "GR9", "Viteria" },
			{ "ges2470", "tabum", "CF", "Confezione" },
			{ "ges2480", "tabmarca", "MR9", "Marca prova" },
			{ "ges2490", "tabmodello", "MD9", "Modello prova" },
			{ "ges2500", "tabdepos", "DP9", "Deposito esterno" },
			{ "ges3400", "causmag", "CM9", "Reso da cliente" } };

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		for (String[] t : TABLES) {
			// Table and column names are concatenated from TABLES; only the code is bound as a
			// parameter.
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + t[1] + " WHERE " + t[1] + "_code = ?", t[2]);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = ?", t[0]);
		}
	}

	@Test
	void recordsAreTypedSavedAndDeleted() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		for (String[] t : TABLES) {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + t[1] + " WHERE " + t[1] + "_code = ?", t[2]);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = ?", t[0]);
			Application app = Fixture.open(t[0]);
			// baseform is read with getField, so each listed screen must expose it as a public
			// field.
			Gest_Form form = (Gest_Form) app.getClass().getField("baseform").get(app);
			HashMap<String, MyTextField> txt = Forms.fields(app);
			MyTextField code = txt.get(t[1] + "_code");
			Forms.loaded(form.gest_table);
			SwingUtilities.invokeAndWait(() -> form.getToolBar().btntb_nuovo.doClick());
			Forms.enter(code, "");
			// For an empty code, only a non-null message is required, because its text differs
			// between screens.
			assertNotNull(Fixture.message(5000), t[0] + ": codice vuoto");
			Fixture.answer(null);
			Forms.enter(code, t[2]);
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000), t[0]);
			Fixture.answer("Si");
			Thread.sleep(300);
			SwingUtilities.invokeAndWait(() -> txt.get(t[1] + "_descript").setText(t[3]));
			SwingUtilities.invokeLater(() -> form.getToolBar().btntb_salva.doClick());
			// No message within 800 ms means the save passed; the table reload is awaited before
			// the database is read.
			assertNull(Fixture.message(800), t[0]);
			Forms.loaded(form.gest_table);
			assertEquals(t[3], Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT " + t[1] + "_descript FROM " + t[1] + " WHERE " + t[1] + "_code = ?", t[2]), t[0]);

			SwingUtilities.invokeAndWait(() -> {
				// Finds the new code in the table model and selects its row; the code field must
				// then show it, which proves the record was loaded before Delete.
				for (int x = 0; x < form.gest_table.getModel().getRowCount(); x++)
					if (t[2].equals(form.gest_table.getModel().getRowAt(x).getString(t[1] + "_code"))) form.gest_table.changeRowSel(x, 0, true);
			});
			Thread.sleep(500);
			assertEquals(t[2], code.getText(), t[0]);
			// Delete asks for confirmation, so it is clicked with invokeLater and the message is
			// answered Si from the test thread.
			SwingUtilities.invokeLater(() -> form.getToolBar().btntb_delete.doClick());
			assertNotNull(Fixture.message(5000), t[0] + ": conferma");
			Fixture.answer("Si");
			Thread.sleep(800);
			// After the pause, the row must be gone from the database.
			assertFalse(Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM " + t[1] + " WHERE " + t[1] + "_code = ?", t[2]), t[0]);
			// The screen is finalised on the event thread before the next table's screen opens.
			SwingUtilities.invokeAndWait(() -> app.finalize());
		}
	}

	/** Stock (ges0700) and stock of lots (ges0705): a deposit that does not exist is refused; a product's stock in a deposit is typed and saved. */
	@Test
	void stockOfAProductIsTyped() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0700'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro = 'GZ01'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code = 'GZ01'");
		// GZX is deleted too, so it surely does not exist when the helper types it.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code IN ('GZD', 'GZX')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('GZ01', 'Tassello 8')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('GZD', 'Deposito prova')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0700 app = (ges0700) Fixture.open("ges0700");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// The key fields codepro and codedep come first, and Enter is given on codecol.
		stock(txt, "giacen", "giacen_codecol");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("giacen_ubicazione").setText("Scaffale A3");
			txt.get("giacen_scortamin").setText("20");
			txt.get("giacen_giacpeziniz").setText("12");
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(1500));
		// CONCAT_WS joins the three saved values with spaces, so one query checks them all.
		assertEquals("Scaffale A3 20 12", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', giacen_ubicazione, giacen_scortamin, giacen_giacpeziniz) FROM giacen WHERE giacen_codepro = 'GZ01' AND giacen_codedep = 'GZD'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());

		// the stock of a lot (ges0705)
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0705'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM gialot WHERE gialot_codepro = 'GZ01'");
		ges0705 lot = (ges0705) Fixture.open("ges0705");
		HashMap<String, MyTextField> txl = Forms.fields(lot);
		Forms.loaded(lot.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> lot.baseform.getToolBar().btntb_nuovo.doClick());
		// On the lot screen, the last key is the lot number, typed as L26-01.
		stock(txl, "gialot", "gialot_numlotto");
		SwingUtilities.invokeAndWait(() -> txl.get("gialot_ubicazione").setText("Scaffale B1"));
		SwingUtilities.invokeLater(() -> lot.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(1500));
		assertEquals("L26-01 Scaffale B1", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', gialot_numlotto, gialot_ubicazione) FROM gialot WHERE gialot_codepro = 'GZ01' AND gialot_codedep = 'GZD'"));
		SwingUtilities.invokeAndWait(() -> lot.finalize());
		// The rows this test wrote are removed at the end: lots and stock first, then the product
		// and the deposit.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM gialot WHERE gialot_codepro = 'GZ01'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro = 'GZ01'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code = 'GZ01'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'GZD'");
	}

	/** Product GZ01 in a deposit that does not exist, refused, then in GZD, new; the last key field takes Enter. */
	private static void stock(HashMap<String, MyTextField> txt, String table, String last) throws Exception {
		// GZX first, which must be refused as a missing record; then GZD, which must offer a new
		// record.
		for (String dep : new String[] { "GZX", "GZD" }) {
			SwingUtilities.invokeAndWait(() -> {
				for (String[] f : new String[][] { { table + "_codepro", "GZ01" }, { table + "_codedep", dep } }) {
					txt.get(f[0]).setText(f[1]);
					// setText moves no focus, so every focusLost listener is called directly to
					// run what the field does when the user leaves it.
					for (java.awt.event.FocusListener l : txt.get(f[0]).getFocusListeners())
						l.focusLost(new java.awt.event.FocusEvent(txt.get(f[0]), java.awt.event.FocusEvent.FOCUS_LOST));
				}
			});
			// Only the lot screen gets a value on Enter; the stock screen's last key, codecol,
			// stays empty.
			Forms.enter(txt.get(last), last.endsWith("numlotto") ? "L26-01" : "");
			assertEquals(dep.equals("GZX") ? "Record inesistente" : "Record inesistente, vuoi inserirlo?", Fixture.message(5000), dep);
			// Null closes the refusal for GZX; Si accepts the new record for GZD.
			Fixture.answer(dep.equals("GZX") ? null : "Si");
		}
		Thread.sleep(500);
	}

	/** Document authorisations (ges9000): refused without user, group or program; saved for a program. */
	@Test
	void authorisationIsSavedForAProgram() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges9000'");
		// The row with empty user and group is removed, so program lis0400 is new when it is
		// typed.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM abildocs WHERE abildocs_applic = 'lis0400' AND abildocs_utente = '' AND abildocs_utigroup = ''");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges9000 app = (ges9000) Fixture.open("ges9000");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		Forms.enter(txt.get("abildocs_applic"), "");
		// With user, group and program all empty, the record is refused.
		assertEquals("Almeno un campo tra Utente/Gruppo/Applicazione è obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		Forms.enter(txt.get("abildocs_applic"), "lis0400");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> txt.get("abildocs_docpredef").setText("FTA"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		String m = Fixture.message(1500);
		// The message text is also the failure message, so an unexpected dialog shows what it
		// said.
		assertNull(m, m);
		assertEquals("FTA", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT abildocs_docpredef FROM abildocs WHERE abildocs_applic = 'lis0400' AND abildocs_utente = '' AND abildocs_utigroup = ''"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
		// The saved authorisation is removed at the end as well.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM abildocs WHERE abildocs_applic = 'lis0400' AND abildocs_utente = '' AND abildocs_utigroup = ''");
	}
}
