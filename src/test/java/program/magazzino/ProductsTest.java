/*
 * Tests the product registry ges0400 and the two product search popups. The main test reuses
 * SaleDocumentTest's tables and teardown, types two products through Registry and checks what was
 * saved. It then prints the list and reads its PDF, sells the first product in mag0100, reopens
 * ges0400 on that product and deletes the second, each step relying on the rows the earlier ones
 * left. The search tests insert their own products, stock and unit conversion and poll the popups'
 * tables on the event thread, because the rows appear only after the popups open. clean removes
 * the GP01 and GP02 rows and ges0400's record locks before and after the tests.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Registry;
import program.Sql;
import program.globs.Gest_Lancio;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyClassLoader;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The products' registry (ges0400) from Main, behind the licence, on the company's tables of the
 * sale invoice: two products typed in, refused once without their description and once without
 * their code; a code in use shows its product instead of a new one; a product found and changed;
 * the product list (lis0400) printed from its print button with both; the first sold in mag0100,
 * which moves its stock, and opened as that row's product opens it; the second deleted.
 */
class ProductsTest {

	@AfterAll
	static void close() throws Exception {
		// SaleDocumentTest's teardown runs first; after it, products, stock, unit conversions and
		// locks are removed.
		SaleDocumentTest.close();
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('GP01', 'GP02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro IN ('GP01', 'GP02')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM umproconv WHERE umproconv_code IN ('GP01', 'GP02')");
		// ges0400's lock rows are removed too, so no lock from an interrupted run is left on the
		// products.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0400'");
	}

	@Test
	void productsMadeChangedPrintedSoldAndDeleted() throws Exception {
		// The sale tables come from SaleDocumentTest, and mag0100 uses them further down with
		// document FTA and customer 71.
		SaleDocumentTest.tables();
		clean();
		ges0400 app = (ges0400) Fixture.open("ges0400");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		assertTrue(Forms.loaded(app), "lista caricata");
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("anapro_code", "GP01");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("anapro_descript", "Tassello 8");
		data.put("anapro_unitamis", "PZ");
		data.put("anapro_iva", "22");
		// GP01 is first tried without its description and must be refused with Campo Obbligatorio
		// on that field before being saved with it.
		Registry.typeNew(app, keys, "anapro_code", data, "anapro_descript", "Campo Obbligatorio");
		keys.put("anapro_code", "GP02");
		data.put("anapro_descript", "Tassello 10");
		// data still holds GP01's unit and VAT and only the description changes; this time the
		// code is the field left out.
		Registry.typeNew(app, keys, "anapro_code", data, "anapro_code", "Campo Obbligatorio");
		Forms.shot(app, "ges0400");
		// a new product takes the defaults of the program's other products
		assertEquals("Tassello 8 PZ 22 1 1", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', anapro_descript, anapro_unitamis, anapro_iva, anapro_coefmoltip, anapro_indicontab) FROM anapro WHERE anapro_code = 'GP01'"));
		assertEquals("Tassello 10", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT anapro_descript FROM anapro WHERE anapro_code = 'GP02'"));

		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// A new record whose code is already in use: no message is expected, the form goes back to
		// view mode and shows the existing product.
		Forms.enterAndWait(txt.get("anapro_code"), "GP01");
		assertNull(Fixture.message(2000), "no new record for a code in use");
		assertTrue(Forms.loaded(app), "lista caricata");
		assertEquals(Globs.MODE_VIS, app.baseform.getOpenMode());
		assertEquals("Tassello 8", txt.get("anapro_descript").getText());

		Registry.change(app, "anapro_code", "GP01", "anapro_descript", "Tassello 8 mm");
		assertEquals("Tassello 8 mm", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT anapro_descript FROM anapro WHERE anapro_code = 'GP01'"));

		// Clicked later because the print button opens lis0400, which is then looked for among the
		// open forms for up to ten seconds.
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_print.doClick());
		lis0400 print = Fixture.find(lis0400.class, l -> true, 10000);
		assertNotNull(print, "lis0400 from the print button");
		// The print is exported to PDF and its text is searched for each product's code,
		// description, unit and VAT.
		String text = ListPdf.text(ListPdf.export(print, 0, ".pdf"), 0);
		assertTrue(text.contains("GP01 Tassello 8 mm PZ 22") && text.contains("GP02 Tassello 10 PZ 22"), text);
		SwingUtilities.invokeAndWait(() -> print.finalize());

		mag0100 doc = (mag0100) Fixture.open("mag0100");
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, doc, "table_corpo");
		SaleDocumentTest.newDocument(doc, "FTA", "71");
		SwingUtilities.invokeLater(((MyButton) Forms.field(mag0100.class, doc, "btn_corpo_add"))::doClick);
		// The wait gives the new row time to appear before its cells are written.
		Thread.sleep(500);
		// Row 0 gets the product in column 1, quantity 5 in column 7 and price 0,4 in column 9,
		// with a comma as the decimal mark.
		Forms.cell(table, 0, 1, "GP01", true);
		Forms.cell(table, 0, 7, "5", false);
		Forms.cell(table, 0, 9, "0,4", false);
		SwingUtilities.invokeLater(() -> doc.baseform.getToolBar().btntb_salva.doClick());
		Forms.clickShowing("Nessuna operazione", 20000);
		// 5 × 0,4 = 2 as the net amount; the description, unit and VAT are those of the product as
		// changed above.
		assertEquals("GP01 Tassello 8 mm PZ 22 5 2", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', movmag_codepro, movmag_descpro, movmag_unitamis, movmag_codiva, movmag_quantita, movmag_imponettiva)"
				+ " FROM movmag WHERE movmag_code = 'FTA'"));
		// Selling 5 with no stock row, which clean deleted, leaves -5 in deposit MG1.
		assertEquals("MG1 -5", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', giacen_codedep, giacen_giacatt) FROM giacen WHERE giacen_codepro = 'GP01' AND giacen_codedep = 'MG1'"));
		SwingUtilities.invokeAndWait(() -> doc.finalize());

		// the product of a document's row, as mag0100 opens it (F7)
		SwingUtilities.invokeLater(() -> MyClassLoader.execPrg(app, "ges0400", Gest_Lancio.PAR_TMPKEYS + "=anapro_code=GP01", Gest_Lancio.VISMODE_DLG));
		// The new form is told apart from the registry that is still open by reference.
		ges0400 row = Fixture.find(ges0400.class, g -> g != app, 10000);
		assertNotNull(row, "ges0400 on the row's product");
		assertTrue(Forms.loaded(row), "lista caricata");
		// Only the row's product is listed, not the whole registry.
		assertEquals(1, row.baseform.gest_table.getModel().getRowCount());
		assertEquals("GP01", Forms.fields(row).get("anapro_code").getText());
		SwingUtilities.invokeAndWait(() -> row.finalize());

		// Deleted from the first form, which is still open; GP01 must be the only one left.
		Registry.delete(app, "anapro_code", "GP02");
		assertEquals("GP01", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(anapro_code) FROM anapro WHERE anapro_code IN ('GP01', 'GP02')"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	@Test
	void searchShowsTheStockOfTheLastRowOnly() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis) VALUES ('GP01', 'Tassello 8', 'PZ'), ('GP02', 'Tassello 10', 'PZ')");
		// Only GP01 has stock (12) and a second unit (CF, 6 to 1), so any stock or unit shown for
		// GP02 would be left over from GP01.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_codetag, giacen_codecol, giacen_giacatt) VALUES ('GP01', '', '', '', 12)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO umproconv (umproconv_code, umproconv_umpro_1, umproconv_umpro_2, umproconv_rappconv_1) VALUES ('GP01', 'PZ', 'CF', 6)");
		Gest_Lancio gl = new Gest_Lancio("mag0100");
		SwingUtilities.invokeLater(() -> Popup_RicercaProdCheck.showDialog(Globs.DB.CONN_DBAZI, gl, null, Popup_RicercaProdCheck.TYPE_SEL, "Tassello", null, new MyHashMap()));
		Popup_RicercaProdCheck pop = Fixture.find(Popup_RicercaProdCheck.class, p -> true, 10000);
		MyTableInput prod = Forms.field(pop, "tableprod");
		int[] rows = { -1, -1 };
		// Scans every cell every 200 ms for up to ten seconds until both codes are found,
		// recording the row of each.
		for (long end = System.currentTimeMillis() + 10000; (rows[0] < 0 || rows[1] < 0) && System.currentTimeMillis() < end; Thread.sleep(200))
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < prod.getRowCount(); r++)
					for (int c = 0; c < prod.getColumnCount(); c++)
						if (String.valueOf(prod.getValueAt(r, c)).matches("GP0[12]"))
							rows[String.valueOf(prod.getValueAt(r, c)).equals("GP01") ? 0 : 1] = r;
			});
		assertTrue(rows[0] >= 0 && rows[1] >= 0, "GP01 and GP02 listed");
		// two quick moves: the first row's load ends while the move to the second waits in the queue
		SwingUtilities.invokeAndWait(() -> {
			prod.clearSelection();
			prod.setRowSelectionInterval(rows[0], rows[0]);
			// The busy wait stays on the event thread, so any update the first worker queues for
			// that thread can run only after the second selection.
			javax.swing.SwingWorker<?, ?> first = Forms.field(pop, "taskdati");
			for (long end = System.currentTimeMillis() + 10000; !first.isDone() && System.currentTimeMillis() < end;)
				Thread.onSpinWait();
			prod.setRowSelectionInterval(rows[1], rows[1]);
		});
		// The field now holds the worker started by the second selection.
		javax.swing.SwingWorker<?, ?> second = Forms.field(pop, "taskdati");
		for (long end = System.currentTimeMillis() + 10000; !second.isDone() && System.currentTimeMillis() < end;)
			Thread.sleep(100);
		Forms.idle();
		// GP02 has no stock and no other unit: nothing of GP01 is left
		assertEquals("0.00", Forms.<MyLabel>field(pop, "lbl_giacatt").getText());
		assertEquals(0, Forms.<javax.swing.DefaultListModel<?>>field(pop, "giacumModel").getSize());
		SwingUtilities.invokeAndWait(pop::dispose);
	}

	@Test
	void searchOpenedWithoutValuesListsTheProducts() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis) VALUES ('GP01', 'Tassello 8', 'PZ')");
		Gest_Lancio gl = new Gest_Lancio("mag0100");
		// The last argument is null here, while the other test passes an empty MyHashMap; both
		// popups must still list the products matching Tassello.
		SwingUtilities.invokeLater(() -> Popup_RicercaProd.showDialog(Globs.DB.CONN_DBAZI, gl, null, Popup_RicercaProd.TYPE_SEL, "Tassello", null, null));
		Popup_RicercaProd one = Fixture.find(Popup_RicercaProd.class, p -> true, 10000);
		assertTrue(listed(Forms.field(one, "tableprod"), "GP01"), "GP01 listed");
		SwingUtilities.invokeAndWait(one::dispose);
		SwingUtilities.invokeLater(() -> Popup_RicercaProdCheck.showDialog(Globs.DB.CONN_DBAZI, gl, null, Popup_RicercaProdCheck.TYPE_SEL, "Tassello", null, null));
		Popup_RicercaProdCheck two = Fixture.find(Popup_RicercaProdCheck.class, p -> true, 10000);
		assertTrue(listed(Forms.field(two, "tableprod"), "GP01"), "GP01 listed with tick boxes");
		SwingUtilities.invokeAndWait(two::dispose);
	}

	/**
	 * Scans every cell on the event thread every 200 ms for up to ten seconds. The result lives in
	 * an array because the lambda cannot assign a local variable, and false comes back if the code
	 * never appears.
	 */
	private static boolean listed(MyTableInput prod, String code) throws Exception {
		boolean[] found = { false };
		for (long end = System.currentTimeMillis() + 10000; !found[0] && System.currentTimeMillis() < end; Thread.sleep(200))
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < prod.getRowCount(); r++)
					for (int c = 0; c < prod.getColumnCount(); c++)
						found[0] |= code.equals(String.valueOf(prod.getValueAt(r, c)));
			});
		return found[0];
	}
}
