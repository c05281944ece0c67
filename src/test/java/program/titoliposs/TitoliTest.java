/*
 * Drives the forms and prints for titles held, in the running Swing application and against the
 * company database. Each test deletes its fixed codes with clean, seeds customers, accounts,
 * invoices or titles with SQL, makes sure the main window is up and opens a form by its code. It
 * then types, saves or prints, judging a save by the message returned and a dialog by
 * Fixture.message. Some checks race background work against the test thread: a selection changed
 * while references are still loading, an attachment window closed from its title bar, and Enter
 * pressed off the event thread in a read-only dialog. Two tests account titles through the
 * "Contabilizza Titoli" button.
 */
package program.titoliposs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.vari.Main;

/**
 * The titles held (tit0100): two cheques of a customer typed and saved with their own ids, refused without the customer;
 * two open invoices of a customer cashed with one cheque (tit0300), refused without its due date.
 */
class TitoliTest {

	/**
	 * Runs once after all tests: the forms are closed first, and the test rows are deleted
	 * afterwards.
	 */
	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	/**
	 * Deletes by the fixed codes the tests use: titles and customers 98301 to 98305, cause T9C
	 * with its entries, protocol T9P, account 97.9, document type T9F with its references, the
	 * seeded invoice entries numbered 98302, and tit0100's lock rows.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM titoliposstes WHERE titoliposstes_cliforcode IN (98301, 98303, 98304, 98305)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (98301, 98302, 98303, 98304, 98305)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_causconta = 'T9C'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_causconta = 'T9C'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'T9P'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 97 AND pconti_conto = 9");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM titolipossrif WHERE titolipossrif_rifdoccode = 'T9F'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM titoliposstes WHERE titoliposstes_cliforcode = 98302");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_num = 98302");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'T9F'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causcon WHERE causcon_code = 'T9C'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'tit0100'");
	}

	@Test
	void titlesOfACustomerAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98301, 'Ferramenta Rossi')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// The due date is December 31 of the year after the management year, so 2026 gives
		// 31/12/2027.
		String scad = "31/12/" + (Integer.parseInt(program.globs.Globs.AZIENDA.getString("azienda_annogest")) + 1);
		Application app = Fixture.open("tit0100");
		for (String[] t : new String[][] { { "ASS-001", "250" }, { "ASS-002", "120,50" } }) {
			// Each pass waits for the list, presses New on the toolbar and types a cheque. ASS-001
			// is first saved without a customer, to meet the mandatory-field refusal.
			Forms.loaded(app);
			Forms.toolbar(app, "btntb_nuovo", true);
			Forms.set(app, "titoliposstes_numserial", t[0], "titoliposstes_importo", t[1], "titoliposstes_dtesigib", scad, "titoliposstes_bancades", "Banca di prova");
			if (t[0].equals("ASS-001")) {
				assertEquals("Campo Obbligatorio", Forms.saveMessage(app));
				Fixture.answer(null);
			}
			Forms.set(app, "titoliposstes_clifortype", "0", "titoliposstes_cliforcode", "98301");
			assertNull(Forms.saveMessage(app), t[0]);
		}
		Forms.shot("tit0100");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM titoliposstes WHERE titoliposstes_cliforcode = 98301 ORDER BY titoliposstes_numserial");
		assertEquals(2, rows.size());
		// Amounts come back as doubles, so "120,50" typed with a comma is stored as 120.5.
		assertEquals("250.0", rows.get(0).get("titoliposstes_importo"));
		assertEquals("120.5", rows.get(1).get("titoliposstes_importo"));
		// substring(6) takes the year after "dd/MM/", so "31/12/2027" is checked as 2027-12-31.
		assertEquals(scad.substring(6) + "-12-31", rows.get(1).get("titoliposstes_dtesigib"));
		// the titles' print of the customer
		Application lis = Fixture.open("tit5000");
		Forms.set(lis, "clifor_iniz", "98301", "clifor_fine", "98301");
		// due after today: the default range of due dates selects nothing
		assertNull(ListPdf.pdfTextOrNothing(lis));
		// Moving the end of the due range to scad takes in both cheques.
		Forms.set(lis, "dtesigibfine", scad);
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Titoli in possesso") && pdf.contains("ASS-001 98301") && pdf.contains("ASS-002 98301"), pdf);
		// as CSV: the titles' rows, the file kept (no "no data" message)
		String csv = java.nio.file.Files.readString(ListPdf.export(lis, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertNull(Fixture.message(1000));
		assertTrue(csv.contains(";ASS-001;") && csv.contains(";ASS-002;"), csv);
		// the two titles accounted: no invoice behind them, so nothing to post, and the job ends in its preview
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('T9C', 'Incasso titoli prova')");
		Forms.set(lis, "regcon_date", "15/03/" + Globs.AZIENDA.getString("azienda_annogest"), "causcon_code", "T9C");
		javax.swing.AbstractButton contab = Fixture.find(javax.swing.AbstractButton.class, b -> "Contabilizza Titoli".equals(b.getText()), 5000);
		// The click is queued so that "Si" can answer the confirmation. A print preview within 10
		// seconds marks the end of the job. If none appears, the assertion reports whatever
		// message was shown instead.
		SwingUtilities.invokeLater(contab::doClick);
		Fixture.answer("Si");
		program.globs.anteprima.Print_Preview preview = Fixture.find(program.globs.anteprima.Print_Preview.class, p -> true, 10000);
		assertTrue(preview != null, Fixture.message(0));
		SwingUtilities.invokeAndWait(preview::dispose);
	}

	@Test
	void fileAttachedToATitleStaysWithIt() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98303, 'Ferramenta Verdi')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		String scad = "31/12/" + (Integer.parseInt(Globs.AZIENDA.getString("azienda_annogest")) + 1);
		Application app = Fixture.open("tit0100");
		for (String num : new String[] { "ASS-101", "ASS-102" }) {
			Forms.loaded(app);
			Forms.toolbar(app, "btntb_nuovo", true);
			// Customer and due date are typed together with the number, so neither cheque meets
			// the mandatory-field refusal.
			Forms.set(app, "titoliposstes_clifortype", "0", "titoliposstes_cliforcode", "98303", "titoliposstes_numserial", num, "titoliposstes_importo", "80", "titoliposstes_dtesigib", scad);
			// the first cheque's scan, attached as the attachment's window hands it over
			if (num.equals("ASS-101")) SwingUtilities.invokeAndWait(() -> {
				// The file name and the button's bytes are set together on the event thread. "%PDF
				// assegno 101" is 16 bytes, the length checked at the end.
				Forms.txt(app, "titoliposstes_filename").setText("assegno101.pdf");
				Forms.<MyButton>get(app, "btn_vett", "btn_insfile").setBytes("%PDF assegno 101".getBytes());
			});
			// the second's attachment window opened and closed by its title bar: nothing attached, its connection released
			else {
				// The click is queued, and the window is looked for until it shows. The closing
				// event goes through the window's own handling, after which its conn must be
				// closed and the window no longer displayable.
				SwingUtilities.invokeLater(Forms.<MyButton>get(app, "btn_vett", "btn_insfile")::doClick);
				Popup_TitpossAlleg alleg = Fixture.find(Popup_TitpossAlleg.class, d -> d.isShowing(), 10000);
				SwingUtilities.invokeAndWait(() -> alleg.dispatchEvent(new java.awt.event.WindowEvent(alleg, java.awt.event.WindowEvent.WINDOW_CLOSING)));
				assertTrue(((java.sql.Connection) Forms.field(alleg, "conn")).isClosed());
				assertTrue(!alleg.isDisplayable());
			}
			assertNull(Forms.saveMessage(app), num);
		}
		// the second cheque, typed without a file, gets none
		assertEquals("[ASS-101 16, ASS-102 null]", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT titoliposstes_numserial, LENGTH(titoliposstes_fileblob) AS len FROM titoliposstes "
				+ "WHERE titoliposstes_cliforcode = 98303 ORDER BY titoliposstes_numserial").stream().map(r -> r.get("titoliposstes_numserial") + " " + r.get("len")).toList().toString());
	}

	@Test
	void theSelectedTitleShowsItsOwnReferences() throws Exception {
		Fixture.behindLicence();
		clean();
		String year = Globs.AZIENDA.getString("azienda_annogest");
		// two cheques of a customer: the first pays twenty thousand invoices, the second two
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98305, 'Grossista Neri')");
		// Two titles of 1 each, entered March 1 and due April 30 of the management year.
		for (String num : new String[] { "ASS-501", "ASS-502" })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO titoliposstes (titoliposstes_clifortype, titoliposstes_cliforcode, titoliposstes_dtinsert, titoliposstes_dtesigib, titoliposstes_importo, titoliposstes_numserial) VALUES (0, 98305, ?, ?, 1, ?)",
					year + "-03-01", year + "-04-30", num);
		int first = Integer.parseInt(Sql.value(Globs.DB.CONN_DBAZI, "SELECT titoliposstes_id FROM titoliposstes WHERE titoliposstes_numserial = 'ASS-501'"));
		// n counts 0 to 199 and seq pairs it with 0 to 99, giving numbers 1 to 20000 (199 * 100 +
		// 99 + 1). ASS-501 gets all of them as references, and ASS-502 only numbers 1 and 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO titolipossrif (titolipossrif_id, titolipossrif_numriga, titolipossrif_rifdoccode, titolipossrif_rifdocdate, titolipossrif_rifdocnum, titolipossrif_cliforcode, titolipossrif_importodoc, titolipossrif_importoinc)"
				+ " WITH RECURSIVE n (i) AS (SELECT 0 UNION ALL SELECT i + 1 FROM n WHERE i < 199), seq (num) AS (SELECT a.i * 100 + b.i + 1 FROM n a, n b WHERE b.i < 100)"
				+ " SELECT titoliposstes_id, num, 'T9F', ?, num, 98305, 1, 1 FROM titoliposstes, seq WHERE titoliposstes_cliforcode = 98305 AND (titoliposstes_numserial = 'ASS-501' OR num <= 2)", year + "-02-10");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("tit0100");
		Forms.loaded(app);
		program.globs.Gest_Table list = Forms.table(app);
		int[] rows = new int[2];
		// Finds the list rows of the two cheques on the event thread: slot 0 is ASS-501, matched
		// by its id, and slot 1 is the other.
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < list.getModel().getRowCount(); i++)
				if (list.getModel().getRowAt(i).getString("titoliposstes_numserial").startsWith("ASS-50")) rows[list.getModel().getRowAt(i).getInt("titoliposstes_id") == first ? 0 : 1] = i;
		});
		// the first picked, and the second picked while the first's references are still being read
		Object refs = Forms.field(app, "table_model");
		// ASS-501 is selected, and the test waits at most 10 seconds, only until its first
		// references appear. The second selection then lands while the 20000 rows may still be
		// loading.
		SwingUtilities.invokeAndWait(() -> list.changeRowSel(rows[0], 0, true));
		long end = System.currentTimeMillis() + 10000;
		while (Forms.<java.util.List<?>>field(refs, "VETT").isEmpty() && System.currentTimeMillis() < end) Thread.sleep(1);
		SwingUtilities.invokeAndWait(() -> list.changeRowSel(rows[1], 0, true));
		// Three seconds lets both loads finish. The references shown must then be ASS-502's two,
		// none of them carrying ASS-501's id.
		Thread.sleep(3000);
		List<MyHashMap> shown = new java.util.ArrayList<>();
		SwingUtilities.invokeAndWait(() -> shown.addAll(Forms.field(refs, "VETT")));
		assertEquals(2, shown.size());
		assertTrue(shown.stream().noneMatch(r -> r.getInt("titolipossrif_id") == first));
	}

	@Test
	void theReceiptPrintAccountsItsTitles() throws Exception {
		Fixture.behindLicence();
		clean();
		String year = Globs.AZIENDA.getString("azienda_annogest");
		String scad = "31/12/" + (Integer.parseInt(year) + 1);
		// a cheque of a customer paying an invoice of 60, and a cash account as the entry's counterpart
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 98304, 'Bar Centrale', 96, 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO titoliposstes (titoliposstes_clifortype, titoliposstes_cliforcode, titoliposstes_dtinsert, titoliposstes_dtesigib, titoliposstes_importo, titoliposstes_numserial) VALUES (0, 98304, ?, ?, 60, 'ASS-301')",
				year + "-03-01", (Integer.parseInt(year) + 1) + "-12-31");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO titolipossrif (titolipossrif_id, titolipossrif_numriga, titolipossrif_rifdoccode, titolipossrif_rifdocdate, titolipossrif_rifdocnum, titolipossrif_clifortype, titolipossrif_cliforcode, titolipossrif_importodoc, titolipossrif_importoinc)"
				+ " SELECT titoliposstes_id, 1, 'T9F', ?, 13, 0, 98304, 60, 60 FROM titoliposstes WHERE titoliposstes_cliforcode = 98304", year + "-02-10");
		// The cash account is 97.9 with sub-account 1, which cause T9C names in its contrdare
		// fields.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (97, 9, 0, 'Cassa titoli'), (97, 9, 1, 'Cassa titoli prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_contrdare_mm, causcon_contrdare_cc, causcon_contrdare_ss) VALUES ('T9C', 'Incasso titoli prova', 97, 9, 1)");
		String protnota = Globs.AZIENDA.getString("azienda_protnota");
		// azienda_protnota is set to T9P for the job and restored in finally, even when an
		// assertion fails.
		Globs.AZIENDA.put("azienda_protnota", "T9P");
		try {
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			// the customers' receipt of the titles, accounted
			Application lis = Fixture.open("tit5200");
			Forms.set(lis, "clifor_iniz", "98304", "clifor_fine", "98304", "dtesigibfine", scad, "regcon_date", "15/03/" + year, "causcon_code", "T9C");
			// isAncestorOf limits the search to this form, as another open form may carry a button
			// with the same text.
			javax.swing.AbstractButton contab = Fixture.find(javax.swing.AbstractButton.class, b -> "Contabilizza Titoli".equals(b.getText()) && lis.isAncestorOf(b), 5000);
			SwingUtilities.invokeLater(contab::doClick);
			Fixture.answer("Si");
			program.globs.anteprima.Print_Preview preview = Fixture.find(program.globs.anteprima.Print_Preview.class, p -> true, 10000);
			assertTrue(preview != null, Fixture.message(0));
			SwingUtilities.invokeAndWait(preview::dispose);
		} finally {
			Globs.AZIENDA.put("azienda_protnota", protnota);
		}
		// the cheque's entry: the customer in credit, the cash in debit, and the title marked with it
		assertEquals("[96 1 98304 1 60.0, 97 9 1 0 60.0]", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM movcon WHERE movcon_causconta = 'T9C' ORDER BY movcon_mastro").stream()
				.map(r -> r.get("movcon_mastro") + " " + r.get("movcon_conto") + " " + r.get("movcon_sottoconto") + " " + r.get("movcon_sezione") + " " + r.get("movcon_importo")).toList().toString());
		assertEquals(year + "-03-15", Sql.value(Globs.DB.CONN_DBAZI, "SELECT titoliposstes_dtcontab FROM titoliposstes WHERE titoliposstes_cliforcode = 98304"));
	}

	@Test
	void invoicesAreCashedWithACheque() throws Exception {
		Fixture.behindLicence();
		clean();
		String year = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		// a customer with two open invoices, as their journal entries leave them
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 98302, 'Bar Sport', 96, 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('T9F', 'Fattura titoli', 4)");
		// Invoices 11 and 12, for 122 and 50, sit on the customer's account in section 0. Both
		// refer to document T9F of February 10.
		for (int n : new int[] { 11, 12 })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo, movcon_typepartita, movcon_rifdoccode, movcon_rifdocdate, movcon_rifdocnum)"
					+ " VALUES (?, 98302, ?, 0, 96, 1, 98302, 0, ?, 0, 'T9F', ?, ?)", year + "-02-10", n, n == 11 ? 122 : 50, year + "-02-10", n);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("tit0300");
		Forms.set(app, "titoliposstes_clifortype", "0", "titoliposstes_cliforcode", "98302");
		// table_orig is read by reflection and then polled every 200 ms, for up to 10 seconds,
		// until both invoices are listed.
		java.lang.reflect.Field f = app.getClass().getDeclaredField("table_orig");
		f.setAccessible(true);
		javax.swing.JTable orig = (javax.swing.JTable) f.get(app);
		long end = System.currentTimeMillis() + 10000;
		while (orig.getRowCount() < 2 && System.currentTimeMillis() < end) Thread.sleep(200);
		assertEquals(2, orig.getRowCount());
		// Both rows are selected on the event thread and taken with Preleva. After that, Elabora
		// is looked for.
		SwingUtilities.invokeAndWait(() -> orig.setRowSelectionInterval(0, 1));
		javax.swing.AbstractButton preleva = Fixture.find(javax.swing.AbstractButton.class, b -> "Preleva".equals(b.getText()), 5000);
		SwingUtilities.invokeAndWait(preleva::doClick);
		javax.swing.AbstractButton elabora = Fixture.find(javax.swing.AbstractButton.class, b -> "Elabora".equals(b.getText()), 5000);
		// the cheque's due date left empty
		Forms.set(app, "titoliposstes_numserial", "ASS-900", "titoliposstes_bancades", "Banca di prova", "titoliposstes_dtinsert", "15/03/" + year, "titoliposstes_dtesigib", "");
		// Elabora is queued and its confirmation answered "Si". The empty due date is then refused
		// with its own message.
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		assertEquals("Data Esigibilità Obbligatoria", Fixture.message(5000));
		Fixture.answer(null);
		Forms.set(app, "titoliposstes_dtesigib", "30/04/" + year);
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		// An offer to print may come first. It is declined, and the next message is read.
		String mex = Fixture.message(10000);
		if (mex != null && mex.startsWith("Si vuole stampare")) {
			Fixture.answer("No");
			mex = Fixture.message(10000);
		}
		assertEquals("Operazione eseguita con successo!", mex);
		Fixture.answer(null);
		Forms.shot("tit0300");
		// the list again: the invoices, covered by the cheque, are no longer open
		assertEquals("Nessun documento da saldare per il soggetto selezionato!", Fixture.message(20000));
		Fixture.answer(null);
		List<MyHashMap> tes = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM titoliposstes WHERE titoliposstes_cliforcode = 98302");
		assertEquals(1, tes.size());
		// A single cheque for 122 + 50 = 172, due April 30, with one reference per invoice for its
		// full amount.
		assertEquals("172.0", tes.get(0).get("titoliposstes_importo"));
		assertEquals(year + "-04-30", tes.get(0).get("titoliposstes_dtesigib"));
		List<MyHashMap> rif = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM titolipossrif WHERE titolipossrif_rifdoccode = 'T9F' ORDER BY titolipossrif_rifdocnum");
		assertEquals(2, rif.size());
		assertEquals("122.0", rif.get(0).get("titolipossrif_importoinc"));
		assertEquals("50.0", rif.get(1).get("titolipossrif_importoinc"));
		// invoice 11 deleted: the cheque also pays invoice 12, so it stays with both its references
		MyHashMap doc = new MyHashMap();
		// The map holds invoice 11's head keys, with an empty group.
		doc.put("tesdoc_code", "T9F");
		doc.put("tesdoc_date", year + "-02-10");
		doc.put("tesdoc_num", 11);
		doc.put("tesdoc_group", "");
		doc.put("tesdoc_typesogg", 0);
		doc.put("tesdoc_cliforcode", 98302);
		// annulla_titoli_doc runs on its own thread, so this thread can read and answer the
		// warning it shows.
		new Thread(() -> Gest_Tit.annulla_titoli_doc(Globs.DB.CONN_DBAZI, app, "tit0300", doc)).start();
		assertTrue(String.valueOf(Fixture.message(5000)).startsWith("Risultano dei titoli in possesso"));
		Fixture.answer(null);
		// Nothing is removed: the one title and both its references stay.
		assertEquals(1, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM titoliposstes WHERE titoliposstes_cliforcode = 98302").size());
		assertEquals(2, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM titolipossrif WHERE titolipossrif_rifdoccode = 'T9F'").size());
	}

	@Test
	void enterInTheTitlesOfAViewedDocumentReturns() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// A Gest_Lancio for mag0100 is handed to the dialog as its caller.
		program.globs.Gest_Lancio gl = new program.globs.Gest_Lancio("mag0100");
		// a document in view mode with no titles: nothing in the dialog can be edited
		SwingUtilities.invokeLater(() -> Popup_Docinstit.showDialog(Globs.DB.CONN_DBAZI, gl, new java.util.ArrayList<MyHashMap>(), 100.0, Popup_Docinstit.TYPE_VIS));
		Popup_Docinstit pop = Fixture.find(Popup_Docinstit.class, p -> true, 10000);
		javax.swing.JTable table = Forms.field(pop, "table");
		// Enter run off the event thread, so that a loop that never ends fails the test and not the run
		Thread enter = new Thread(() -> table.getActionMap().get("enterNext").actionPerformed(null));
		// As a daemon thread joined for 5 seconds, a call that never returns leaves the thread
		// alive. The dialog is still disposed, and the test fails without keeping the JVM open.
		enter.setDaemon(true);
		enter.start();
		enter.join(5000);
		boolean ended = !enter.isAlive();
		SwingUtilities.invokeAndWait(pop::dispose);
		assertTrue(ended, "Enter never returned");
	}
}
