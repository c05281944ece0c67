/*
 * Drives the accounting programs end to end through their Swing forms inside the running main
 * window. Each test opens one program by its code and fills its fields on the event thread. It
 * then provokes one refusal, asserts the message text and answers it, and finally saves or prints,
 * checking the database rows or the PDF text. All tests share the company database. clean()
 * removes the rows they create, keyed mostly by year 2031, codes starting with Z, user zprova,
 * mastri 62 and 66 and subjects 9102 to 9104, and it runs before the first test and after the
 * last.
 */
package program.contabilitue0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static program.contabilitue0.PrimaNotaTest.rows;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The accounting part's tables, in the main window behind the licence: the yearly VAT settlements
 * (ges1350) and the withholding taxes (rit0100) typed through their fields, refused on a rule
 * their code checks, saved and read back.
 */
class TabelleContabiliTest {

	@BeforeAll
	static void open() throws Exception {
		// The licence step comes first so that the later Main window and programs can open; the
		// cleanup runs next so leftovers from an interrupted earlier run cannot turn a "Record
		// inesistente" prompt into an existing record.
		Fixture.behindLicence();
		clean();
		// The main window is built on the event thread and only when none is showing, so a window
		// left open by another test class in the same run is reused rather than duplicated.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		// Windows are closed before the rows are deleted, so no open form is still holding a
		// record this cleanup removes.
		Fixture.closeAll();
		clean();
	}

