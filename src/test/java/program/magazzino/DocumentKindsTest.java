package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static program.magazzino.SaleDocumentTest.customer;
import static program.magazzino.SaleDocumentTest.newDocument;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A document of each kind for which mag0100 takes a branch of its own, typed in mag0100 with a
 * row, saved and printed with the layout that its parameters name, read from the company's
 * layouts: the quote (the one kind a prospect may have, without the credit check), the order (its
 * grouping and exposure; refused for a customer who is only a prospect), the receipt (its receipt
 * data and their checks), the credit note (its own protocol in the accounting) and a supplier's
 * delivery note (the purchase side: stock loaded, not unloaded). The invoice's path is
 * SaleDocumentTest's; the other kinds take it with other values.
 */
class DocumentKindsTest {

	/** Sale (KV) and purchase (KA) codes, the kind in the last digit: quote, order, receipt, credit note; a supplier's delivery note. */
	private static final String[] KINDS = { "KV0", "KV1", "KV5", "KV7", "KA3" };

	/**
	 * The company's currency before the test, put back by close().
	 */
	private static String valconto;

	@BeforeAll
	static void tables() throws Exception {
		Fixture.behindLicence();
		// Rows of mag0100 in lockrec left by an earlier run are cleared before the form opens.
		for (String s : new String[] {
				"DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'",
				"DELETE FROM movmagtmp", "DELETE FROM tesdoc WHERE tesdoc_code LIKE 'K__'", "DELETE FROM movmag WHERE movmag_code LIKE 'K__'",
				"DELETE FROM azienda.valute WHERE valute_code = 'EUR'",
				"DELETE FROM tabiva WHERE tabiva_code = '22'", "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('22', 'IVA 22', 22)",
				"DELETE FROM tabdepos WHERE tabdepos_code = 'MK1'", "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('MK1', 'Magazzino prove')",
				"DELETE FROM causmag WHERE causmag_code IN ('KVM', 'KAM')",
				"INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito) VALUES ('KVM', 'Vendita', 0, 2, 'MK1'), ('KAM', 'Acquisto', 1, 1, 'MK1')",
				"DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 1",
				"INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 1, 'Merci')",
				"DELETE FROM tabprot WHERE tabprot_code = 'KP'", "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('KP', YEAR(CURDATE()), 'Prove')",
				"DELETE FROM pardoc WHERE pardoc_code LIKE 'K__'", "DELETE FROM tabdoc WHERE tabdoc_code LIKE 'K__'",
				"DELETE FROM clifor WHERE clifor_codetype IN (0, 1) AND clifor_code IN (73, 74)",
				"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_status) VALUES (0, 73, 'Gialli Paolo', 0), (0, 74, 'Viola Ugo', 1), (1, 73, 'Grossisti Spa', 0)",
				"DELETE FROM anapro WHERE anapro_code = 'CHIO7'",
				"INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis, anapro_iva) VALUES ('CHIO7', 'Chiodo 7', 'PZ', '22')" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// Each code gets a cause from its first two letters plus "M": KVM for sale codes, KAM for
		// KA3.
		for (String code : KINDS) {
			// The last character read in base 16 is the document kind: "KV7" gives 7, "KA3" gives
			// 3.
			int k = Integer.parseInt(code.substring(2), 16);
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES (?, ?, ?, ?, 'KP', '40-10-1')",
					code, "Tipo " + k, k, code.substring(0, 2) + "M");
			// Every code names layout "1-mag0100-false", the string ges0500 saves when mag0100 is
			// picked from its list.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript, pardoc_coordilist) VALUES (?, ?, '1-mag0100-false')", code, "Tipo " + k);
		}
		// Main is created only when it is not already showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// a new company has no currency: amounts round to units until the euro is typed in the currencies (ges2280)
		// and named as the company's; the company's registry (ges2000) saves only past the licence, so its value is set here
		Application val = Fixture.open("ges2280");
		assertTrue(Forms.loaded(val), "lista caricata");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("valute_descript", "Euro");
		data.put("valute_moneta", "EUR");
		data.put("valute_cambioeur", "1");
		data.put("valute_decimali", "2");
		Registry.typeNew(val, Collections.singletonMap("valute_code", "EUR"), "valute_code", data, null, null);
		// The currencies form is closed before the company's currency is changed.
		SwingUtilities.invokeAndWait(() -> val.finalize());
		valconto = Globs.AZIENDA.getString("azienda_valconto");
		// Set in the database and in the cached Globs.AZIENDA, then Gest_Val rebuilt so the forms
		// round with the euro; close() undoes all three.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = 'EUR'");
		Globs.AZIENDA.put("azienda_valconto", "EUR");
		Main.gv = new Gest_Val();
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", valconto);
		Globs.AZIENDA.put("azienda_valconto", valconto);
		Main.gv = new Gest_Val();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'");
	}

	@Test
	void documentOfEachKindIsSavedAndPrinted() throws Exception {
		mag0100 app = (mag0100) Fixture.open("mag0100");
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, app, "table_corpo");
		MyButton add = (MyButton) Forms.field(mag0100.class, app, "btn_corpo_add");
		// Numbers 1 to 5 follow the order of KINDS, one document per code, matched in tesdoc by
		// code and number.
		int num = 0;
		for (String code : KINDS) {
			boolean prospect = "KV1".equals(code), sale = code.charAt(1) == 'V';
			// KV1 starts with customer 74, the one with clifor_status 1, so the order is refused;
			// customer 73 is then set.
			newDocument(app, code, prospect ? "74" : "73", ++num);
			if (prospect) {
				// an order for a prospect is refused
				assertEquals("Cliente potenziale, impossibile emettere documenti diversi da preventivi!", Fixture.message(5000));
				Fixture.answer(null);
				customer(app, "73");
			}
			SwingUtilities.invokeLater(add::doClick);
			// Gives the added row time to appear before its cells are typed.
			Thread.sleep(500);
			// Column 1 is the product, 7 the quantity, 9 the price typed with a decimal comma.
			Forms.cell(table, 0, 1, "CHIO7", true);
			Forms.cell(table, 0, 7, "3", false);
			Forms.cell(table, 0, 9, "2,5", false);
			if ("KA3".equals(code)) Forms.shot(app, "mag0100_ddt");
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
			Forms.clickShowing("Nessuna operazione", 20000);
			String who = sale ? "Gialli Paolo" : "Grossisti Spa";
			// 3 × 2.5 = 7.50 net, 22% of it 1.65, total 9.15; type 0 for the sale codes' customer,
			// 1 for the supplier.
			assertEquals((sale ? "0 " : "1 ") + who + " 7.50 1.65 9.15", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', tesdoc_typesogg, tesdoc_clifordesc, ROUND(tesdoc_impdoc - tesdoc_impiva, 2),"
					+ " tesdoc_impiva, tesdoc_impdoc) FROM tesdoc WHERE tesdoc_code = ? AND tesdoc_num = ?", code, num), code);
			// One row per code, with the cause that the code's tabdoc row names.
			assertEquals("1 CHIO7 3 7.5 " + (sale ? "KVM" : "KAM"), Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', COUNT(*), MAX(movmag_codepro), MAX(movmag_quantita), MAX(movmag_imponettiva), MAX(movmag_codemov))"
					+ " FROM movmag WHERE movmag_code = ?", code), code);
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains(code + " ") && text.contains("73 " + who) && text.contains("CHIO7 Chiodo 7 3.0 2.5 7.5 22") && text.contains("Totale documento 9.15"), text);
		}
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}
}
