/*
 * Drives the accounting windows the way a user would, in a fixed order of tests: each test opens a
 * program by name through Fixture, types into its fields on the Swing event thread, clicks its
 * buttons and answers its message dialogs, then checks the database through rows() or the text of
 * the print or file it produced. The tests share their data. The register ZV, the causal ZFV and
 * the two March invoices saved by the first three tests feed every print, settlement, closing and
 * file after them, and later tests add rows that still later ones count, so the OrderAnnotation
 * order must be kept. data() seeds the base tables and opens the main window, while clean()
 * removes the test codes both before and after the class, so a run left half done does not make
 * the next run's inserts clash. The helpers entry, header, vatRow, click and save type a journal
 * entry into con0000 and save it, and company settings in Globs.AZIENDA that a test changes are
 * put back in a finally block.
 */
package program.contabilitue0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.contabilitue0.datifattura.DatiFattura;
import program.fattelettr.Fattel;
import program.fattelettr.Popup_DocIntraRev;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The journal entry (con0000) and the tables it rests on, in the main window behind the licence:
 * a VAT register (ges3200) and an accounting causal (ges2200) typed through their fields, then a
 * sales invoice entry with its accounting and VAT rows, saved and read back; without its VAT row the
 * entry is refused.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PrimaNotaTest {

	/**
	 * Seeds the codes the entries need: document type ZFV, the 22% VAT code Z22, a chart of
	 * accounts with mastro 57 for customers, 58 for revenue and 59 for tax (each with its mastro,
	 * conto and sottoconto levels), and customer 9101 filed under 57.1.
	 */
	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot) VALUES ('ZFV', 'Fattura vendita prova', 4, 'ZFV')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('Z22', 'Iva 22%', 22)");
		// pconti_sezbil is 1 for mastri 57 and 59 and 2 for mastro 58, and the closing in test 11
		// treats them that way: 58 is closed with ZCE, while 57 and 59 are closed with ZCP.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezbil) VALUES (57, 0, 0, 'Crediti', 1), (57, 1, 0, 'Clienti', 1), "
				+ "(58, 0, 0, 'Valore della produzione', 2), (58, 1, 0, 'Ricavi', 2), (58, 1, 1, 'Ricavi vendite prova', 2), (59, 0, 0, 'Debiti', 1), (59, 1, 0, 'Erario', 1), (59, 1, 1, 'Iva vendite prova', 1)");
		// The customer's mastro and conto (57, 1) decide where its rows land: every customer row
		// asserted later reads 57 1 9101, with the customer code in the sottoconto's place.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 9101, 'Cliente prova', 57, 1)");
		// The main window is built only when none is showing, so a second run in the same JVM
		// reuses it; invokeAndWait builds it on the event thread and returns once the constructor
		// has finished.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	/**
	 * Closes every window before clean() deletes their rows, and puts back the empty journal
	 * protocol that test 3 starts from (it expects the missing-protocol message) after that test
	 * set it to ZPG.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Globs.AZIENDA.put("azienda_protnota", "");
		clean();
	}

	/**
	 * Deletes every code the tests create, in every table they touch, so the lists must grow
	 * whenever a test inserts a new code. It also clears whole years of libgior, spesometro and
	 * liqiva, the whole movape table, and the lockrec rows kept under the names of the programs
	 * opened here.
	 */
	static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('ZFV', 'ZRD', 'ZRI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'ZRI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code = 'ZRI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'ZRI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'ZRI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcfel WHERE arcfel_doccode = 'ZRI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'ZP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM effett WHERE effett_codpag = 'ZP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'Z22'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro IN (57, 58, 59, 60, 61, 62, 63)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespmov WHERE cespmov_codecatfisc = 'ZC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespcatfisc WHERE cespcatfisc_code = 'ZC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespgrpfisc WHERE cespgrpfisc_code = 'ZG1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9101, 9102)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabregiva WHERE tabregiva_code = 'ZV'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causcon WHERE causcon_code IN ('ZFV', 'ZFE', 'ZCE', 'ZCP', 'ZUT', 'ZPE', 'ZAP', 'ZAR')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_causconta IN ('ZFV', 'ZFE', 'ZCE', 'ZCP', 'ZUT', 'ZPE', 'ZAP')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM ivamov WHERE ivamov_codregiva = 'ZV'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_causconta IN ('ZFV', 'ZFE', 'ZCE', 'ZCP', 'ZUT', 'ZPE', 'ZAP')");
		// movape is emptied whole because the closing in test 11 leaves its rows there, and that
		// test checks their count (two) after a rerun.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movape");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.intermed WHERE intermed_code = 'ZI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM libgior WHERE libgior_anno = 2026");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM spesometro WHERE spesometro_annorif IN ('2025', '2026')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno IN (2017, 2018, 2026)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code IN ('ZFV', 'ZPV', 'ZPN', 'ZPG', 'ZRD', 'ZRI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('ges3200', 'ges2200', 'con0000', 'ges3250', 'con1600', 'con1500_2017', 'con0500', 'con0550_2018')");
	}

	/**
	 * Saves the VAT register ZV through ges3200. The first save is refused with the
	 * mandatory-field message, and the save goes through once the invoice and credit-note
	 * protocols ZPV and ZPN are typed. ZPV is the protocol that test 3 reads back in
	 * regcon_protregiva.
	 */
	@Test
	@Order(1)
	void vatRegisterIsSaved() throws Exception {
		Application app = Fixture.open("ges3200");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.loaded(app);
		Forms.newKey(app, "tabregiva_code", "ZV");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("tabregiva_descript").setText("Registro vendite prova");
			Forms.cmb(app).get("tabregiva_type").setSelectedIndex(0);
		});
		// Save is clicked with invokeLater, not invokeAndWait, because it opens a modal message
		// that would block the event thread until answered; the test thread then waits for that
		// message with Fixture.message and answers it.
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("tabregiva_protfatt").setText("ZPV");
			txt.get("tabregiva_protncred").setText("ZPN");
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// No message within 3 seconds is taken as the save having gone through.
		assertNull(Fixture.message(3000));
		Forms.shot("ges3200");
	}

	/**
	 * Saves the causal ZFV. It ties document type ZFV to register ZV, sets the subject type, and
	 * names 58.1.1 as the revenue counterpart and 59.1.1 as the VAT one, which are the accounts
	 * test 3's rows use. Saving is refused until the document date and number request is enabled
	 * through causcon_abildoc and causcon_abilrifdoc.
	 */
	@Test
	@Order(2)
	void causalIsSaved() throws Exception {
		Application app = Fixture.open("ges2200");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.loaded(app);
		Forms.newKey(app, "causcon_code", "ZFV");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("causcon_descript").setText("Fattura di vendita prova");
			txt.get("causcon_doccode").setText("ZFV");
			txt.get("causcon_codregiva").setText("ZV");
			Forms.cmb(app).get("causcon_typesogg").setSelectedIndex(1);
			txt.get("causcon_contrmerci_mm").setText("58");
			txt.get("causcon_contrmerci_cc").setText("1");
			txt.get("causcon_contrmerci_ss").setText("1");
			txt.get("causcon_contriva_mm").setText("59");
			txt.get("causcon_contriva_cc").setText("1");
			txt.get("causcon_contriva_ss").setText("1");
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Abilitare la richiesta data e numero documento", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("causcon_abildoc").setSelectedIndex(2);
			Forms.cmb(app).get("causcon_abilrifdoc").setSelectedIndex(1);
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		Forms.shot("ges2200");
	}

	/**
	 * Posts two sales invoices through con0000, one of 122 on 100 taxable and one of 244 on 200,
	 * after showing that the VAT row is required and that the company's journal protocol must be
	 * set. Worked through: 22% of 100 is 22, and the customer's 122 in debit (section 0) equals
	 * revenue 100 plus tax 22 in credit (section 1). regcon numbers the entries 1 and 2 and gives
	 * them VAT numbers 1 and 2 on protocol ZPV.
	 */
	@Test
	@Order(3)
	void salesInvoiceEntriesAreSavedWithTheirRows() throws Exception {
		con0000 app = (con0000) Fixture.open("con0000");
		Forms.loaded(app);
		// entry types the header, the total, the VAT row and the customer code but does not save,
		// which is why the VAT row can still be deleted below.
		entry(app, "ZFV", "16/03/2026", "122", "100");
		// its VAT row deleted, the entry is refused; the row typed again
		MyTableInput ivamov = (MyTableInput) Forms.field(con0000.class, app, "table_ivamov");
		SwingUtilities.invokeLater(() -> {
			// The table's only row is selected before the delete button is pressed, since the
			// button removes the selected rows after its confirmation.
			ivamov.setRowSelectionInterval(0, 0);
			((MyButton) Forms.field(con0000.class, app, "btn_iva_del")).doClick();
		});
		assertEquals("Confermi la cancellazione delle righe selezionate?\n", Fixture.message(10000));
		Fixture.answer("Si");
		click(app);
		assertEquals("La tabella dei movimenti iva non può essere vuota.", Fixture.message(10000));
		Fixture.answer(null);
		vatRow(app, "122", "100");
		// the first save stops at the company's missing journal protocol, which is then given
		click(app);
		assertEquals("Protocollo prima nota non specificato in anagrafica azienda, non verrà eseguita nessuna registrazione contabile.", Fixture.message(10000));
		Fixture.answer(null);
		// The protocol is put in the in-memory company map, and the save that follows then passes
		// with no message; close() puts the empty value back.
		Globs.AZIENDA.put("azienda_protnota", "ZPG");
		save(app);
		Forms.shot("con0000_1");
		// The second invoice doubles the first, so every total asserted from here on is a sum: 100
		// + 200 = 300 taxable, 22 + 44 = 66 tax and 122 + 244 = 366 total.
		entry(app, "ZFV", "20/03/2026", "244", "200");
		save(app);
		Forms.shot("con0000_2");

		// rows joins each row's columns with spaces and separates rows with |, so each expected
		// string reads row by row in the query's ORDER BY order.
		assertEquals("2026-03-16 1 ZFV ZV ZPV 1 ZFV 1|2026-03-20 2 ZFV ZV ZPV 2 ZFV 2",
				rows("SELECT regcon_date, regcon_num, regcon_causconta, regcon_codregiva, regcon_protregiva, regcon_numregiva, regcon_doccode, regcon_docnum FROM regcon WHERE regcon_causconta = 'ZFV' ORDER BY regcon_num"));
		// the VAT row gives the revenue and the tax; the customer takes the document's total
		assertEquals("1 2 58 1 1 100.0 1|2 2 59 1 1 22.0 1|3 0 57 1 9101 122.0 0|1 2 58 1 1 200.0 1|2 2 59 1 1 44.0 1|3 0 57 1 9101 244.0 0",
				rows("SELECT movcon_riga, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_importo, movcon_sezione FROM movcon WHERE movcon_causconta = 'ZFV' ORDER BY movcon_num, movcon_riga"));
		assertEquals("ZV 1 1 9101 Z22 100.0 22.0 122.0|ZV 2 2 9101 Z22 200.0 44.0 244.0",
				rows("SELECT ivamov_codregiva, ivamov_numregiva, ivamov_numregcon, ivamov_cliforcode, ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc FROM ivamov WHERE ivamov_codregiva = 'ZV' ORDER BY ivamov_numregiva"));
	}

	/**
	 * Prints the journal (con0100) for March and checks the PDF text: the second entry's revenue
	 * of 200.00 in credit, its customer's 244.00 in debit, and totals of 366 on both sides, since
	 * debits of 122 + 244 equal credits of 100 + 22 + 200 + 44. A period with no entries is
	 * refused with the no-data message.
	 */
	@Test
	@Order(4)
	void journalPrintHoldsTheEntries() throws Exception {
		con0100 app = (con0100) Fixture.open("con0100");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		// The period is set with invokeAndWait first, so the fields hold it before pdfText is
		// called.
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("2026-03-16 1 Fattura di vendita prova ZFV del 16/03/2026 n. 1"), text);
		assertTrue(text.contains("58 1 1 Ricavi vendite prova 0.0 200.00"), text);
		assertTrue(text.contains("57 1 9101 Cliente prova 244.00 0.0"), text);
		assertTrue(text.contains("Totali 366.0 366.0"), text);
		// a period without entries
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("regdateiniz").setText("01/04/2026");
			Forms.fields(app).get("regdatefine").setText("30/04/2026");
		});
		// This print is started with invokeLater because its answer is a modal message; there is
		// no PDF to read here.
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
		Fixture.answer(null);
		// a movement whose registration has no header, printed with the anomalies
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_causconta, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo) "
				+ "VALUES ('2026-04-10', 9, 1, 'ZFV', 2, 58, 1, 1, 1, 50)");
		// With reganomal ticked, the print also lists the movement just inserted, which has no
		// regcon header. Its single credit of 50 (section 1) makes the totals 0 and 50.
		SwingUtilities.invokeAndWait(() -> Forms.<MyCheckBox>vett(app, "chk_vett").get("reganomal").setSelected(true));
		text = ListPdf.pdfText(app);
		// The stray row is deleted and the box cleared before the assertion, so a failing check
		// does not leave them to change later tests' totals.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_date = '2026-04-10' AND movcon_num = 9");
		SwingUtilities.invokeAndWait(() -> Forms.<MyCheckBox>vett(app, "chk_vett").get("reganomal").setSelected(false));
		assertTrue(text.contains("2026-04-10 9 Fattura di vendita prova") && text.contains("Totali 0.0 50.0"), text);
	}

	/**
	 * Prints the sales register (con0400) for March. The unknown register code ZX is refused
	 * first; then ZV lists each invoice with its taxable, tax and total, and the totals come to
	 * 300.00, 66.00 and 366.00.
	 */
	@Test
	@Order(5)
	void vatRegisterPrintHoldsTheInvoices() throws Exception {
		con0400 app = (con0400) Fixture.open("con0400");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codregiva").setText("ZX");
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("Codice registro iva non valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("codregiva").setText("ZV"));
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("2026-03-16 1 ZFV del 16/03/2026 n. 1 Cliente prova Z22 100.0 22.0 122.0"), text);
		assertTrue(text.contains("2026-03-20 2 ZFV del 20/03/2026 n. 2 Cliente prova Z22 200.0 44.0 244.0"), text);
		assertTrue(text.contains("Totali 300.00 66.00 366.00"), text);
	}

	/**
	 * Prints the account summary (con1100). An empty start date is refused; then March gives the
	 * customers' 366 in debit against the revenue's 300 and the tax's 66 in credit, balanced at
	 * 366.
	 */
	@Test
	@Order(6)
	void accountSummaryPrintTotalsTheAccounts() throws Exception {
		con1100 app = (con1100) Fixture.open("con1100");
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("regdateiniz").setText(""));
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("Data iniziale non valida!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("57 1 Clienti 366.0 0.0 366.0 0.0"), text);
		assertTrue(text.contains("58 1 Ricavi 0.0 300.0 0.0 300.0"), text);
		assertTrue(text.contains("59 1 Erario 0.0 66.0 0.0 66.0"), text);
		assertTrue(text.contains("Totali 366.0 366.0 0.0 0.0"), text);
		// in the order by description, with a mastro total in the layout, a mastro's accounts stay together
		try {
			// These rows exist for this check only: a new account 59.2, an entry 9 with 10 on the
			// customer in debit and 10 on 59.2 in credit, and three coordi layout rows on the
			// DBGEN connection that print a mastro total label with its debit and credit. The
			// finally block deletes all three sets even when the print fails.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezbil) VALUES (59, 2, 0, 'Ritenute', 1)");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_causconta, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo, movcon_descsottoconto) "
					+ "VALUES ('2026-03-25', 9, 1, 'ZFV', 0, 57, 1, 9101, 0, 10, 'Cliente prova'), ('2026-03-25', 9, 2, 'ZFV', 2, 59, 2, 1, 1, 10, 'Ritenute prova')");
			Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO coordi (coordi_code, coordi_progr, coordi_numprog, coordi_object, coordi_type, coordi_param, coordi_sheetname, coordi_posx, coordi_posy, coordi_fontname, coordi_fontdim, coordi_align, coordi_colborder, coordi_colbackgr) "
					+ "VALUES ('1', 'con1100', 30, 3, 4, 'Totale mastro', 'Foglio1', 140, 120, 'Helvetica', 9, 0, '000000', '000000'), ('1', 'con1100', 31, 2, 4, 'CR_TOTDARE', 'Foglio1', 350, 120, 'Helvetica', 9, 2, '000000', '000000'), "
					+ "('1', 'con1100', 32, 2, 4, 'CR_TOTAVERE', 'Foglio1', 420, 120, 'Helvetica', 9, 2, '000000', '000000')");
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("printorder").setSelectedIndex(1));
			text = ListPdf.pdfText(app);
		} finally {
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM coordi WHERE coordi_progr = 'con1100' AND coordi_numprog BETWEEN 30 AND 32");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_date = '2026-03-25' AND movcon_num = 9");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 59 AND pconti_conto = 2");
		}
		// Worked through: mastro 59 holds Erario's 66 and Ritenute's 10, so its total is 76 when
		// both accounts stay in one group, and a total of 66 would show them split. Mastro 57
		// takes 366 + 10 = 376, and the grand totals become 376 on each side.
		assertTrue(text.contains("Totale mastro 0.0 76.0") && !text.contains("Totale mastro 0.0 66.0"), text);
		assertTrue(text.contains("Totale mastro 376.0 0.0") && text.contains("Totali 376.0 376.0 0.0 0.0"), text);
	}

	/**
	 * Runs the balance calculation (con2900). An end date before the start date is refused. The
	 * year's run then writes the debit and credit totals and the calculation date into pconti at
	 * every chart level, and the customer's own totals into clifor.
	 */
	@Test
	@Order(7)
	void balanceCalculationTotalsTheAccounts() throws Exception {
		con2900 app = (con2900) Fixture.open("con2900");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("calcbil").setSelectedIndex(1);
			Forms.fields(app).get("dateiniz").setText("01/01/2026");
			Forms.fields(app).get("datefine").setText("31/12/2025");
		});
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("datefine").setText("31/12/2026"));
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("Calcolo bilancio terminato con successo!", Fixture.message(30000));
		Fixture.answer(null);
		// every level of the chart holds the year's totals of its accounts, the customer its own
		assertEquals("57 0 0 2026-12-31 366.0 0.0|57 1 0 2026-12-31 366.0 0.0|58 0 0 2026-12-31 0.0 300.0|58 1 0 2026-12-31 0.0 300.0|58 1 1 2026-12-31 0.0 300.0"
				+ "|59 0 0 2026-12-31 0.0 66.0|59 1 0 2026-12-31 0.0 66.0|59 1 1 2026-12-31 0.0 66.0",
				rows("SELECT pconti_mastro, pconti_conto, pconti_sottoconto, pconti_dtcalcbil, pconti_bildare, pconti_bilavere FROM pconti WHERE pconti_mastro IN (57, 58, 59) ORDER BY 1, 2, 3"));
		assertEquals("9101 2026-12-31 366.0 0.0", rows("SELECT clifor_code, clifor_dtcalcbil, clifor_bildare, clifor_bilavere FROM clifor WHERE clifor_code = 9101"));
	}

	/**
	 * Prints the monthly VAT settlement (con1500) with its linked layouts. An empty VAT number in
	 * the company map is refused; then March shows the register's 300, 66 and 366 and the tax
	 * owed. Worked credit: 1000 at the start of the year, less 200 used in a settlement and 300
	 * used with F24, leaves 500.
	 */
	@Test
	@Order(8)
	void vatSettlementPrintHoldsTheMonthsTax() throws Exception {
		// last year's credit: 200 set against January's settlement, 300 against taxes with F24 in February
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO liqiva (liqiva_anno, liqiva_crediniz, liqiva_compcredtype_1, liqiva_compcredimpo_1, liqiva_compcredtype_2, liqiva_compcreddate_2, liqiva_compcredimpo_2) "
				+ "VALUES (2026, 1000, 1, 200, 13, '2026-02-16', 300)");
		con1500 app = (con1500) Fixture.open("con1500");
		// Both company values are read before any change, so the finally block can restore them.
		String piva = Globs.AZIENDA.getString("azienda_ragpiva"), cf = Globs.AZIENDA.getString("azienda_ragcf");
		try {
			Globs.AZIENDA.put("azienda_ragpiva", "");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
				Forms.fields(app).get("annoliquid").setText("2026");
				Forms.cmb(app).get("tipoliquid").setSelectedIndex(2);
			});
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("Partita Iva in anagrafica azienda non valida!", Fixture.message(10000));
			Fixture.answer(null);
			Globs.AZIENDA.put("azienda_ragpiva", "01234567897");
			Globs.AZIENDA.put("azienda_ragcf", "01234567897");
			// the settlement's layout names the summary's (2) in the maker's table data, after the ventilation's (3)
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("tipoliquid").setSelectedIndex(2));
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("ZV Registro vendite prova"), text);
			assertTrue(text.contains("Iva 22% 300.0 66.0 366.0"), text);
			assertTrue(text.contains("Totale registro 300.0 66.0 366.0"), text);
			// the summary: the register's totals, the tax owed for March, which the year's settlements keep with its sign
			assertTrue(text.contains("ZV Registro vendite prova 300.0 66.0 366.0"), text);
			assertTrue(text.contains("Importo della denuncia -66.0 Debito d'imposta 66.0"), text);
			// The settlement stores the March result in liqiva_liqimpo_3, the column with the same
			// _3 ending that the later March checks read for the closing date and the file.
			assertEquals("-66.0", rows("SELECT liqiva_liqimpo_3 FROM liqiva WHERE liqiva_anno = 2026"));
			// the third linked layout: what is left of last year's credit up to March
			assertTrue(text.contains("Credito disponibile a inizio anno 2026 1000.0\nCredito compensato in liquidazioni fino a Marzo / 1° Trimestre 200.0\n"
					+ "Credito compensato con F24 fino a Marzo / 1° Trimestre 300.0\nCredito chiesto a rimborso fino a Marzo / 1° Trimestre 0.0\nCredito residuo 500.0"), text);
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2026");
			Globs.AZIENDA.put("azienda_ragpiva", piva);
			Globs.AZIENDA.put("azienda_ragcf", cf);
		}
	}

	/**
	 * Renumbers the register's VAT protocols for March from a typed start. An empty start is
	 * refused; from 10, the two invoices become 10 and 11 in ivamov and in the regcon header
	 * alike. They keep their order, so later queries ordered by ivamov_numregiva still list them
	 * first and second.
	 */
	@Test
	@Order(9)
	void vatProtocolsAreRenumbered() throws Exception {
		Application app = Fixture.open("con0225");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codregiva").setText("ZV");
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
			Forms.fields(app).get("regnuminiz").setText("");
		});
		MyButton elabora = (MyButton) Forms.field(con0225.class, app, "btn_elabora");
		// The button is clicked with invokeLater because it asks a question, which Forms.confirm
		// answers with OK before the end message appears.
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Numero protocollo iniziale non valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("regnuminiz").setText("10"));
		SwingUtilities.invokeLater(elabora::doClick);
		Forms.confirm("OK", true);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		assertEquals("10 1|11 2", rows("SELECT ivamov_numregiva, ivamov_numregcon FROM ivamov WHERE ivamov_codregiva = 'ZV' ORDER BY ivamov_numregiva"));
		assertEquals("1 10|2 11", rows("SELECT regcon_num, regcon_numregiva FROM regcon WHERE regcon_causconta = 'ZFV' ORDER BY regcon_num"));
	}

	/**
	 * Sets and then clears the printed-book flag ivamov_stambollato on March's VAT rows through
	 * con0230. The loop runs typeoper 1 and then 0, checking 1|1 after the first pass and 0|0
	 * after the second, so the rows end cleared as they began.
	 */
	@Test
	@Order(10)
	void vatBookFlagIsSetAndCleared() throws Exception {
		Application app = Fixture.open("con0230");
		MyButton elabora = (MyButton) Forms.field(con0230.class, app, "btn_elabora");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("typeoper").setSelectedIndex(1);
			Forms.fields(app).get("codregiva").setText("ZX");
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Codice registro iva non valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("codregiva").setText("ZV"));
		// In an enhanced for loop each pass has its own oper, so the lambdas below can capture it.
		for (int oper : new int[] { 1, 0 }) {
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("typeoper").setSelectedIndex(oper));
			SwingUtilities.invokeLater(elabora::doClick);
			Forms.confirm("OK", true);
			assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
			Fixture.answer(null);
			assertEquals(oper == 1 ? "1|1" : "0|0", rows("SELECT ivamov_stambollato FROM ivamov WHERE ivamov_codregiva = 'ZV' ORDER BY ivamov_numregiva"));
		}
	}

	/**
	 * Closes the year into the final accounts (con3500) and then opens the next one. With ZXX as
	 * the loss causal the run is refused, as that code is never inserted. With ZPE it posts four
	 * entries numbered after the year's two invoices: ZCE moves revenue's 300 into 60.1.1, ZUT
	 * moves the 300 profit from 60.1.1 to 60.1.2, and two ZCP entries close the customer's 366 and
	 * the tax's 66 against 61.1.1.
	 */
	@Test
	@Order(11)
	void yearIsClosedIntoTheFinalAccounts() throws Exception {
		// closing causals: the income statement's accounts into 60.1.1, the balance sheet's into 61.1.1
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (60, 0, 0, 'Chiusure'), (60, 1, 0, 'Conti di chiusura'), "
				+ "(60, 1, 1, 'Conto economico'), (60, 1, 2, 'Utile di esercizio'), (61, 1, 1, 'Stato patrimoniale finale'), (61, 1, 2, 'Stato patrimoniale iniziale')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_contrdare_mm, causcon_contrdare_cc, causcon_contrdare_ss, causcon_contravere_mm, causcon_contravere_cc, causcon_contravere_ss) VALUES "
				+ "('ZCE', 'Chiusura conti economici', 60, 1, 1, 60, 1, 1), ('ZCP', 'Chiusura conti patrimoniali', 61, 1, 1, 61, 1, 1), ('ZUT', 'Utile di esercizio', 60, 1, 1, 60, 1, 2), "
				+ "('ZPE', 'Perdita di esercizio', 60, 1, 2, 60, 1, 1), ('ZAP', 'Apertura conti', 61, 1, 2, 61, 1, 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE pconti SET pconti_typeco = 1 WHERE pconti_mastro = 57 AND pconti_conto = 1");
		Application app = Fixture.open("con3500");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("typeoper").setSelectedIndex(0);
			Forms.cmb(app).get("typesel").setSelectedIndex(0);
			Forms.fields(app).get("regdate").setText("31/12/2026");
			Forms.fields(app).get("causeco").setText("ZCE");
			Forms.fields(app).get("causpat").setText("ZCP");
			Forms.fields(app).get("causprof").setText("ZUT");
			Forms.fields(app).get("causperd").setText("ZXX");
		});
		@SuppressWarnings("unchecked")
		MyButton elabora = ((HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("elabora");
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Causale contabile per la perdita dell'esercizio non valida!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("causperd").setText("ZPE"));
		run(elabora);
		// revenue into the income statement, the profit out of it, customer and tax into the final balance sheet
		assertEquals("3 ZCE 2 58 1 1 300.0 0|3 ZCE 2 60 1 1 0.0 1|3 ZCE 2 60 1 1 300.0 1|4 ZUT 2 60 1 2 300.0 1|4 ZUT 2 60 1 1 300.0 0"
				+ "|5 ZCP 2 59 1 1 66.0 0|5 ZCP 0 57 1 9101 366.0 1|6 ZCP 2 61 1 1 366.0 0|6 ZCP 2 61 1 1 66.0 1", closing("2026-12-31"));
		// run again while the closing's rows wait for the opening, the warning accepted and the run then not confirmed: they stay
		SwingUtilities.invokeLater(elabora::doClick);
		// The rerun first warns that movape already holds data. Answering Si leads to the
		// confirmation, and answering No there stops the job with movape's two rows, the
		// customer's and the tax's, left in place for the opening.
		assertTrue(Fixture.message(10000).startsWith("Nell'archivio temporaneo di apertura di bilancio sono presenti dei dati"));
		Fixture.answer("Si");
		assertEquals("Confermi l'elaborazione?\n", Fixture.message(10000));
		Fixture.answer("No");
		assertEquals("2", rows("SELECT COUNT(*) FROM movape"));
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("typeoper").setSelectedIndex(1);
			Forms.fields(app).get("regdate_ape").setText("01/01/2027");
			Forms.fields(app).get("causape").setText("ZAP");
		});
		// The last balance date is read before the opening moves it. The finally block writes it
		// back both to the azienda table and to the in-memory map.
		String dtultbil = Globs.AZIENDA.getDateDB("azienda_dtultbil");
		try {
			run(elabora);
			// the balance sheet's accounts reopened on the first day of the next year, the company's last balance date moved there
			assertEquals("1 ZAP 0 57 1 9101 366.0 0|1 ZAP 2 59 1 1 66.0 1", closing("2027-01-01"));
			assertEquals("2027-01-01", rows("SELECT azienda_dtultbil FROM azienda"));
		} finally {
			// A prepared statement binds the saved value as a parameter instead of pasting it into
			// the SQL text.
			try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("UPDATE azienda SET azienda_dtultbil = ?")) {
				ps.setString(1, dtultbil);
				ps.executeUpdate();
			}
			Globs.AZIENDA.put("azienda_dtultbil", dtultbil);
		}
	}

	/**
	 * Generates the invoice-data file (con0550) for the two March invoices after moving the
	 * customer abroad: its nation and VAT number are set, clifor_alliva is set, and an FR country
	 * row is marked as a member state. The file is read back with whitespace between tags removed
	 * and checked for the sending number, the customer's country and code, and each invoice's
	 * date, number, taxable, tax and rate.
	 */
	@Test
	@Order(12)
	void invoiceDataFileHoldsTheInvoices() throws Exception {
		// the customer abroad, its invoices in the cross-border communication
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE tabdoc SET tabdoc_ftelcodedoc = 'TD01' WHERE tabdoc_code = 'ZFV'");
		// These customer changes are not undone here, and tests 17 and 18 build on them: their FN
		// rows and files carry the foreign customer's data.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE clifor SET clifor_ragnaz = 'FR', clifor_ragpiva = '12345678901', clifor_ragind = 'Rue de Rivoli', clifor_ragnum = '1', clifor_ragcap = '75001', clifor_ragcom = 'Paris', clifor_ragprv = 'EE', clifor_alliva = 1 WHERE clifor_code = 9101");
		// Any FR row with an empty region is removed before the insert so it cannot clash with one
		// left behind; the finally block removes it again.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.paesi (paesi_codnaz, paesi_codreg, paesi_codprv, paesi_codcom, paesi_descript, paesi_codiso_1, paesi_membroue) VALUES ('FR', '', '', '', 'Francia', 'FR', 1)");
		// The year's row is removed so the file is numbered from the first sending, which is read
		// back as proginvio 1.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdatifatt WHERE tabdatifatt_anno = 2026");
		Application app = Fixture.open("con0550");
		MyHashMap azienda = Globs.AZIENDA;
		try {
			// The company fields below are put on the map that copy_hashmap returns, and the map
			// in place before is set back in finally, whatever they changed.
			Globs.AZIENDA = Globs.copy_hashmap(azienda);
			for (String[] v : new String[][] { { "ragpiva", "01234567897" }, { "ragcf", "01234567897" }, { "regfisc", "RF01" }, { "legnaz", "IT" }, { "legind", "Via Verdi" },
					{ "legnum", "2" }, { "legcap", "20100" }, { "legcom", "Milano" }, { "legprv", "MI" }, { "domnaz", "IT" }, { "domind", "Via Verdi" }, { "domcap", "20100" },
					{ "domcom", "Milano" }, { "domprv", "MI" } })
				Globs.AZIENDA.put("azienda_" + v[0], v[1]);
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("annoelab").setText("2026");
				Forms.cmb(app).get("dfperiodo").setSelectedIndex(2);
				Forms.cmb(app).get("typedati").setSelectedIndex(0);
				Forms.cmb(app).get("predisp").setSelectedIndex(0);
			});
			@SuppressWarnings("unchecked")
			MyButton gen = ((HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("telemgen");
			// The file is deleted before generating, so reading it afterwards shows that this run
			// wrote it.
			File xml = new File(DatiFattura.PATH_DF_XML, "IT01234567897_DF_26001.xml");
			xml.delete();
			SwingUtilities.invokeLater(gen::doClick);
			assertEquals("Confermare la generazione del file telematico?", Fixture.message(10000));
			Fixture.answer("Si");
			assertTrue(Fixture.message(30000).startsWith("Elaborazione terminata correttamente."));
			// The end message offers further operations; Nessuna Operazione closes it without
			// doing any.
			Fixture.answer("Nessuna Operazione");
			// the file, checked against the schema that the maker's server hands out, with both invoices to the customer abroad
			String text = new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8").replaceAll(">\\s+<", "><");
			assertTrue(text.contains("<ProgressivoInvio>26001</ProgressivoInvio>"), text);
			assertTrue(text.contains("<IdPaese>FR</IdPaese><IdCodice>12345678901</IdCodice>"), text);
			assertTrue(text.contains("<TipoDocumento>TD01</TipoDocumento><Data>2026-03-16</Data><Numero>1</Numero></DatiGenerali><DatiRiepilogo><ImponibileImporto>100.00</ImponibileImporto>"
					+ "<DatiIVA><Imposta>22.00</Imposta><Aliquota>22.00</Aliquota></DatiIVA>"), text);
			assertTrue(text.contains("<Data>2026-03-20</Data><Numero>2</Numero></DatiGenerali><DatiRiepilogo><ImponibileImporto>200.00</ImponibileImporto>"), text);
			assertEquals("1", rows("SELECT tabdatifatt_proginvio FROM tabdatifatt WHERE tabdatifatt_anno = 2026"));
			// The same normalised text is passed on, to be compared with the file con0560 gives
			// back.
			prospectGivesBackTheFile(text);
		} finally {
			Globs.AZIENDA = azienda;
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdatifatt WHERE tabdatifatt_anno = 2026");
		}
	}

	/**
	 * Prints the account balances (con2100) for March. tipoconto index 2 lists the general
	 * accounts, with revenue 300 and tax 66 in credit for a total of 366; index 0 lists the
	 * customers, with 9101's 366 in debit.
	 */
	@Test
	@Order(13)
	void accountBalancesPrintHoldsTheAccounts() throws Exception {
		con2100 app = (con2100) Fixture.open("con2100");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
			Forms.cmb(app).get("tipoconto").setSelectedIndex(2);
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("58 1 1 Ricavi vendite prova 0.0 300.0 0.0 300.0"), text);
		assertTrue(text.contains("59 1 1 Iva vendite prova 0.0 66.0 0.0 66.0"), text);
		assertTrue(text.contains("Totali 0.0 366.0 0.0 366.0"), text);
		// the customers' balances
		SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("tipoconto").setSelectedIndex(0));
		text = ListPdf.pdfText(app);
		assertTrue(text.contains("57 1 9101 Cliente prova 366.0 0.0 366.0 0.0"), text);
	}

	/**
	 * Prints the official journal (con0100, tipostampa 1) over the figures saved in libgior
	 * through ges3250: 1000 carried on each side, 10 rows and 2 pages already printed. Worked
	 * through: the two March entries add 366 to each side, giving 1366; their six rows bring the
	 * book to 16 and the print starts on page 3. Each movcon row gets its number in
	 * movcon_numgiornale, 1 to 6, and libgior keeps the last entry and row printed (2 and 3).
	 */
	@Test
	@Order(14)
	void officialJournalNumbersTheRowsAndCarriesTheTotals() throws Exception {
		// the journal's data for the year: pages and rows already printed, totals carried forward
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM libgior WHERE libgior_anno = 2026");
		Application ges = Fixture.open("ges3250");
		Forms.loaded(ges);
		Forms.newKey(ges, "libgior_anno", "2026");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(ges).get("libgior_progrdare").setText("1000");
			Forms.fields(ges).get("libgior_progravere").setText("1000");
			Forms.fields(ges).get("libgior_rigagiorn").setText("10");
			Forms.fields(ges).get("libgior_pagegiorn").setText("2");
		});
		SwingUtilities.invokeLater(() -> Forms.form(ges).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		assertEquals("1000.0 1000.0 10 2", rows("SELECT libgior_progrdare, libgior_progravere, libgior_rigagiorn, libgior_pagegiorn FROM libgior WHERE libgior_anno = 2026"));

		con0100 app = (con0100) Fixture.open("con0100");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
			Forms.cmb(app).get("stampaprouff").setSelectedIndex(1);
			Forms.fields(app).get("regdateiniz").setText("01/03/2026");
			Forms.fields(app).get("regdatefine").setText("31/03/2026");
		});
		// The official print asks for a confirmation before producing the PDF, and pdfText blocks
		// the test thread, so a second thread waits for that message and answers Si. join waits
		// for that thread before the checks.
		Thread confirm = new Thread(() -> {
			try {
				Fixture.message(10000);
				Fixture.answer("Si");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		confirm.start();
		String text = ListPdf.pdfText(app);
		confirm.join();
		// page 3 after the two printed, the totals carried forward
		assertTrue(text.startsWith("Movimenti contabili 3"), text);
		assertTrue(text.contains("57 1 9101 Cliente prova 244.00 0.0"), text);
		assertTrue(text.contains("Totali 1366.0 1366.0"), text);
		assertEquals("1 1 1|1 2 2|1 3 3|2 1 4|2 2 5|2 3 6", rows("SELECT movcon_num, movcon_riga, movcon_numgiornale FROM movcon WHERE movcon_causconta = 'ZFV' ORDER BY 1, 2"));
		assertEquals("2026-03-20 2 3 1366.0 1366.0 16 3", rows("SELECT libgior_dtpnota, libgior_numpnota, libgior_rigpnota, libgior_progrdare, libgior_progravere, libgior_rigagiorn, libgior_pagegiorn "
				+ "FROM libgior WHERE libgior_anno = 2026"));

		// the book's row numbers cleared again (con0230)
		Application clear = Fixture.open("con0230");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(clear).get("typeoper").setSelectedIndex(2);
			Forms.fields(clear).get("regdateiniz").setText("01/03/2026");
			Forms.fields(clear).get("regdatefine").setText("31/03/2026");
		});
		MyButton elabora = (MyButton) Forms.field(con0230.class, clear, "btn_elabora");
		SwingUtilities.invokeLater(elabora::doClick);
		Forms.confirm("OK", true);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		assertEquals("0|0|0|0|0|0", rows("SELECT movcon_numgiornale FROM movcon WHERE movcon_causconta = 'ZFV' ORDER BY movcon_num, movcon_riga"));
	}

	/**
	 * Imports a tab-separated invoice file through con1600, where each invoice becomes an entry of
	 * its own. The file has an 84-column header row and three data rows. The row with causal ZXX
	 * is skipped with a message, so the end report counts 1 skipped and 2 imported. Each imported
	 * invoice puts the customer's total in debit and the revenue and tax in credit: 122 = 100 + 22
	 * and 244 = 200 + 44.
	 */
	@Test
	@Order(15)
	void invoicesFileIsPostedToTheJournal() throws Exception {
		// two invoices to the customer and one of an unknown causal, tab-separated in the layout of the invoice register (Regfatt)
		java.nio.file.Path file = java.nio.file.Files.createTempFile("regfatt", ".txt");
		// The header row holds 84 placeholder columns, the same width as each data row built
		// below.
		StringBuilder csv = new StringBuilder(String.join("\t", java.util.Collections.nCopies(84, "c"))).append('\n');
		for (String[] doc : new String[][] { { "ZFV", "11", "122", "100", "22" }, { "ZFV", "12", "244", "200", "44" }, { "ZXX", "13", "61", "50", "11" } }) {
			// Each row starts as 84 empty strings. head fills columns 0 to 12 with the causal,
			// number, date, document type, the customer's account and name, the total with D, the
			// taxable, the VAT code and the tax. accounts fills columns 34 to 43 with 58 1 1 and
			// the taxable and 59 1 1 and the tax, each marked A.
			String[] row = new String[84];
			java.util.Arrays.fill(row, "");
			String[] head = { doc[0], doc[1], "10/04/2026", "FT", "57 1 9101", "Cliente prova", "", "", doc[2], "D", doc[3], "Z22", doc[4] };
			System.arraycopy(head, 0, row, 0, head.length);
			String[] accounts = { "", "Ricavi", "58 1 1", doc[3], "A", "", "Iva", "59 1 1", doc[4], "A" };
			System.arraycopy(accounts, 0, row, 34, accounts.length);
			csv.append(String.join("\t", row)).append('\n');
		}
		java.nio.file.Files.write(file, csv.toString().getBytes("UTF-8"));
		Application app = Fixture.open("con1600");
		@SuppressWarnings("unchecked")
		HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, program.globs.componenti.MyLabel> lbl = (HashMap<String, program.globs.componenti.MyLabel>) Forms.field(Application.class, app, "lbl_vett");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("typeoper").setSelectedIndex(0);
			// The path label is emptied first, so the first import is refused for having no file.
			lbl.get("lbl_pathfile").setText("");
		});
		SwingUtilities.invokeLater(btn.get("import")::doClick);
		assertEquals("Selezionare un file valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> lbl.get("lbl_pathfile").setText(file.toString()));
		SwingUtilities.invokeLater(btn.get("import")::doClick);
		// The import asks a question, answered with OK, and then reports the unknown causal;
		// answering Ok lets it carry on with the remaining rows.
		Forms.confirm("OK", true);
		assertTrue(Fixture.message(30000).contains("Codice causale contabile non valido: ZXX"));
		Fixture.answer("Ok");
		String end = Fixture.message(30000);
		Forms.shot("con1600");
		Fixture.answer(null);
		assertTrue(end.startsWith("<HTML>Elaborazione terminata correttamente!"), end);
		assertTrue(end.contains("Records saltati:</td><td align=\"right\">1</td></tr><tr><td>Records importati:</td><td align=\"right\">2"), end);
		java.nio.file.Files.delete(file);
		// each invoice an entry of its own, with the customer, revenue and tax rows and its VAT row
		assertEquals("2026-04-10 ZFV ZV 11|2026-04-10 ZFV ZV 12", rows("SELECT regcon_date, regcon_causconta, regcon_codregiva, regcon_docnum FROM regcon WHERE regcon_date = '2026-04-10' ORDER BY regcon_docnum"));
		// The join on date and number ties each movement row to its header, so the rows can be
		// ordered by the header's document number, 11 and then 12.
		assertEquals("11 57 1 9101 122.0 0|11 58 1 1 100.0 1|11 59 1 1 22.0 1|12 57 1 9101 244.0 0|12 58 1 1 200.0 1|12 59 1 1 44.0 1",
				rows("SELECT movcon_docnum, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_importo, movcon_sezione FROM movcon m JOIN regcon r ON r.regcon_date = m.movcon_date AND r.regcon_num = m.movcon_num "
						+ "WHERE movcon_date = '2026-04-10' ORDER BY r.regcon_docnum, movcon_mastro"));
		assertEquals("ZV 9101 Z22 100.0 22.0 122.0|ZV 9101 Z22 200.0 44.0 244.0", rows("SELECT ivamov_codregiva, ivamov_cliforcode, ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc "
				+ "FROM ivamov WHERE ivamov_date = '2026-04-10' ORDER BY ivamov_imponibile"));
	}

	/**
	 * Runs the settlement for an earlier year through con1500_2017 over rows inserted straight
	 * into ivamov: two March sales of 100 + 22 and 50 + 11, takings of 1000 in register ZC to
	 * ventilate, and purchases in ZA of 500 + 110 at 22% and 300 + 30 at 10%. Worked through:
	 * sales of 150 with 33 tax, and takings split into 851 taxable and 149 tax, give operations of
	 * 1001 and tax due of 182. Purchases of 800 with 140 deductible leave 42 owed, and the credit
	 * of 800 less 100 and 50 leaves 650.
	 */
	@Test
	@Order(16)
	void vatSettlementOf2017HoldsTheMonthsTax() throws Exception {
		// two sales invoices of March 2017 in the sales register
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO ivamov (ivamov_codregiva, ivamov_date, ivamov_numregiva, ivamov_numregcon, ivamov_riga, ivamov_dateregiva, ivamov_type, ivamov_cliforcode, ivamov_doccode, ivamov_docdate, ivamov_docnum, "
				+ "ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc) VALUES ('ZV', '2017-03-10', 1, 1, 1, '2017-03-10', 0, 9101, 'ZFV', '2017-03-10', 1, 'Z22', 100, 22, 122), "
				+ "('ZV', '2017-03-20', 2, 2, 1, '2017-03-20', 0, 9101, 'ZFV', '2017-03-20', 2, 'Z22', 50, 11, 61)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO liqiva (liqiva_anno, liqiva_crediniz, liqiva_compcredtype_1, liqiva_compcredimpo_1, liqiva_compcredtype_2, liqiva_compcreddate_2, liqiva_compcredimpo_2) "
				+ "VALUES (2017, 800, 2, 100, 13, '2017-03-05', 50)");
		// and takings ventilated on the purchases, as in 2026's settlement
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabregiva (tabregiva_code, tabregiva_descript, tabregiva_type, tabregiva_ventilaz) VALUES ('ZC', 'Corrispettivi prova', 2, 1), ('ZA', 'Acquisti prova', 1, 0)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('Z10', 'Iva 10%', 10)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabvent (tabvent_code, tabvent_codivaacq_1, tabvent_codivacor_1, tabvent_codivaacq_2, tabvent_codivacor_2) VALUES ('ZA', 'Z22', 'Z22', 'Z10', 'Z10')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO ivamov (ivamov_codregiva, ivamov_date, ivamov_numregiva, ivamov_numregcon, ivamov_riga, ivamov_dateregiva, ivamov_type, ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc) VALUES "
				+ "('ZC', '2017-03-10', 1, 3, 1, '2017-03-10', 0, 'Z22', 1000, 0, 1000), ('ZA', '2017-03-11', 1, 4, 1, '2017-03-11', 1, 'Z22', 500, 110, 610), ('ZA', '2017-03-11', 1, 4, 2, '2017-03-11', 1, 'Z10', 300, 30, 330)");
		con1500_2017 app = (con1500_2017) Fixture.open("con1500_2017");
		MyHashMap azienda = Globs.AZIENDA;
		try {
			Globs.AZIENDA = Globs.copy_hashmap(azienda);
			Globs.AZIENDA.put("azienda_ragpiva", "01234567897");
			Globs.AZIENDA.put("azienda_ragcf", "01234567897");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
				Forms.fields(app).get("annoliquid").setText("");
			});
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			// An empty year is refused before anything is printed.
			assertEquals("Anno liquidazione iva non valido!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("annoliquid").setText("2017");
				Forms.cmb(app).get("tipoliquid").setSelectedIndex(2);
			});
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("ZV Registro vendite prova"), text);
			assertTrue(text.contains("Iva 22% 150.0 33.0 183.0"), text);
			assertTrue(text.contains("Totale registro 150.0 33.0 183.0"), text);
			// the summary and ventilation layouts of con1500, then this year's credit: 800 less 100 set against February's settlement and 50 against other taxes
			// the takings split as the purchases' totals, their register's total, then the detail layout
			assertTrue(text.contains("ZC Corrispettivi prova\nIva 10% 319.0 32.0 351.0\nIva 22% 532.0 117.0 649.0\nTotale registro 851.0 149.0 1000.0"), text);
			assertTrue(text.contains("Iva 10% 330.0 Iva 10% 35.1063829787234 319.0 32.0\nIva 22% 610.0 Iva 22% 64.8936170212766 532.0 117.0"), text);
			assertTrue(text.contains("ZV Registro vendite prova 150.0 33.0 183.0\nImporto della denuncia -42.0 Debito d'imposta 42.0"), text);
			assertTrue(text.contains("Credito inizio anno 2017 800.0\nCredito iva compensato in liquidazioni fino a Marzo / 1° Trimestre 100.0\n"
					+ "Credito iva compensato con altri tributi fino a Marzo / 1° Trimestre 50.0\nCredito iva residuo 650.0"), text);
			// the telematic file of the quarter, a module a month: refused while March is not closed
			for (String[] v : new String[][] { { "regfisc", "RF01" }, { "legnaz", "IT" }, { "legind", "Via Verdi" }, { "legcap", "20100" }, { "legcom", "Milano" }, { "legprv", "MI" },
					{ "domnaz", "IT" }, { "domind", "Via Verdi" }, { "domcap", "20100" }, { "domcom", "Milano" }, { "domprv", "MI" } })
				Globs.AZIENDA.put("azienda_" + v[0], v[1]);
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
				app.baseform.getToolBar().coordi_code = "3"; // the model's layout, chosen in the toolbar's list
			});
			@SuppressWarnings("unchecked")
			HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
			MyButton gen = btn.get("telemgen");
			SwingUtilities.invokeLater(gen::doClick);
			// The file is refused while liqdate_3 is empty, and setting it lets generate go
			// through.
			assertEquals("Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", Fixture.message(10000));
			Fixture.answer(null);
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE liqiva SET liqiva_liqdate_3 = '2017-03-31' WHERE liqiva_anno = 2017");
			generate(gen, "con1500_2017_telematico");
			// The generated file's name and content are kept in the year's liqiva row, in its _3
			// columns, so the XML is read from the database rather than from disk.
			assertEquals("IT01234567897_LI_17001.xml", rows("SELECT liqiva_liqxmlname_3 FROM liqiva WHERE liqiva_anno = 2017"));
			String xml = rows("SELECT liqiva_liqxmlfile_3 FROM liqiva WHERE liqiva_anno = 2017").replaceAll(">\\s+<", "><");
			// a module for each month: in March the sales and the ventilated takings (851 + 149 tax), less the purchases
			assertTrue(xml.contains("<Modulo><Mese>2</Mese>"), xml);
			assertTrue(xml.contains("<Mese>3</Mese><Subfornitura>0</Subfornitura><TotaleOperazioniAttive>1001.00</TotaleOperazioniAttive><TotaleOperazioniPassive>800.00</TotaleOperazioniPassive>"
					+ "<IvaEsigibile>182.00</IvaEsigibile><IvaDetratta>140.00</IvaDetratta><IvaDovuta>42.00</IvaDovuta>"), xml);
			assertTrue(xml.contains("<ImportoDaVersare>42.00</ImportoDaVersare>"), xml);
			// the model, printed with it and kept with the year's settlements, given back for the desktop's viewer (none here: its message)
			File model = new File(Globs.PATH_STAMPE, "tmp_ivp.pdf");
			model.delete();
			SwingUtilities.invokeLater(btn.get("modpdfvis")::doClick);
			if (Fixture.message(10000) != null) Fixture.answer(null);
			String form = ListPdf.text(model, 0);
			assertTrue(form.contains("Quadro VP - Modulo 3 5\nMese 3\nTrimestre \nVP2 Totale operazioni attive 1001.0\nVP3 Totale operazioni passive 800.0\nVP4 Iva esigibile 182.0\nVP5 Iva detratta 140.0\nVP6 Iva dovuta 42.0"), form);
			assertTrue(form.contains("VP14 Iva da versare 42.0"), form);
		} finally {
			Globs.AZIENDA = azienda;
			// The layout code set to 3 above for the model is put back to 1 in finally.
			app.baseform.getToolBar().coordi_code = "1";
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2017");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabregiva WHERE tabregiva_code IN ('ZC', 'ZA')");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'Z10'");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabvent WHERE tabvent_code = 'ZA'");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM ivamov WHERE ivamov_codregiva IN ('ZC', 'ZA')");
		}
	}

	/**
	 * Calculates the year's invoice data (con0500) and produces its telematic file. An
	 * out-of-range year is refused. Cancella i dati e Calcola rebuilds the year: it puts the four
	 * invoices to the foreign customer (the two March entries and the two imported by test 15) in
	 * section FN and adds a TA summary, leaving the previous year's TA row alone. The frontespizio
	 * is then filled in for a replacing communication sent by an intermediary, and the file is
	 * generated, printed, checked record by record and passed through the tax agency's check.
	 */
	@Test
	@Order(17)
	void invoiceDataOfTheYearAreCalculated() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM spesometro WHERE spesometro_annorif = '2026'");
		// last year's summary, as its calculation left it
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO spesometro (spesometro_codequadro, spesometro_annorif) VALUES ('TA', '2025')");
		con0500 app = (con0500) Fixture.open("con0500");
		MyTextField anno = (MyTextField) Forms.field(con0500.class, app, "txt_annoelab");
		MyButton calcolo = (MyButton) Forms.field(con0500.class, app, "btn_calcolo");
		SwingUtilities.invokeAndWait(() -> anno.setText("2000"));
		SwingUtilities.invokeLater(calcolo::doClick);
		assertEquals("Anno di elaborazione non valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> anno.setText("2026"));
		SwingUtilities.invokeLater(calcolo::doClick);
		assertEquals("Selezionare la modalit\u00E0 di calcolo desiderata:", Fixture.message(10000));
		Fixture.answer("Cancella i dati e Calcola");
		Forms.confirm("OK", true);
		String end = Fixture.message(60000);
		Forms.shot("con0500");
		Fixture.answer(null);
		assertTrue(end.startsWith("Elaborazione terminata con successo!"), end);
		// the year's invoices to the customer abroad in its section (FN), and the summary of the sections' rows (TA)
		assertEquals("FN 9101 2026-03-16 100.0 22.0|FN 9101 2026-03-20 200.0 44.0|FN 9101 2026-04-10 100.0 22.0|FN 9101 2026-04-10 200.0 44.0", rows("SELECT spesometro_codequadro, "
				+ "spesometro_cliforcode, spesometro_docdtreg, spesometro_imponib, spesometro_imposta FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'FN' ORDER BY 3, 4"));
		assertEquals("TA", rows("SELECT spesometro_codequadro FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'TA'"));
		// The row inserted for the year before is still there, since the delete-and-calculate
		// choice touches only the year being processed.
		assertEquals("TA", rows("SELECT spesometro_codequadro FROM spesometro WHERE spesometro_annorif = '2025'"));
		// calculated again, every stored row updated
		SwingUtilities.invokeLater(calcolo::doClick);
		assertEquals("Selezionare la modalit\u00E0 di calcolo desiderata:", Fixture.message(10000));
		// The update mode is chosen from the same question and must end with the same success
		// message.
		Fixture.answer("Aggiorna tutti i dati presenti");
		Forms.confirm("OK", true);
		end = Fixture.message(60000);
		Fixture.answer(null);
		assertTrue(end.startsWith("Elaborazione terminata con successo!"), end);

		// the telematic file, from the frontespizio (quadro F0) through the maker's file layout
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
		// This FR row adds paesi_codunico, whose value appears in the FN record's field 009 in the
		// file checked below.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.paesi (paesi_codnaz, paesi_codreg, paesi_codprv, paesi_codcom, paesi_descript, paesi_codiso_1, paesi_membroue, paesi_codunico) VALUES ('FR', '', '', '', 'Francia', 'FR', 1, '215')");
		javax.swing.JTree tree = (javax.swing.JTree) Forms.field(con0500.class, app, "tree");
		// open is called inside invokeAndWait, so the tree's listeners have run before the F0 row
		// is queried.
		SwingUtilities.invokeAndWait(() -> open(tree, 1));
		// the frontespizio's panel makes the year's record (an ordinary communication) when it is first opened
		assertEquals("F0 0", rows("SELECT spesometro_codequadro, spesometro_typecom FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'F0'"));
		// a replacing communication, sent by an intermediary: the date of its commitment is today's unless typed
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.intermed (intermed_code, intermed_ragsoc, intermed_ragcf) VALUES ('ZI', 'Studio prova', 'RSSMRA80A01H501U')");
		listed(app, 1);
		// btn_mod is clicked before typing and btn_sav after it; listed then waits for the list to
		// reload before the values are read back.
		SwingUtilities.invokeAndWait(((MyButton) Forms.field(con0500.class, app, "btn_mod"))::doClick);
		SwingUtilities.invokeAndWait(() -> {
			MyTextField interm = Forms.fields(app).get("spesometro_intermcode");
			interm.setText("ZI");
			// Setting the text moves no focus, so the field's focus-lost listeners are called
			// directly to make the form read the intermediary code, as it would when a user leaves
			// the field.
			for (FocusListener l : interm.getFocusListeners())
				l.focusLost(new FocusEvent(interm, FocusEvent.FOCUS_LOST));
			Forms.cmb(app).get("spesometro_typecom").setSelectedIndex(1);
			Forms.fields(app).get("spesometro_protcom").setText("17041012345678901");
			Forms.fields(app).get("spesometro_protdoc").setText("000007");
			Forms.cmb(app).get("spesometro_soggpredisp").setSelectedIndex(1);
		});
		SwingUtilities.invokeAndWait(((MyButton) Forms.field(con0500.class, app, "btn_sav"))::doClick);
		listed(app, 1);
		// LocalDate.toString gives yyyy-mm-dd, the form in which the query returns
		// spesometro_dtimpegno, so today's date can be compared without knowing it in advance.
		String today = java.time.LocalDate.now().toString();
		assertEquals("1 17041012345678901 000007 1 ZI " + today, rows("SELECT spesometro_typecom, spesometro_protcom, spesometro_protdoc, spesometro_soggpredisp, spesometro_intermcode, "
				+ "spesometro_dtimpegno FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'F0'"));
		Forms.shot("con0500_frontespizio");
		// the protocol read back keeps its 17 digits
		assertEquals("17041012345678901", Forms.fields(app).get("spesometro_protcom").getText());
		MyHashMap azienda = Globs.AZIENDA;
		File file = new File(Globs.PATH_FLUSSI, "spesometro.txt");
		file.delete();
		try {
			Globs.AZIENDA = Globs.copy_hashmap(azienda);
			// ateco is given empty first to get its refusal, and is then set to a code the
			// generation accepts.
			for (String[] v : new String[][] { { "ragsoc", "Azienda prova" }, { "ragpiva", "01234567897" }, { "ragcf", "01234567897" }, { "ateco", "" } })
				Globs.AZIENDA.put("azienda_" + v[0], v[1]);
			MyButton gentele = (MyButton) Forms.field(con0500.class, app, "btn_gentele");
			SwingUtilities.invokeLater(gentele::doClick);
			assertEquals("Codice ATECO in anagrafica azienda non valido!", Fixture.message(10000));
			Fixture.answer(null);
			Globs.AZIENDA.put("azienda_ateco", "620100");
			SwingUtilities.invokeLater(gentele::doClick);
			// Forms.click presses the Ok button of the dialog that the generation opens.
			Forms.click("Ok");
			assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
			Fixture.answer(null);
			// the ministerial model's print: the frontespizio with the company and the sections filled in
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("Anno 2026\nContribuente Azienda prova\nPartita IVA 01234567897"), text);
			assertTrue(text.contains("FE  FR  NE  NR  DF  FN X SE  TU"), text);
			assertTrue(text.contains("Tipo comunicazione Ordinaria  Sostitutiva X Annullamento \nProtocollo 17041012345678901 000007\n"), text);
			// its second page, printed once the intermediary is read: the commitment to send the file
			assertTrue(text.contains("Intermediario RSSMRA80A01H501U 2 Data impegno " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, today)), text);
			// then a page a section with rows, the layouts chained from the frontespizio's (empty sections skipped)
			assertTrue(text.contains("Quadro FN 3\nCodice Soggetto Partita IVA Data doc. Data reg. Numero Imponibile Imposta\n9101 Cliente prova 12345678901 2026-03-16 2026-03-16 1 100.0 22.0\n"), text);
			assertTrue(text.endsWith("9101 Cliente prova 12345678901 2026-04-10 2026-04-10 12 200.0 44.0\n"), text);
		} finally {
			Globs.AZIENDA = azienda;
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
		}
		// ISO-8859-1 maps each byte to one character, so the equal-length check below compares
		// byte counts.
		java.util.List<String> lines = java.nio.file.Files.readAllLines(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// head, company, two rows of sections (three invoices a row), summary, counts; every record of one length
		assertEquals("A B D D E Z", lines.stream().map(l -> l.substring(0, 1)).collect(java.util.stream.Collectors.joining(" ")));
		assertEquals(1, lines.stream().mapToInt(String::length).distinct().count());
		assertTrue(lines.get(1).contains("01234567897     Azienda prova"), lines.get(1));
		// the frontespizio: a replacing communication (010) of that protocol, analytic data (01), the intermediary's code, sent by it (2) and the date of its commitment
		String ddmmyyyy = today.substring(8) + today.substring(5, 7) + today.substring(0, 4);
		assertTrue(lines.get(1).contains("01017041012345678901000007" + "01RSSMRA80A01H501U2" + ddmmyyyy), lines.get(1));
		assertTrue(lines.get(2).contains("FN001007Cliente prova   FN001008Paris           FN001009             215"), lines.get(2));
		assertTrue(lines.get(2).contains("FN001015             100FN001016              22"), lines.get(2));
		assertTrue(lines.get(3).contains("FN001015             200FN001016              44"), lines.get(3));
		assertTrue(lines.get(4).contains("TA009001               4"), lines.get(4));
		assertTrue(lines.get(5).startsWith("Z              000000001000000000000000002000000001"), lines.get(5));

		// the tax agency's check of the file (its libraries in place, as after their download and the restart the screen asks for)
		for (String lib : new String[] { "checkCF_PIVA.jar", "controlli2013.jar", "ControlliNSP13.jar" })
			new File(Globs.PATH_LIBS, lib).createNewFile();
		File wri = new File(file.getPath() + ".wri");
		// The .wri output is deleted first, so the lines read at the end come from this check.
		wri.delete();
		MyButton contele = (MyButton) Forms.field(con0500.class, app, "btn_contele");
		SwingUtilities.invokeLater(contele::doClick);
		// The chooser is awaited for up to 10 seconds; its file is set and approved on the event
		// thread, as a user choosing it would.
		javax.swing.JFileChooser chooser = Fixture.find(javax.swing.JFileChooser.class, c -> true, 10000);
		assertNotNull(chooser, "scelta del file");
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		program.globs.Popup_ViewTxt view = Fixture.find(program.globs.Popup_ViewTxt.class, d -> true, 30000);
		assertNotNull(view, "risultato del controllo");
		Forms.shot("con0500_controllo");
		// The report counts one A, one B, two D, one E and one Z record, matching the record
		// letters checked above.
		assertEquals("RISULTATO DEL CONTROLLO||File: " + file.getAbsolutePath() + "|Esito: file corretto|Record A: 1|Record B: 1|Record C: 0|Record D: 2|Record E: 1|Record Z: 1|Nessun errore rilevato.",
				String.join("|", java.nio.file.Files.readAllLines(wri.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)));
		SwingUtilities.invokeAndWait(view::dispose);
	}

	/**
	 * Generates the invoice-data file for an earlier year's first period (con0550_2018) over two
	 * January sales inserted into ivamov. With no definitive closing the generation is refused;
	 * once liqdate_3 is set for the year, the file holds both invoices, 100 and 50 taxable, and
	 * the year's sending number 1.
	 */
	@Test
	@Order(18)
	void invoiceDataFileOf2018HoldsTheInvoices() throws Exception {
		// two invoices of January 2018 to the customer abroad (con0550's test made it so), the year's settlements without March's closing
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO ivamov (ivamov_codregiva, ivamov_date, ivamov_numregiva, ivamov_numregcon, ivamov_riga, ivamov_dateregiva, ivamov_type, ivamov_cliforcode, ivamov_doccode, ivamov_docdate, ivamov_docnum, "
				+ "ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc) VALUES ('ZV', '2018-01-10', 1, 1, 1, '2018-01-10', 0, 9101, 'ZFV', '2018-01-10', 1, 'Z22', 100, 22, 122), "
				+ "('ZV', '2018-01-20', 2, 2, 1, '2018-01-20', 0, 9101, 'ZFV', '2018-01-20', 2, 'Z22', 50, 11, 61)");
		// The document type gets the code TD01 again, since it appears as each invoice's
		// TipoDocumento.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE tabdoc SET tabdoc_ftelcodedoc = 'TD01' WHERE tabdoc_code = 'ZFV'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.paesi (paesi_codnaz, paesi_codreg, paesi_codprv, paesi_codcom, paesi_descript, paesi_codiso_1, paesi_membroue) VALUES ('FR', '', '', '', 'Francia', 'FR', 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdatifatt WHERE tabdatifatt_anno = 2018");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2018");
		Application app = Fixture.open("con0550_2018");
		MyHashMap azienda = Globs.AZIENDA;
		try {
			Globs.AZIENDA = Globs.copy_hashmap(azienda);
			for (String[] v : new String[][] { { "ragpiva", "01234567897" }, { "ragcf", "01234567897" }, { "regfisc", "RF01" }, { "legnaz", "IT" }, { "legind", "Via Verdi" },
					{ "legnum", "2" }, { "legcap", "20100" }, { "legcom", "Milano" }, { "legprv", "MI" }, { "domnaz", "IT" }, { "domind", "Via Verdi" }, { "domcap", "20100" },
					{ "domcom", "Milano" }, { "domprv", "MI" } })
				Globs.AZIENDA.put("azienda_" + v[0], v[1]);
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("annoelab").setText("2018");
				Forms.cmb(app).get("dfperiodo").setSelectedIndex(0);
				Forms.cmb(app).get("typedati").setSelectedIndex(0);
				Forms.cmb(app).get("predisp").setSelectedIndex(0);
			});
			@SuppressWarnings("unchecked")
			MyButton gen = ((HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("telemgen");
			SwingUtilities.invokeLater(gen::doClick);
			assertEquals("Nel periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", Fixture.message(10000));
			Fixture.answer(null);
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE liqiva SET liqiva_liqdate_3 = '2018-03-31' WHERE liqiva_anno = 2018");
			File xml = new File(DatiFattura.PATH_DF_XML, "IT01234567897_DF_18001.xml");
			xml.delete();
			SwingUtilities.invokeLater(gen::doClick);
			assertEquals("Confermare la generazione del file telematico?", Fixture.message(10000));
			Fixture.answer("Si");
			String end = Fixture.message(30000);
			Forms.shot("con0550_2018");
			assertTrue(end.startsWith("Elaborazione terminata correttamente."), end);
			Fixture.answer("Nessuna Operazione");
			String text = new String(java.nio.file.Files.readAllBytes(xml.toPath()), "UTF-8").replaceAll(">\\s+<", "><");
			assertTrue(text.contains("<ProgressivoInvio>18001</ProgressivoInvio>"), text);
			assertTrue(text.contains("<IdPaese>FR</IdPaese><IdCodice>12345678901</IdCodice>"), text);
			assertTrue(text.contains("<TipoDocumento>TD01</TipoDocumento><Data>2018-01-10</Data><Numero>1</Numero></DatiGenerali><DatiRiepilogo><ImponibileImporto>100.00</ImponibileImporto>"), text);
			assertTrue(text.contains("<Data>2018-01-20</Data><Numero>2</Numero></DatiGenerali><DatiRiepilogo><ImponibileImporto>50.00</ImponibileImporto>"), text);
			assertEquals("1", rows("SELECT tabdatifatt_proginvio FROM tabdatifatt WHERE tabdatifatt_anno = 2018"));
		} finally {
			Globs.AZIENDA = azienda;
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'FR' AND paesi_codreg = ''");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdatifatt WHERE tabdatifatt_anno = 2018");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2018");
		}
	}

	/**
	 * Generates the VAT settlement communication (con1500, tipostampa 1) for March. A year row
	 * without a closing date is refused. With liqdate_3 set, the XML named in liqiva holds March's
	 * 300 of operations and 66 of tax due, with nothing deductible.
	 */
	@Test
	@Order(19)
	void vatSettlementCommunicationFileHoldsTheMonth() throws Exception {
		// the year's settlements with March not closed yet
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2026");
		// A bare year row leaves the closing columns empty, so the first generation must be
		// refused.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO liqiva (liqiva_anno) VALUES (2026)");
		con1500 app = (con1500) Fixture.open("con1500");
		MyHashMap azienda = Globs.AZIENDA;
		try {
			Globs.AZIENDA = Globs.copy_hashmap(azienda);
			for (String[] v : new String[][] { { "ragpiva", "01234567897" }, { "ragcf", "01234567897" }, { "regfisc", "RF01" }, { "legnaz", "IT" }, { "legind", "Via Verdi" },
					{ "legnum", "2" }, { "legcap", "20100" }, { "legcom", "Milano" }, { "legprv", "MI" }, { "domnaz", "IT" }, { "domind", "Via Verdi" }, { "domcap", "20100" },
					{ "domcom", "Milano" }, { "domprv", "MI" } })
				Globs.AZIENDA.put("azienda_" + v[0], v[1]);
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
				Forms.fields(app).get("annoliquid").setText("2026");
				Forms.cmb(app).get("tipoliquid").setSelectedIndex(2);
				app.baseform.getToolBar().coordi_code = "4"; // the model's layout, chosen in the toolbar's list
			});
			@SuppressWarnings("unchecked")
			HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
			MyButton gen = btn.get("telemgen");
			SwingUtilities.invokeLater(gen::doClick);
			assertEquals("Per il periodo selezionato non risulta la chiusura definitiva dell'iva, pertanto il telematico non può essere generato!", Fixture.message(10000));
			Fixture.answer(null);
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE liqiva SET liqiva_liqdate_3 = '2026-03-31' WHERE liqiva_anno = 2026");
			generate(gen, "con1500_telematico");
			// the model, printed and kept with the year's settlements, is given back for the desktop's viewer (none here: its message)
			File model = new File(Globs.PATH_STAMPE, "tmp_ivp.pdf");
			model.delete();
			SwingUtilities.invokeLater(btn.get("modpdfvis")::doClick);
			if (Fixture.message(10000) != null) Fixture.answer(null);
			String text = ListPdf.text(model, 0);
			assertTrue(text.contains("Frontespizio 2\nAnno d'imposta 2026\nContribuente Azienda di prova\nPartita IVA 01234567897"), text);
			assertTrue(text.contains("Quadro VP - Modulo 3 5\nMese 3\nVP2 Totale operazioni attive 300.0"), text);
			assertTrue(text.contains("VP4 Iva esigibile 66.0\nVP5 Iva detratta \nVP6 Iva dovuta 66.0"), text);
			assertTrue(text.contains("VP14 Iva da versare 66.0"), text);
		} finally {
			Globs.AZIENDA = azienda;
			app.baseform.getToolBar().coordi_code = "1";
		}
		// The file name is read from liqiva and the file itself from Ivp.PATH_IVP_XML, after the
		// company map has been put back.
		String name = rows("SELECT liqiva_liqxmlname_3 FROM liqiva WHERE liqiva_anno = 2026");
		String text = new String(java.nio.file.Files.readAllBytes(new File(program.contabilitue0.ivp.Ivp.PATH_IVP_XML, name).toPath()), "UTF-8").replaceAll(">\\s+<", "><");
		// the file checked against the schema that the maker's server hands out: March's sales and their tax owed
		assertEquals("IT01234567897_LI_26001.xml", name);
		assertTrue(text.contains("<iv:Comunicazione identificativo=\"26001\"><iv:Frontespizio><iv:CodiceFiscale>01234567897</iv:CodiceFiscale><iv:AnnoImposta>2026</iv:AnnoImposta>"), text);
		assertTrue(text.contains("<iv:NumeroModulo>3</iv:NumeroModulo><iv:Mese>3</iv:Mese><iv:Subfornitura>0</iv:Subfornitura><iv:OperazioniStraordinarie>0</iv:OperazioniStraordinarie>"
				+ "<iv:TotaleOperazioniAttive>300.00</iv:TotaleOperazioniAttive><iv:TotaleOperazioniPassive>0.00</iv:TotaleOperazioniPassive><iv:IvaEsigibile>66.00</iv:IvaEsigibile>"
				+ "<iv:IvaDetratta>0.00</iv:IvaDetratta><iv:IvaDovuta>66.00</iv:IvaDovuta>"), text);
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2026");
	}

	/**
	 * Types two FE rows by hand in con0500's section panel. The first save without taxable or tax
	 * is refused; once they are filled, each save succeeds, and listed waits for the list to show
	 * 1 row and then 2. The rows are stored with clifor type 0 and the typed document data.
	 */
	@Test
	@Order(20)
	void invoiceDataRowsAreTypedInTheirSection() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'FE'");
		con0500 app = (con0500) Fixture.open("con0500");
		MyTextField anno = (MyTextField) Forms.field(con0500.class, app, "txt_annoelab");
		javax.swing.JTree tree = (javax.swing.JTree) Forms.field(con0500.class, app, "tree");
		MyButton add = (MyButton) Forms.field(con0500.class, app, "btn_add");
		MyButton sav = (MyButton) Forms.field(con0500.class, app, "btn_sav");
		SwingUtilities.invokeAndWait(() -> {
			anno.setText("2026");
			open(tree, 2);
		});
		listed(app, 0);
		// two summary documents of sales (quadro FE), the first once without amounts
		for (String[] doc : new String[][] { { "21", "500", "110" }, { "22", "300", "66" } }) {
			SwingUtilities.invokeAndWait(add::doClick);
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("spesometro_cliforcode").setText("9101");
				Forms.fields(app).get("spesometro_docdtreg").setText("15/05/2026");
				Forms.fields(app).get("spesometro_docdate").setText("15/05/2026");
				Forms.fields(app).get("spesometro_docnum").setText(doc[0]);
			});
			// Only the first document tries the empty save, so the refusal is checked once.
			if (doc[0].equals("21")) {
				SwingUtilities.invokeLater(sav::doClick);
				assertEquals("Compilare almeno un campo tra imponibile e imposta!", Fixture.message(10000));
				Fixture.answer(null);
			}
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("spesometro_imponib").setText(doc[1]);
				Forms.fields(app).get("spesometro_imposta").setText(doc[2]);
			});
			SwingUtilities.invokeLater(sav::doClick);
			assertEquals("Salvataggio eseguito correttamente!", Fixture.message(10000));
			Fixture.answer(null);
			listed(app, doc[0].equals("21") ? 1 : 2);
		}
		Forms.shot("con0500_quadro");
		assertEquals("FE 0 9101 2026-05-15 21 500.0 110.0|FE 0 9101 2026-05-15 22 300.0 66.0", rows("SELECT spesometro_codequadro, spesometro_clifortype, spesometro_cliforcode, spesometro_docdate, "
				+ "spesometro_docnum, spesometro_imponib, spesometro_imposta FROM spesometro WHERE spesometro_annorif = '2026' AND spesometro_codequadro = 'FE' ORDER BY spesometro_docnum"));
	}

	/**
	 * Prints the May settlement with ventilation (tipoliquid index 4). Worked through: the
	 * purchases' totals are 610 at 22% and 330 at 10%, 940 in all, so 1000 of takings splits into
	 * 1000 × 610 / 940 ≈ 649 and 1000 × 330 / 940 ≈ 351, with the shares 64.89% and 35.11% printed
	 * unrounded. Each part is then split at its rate: 649 / 1.22 gives 532 taxable and 117 tax,
	 * and 351 / 1.10 gives 319 taxable and 32 tax.
	 */
	@Test
	@Order(21)
	void vatSettlementVentilatesTheTakings() throws Exception {
		// a register of takings to ventilate and the purchases it is ventilated on (ges6000's table), in May
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabregiva (tabregiva_code, tabregiva_descript, tabregiva_type, tabregiva_ventilaz) VALUES ('ZC', 'Corrispettivi prova', 2, 1), ('ZA', 'Acquisti prova', 1, 0)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('Z10', 'Iva 10%', 10)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabvent (tabvent_code, tabvent_codivaacq_1, tabvent_codivacor_1, tabvent_codivaacq_2, tabvent_codivacor_2) VALUES ('ZA', 'Z22', 'Z22', 'Z10', 'Z10')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO ivamov (ivamov_codregiva, ivamov_date, ivamov_numregiva, ivamov_numregcon, ivamov_riga, ivamov_dateregiva, ivamov_type, ivamov_codiva, ivamov_imponibile, ivamov_imposta, ivamov_impdoc) VALUES "
				+ "('ZC', '2026-05-10', 1, 1, 1, '2026-05-10', 0, 'Z22', 1000, 0, 1000), ('ZA', '2026-05-11', 1, 2, 1, '2026-05-11', 1, 'Z22', 500, 110, 610), ('ZA', '2026-05-11', 1, 2, 2, '2026-05-11', 1, 'Z10', 300, 30, 330)");
		con1500 app = (con1500) Fixture.open("con1500");
		String piva = Globs.AZIENDA.getString("azienda_ragpiva"), cf = Globs.AZIENDA.getString("azienda_ragcf");
		try {
			Globs.AZIENDA.put("azienda_ragpiva", "01234567897");
			Globs.AZIENDA.put("azienda_ragcf", "01234567897");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
				Forms.fields(app).get("annoliquid").setText("2026");
				Forms.cmb(app).get("tipoliquid").setSelectedIndex(4);
			});
			String text = ListPdf.pdfText(app);
			// the takings of 1000 split in the ratio of the purchases' totals (330 at 10%, 610 at 22%), then the detail layout
			assertTrue(text.contains("ZC Corrispettivi prova\nIva 10% 319.0 32.0 351.0\nIva 22% 532.0 117.0 649.0"), text);
			assertTrue(text.contains("Ventilazione corrispettivi 2"), text);
			assertTrue(text.contains("Iva 10% 330.0 Iva 10% 35.1063829787234 319.0 32.0\nIva 22% 610.0 Iva 22% 64.8936170212766 532.0 117.0"), text);
		} finally {
			Globs.AZIENDA.put("azienda_ragpiva", piva);
			Globs.AZIENDA.put("azienda_ragcf", cf);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabregiva WHERE tabregiva_code IN ('ZC', 'ZA')");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'Z10'");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabvent WHERE tabvent_code = 'ZA'");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM ivamov WHERE ivamov_codregiva IN ('ZC', 'ZA')");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2026");
		}
	}

	/**
	 * A copy of ZFV with causcon_abileffett set makes con0000 ask for payment effects. Without a
	 * payment code the save is refused and the effects tab asks for one. With ZP typed there, the
	 * save asks whether to give the customer that code, and answering No still saves. ZP's two
	 * rates of 50% split the 122 into 61 and 61, due on the dates shown in effett_dtscaden.
	 */
	@Test
	@Order(22)
	void entryWithEffectsIsRefusedWithoutThemAndSavedWithThem() throws Exception {
		// ZFV's copy whose save writes the effects, and a payment in two instalments at 30 and 60 days
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_doccode, causcon_codregiva, causcon_typesogg, causcon_contrmerci_mm, causcon_contrmerci_cc, "
				+ "causcon_contrmerci_ss, causcon_contriva_mm, causcon_contriva_cc, causcon_contriva_ss, causcon_abildoc, causcon_abilrifdoc, causcon_abileffett) VALUES ('ZFE', 'Fattura con effetti prova', 'ZFV', 'ZV', 1, 58, 1, 1, 59, 1, 1, 2, 1, 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot) VALUES ('ZRD', 'Rimessa diretta prova', 50, 'ZRD')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript, tabpag_codedoc_1, tabpag_gioscad_1, tabpag_percrata_1, tabpag_codedoc_2, tabpag_gioscad_2, tabpag_percrata_2) "
				+ "VALUES ('ZP', 'Rimessa diretta 30 60 prova', 'ZRD', 30, 50, 'ZRD', 60, 50)");
		con0000 app = (con0000) Fixture.open("con0000");
		Forms.loaded(app);
		// the customer has no payment code: no effects
		entry(app, "ZFE", "10/06/2026", "122", "100");
		click(app);
		assertEquals("Il documento non contiene effetti per il pagamento, pertanto non può essere registrato!", Fixture.message(10000));
		Fixture.answer(null);
		// the refusal opens the effects' tab, which asks for the payment code
		assertEquals("Manca il codice pagamento!", Fixture.message(10000));
		Fixture.answer(null);
		// No header was written for ZFE, so the query returns an empty string.
		assertEquals("", rows("SELECT regcon_num FROM regcon WHERE regcon_causconta = 'ZFE'"));
		// the payment code typed there gives its instalments; the save offers it to the customer
		Forms.set(app, "effett_codpag", "ZP");
		Forms.shot(app, "con0000_effetti");
		click(app);
		assertTrue(Fixture.message(10000).startsWith("Il soggetto corrente non dispone di un codice pagamento predefinito"));
		Fixture.answer("No");
		// No further message within 2 seconds means the save has finished.
		assertNull(Fixture.message(2000));
		assertEquals("ZFV 2026-06-10 0 9101 ZP 1 ZRD 2026-07-10 61.0 122.0|ZFV 2026-06-10 0 9101 ZP 2 ZRD 2026-08-10 61.0 122.0", rows("SELECT effett_code, effett_date, effett_type, effett_cliforcode, "
				+ "effett_codpag, effett_numrata, effett_typepag, effett_dtscaden, effett_imprata, effett_impdoc FROM effett WHERE effett_codpag = 'ZP' ORDER BY effett_numrata"));
	}

	/**
	 * Runs the balance calculation with quoteamm ticked. The cespmov quota of 120 for fiscal
	 * category ZC1, which has no movcon row, is added through the causal ZAR that the category
	 * names: 120 in debit on 62.1.1 and 120 in credit on 63.1.1. The company's asset group is set
	 * to ZG1 for the run and put back in finally.
	 */
	@Test
	@Order(23)
	void balanceTakesTheSimulatedQuotaOfADelayedDepreciation() throws Exception {
		// a delayed depreciation's quota, not yet posted, on the causal that its fiscal category names for that type
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (62, 0, 0, 'Ammortamenti'), (62, 1, 0, 'Ammortamenti materiali'), "
				+ "(62, 1, 1, 'Ammortamento macchine prova'), (63, 0, 0, 'Fondi'), (63, 1, 0, 'Fondi ammortamento'), (63, 1, 1, 'Fondo ammortamento macchine prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_contrdare_mm, causcon_contrdare_cc, causcon_contrdare_ss, causcon_contravere_mm, "
				+ "causcon_contravere_cc, causcon_contravere_ss) VALUES ('ZAR', 'Ammortamento ritardato prova', 62, 1, 1, 63, 1, 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespcatfisc (cespcatfisc_code, cespcatfisc_descript, cespcatfisc_causamm_ritar) VALUES ('ZC1', 'Macchine prova', 'ZAR')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespmov (cespmov_codecatfisc, cespmov_codecespite, cespmov_dtoper, cespmov_typemov, cespmov_typeamm, cespmov_impoquota) VALUES ('ZC1', 'Z1', '2026-12-31', 0, 2, 120)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespgrpfisc (cespgrpfisc_code, cespgrpfisc_descript) VALUES ('ZG1', 'Gruppo prova')");
		String grp = Globs.AZIENDA.getString("azienda_gruppocesp");
		Globs.AZIENDA.put("azienda_gruppocesp", "ZG1");
		try {
			con2900 app = (con2900) Fixture.open("con2900");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("calcbil").setSelectedIndex(1);
				Forms.fields(app).get("dateiniz").setText("01/01/2026");
				Forms.fields(app).get("datefine").setText("31/12/2026");
				Forms.<MyCheckBox>get(app, "chk_vett", "quoteamm").setSelected(true);
			});
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("Calcolo bilancio terminato con successo!", Fixture.message(30000));
			Fixture.answer(null);
		} finally {
			Globs.AZIENDA.put("azienda_gruppocesp", grp);
		}
		assertEquals("62 1 1 120.0 0.0|63 1 1 0.0 120.0",
				rows("SELECT pconti_mastro, pconti_conto, pconti_sottoconto, pconti_bildare, pconti_bilavere FROM pconti WHERE pconti_mastro IN (62, 63) AND pconti_sottoconto > 0 ORDER BY 1, 2, 3"));
	}

	/**
	 * Opens Popup_DocIntraRev over a purchase of 100 + 22 from supplier 9102, whose nation is DE.
	 * The first confirmation fails because the warehouse causal ZRI names ZRX as its linked causal
	 * and no such causal exists; the document is saved once that link is emptied.
	 */
	@Test
	@Order(24)
	void integrationDocumentIsSavedOnceItsRowsCanBe() throws Exception {
		// a purchase from a German supplier to integrate (Popup_DocIntraRev, as the entry opens it), its document type's warehouse causal naming a missing linked one
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot, tabdoc_ftelcodedoc, tabdoc_codecausmag) VALUES ('ZRI', 'Integrazione prova', 4, 'ZRI', 'TD18', 'ZRI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_causagg) VALUES ('ZRI', 'Integrazione prova', 1, 'ZRX')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('ZRI', 'Integrazione prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragnaz) VALUES (1, 9102, 'Fornitore estero prova', 'DE')");
		// the e-invoice's file goes to the company's folder, as Login sets it
		if (Fattel.PATH_FATTEL_XML == null) Fattel.PATH_FATTEL_XML = Fattel.PATH_FATTEL + Globs.DB.DBAZI_NAME + Globs.PATH_SEP + "xml" + Globs.PATH_SEP;
		new File(Fattel.PATH_FATTEL_XML).mkdirs();
		Application app = Fixture.open("con0000");
		// values holds the document's header fields and iva its one VAT row, passed as the list
		// under vett_ivamov; 22 is 22% of the 100 taxable.
		MyHashMap values = new MyHashMap(), iva = new MyHashMap();
		values.put("tesdoc_code", "ZRI");
		values.put("tesdoc_date", "2026-03-16");
		values.put("tesdoc_num", 7);
		values.put("tesdoc_group", "");
		values.put("tesdoc_typesogg", 1);
		values.put("tesdoc_cliforcode", 9102);
		values.put("movmag_descpro", "Riferimento documento num. 7 del 16/03/2026");
		values.put("causcon_abilintra", 1);
		iva.put("ivamov_typereg", 1);
		iva.put("ivamov_codiva", "Z22");
		iva.put("ivamov_imponibile", 100.0);
		iva.put("ivamov_imposta", 22.0);
		values.put("vett_ivamov", new java.util.ArrayList<>(java.util.List.of(iva)));
		// The one-element array lets the lambda on the event thread hand back getRet's result.
		boolean[] ret = { false };
		// invokeLater keeps the test thread free while the dialog is open; the assignment to
		// ret[0] runs when showDialog returns.
		SwingUtilities.invokeLater(() -> ret[0] = Popup_DocIntraRev.showDialog(Globs.DB.CONN_DBAZI, app, Forms.field(Application.class, app, "gl"), null, values).getRet());
		Popup_DocIntraRev dlg = Fixture.find(Popup_DocIntraRev.class, d -> true, 10000);
		SwingUtilities.invokeLater(Forms.<MyButton>field(dlg, "btn_conferma")::doClick);
		// The failed link is reported first, then the failed save of the document's rows.
		assertEquals("Causale di magazzino collegata non valida, pertanto non è possibile aggiornare le giacenze", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals("Errore salvataggio righe documento!", Fixture.message(10000));
		Fixture.answer(null);
		// the causal mended, the document is saved with its row
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE causmag SET causmag_causagg = '' WHERE causmag_code = 'ZRI'");
		SwingUtilities.invokeLater(Forms.<MyButton>field(dlg, "btn_conferma")::doClick);
		assertNull(Fixture.message(5000));
		// Polls for up to 10 seconds for the dialog to close; the empty invokeAndWait then drains
		// the event queue so the assignment to ret[0] has run before it is checked.
		for (int x = 0; x < 100 && dlg.isShowing(); x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> {});
		assertTrue(ret[0]);
		// The document total 122 is the taxable 100 plus the tax 22, and the warehouse row holds
		// the 100 net of VAT.
		assertEquals("2026-03-16 7 9102 122.0|2026-03-16 7 9102 100.0", rows("SELECT tesdoc_date, tesdoc_num, tesdoc_cliforcode, tesdoc_impdoc FROM tesdoc WHERE tesdoc_code = 'ZRI'")
				+ "|" + rows("SELECT movmag_date, movmag_num, movmag_cliforcode, movmag_imponettiva FROM movmag WHERE movmag_code = 'ZRI'"));
	}

	/** Waits until con0500's list of the section's rows has been read again and holds that many rows. */
	static void listed(con0500 app, int count) throws Exception {
		// The list's worker and table are read by reflection on each pass. After about 10 seconds
		// the loop stops waiting and leaves the outcome to the checks that follow.
		Object lista = Forms.field(con0500.class, app, "listaDati");
		for (int x = 0; x < 100; x++) {
			javax.swing.SwingWorker<?, ?> worker = Forms.field(lista.getClass(), lista, "tasklist");
			if (worker != null && worker.isDone() && Forms.<javax.swing.JTable>field(lista.getClass(), lista, "table").getRowCount() == count) break;
			Thread.sleep(100);
		}
		// The empty invokeAndWait lets pending table updates finish on the event thread before the
		// caller goes on.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A node of con0500's tree opened as the user does: selected and double-clicked. */
	static void open(javax.swing.JTree tree, int row) {
		tree.setSelectionRow(row);
		// A point 5 pixels inside the row's bounds is used, so listeners that find the row from
		// the click position find this one.
		java.awt.Rectangle r = tree.getRowBounds(row);
		// The event carries a click count of 2, and the listeners are called directly rather than
		// posted, so they run at once on the caller's thread, which is the event thread in both
		// calls here.
		java.awt.event.MouseEvent click = new java.awt.event.MouseEvent(tree, java.awt.event.MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, r.x + 5, r.y + 5, 2, false);
		for (java.awt.event.MouseListener l : tree.getMouseListeners())
			l.mouseClicked(click);
	}

	/** con0560 over con0550's year: the period's file taken back from the archive; a period without one refused. */
	private static void prospectGivesBackTheFile(String xml) throws Exception {
		Application app = Fixture.open("con0560");
		Forms.loaded(app);
		// The table row whose tabdatifatt_anno is 2026 is selected on the event thread, so the
		// buttons act on that year's record.
		program.globs.Gest_Table table = (program.globs.Gest_Table) Forms.field(Application.class, app, "gest_table");
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getModel().getRowCount(); r++)
				if (table.getModel().getRowAt(r).getInt("tabdatifatt_anno") == 2026) table.getTable().setRowSelectionInterval(r, r);
		});
		@SuppressWarnings("unchecked")
		HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
		File out = new File(Globs.PATH_STAMPE, "IT01234567897_DF_26001.xml");
		out.delete();
		// The third period's button writes the stored file to PATH_STAMPE under its own name; that
		// file was deleted first, so the comparison reads this copy.
		SwingUtilities.invokeLater(btn.get("tabdatifatt_dte_xmlfileid_3")::doClick);
		assertEquals("Selezionare l'operazione da eseguire:\n\n", Fixture.message(10000));
		Forms.shot("con0560");
		Fixture.answer("Nessuna Operazione");
		assertEquals(xml, new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8").replaceAll(">\\s+<", "><"));
		// The first period's button finds no file for that year, hence the refusal.
		SwingUtilities.invokeLater(btn.get("tabdatifatt_dte_xmlfileid_1")::doClick);
		assertEquals("Telematico non generato per il periodo selezionato!", Fixture.message(10000));
		Fixture.answer(null);
		// Closes every window, so the calling test goes on with none open.
		Fixture.closeAll();
	}

	/** Runs con3500's job, confirmed, up to its message at the end. */
	/** The telematic file of the settlement (con1500, con1500_2017) generated once confirmed, neither mailed nor saved elsewhere. */
	private static void generate(MyButton gen, String shot) throws Exception {
		SwingUtilities.invokeLater(gen::doClick);
		assertEquals("Confermare la generazione del file telematico?", Fixture.message(10000));
		Fixture.answer("Si");
		String end = Fixture.message(30000);
		Forms.shot(shot);
		Fixture.answer("Nessuna Operazione");
		assertTrue(end.startsWith("Elaborazione terminata correttamente."), end);
		// A second end message follows the first and is answered too, so no dialog stays open.
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
	}

	/**
	 * Clicks the job's button, answers Si to its confirmation and waits up to 30 seconds for the
	 * end message; test 11 uses it for both the closing and the opening.
	 */
	private static void run(MyButton elabora) throws Exception {
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Confermi l'elaborazione?\n", Fixture.message(10000));
		Fixture.answer("Si");
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
		Fixture.answer(null);
	}

	/**
	 * Lists one date's movements by entry and row, giving the entry number, causal, account type,
	 * mastro, conto, sottoconto, amount and section that test 11 compares.
	 */
	private static String closing(String date) throws Exception {
		return rows("SELECT movcon_num, movcon_causconta, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_importo, movcon_sezione FROM movcon WHERE movcon_date = ? ORDER BY movcon_num, movcon_riga", date);
	}

	/** A new entry of the causal (ZFV or its copy ZFE): header, document total, its VAT row (code, taxable) and the customer's row. */
	static void entry(con0000 app, String causal, String date, String total, String taxable) throws Exception {
		header(app, causal, date);
		vatRow(app, total, taxable);
		MyTableInput movcon = (MyTableInput) Forms.field(con0000.class, app, "table_movcon");
		SwingUtilities.invokeAndWait(() -> {
			// The customer code goes in column 3 of the accounting table's last row;
			// stopCellEditing commits it as leaving the cell would.
			int row = movcon.getRowCount() - 1;
			movcon.editCellAt(row, 3);
			((MyTextField) movcon.getEditorComponent()).setText("9101");
			movcon.getCellEditor().stopCellEditing();
		});
	}

	/** A new entry: its date and causal typed, and the new record confirmed. */
	static void header(con0000 app, String causal, String date) throws Exception {
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// New is pressed with invokeAndWait so the form is empty before typing. The typing and
		// Enter go through invokeLater, because Enter on the causal field opens the modal question
		// answered below.
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		MyTextField caus = txt.get("regcon_causconta");
		SwingUtilities.invokeLater(() -> {
			txt.get("regcon_date").setText(date);
			caus.setText(causal);
			Forms.enter(caus);
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
	}

	/** The document total typed, and the VAT row (code Z22, taxable) that its focus leaving adds to an empty VAT table. */
	static void vatRow(con0000 app, String total, String taxable) throws Exception {
		MyTableInput ivamov = (MyTableInput) Forms.field(con0000.class, app, "table_ivamov");
		MyTextField totreg = (MyTextField) Forms.field(con0000.class, app, "txt_iva_totreg");
		MyTextField codiva = (MyTextField) Forms.field(con0000.class, app, "cell_codiva");
		SwingUtilities.invokeAndWait(() -> {
			totreg.setText(total);
			// focusLost is fired by hand because setText moves no focus, and this event is what
			// adds the row to an empty VAT table.
			for (FocusListener l : totreg.getFocusListeners())
				l.focusLost(new FocusEvent(totreg, FocusEvent.FOCUS_LOST));
			// Cell 0 takes the VAT code through the cell_codiva editor followed by Enter; cell 1
			// takes the taxable through the table's own editor, committed with stopCellEditing.
			ivamov.editCellAt(0, 0);
			codiva.setText("Z22");
			Forms.enter(codiva);
			ivamov.editCellAt(0, 1);
			((MyTextField) ivamov.getEditorComponent()).setText(taxable);
			ivamov.getCellEditor().stopCellEditing();
		});
	}

	/** Clicks save once the save button is enabled again (the end of a save refused in the background enables it). */
	static void click(con0000 app) throws Exception {
		// Waits up to 5 seconds, in 100 ms steps, for the save button to be enabled.
		for (int x = 0; x < 50 && !Forms.form(app).getToolBar().btntb_salva.isEnabled(); x++)
			Thread.sleep(100);
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
	}

	/** Saves once the save button is enabled again, and waits for the list to show the record. */
	static void save(con0000 app) throws Exception {
		click(app);
		// No message within 2 seconds means the save was accepted.
		assertNull(Fixture.message(2000));
		// Waits up to 10 seconds for the toolbar's check_nuovo flag to clear, then for the list to
		// load.
		for (int x = 0; x < 100 && Forms.form(app).getToolBar().check_nuovo; x++)
			Thread.sleep(100);
		Forms.loaded(app);
	}

	/** The rows of a query, columns joined by spaces and rows by "|". */
	static String rows(String query, Object... params) throws Exception {
		StringBuilder out = new StringBuilder();
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(query)) {
			// Parameters are bound in order from index 1.
			for (int x = 0; x < params.length; x++)
				ps.setObject(x + 1, params[x]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					if (out.length() > 0) out.append('|');
					// A null column appends the text null, and a query with no rows returns an
					// empty string.
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
						out.append(c > 1 ? " " : "").append(rs.getString(c));
				}
			}
		}
		return out.toString();
	}
}