	/**
	 * Each statement targets only the keys these tests use, so rows belonging to the real company
	 * data stay untouched. The lockrec rows are those recorded under the program codes opened
	 * here, and removing them keeps a record left locked by a failed run from blocking the next
	 * one.
	 */
	static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM liqiva WHERE liqiva_anno = 2031");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro IN (62, 66)");
		// Besides item 92, this also removes the two income-statement headings that
		// ceeBalancePrintHoldsTheAccounts inserts, which have section 3, class 0, item 0 and a
		// macroclass of either empty or A.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.tabcee WHERE tabcee_voce = 92 OR (tabcee_sezione = 3 AND tabcee_classe = 0 AND tabcee_voce = 0 AND tabcee_macroclasse IN ('', 'A'))");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM spesometro WHERE spesometro_annorif = '2031'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9102, 9103, 9104)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM casritmov WHERE casritmov_date = '2031-06-10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM abilcaus WHERE abilcaus_utente = 'zprova'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM casritmov WHERE casritmov_date = '2031-05-10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabvent WHERE tabvent_code = 'ZVA'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabregiva WHERE tabregiva_code IN ('ZVA', 'ZVS')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'Z10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.tabcee WHERE tabcee_voce = 91");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.casrittab WHERE casrittab_code IN ('ZRA', 'ZCP')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('ges1350', 'rit0100', 'ges0010', 'ges6000', 'rit8100', 'con9000')");
	}

	@Test
	void vatSettlementYearIsSaved() throws Exception {
		// Forms.newKey evidently enters 2031 as a new key and accepts the insert prompt, leaving
		// the rest of the record empty for the fields below.
		Application app = Fixture.open("ges1350");
		Forms.loaded(app);
		Forms.newKey(app, "liqiva_anno", "2031");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("liqiva_percint").setText("1");
			Forms.fields(app).get("liqiva_liqdate_3").setText("16/04/2031");
			Forms.fields(app).get("liqiva_liqimpo_3").setText("66");
			// more of last year's credit offset than there was
			Forms.fields(app).get("liqiva_crediniz").setText("100");
			Forms.cmb(app).get("liqiva_compcredtype_1").setSelectedIndex(1);
			Forms.fields(app).get("liqiva_compcreddate_1").setText("16/02/2031");
			// The credit amount goes through typed rather than a bare setText, so the field's
			// focus-lost checks run as if the user had left the field.
			typed(Forms.fields(app).get("liqiva_compcredimpo_1"), "120");
		});
		// The save click runs through invokeLater because it can open a modal message. With
		// invokeAndWait, the test thread would block until that dialog closed and could never read
		// it.
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// The check is 120 used against 100 of available credit, and the number passed is how long
		// the test waits for the message to appear.
		assertEquals("Il credito IVA dell'anno precedente utilizzato è superiore al credito disponibile!", Fixture.message(10000));
		Fixture.answer(null);
		// With 30 used, the save is accepted and the residual credit becomes 100 - 30 = 70, which
		// is the 70.0 expected in the row read back below.
		SwingUtilities.invokeAndWait(() -> typed(Forms.fields(app).get("liqiva_compcredimpo_1"), "30"));
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// A null result within three seconds means the save raised no message at all.
		assertNull(Fixture.message(3000));
		assertEquals("2031 1.0 2031-04-16 66.0 100.0 70.0 1 30.0", rows("SELECT liqiva_anno, liqiva_percint, liqiva_liqdate_3, liqiva_liqimpo_3, liqiva_crediniz, liqiva_credinizres, "
				+ "liqiva_compcredtype_1, liqiva_compcredimpo_1 FROM liqiva WHERE liqiva_anno = 2031"));
	}

	@Test
	void invoiceDataPrintTotalsEachSection() throws Exception {
		// One customer (type 0) and one supplier (type 1) carry the VAT numbers that the print
		// checks. The print later shows the invalid-VAT flag for at least one of them.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva) VALUES (0, 9102, 'Cliente spesometro', '01234567897'), (1, 9103, 'Fornitore spesometro', '01234567890')");
		// The three 2031 rows give FE totals of 100 + 200 = 300 with 22 + 44 = 66 of tax, and FR
		// totals of 50 with 11. The 2030 row (900 / 198) must stay out of every total because the
		// print filters by year.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO spesometro (spesometro_codequadro, spesometro_annorif, spesometro_clifortype, spesometro_cliforcode, spesometro_docdtreg, spesometro_docnumreg, spesometro_imponib, spesometro_imposta) VALUES "
				+ "('FE', '2031', 0, 9102, '2031-02-01', 1, 100, 22), ('FE', '2031', 0, 9102, '2031-02-05', 2, 200, 44), ('FR', '2031', 1, 9103, '2031-02-07', 3, 50, 11), ('FE', '2030', 0, 9102, '2030-02-01', 9, 900, 198)");
		try {
			con0510 app = (con0510) Fixture.open("con0510");
			// With the year emptied, the print is refused before any data is read.
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("spesometro_annorif").setText(""));
			SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
			assertEquals("Anno di Elaborazione Obbligatorio!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("spesometro_annorif").setText("2031"));
			// ListPdf.pdfText is expected to produce the print with the year now set and return
			// its text for the assertions below.
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("Totale quadro 300.0 66.0"), text);
			assertTrue(text.contains("Totale quadro 50.0 11.0"), text);
			// The grand total is the sum of the two sections: 300 + 50 = 350 taxable and 66 + 11 =
			// 77 tax.
			assertTrue(text.contains("Totale generale 350.0 77.0"), text);
			assertTrue(text.contains("## Partita Iva Errata ##"), text);
		} finally {
			// Only the 2030 row needs this finally step, because clean() deletes just the 2031
			// rows.
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM spesometro WHERE spesometro_annorif IN ('2030', '2031')");
		}
	}

	@Test
	void withholdingPrintTotalsTheSupplier() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva) VALUES (1, 9104, 'Professionista prova', '01234567897')");
		// Two lines for the same subject and code: 1000 + 500 = 1500 taxable and 200 + 100 = 300
		// withheld, which the print must show both per subject and overall.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO casritmov (casritmov_date, casritmov_num, casritmov_riga, casritmov_clifortype, casritmov_cliforcode, casritmov_code, casritmov_imponib, casritmov_importo) VALUES "
				+ "('2031-06-10', 1, 1, 1, 9104, 'ZRA', 1000, 200), ('2031-06-10', 2, 1, 1, 9104, 'ZRA', 500, 100)");
		rit5000 app = (rit5000) Fixture.open("rit5000");
		SwingUtilities.invokeAndWait(() -> {
			// The start and end dates are swapped on purpose so that the first print is refused on
			// date order.
			Forms.fields(app).get("regdateiniz").setText("30/06/2031");
			Forms.fields(app).get("regdatefine").setText("01/06/2031");
			Forms.cmb(app).get("clifor_type").setSelectedIndex(1);
			((javax.swing.JCheckBox) ((java.util.HashMap<?, ?>) Forms.field(Application.class, app, "chk_vett")).get("allselect")).setSelected(true);
		});
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("regdateiniz").setText("01/06/2031"));
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("regdatefine").setText("30/06/2031"));
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Professionista prova"), text);
		// There is only one subject, so its total and the grand total carry the same 1500 and 300.
		assertTrue(text.contains("Totale soggetto 1500.0 300.0"), text);
		assertTrue(text.contains("Totale generale 1500.0 300.0"), text);
	}

	@Test
	void ceeBalancePrintHoldsTheAccounts() throws Exception {
		// The asset account is on the debit side (500 dare) under section 1, and the revenue
		// account is on the credit side (500 avere) under section 3. Both point at item 92, which
		// the tabcee rows below describe.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezione, pconti_macroclasse, pconti_classe, pconti_voce, pconti_segno, pconti_bildare, pconti_bilavere, pconti_dtcalcbil) VALUES "
				+ "(62, 1, 1, 'Impianti prova', 1, 'B', '2', 92, 1, 500, 0, '2031-12-31'), (62, 2, 1, 'Ricavi prova', 3, 'A', '1', 92, 2, 0, 500, '2031-12-31')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.tabcee (tabcee_sezione, tabcee_macroclasse, tabcee_classe, tabcee_voce, tabcee_sottovoce, tabcee_descript) VALUES (1, 'B', 2, 92, '', 'Impianti voce prova'), (3, 'A', 1, 92, '', 'Ricavi voce prova'), "
				+ "(3, '', 0, 0, '', 'Conto economico prova'), (3, 'A', 0, 0, '', 'Valore della produzione')");
		// This account has no macroclass, class or item, so the first print stops on it.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezione, pconti_segno, pconti_bildare, pconti_dtcalcbil) VALUES (62, 3, 1, 'Senza classe', 1, 1, 10, '2031-12-31')");
		con0050 app = (con0050) Fixture.open("con0050");
		// The print is started with invokeLater because it stops on two modal messages in a row,
		// and each one has to be answered from this thread.
		SwingUtilities.invokeLater(() -> app.stampa(program.globs.anteprima.Print_Export.EXP_PREVIEW));
		assertEquals("Il conto: 62 - 3 - 1 - Senza classe non è collegato alla macroclasse della struttura cee!", Fixture.message(20000));
		Fixture.answer(null);
		// After the account-specific message, the same attempt also reports a generic print
		// failure. Both have to be dismissed before the next print.
		assertEquals("Errore Generico nella stampa.", Fixture.message(10000));
		Fixture.answer(null);
		// Deleting the unlinked account lets the second print, inside ListPdf.pdfText, run to the
		// end.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 62 AND pconti_conto = 3");
		String text = ListPdf.pdfText(app);
		// the asset on the assets' page, the revenue in the income statement, each under its item
		assertTrue(text.contains("Impianti voce prova 500.0 0.0\nTotale 500.0 0.0"), text);
		assertTrue(text.contains("Totale attivo 500.0 0.0"), text);
		assertTrue(text.contains("Ricavi voce prova 500.0 0.0"), text);
		// the income statement's last block totalled with its last row, and the result from it
		assertTrue(text.contains("Ricavi voce prova 500.0 0.0\nTotale valore della produzione (A) 500.0 0.0"), text);
		assertTrue(text.contains("Risultato prima delle imposte (A - B +/- C +/- D +/- E) 500.0 0.0"), text);
	}

	@Test
	void balanceStructureIsSavedAndPrinted() throws Exception {
		Application app = Fixture.open("ges0010");
		Forms.loaded(app);
		// Each array holds the section index, macroclass, class, item suffix and description. The
		// item is typed as "9" + "1" = 91, which the cleanup's tabcee_voce = 91 removes.
		for (String[] cee : new String[][] { { "1", "B", "2", "1", "Attivita materiali prova" }, { "3", "A", "1", "1", "Ricavi delle vendite prova" } }) {
			SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
			SwingUtilities.invokeLater(() -> {
				Forms.cmb(app).get("tabcee_sezione").setSelectedIndex(Integer.parseInt(cee[0]));
				Forms.fields(app).get("tabcee_macroclasse").setText(cee[1]);
				Forms.fields(app).get("tabcee_classe").setText(cee[2]);
				Forms.fields(app).get("tabcee_voce").setText("9" + cee[3]);
				// Pressing enter on the last key field is what triggers the lookup and the insert
				// prompt.
				Forms.enter(Forms.fields(app).get("tabcee_sottovoce"));
			});
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
			Fixture.answer("Si");
			SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
			// The first save is left without a description so it fails on the required field; the
			// description is then filled and the save is retried.
			assertEquals("Campo Obbligatorio", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("tabcee_descript").setText(cee[4]));
			SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(3000));
			// Forms.loaded is awaited again so the next loop pass starts on a settled form.
			Forms.loaded(app);
		}
		// The two items are expected in section order, 1 and then 3, joined by a bar.
		assertEquals("1 B 2 91 Attivita materiali prova|3 A 1 91 Ricavi delle vendite prova",
				rows("SELECT tabcee_sezione, tabcee_macroclasse, tabcee_classe, tabcee_voce, tabcee_descript FROM azienda.tabcee WHERE tabcee_voce = 91 ORDER BY 1"));
		lis0010 print = (lis0010) Fixture.open("lis0010");
		String text = ListPdf.pdfText(print);
		// The print shows section 1 as "Attivo" and section 3 as "Economico" ahead of macroclass,
		// class and item.
		assertTrue(text.contains("Attivo B 2 91  Attivita materiali prova"), text);
		assertTrue(text.contains("Economico A 1 91  Ricavi delle vendite prova"), text);
	}

	@Test
	void vatVentilationIsSavedForAPurchaseRegister() throws Exception {
		// The two registers differ only in type: ZVA has type 1 and ZVS has type 0, and the form
		// accepts a code only if it has the type it checks for.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabregiva (tabregiva_code, tabregiva_descript, tabregiva_type) VALUES ('ZVA', 'Acquisti prova', 1), ('ZVS', 'Vendite prova', 0)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('Z10', 'Iva 10%', 10)");
		Application app = Fixture.open("ges6000");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			// The code is typed and entered inside invokeLater because the check answers with a
			// modal message.
			Forms.fields(app).get("tabvent_code").setText("ZVS");
			Forms.enter(Forms.fields(app).get("tabvent_code"));
		});
		assertEquals("Il tipo di registro iva non \u00e8 di acquisto", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("tabvent_code").setText("ZVA");
			Forms.enter(Forms.fields(app).get("tabvent_code"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			// The same VAT code Z10 is used for both the purchase and the corresponding rate, and
			// the row read back must keep both.
			Forms.fields(app).get("tabvent_codivaacq_1").setText("Z10");
			Forms.fields(app).get("tabvent_codivacor_1").setText("Z10");
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		assertEquals("ZVA Z10 Z10", rows("SELECT tabvent_code, tabvent_codivaacq_1, tabvent_codivacor_1 FROM tabvent WHERE tabvent_code = 'ZVA'"));
	}

	@Test
	void withholdingMovementsAreSaved() throws Exception {
		Application app = Fixture.open("rit8100");
		Forms.loaded(app);
		// Each array holds the line number, withholding code, description, taxable amount, rate
		// and amount. Both use 1000 taxable with the amount as rate times taxable, so 20% gives
		// 200 and 4% gives 40.
		for (String[] mov : new String[][] { { "1", "ZRA", "Ritenuta d'acconto 20%", "1000", "20", "200" }, { "2", "ZCP", "Cassa previdenziale 4%", "1000", "4", "40" } }) {
			SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
			SwingUtilities.invokeLater(() -> {
				// The date is typed as dd/MM/yyyy and stored as 2031-05-10, the key both the final
				// query and the cleanup use.
				Forms.fields(app).get("casritmov_date").setText("10/05/2031");
				Forms.fields(app).get("casritmov_num").setText("7");
				Forms.fields(app).get("casritmov_riga").setText(mov[0]);
				Forms.enter(Forms.fields(app).get("casritmov_riga"));
			});
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
			Fixture.answer("Si");
			SwingUtilities.invokeAndWait(() -> {
				// The movement-type index follows the code: 0 for ZRA and 1 for ZCP, the 0 and 1
				// read back in casritmov_typemov.
				Forms.cmb(app).get("casritmov_typemov").setSelectedIndex(mov[1].equals("ZRA") ? 0 : 1);
				Forms.fields(app).get("casritmov_code").setText(mov[1]);
				Forms.fields(app).get("casritmov_desc").setText(mov[2]);
				Forms.fields(app).get("casritmov_percimp").setText("100");
				Forms.fields(app).get("casritmov_imponib").setText(mov[3]);
				Forms.fields(app).get("casritmov_aliqimp").setText(mov[4]);
				Forms.fields(app).get("casritmov_importo").setText(mov[5]);
			});
			SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(3000));
			Forms.loaded(app);
		}
		// a line number left empty
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("casritmov_date").setText("10/05/2031");
			Forms.fields(app).get("casritmov_num").setText("7");
			Forms.fields(app).get("casritmov_riga").setText("");
			Forms.enter(Forms.fields(app).get("casritmov_riga"));
		});
		// The empty line number is refused at the key stage, so no third row is written. The query
		// below still finds exactly the two lines saved in the loop.
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals("1 0 ZRA 1000.0 20.0 200.0|2 1 ZCP 1000.0 4.0 40.0", rows("SELECT casritmov_riga, casritmov_typemov, casritmov_code, casritmov_imponib, casritmov_aliqimp, casritmov_importo "
				+ "FROM casritmov WHERE casritmov_date = '2031-05-10' AND casritmov_num = 7 ORDER BY 1"));
	}

	@Test
	void withholdingMovementTakesItsAccountFromTheList() throws Exception {
		// The three accounts form a mastro / conto / sottoconto chain (66, 66-4, 66-4-2), so the
		// list can offer "Ritenute prova" as a full account.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES "
				+ "(66, 0, 0, 'Debiti prova'), (66, 4, 0, 'Erario prova'), (66, 4, 2, 'Ritenute prova')");
		Application app = Fixture.open("rit8100");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("casritmov_date").setText("10/05/2031");
			Forms.fields(app).get("casritmov_num").setText("8");
			Forms.fields(app).get("casritmov_riga").setText("1");
			Forms.enter(Forms.fields(app).get("casritmov_riga"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		// The lookup button is clicked through invokeLater because it opens the list window. The
		// test then waits up to ten seconds for a table inside a Popup_Lista that already has
		// rows.
		SwingUtilities.invokeLater(() -> Forms.<MyButton>get(app, "btn_vett", "casritmov_sottoconto").doClick());
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		assertTrue(list != null, "Lista Piano dei Conti");
		SwingUtilities.invokeAndWait(() -> {
			// Every cell of every row is scanned, so the match does not depend on which column
			// holds the description. If the text occurs more than once, the last matching row
			// stays selected.
			for (int x = 0; x < list.getRowCount(); x++)
				for (int y = 0; y < list.getColumnCount(); y++)
					if ("Ritenute prova".equals(String.valueOf(list.getValueAt(x, y)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		// Forms.idle lets the list's choice reach the form's fields before they are read.
		Forms.idle();
		// The one-element array carries the text out of the lambda run on the event thread, since
		// a lambda cannot assign a local variable.
		String[] shown = new String[1];
		SwingUtilities.invokeAndWait(() -> shown[0] = Forms.fields(app).get("casritmov_mastro").getText() + " " + Forms.fields(app).get("casritmov_conto").getText() + " "
				+ Forms.fields(app).get("casritmov_sottoconto").getText() + " " + Forms.<MyLabel>get(app, "lbl_vett", "casritmov_sottoconto").getText());
		// The list choice must fill all three account fields and the description label next to the
		// sottoconto.
		assertEquals("66 4 2 Ritenute prova", shown[0]);
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		assertEquals("66 4 2", rows("SELECT casritmov_mastro, casritmov_conto, casritmov_sottoconto FROM casritmov WHERE casritmov_date = '2031-05-10' AND casritmov_num = 8"));
	}

	@Test
	void causalPermissionsAreSavedForAUserAndProgram() throws Exception {
		Application app = Fixture.open("con9000");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		// With user, group and application all empty, the key is refused before any lookup.
		SwingUtilities.invokeLater(() -> Forms.enter(Forms.fields(app).get("abilcaus_applic")));
		assertEquals("Almeno un campo tra Utente/Gruppo/Applicazione è obbligatorio!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("abilcaus_utente").setText("zprova");
			Forms.fields(app).get("abilcaus_applic").setText("con0000");
			Forms.enter(Forms.fields(app).get("abilcaus_applic"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			// The default cause is a free code here and is stored exactly as typed.
			Forms.fields(app).get("abilcaus_causpredef").setText("ZFV");
			Forms.cmb(app).get("abilcaus_typeaut").setSelectedIndex(1);
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		// The saved row must hold the combo's selected index 1 as the authorisation type.
		assertEquals("zprova con0000 ZFV 1", rows("SELECT abilcaus_utente, abilcaus_applic, abilcaus_causpredef, abilcaus_typeaut FROM abilcaus WHERE abilcaus_utente = 'zprova'"));
	}

	/** A field typed and left, as its focus listener sees it. */
	static void typed(MyTextField field, String text) {
		// setText alone fires no focus events. Calling focusLost on every registered listener runs
		// the field's exit checks, such as the credit check in vatSettlementYearIsSaved, without
		// moving the real focus.
		field.setText(text);
		for (FocusListener l : field.getFocusListeners())
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test
	void withholdingTaxesAreSaved() throws Exception {
		Application app = Fixture.open("rit0100");
		Forms.loaded(app);
		// Each array holds the code, description, type index and default rate. The two types 0 and
		// 1 are read back unchanged, and the percentage is always 100.
		for (String[] rit : new String[][] { { "ZRA", "Ritenuta d'acconto 20%", "0", "20" }, { "ZCP", "Cassa previdenziale 4%", "1", "4" } }) {
			Forms.newKey(app, "casrittab_code", rit[0]);
			SwingUtilities.invokeAndWait(() -> {
				Forms.fields(app).get("casrittab_descript").setText(rit[1]);
				Forms.cmb(app).get("casrittab_type").setSelectedIndex(Integer.parseInt(rit[2]));
				Forms.fields(app).get("casrittab_aliqimpdef").setText(rit[3]);
				Forms.fields(app).get("casrittab_percimpdef").setText("100");
				// the counter-account's mastro without its conto and sottoconto
				Forms.fields(app).get("casrittab_contrpar_mm").setText("99");
			});
			SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
			// A mastro of 99 with no conto and sottoconto is refused as a counter-account.
			// Clearing it below lets the same record save with no counter-account at all.
			assertEquals("Codice contropartita errato", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("casrittab_contrpar_mm").setText(""));
			SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(3000));
			Forms.loaded(app);
		}
		// ORDER BY 1 sorts by code, so ZCP comes before ZRA even though ZRA was saved first.
		assertEquals("ZCP Cassa previdenziale 4% 1 4.0 100.0|ZRA Ritenuta d'acconto 20% 0 20.0 100.0",
				rows("SELECT casrittab_code, casrittab_descript, casrittab_type, casrittab_aliqimpdef, casrittab_percimpdef FROM azienda.casrittab WHERE casrittab_code IN ('ZRA', 'ZCP') ORDER BY 1"));
	}
}
