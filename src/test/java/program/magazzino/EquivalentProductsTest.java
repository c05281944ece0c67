/*
 * Four independent tests, each on one form. They check a product's equivalent, a bar code held by
 * one product, a supplier's code for a product and an EAN128 layout. Each test enters behind the
 * licence, clears the form's lock row and its own rows, and opens Main only if it is not already
 * showing. It then drives the toolbar through the Swing event thread, reading dialogs with
 * Fixture.message and results with SQL. Products EQ01 and EQ02 are written and deleted by more
 * than one test, so each test inserts them again before using them.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The equivalent products (ges0420) from Main, behind the licence: its list joins the products by
 * their code; a product made equivalent to itself is refused, then a pair is saved and listed
 * with both descriptions. A bar code (ges0415) saved for a product is refused for another; a supplier's code of a
 * product (fel0300) needs the internal one; a UCC/EAN128 layout (ges0417) needs its program.
 */
class EquivalentProductsTest {

	@AfterAll
	static void close() throws Exception {
		// Removes only the rows of the first test; the other tests delete their barcode, felprod
		// and barcode128 rows at their end and again at their start.
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM equival WHERE equival_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0420'");
	}

	@Test
	void equivalentPairIsSavedAndListed() throws Exception {
		Fixture.behindLicence();
		// the table as this checkout creates it, on a database that an older checkout left
		if (!"latin1_general_cs".equals(Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT collation_name FROM information_schema.columns WHERE table_schema = DATABASE() AND column_name = 'equival_code'"))) {
			Sql.sql(Globs.DB.CONN_DBAZI, "DROP TABLE equival");
			Globs.DB.creaTabelle(Globs.DB.DBAZI_NAME, null);
		}
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0420'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM equival WHERE equival_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('EQ01', 'EQ02')");
		// The descriptions are needed: the list must show Filtro olio B as the description of the
		// equivalent.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('EQ01', 'Filtro olio A'), ('EQ02', 'Filtro olio B')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0420 app = (ges0420) Fixture.open("ges0420");
		assertNull(Fixture.message(2000));
		HashMap<String, MyTextField> txt = Forms.fields(app);

		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeAndWait(() -> txt.get("equival_code").setText("EQ01"));
		// The equivalent equal to the product code is refused before any insert prompt.
		Forms.enter(txt.get("equival_codequival"), "EQ01");
		assertEquals("Il codice equivalente deve essere diverso dal codice Prodotto", Fixture.message(5000));
		Fixture.answer(null);
		Forms.enter(txt.get("equival_codequival"), "EQ02");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(2000));
		assertEquals("EQ02", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT equival_codequival FROM equival WHERE equival_code = 'EQ01'"));
		// A one-element array, so the lambda on the event thread can set the flag. The list
		// refills after the save, so it is polled up to 50 times every 100 ms, about 5 s.
		boolean[] listed = { false };
		for (int x = 0; x < 50 && !listed[0]; x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < app.baseform.gest_table.getModel().getRowCount(); r++)
					if ("EQ01".equals(app.baseform.gest_table.getModel().getRowAt(r).getString("equival_code"))
							&& "Filtro olio B".equals(app.baseform.gest_table.getModel().getRowAt(r).getString("descequiv"))) listed[0] = true;
			});
		}
		assertTrue(listed[0], "coppia nella lista con le descrizioni");
	}

	@Test
	void barcodeBelongsToOneProduct() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0415'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM barcode WHERE barcode_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('EQ01', 'Filtro olio A'), ('EQ02', 'Filtro olio B')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0415 app = (ges0415) Fixture.open("ges0415");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// Waits up to 100 × 100 ms while table_update is still set, before the toolbar is used.
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		// EQ01 gets the bar code and is saved; for EQ02 the same bar code is typed and the loop
		// stops before any insert prompt, so the next dialog is the refusal checked after the
		// loop.
		for (String code : new String[] { "EQ01", "EQ02" }) {
			SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
			SwingUtilities.invokeAndWait(() -> txt.get("barcode_code").setText(code));
			Forms.enter(txt.get("barcode_barcode"), "8001234567893");
			if (code.equals("EQ02")) break;
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
			Fixture.answer("Si");
			Thread.sleep(500);
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(1500));
		}
		assertEquals("Il codice a barre è già stato attribuito al prodotto EQ01 - Filtro olio A", Fixture.message(5000));
		Fixture.answer(null);
		// GROUP_CONCAT over every row with that bar code returns only EQ01, so no second row was
		// written for EQ02.
		assertEquals("EQ01", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(barcode_code) FROM barcode WHERE barcode_barcode = '8001234567893'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
		// Deleted only after the form is closed.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM barcode WHERE barcode_code IN ('EQ01', 'EQ02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0415'");
	}

	/** The supplier's own code of a product for e-invoices (fel0300): saved only with the internal code. */
	@Test
	void supplierCodeIsSavedWithTheInternalOne() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'fel0300'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM felprod WHERE felprod_codealtern = 'ALT-9'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		fel0300 app = (fel0300) Fixture.open("fel0300");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// The supplier code is typed first, then Enter on the alternative code looks up the
		// record.
		SwingUtilities.invokeAndWait(() -> txt.get("felprod_cliforcode").setText("91"));
		Forms.enter(txt.get("felprod_codealtern"), "ALT-9");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> txt.get("felprod_descaltern").setText("Filtro aria fornitore"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// Saving with the internal code empty is refused as a required field.
		assertEquals("Campo Obbligatorio", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt.get("felprod_codeintern").setText("EQ01"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(1500));
		// One query checks the supplier, the description and the internal code saved together.
		assertEquals("91 Filtro aria fornitore EQ01", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', felprod_cliforcode, felprod_descaltern, felprod_codeintern) FROM felprod WHERE felprod_codealtern = 'ALT-9'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM felprod WHERE felprod_codealtern = 'ALT-9'");
	}

	/** A UCC/EAN128 bar code layout (ges0417): refused without its program, saved for one. */
	@Test
	void ean128LayoutIsSaved() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0417'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM barcode128 WHERE barcode128_applic = 'mag0100' AND barcode128_codetab = 'EQ9'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0417 app = (ges0417) Fixture.open("ges0417");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// Enter on the table code with the program still empty triggers the required-field check.
		Forms.enter(txt.get("barcode128_codetab"), "EQ9");
		assertEquals("Campo Obbligatorio", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt.get("barcode128_applic").setText("mag0100"));
		Forms.enter(txt.get("barcode128_codetab"), "EQ9");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> txt.get("barcode128_descript").setText("Pallet con lotto"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// The message is passed as the failure text, so any unexpected dialog is shown in the
		// report.
		String m = Fixture.message(1500);
		assertNull(m, m);
		assertEquals("Pallet con lotto", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT barcode128_descript FROM barcode128 WHERE barcode128_applic = 'mag0100' AND barcode128_codetab = 'EQ9'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
		// Removes the layout so the next run's insert prompt appears again.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM barcode128 WHERE barcode128_applic = 'mag0100' AND barcode128_codetab = 'EQ9'");
	}
}
