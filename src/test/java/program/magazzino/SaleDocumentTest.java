/*
 * Before all tests, tables writes the company tables that a sale and a purchase invoice need,
 * switches the company currency to EUR and starts Main; close restores the currency and clears the
 * lock rows. Each of the three tests opens mag0100, starts a document with newDocument and fills
 * its rows through table cells. It saves, passes the following dialog with Nessuna operazione,
 * then reads header, rows and stock back with SQL. Each test uses its own document code, all with
 * number 1; tables deletes those codes once, so the tests do not collide.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.mytableinput.MyTableTextAreaEditor;
import program.vari.Main;

/**
 * A sale invoice typed in mag0100 from Main, behind the licence, on the company's own tables
 * (document type, its parameters, warehouse reason, protocol, VAT, customer, products, deposit,
 * the company's currency): a row with no quantity is refused, two rows are saved with their
 * totals and VAT, the movements and the stock they derive; the document is found again in the
 * list and printed to PDF with the layout that its parameters name. A purchase invoice loads the
 * deposit and prints with the same layout. An invoice of free rows whose parameters set no
 * shipping or pickup time is saved with those times empty.
 */
class SaleDocumentTest {

	/**
	 * The company currency before the tests, put back in close.
	 */
	private static String valconto;

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", valconto);
		Globs.AZIENDA.put("azienda_valconto", valconto);
		// Rebuilt after the currency is restored, just as tables rebuilds it after setting EUR.
		Main.gv = new Gest_Val();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'");
	}

	@BeforeAll
	static void tables() throws Exception {
		Fixture.behindLicence();
		// Each inserted row is deleted first, so reruns start from the same data, and movmagtmp is
		// emptied whole. The tabdoc_contrmerci value 40-10-1 matches the pconti row Merci inserted
		// here.
		for (String s : new String[] {
				"DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'",
				"DELETE FROM movmagtmp", "DELETE FROM tesdoc WHERE tesdoc_code IN ('FTA', 'FTF', 'FTE')", "DELETE FROM movmag WHERE movmag_code IN ('FTA', 'FTF', 'FTE')",
				"DELETE FROM giacen WHERE giacen_codepro IN ('VITE6', 'DADO6', 'BULL8')",
				"DELETE FROM azienda.valute WHERE valute_code = 'EUR'",
				"INSERT INTO azienda.valute (valute_code, valute_descript, valute_moneta, valute_cambioeur, valute_decimali) VALUES ('EUR', 'Euro', 'EUR', 1, 2)",
				"DELETE FROM tabiva WHERE tabiva_code IN ('22', '10')", "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('22', 'IVA 22', 22), ('10', 'IVA 10', 10)",
				"DELETE FROM tabdepos WHERE tabdepos_code = 'MG1'", "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('MG1', 'Magazzino sede')",
				"DELETE FROM causmag WHERE causmag_code IN ('VTA', 'CQA')",
				"INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt, causmag_qtaven, causmag_valven)"
						+ " VALUES ('VTA', 'Vendita', 0, 2, 'MG1', 2, 1, 1)",
				"INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt, causmag_qtaacq, causmag_valacq)"
						+ " VALUES ('CQA', 'Acquisto', 1, 1, 'MG1', 1, 1, 1)",
				"DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 1",
				"INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 1, 'Merci')",
				"DELETE FROM tabprot WHERE tabprot_code IN ('FA', 'FF', 'FE')",
				"INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('FA', 2026, 'Fatture'), ('FF', 2026, 'Fatture fornitori'), ('FE', 2026, 'Fatture immediate')",
				"DELETE FROM pardoc WHERE pardoc_code IN ('FTA', 'FTF', 'FTE')",
				"INSERT INTO pardoc (pardoc_code, pardoc_descript, pardoc_coordilist) VALUES ('FTA', 'Fattura', '1-mag0100-false'), ('FTF', 'Fattura fornitore', '1-mag0100-false')",
				// an invoice whose parameters set no shipping or pickup date and time
				"INSERT INTO pardoc (pardoc_code, pardoc_descript, pardoc_coordilist, pardoc_dttrasp, pardoc_dtritmerce) VALUES ('FTE', 'Fattura immediata', '1-mag0100-false', 0, 0)",
				"DELETE FROM tabdoc WHERE tabdoc_code IN ('FTA', 'FTF', 'FTE')",
				"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES"
						+ " ('FTA', 'Fattura accompagnatoria', 4, 'VTA', 'FA', '40-10-1'), ('FTF', 'Fattura di acquisto', 4, 'CQA', 'FF', '40-10-1'), ('FTE', 'Fattura immediata', 4, 'VTA', 'FE', '40-10-1')",
				"DELETE FROM clifor WHERE clifor_codetype IN (0, 1) AND clifor_code IN (71, 72)",
				// an Italian customer with the recipient code of its electronic invoices
				"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragnaz, clifor_ftelcode) VALUES (0, 71, 'Rossi Mario', 'IT', 'ABC1234'), (0, 72, 'Bianchi Anna', '', ''), (1, 71, 'Ferramenta Srl', '', '')",
				"DELETE FROM anapro WHERE anapro_code IN ('VITE6', 'DADO6', 'BULL8')",
				"INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_iva) VALUES ('VITE6', 'Vite M6', 'PZ', '22'), ('DADO6', 'Dado M6', 'PZ', '22'), ('BULL8', 'Bullone M8', 'PZ', '22')" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// the company keeps its accounts in euro, two decimals
		valconto = Globs.AZIENDA.getString("azienda_valconto");
		// The currency is changed both in the table and in the cached Globs.AZIENDA map, so both
		// hold EUR.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = 'EUR'");
		Globs.AZIENDA.put("azienda_valconto", "EUR");
		// Main is created only if its window is not already showing. Gest_Val is then rebuilt once
		// EUR is in place.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Main.gv = new Gest_Val();
	}

	@Test
	void saleInvoiceIsSavedWithItsRowsReopenedAndPrinted() throws Exception {
		mag0100 app = (mag0100) Fixture.open("mag0100");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, app, "table_corpo");
		MyButton add = (MyButton) Forms.field(mag0100.class, app, "btn_corpo_add");
		newDocument(app, "FTA", "71");
		assertEquals("Rossi Mario", txt.get("tesdoc_clifordesc").getText());

		// Adds a first, empty row; the sleep gives it time to appear before its product cell is
		// set.
		SwingUtilities.invokeLater(add::doClick);
		Thread.sleep(500);
		Forms.cell(table, 0, 1, "VITE6", true);
		// a second row while the first has no quantity
		SwingUtilities.invokeLater(add::doClick);
		// Adding a row while the current one has quantity zero is refused with this message.
		assertEquals("La quantità non può essere uguale a zero!", Fixture.message(5000));
		Fixture.answer(null);
		// Column 7 takes the quantity and column 9 the net price, as the stored rows below show.
		// 1,5 is typed with a decimal comma.
		Forms.cell(table, 0, 7, "10", false);
		Forms.cell(table, 0, 9, "1,5", false);
		SwingUtilities.invokeLater(add::doClick);
		Thread.sleep(500);
		Forms.cell(table, 1, 1, "DADO6", true);
		Forms.cell(table, 1, 7, "4", false);
		Forms.cell(table, 1, 9, "2", false);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// Saving is followed by a dialog that this button closes; the wait lasts up to 20 seconds.
		Forms.clickShowing("Nessuna operazione", 20000);

		// Taxable amount is 10 × 1.5 + 4 × 2 = 23.00, VAT is 22% of 23 = 5.06, and the total is
		// 28.06. The header carries VTA, the reason of type FTA.
		assertEquals("71 Rossi Mario 23.00 5.06 28.06 VTA", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', tesdoc_cliforcode, tesdoc_clifordesc, ROUND(tesdoc_impdoc - tesdoc_impiva, 2),"
				+ " tesdoc_impiva, tesdoc_impdoc, tesdoc_codmovmag) FROM tesdoc WHERE tesdoc_code = 'FTA' AND tesdoc_num = 1"));
		// Each row takes deposit MG1 and VAT code 22 without either being typed; MG1 is reason
		// VTA's deposit and 22 is the products' VAT.
		assertEquals("1 VITE6 Vite M6 MG1 10 1.5 15 22|2 DADO6 Dado M6 MG1 4 2 8 22", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_riga, movmag_codepro, movmag_descpro, movmag_codedep,"
				+ " movmag_quantita, movmag_preznettiva, movmag_imponettiva, movmag_codiva) ORDER BY movmag_riga SEPARATOR '|') FROM movmag WHERE movmag_code = 'FTA' AND movmag_codemov = 'VTA'"));
		// the sale takes the goods out of the reason's deposit
		assertEquals("DADO6 -4|VITE6 -10", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', giacen_codepro, giacen_giacatt) ORDER BY giacen_codepro SEPARATOR '|')"
				+ " FROM giacen WHERE giacen_codepro IN ('VITE6', 'DADO6') AND giacen_codedep = 'MG1' AND giacen_codetag = '' AND giacen_codecol = ''"));

		// reopened from the list, with its rows
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.changeRowSel(0, 0, true));
		// The sleep gives the document time to load after its list row is selected.
		Thread.sleep(1500);
		assertEquals("71", txt.get("tesdoc_cliforcode").getText());
		assertEquals(2, table.getRowCount());
		assertEquals("DADO6", table.getModel().getValueAt(1, 1));

		// printed with the document's layout
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Rossi Mario") && text.contains("VITE6 Vite M6") && text.contains("DADO6 Dado M6"), text);
		// The total computed from the two rows above.
		assertTrue(text.contains("28.06"), text);
		// the printed copy of an Italian customer's electronic invoice says so
		assertTrue(text.contains("Copia analogica di fattura elettronica."), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	@Test
	void invoiceOfFreeRowsIsSavedWithItsTimesLeftEmpty() throws Exception {
		mag0100 app = (mag0100) Fixture.open("mag0100");
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, app, "table_corpo");
		newDocument(app, "FTE", "72");
		// The parameters of FTE set pardoc_dttrasp and pardoc_dtritmerce to 0, and both time
		// fields must be empty.
		assertEquals("", Forms.fields(app).get("tesdoc_timetrasp").getText() + Forms.fields(app).get("tesdoc_timeritmerce").getText());
		// The first row is 2 × 150 = 300 at 22%; the second is 3 × 80 = 240 at 10%.
		freeRow(app, table, 0, "Consulenza tecnica", "2", "150", "22");
		freeRow(app, table, 1, "Manutenzione impianto", "3", "80", "10");
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		Forms.clickShowing("Nessuna operazione", 20000);
		// Taxable amount is 540, VAT is 66 + 24 = 90, and the total is 630. The empty times are
		// stored as 00:00:00.
		assertEquals("Bianchi Anna 540.00 90 630 00:00:00 00:00:00", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', tesdoc_clifordesc, ROUND(tesdoc_impdoc - tesdoc_impiva, 2), tesdoc_impiva, tesdoc_impdoc,"
				+ " tesdoc_timetrasp, tesdoc_timeritmerce) FROM tesdoc WHERE tesdoc_code = 'FTE' AND tesdoc_num = 1"));
		// Both free rows are stored with movmag_typemov 2, which matches the combo index that
		// freeRow chooses.
		assertEquals("1 2 Consulenza tecnica 2 150 300 22|2 2 Manutenzione impianto 3 80 240 10", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_riga, movmag_typemov, movmag_descpro,"
				+ " movmag_quantita, movmag_preznettiva, movmag_imponettiva, movmag_codiva) ORDER BY movmag_riga SEPARATOR '|') FROM movmag WHERE movmag_code = 'FTE'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** A new row made a free one (Estemporaneo) through its row type, then its description, quantity, price and VAT. */
	private static void freeRow(mag0100 app, MyTableInput table, int row, String descript, String qty, String price, String vat) throws Exception {
		SwingUtilities.invokeLater(((MyButton) Forms.field(mag0100.class, app, "btn_corpo_add"))::doClick);
		Thread.sleep(500);
		MyComboBox type = (MyComboBox) Forms.field(mag0100.class, app, "cell_typemov");
		SwingUtilities.invokeAndWait(() -> {
			// Model column indexes are converted to view indexes, because editCellAt works on view
			// columns.
			table.editCellAt(row, table.convertColumnIndexToView(0));
			type.setSelectedIndex(2);
			table.editCellAt(row, table.convertColumnIndexToView(2));
			((MyTableTextAreaEditor) table.getCellEditor()).comp.setText(descript);
			table.getCellEditor().stopCellEditing();
		});
		Forms.cell(table, row, 7, qty, false);
		Forms.cell(table, row, 9, price, false);
		// Column 16 takes the VAT code, which free rows do not get from a product.
		Forms.cell(table, row, 16, vat, false);
	}

	@Test
	void purchaseInvoiceLoadsTheDeposit() throws Exception {
		mag0100 app = (mag0100) Fixture.open("mag0100");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, app, "table_corpo");
		newDocument(app, "FTF", "71");
		// The subject is the supplier with code 71 (type 1, Ferramenta Srl), not the customer with
		// the same code.
		assertEquals("Ferramenta Srl", txt.get("tesdoc_clifordesc").getText());
		SwingUtilities.invokeLater(((MyButton) Forms.field(mag0100.class, app, "btn_corpo_add"))::doClick);
		Thread.sleep(500);
		Forms.cell(table, 0, 1, "BULL8", true);
		Forms.cell(table, 0, 7, "100", false);
		Forms.cell(table, 0, 9, "0,8", false);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		Forms.clickShowing("Nessuna operazione", 20000);
		// Taxable amount is 100 × 0.8 = 80.00, VAT at 22% is 17.6, and the total is 97.6. The
		// subject type stored is 1.
		assertEquals("1 Ferramenta Srl 80.00 17.6 97.6", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', tesdoc_typesogg, tesdoc_clifordesc, ROUND(tesdoc_impdoc - tesdoc_impiva, 2), tesdoc_impiva, tesdoc_impdoc)"
				+ " FROM tesdoc WHERE tesdoc_code = 'FTF' AND tesdoc_num = 1"));
		assertEquals("BULL8 MG1 100 80 CQA", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', movmag_codepro, movmag_codedep, movmag_quantita, movmag_imponettiva, movmag_codemov) FROM movmag WHERE movmag_code = 'FTF'"));
		// Stock and purchased quantity are both 100, because tables deleted every giacen row of
		// BULL8.
		assertEquals("100 100", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', giacen_giacatt, giacen_qtaacq) FROM giacen WHERE giacen_codepro = 'BULL8' AND giacen_codedep = 'MG1' AND giacen_codetag = ''"));
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Ferramenta Srl") && text.contains("BULL8 Bullone M8 100.0 0.8 80.0 22") && text.contains("97.6"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The document code, a new document with its number, and the customer or supplier. */
	static void newDocument(mag0100 app, String code, String clifor) throws Exception {
		// Every test here creates document number 1.
		newDocument(app, code, clifor, 1);
	}

	static void newDocument(mag0100 app, String code, String clifor, int num) throws Exception {
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.enterAndWait((MyTextField) Forms.field(mag0100.class, app, "txt_tesdoc_code"), code);
		Thread.sleep(1000);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// Waits up to 50 × 100 ms = 5 s for the date field to be enabled and hold a full
		// 10-character date.
		for (int x = 0; x < 50 && !(txt.get("tesdoc_date").isEnabled() && txt.get("tesdoc_date").getText().length() == 10); x++)
			Thread.sleep(100);
		Thread.sleep(500);
		// The number, then an empty group. The screen finds no such document and asks to insert
		// it, and the answer is Si.
		Forms.enterAndWait(txt.get("tesdoc_num"), String.valueOf(num));
		Forms.enterAndWait(txt.get("tesdoc_group"), "");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(1000);
		customer(app, clifor);
	}

	/** The customer's or supplier's code typed, leaving its field. */
	static void customer(mag0100 app, String clifor) throws Exception {
		HashMap<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeLater(() -> {
			txt.get("tesdoc_cliforcode").setText(clifor);
			// setText alone does not leave the field, so each focus listener receives a focus-lost
			// event, as when the user tabs away.
			for (FocusListener l : txt.get("tesdoc_cliforcode").getFocusListeners())
				l.focusLost(new FocusEvent(txt.get("tesdoc_cliforcode"), FocusEvent.FOCUS_LOST));
		});
		// A fixed pause for the subject's data to be filled in, since nothing here waits on it.
		Thread.sleep(500);
	}
}
