/*
 * Drives the prod0150 form on the Swing event thread against the company database and checks the
 * results three ways: dialog texts caught by Fixture.message, the prodmov and prodtes rows of lot
 * TL8 read back with SQL, and the text of the printed layout. The test seeds a product chain and
 * six phase headers, loads the lot's first row, enters edit mode and types orders into the
 * table_corpo grid through its add button. clean() runs before the seeding and again after all
 * tests, so each run starts from and leaves the same rows.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The work orders of a production lot of a product family (prod0150, phase 5) behind the licence:
 * refused with its only row left without a product; two products of the family typed by code
 * with their pieces and work dates (a second row before the first has its date refused), the
 * work state of the first set by a double click; the phase's rows are read back, and printed
 * with its layout.
 */
class ProdOrdersTest {

	/**
	 * Windows are closed before the rows are deleted, and clean() also clears the prod0150 entries
	 * of azienda.lockrec.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void workOrdersAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_modello) VALUES ('TFA8', 'Salami', '1'), ('TFB8', 'Salame piccante', '1')");
		// The seeded chain runs from document type TPR to stock reason TPS to deposit TMG, and
		// phase '0' names TPR as its document.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMG', 'Magazzino produzione')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_deposito) VALUES ('TPS', 'Scarico produzione', 'TMG')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_codecausmag) VALUES ('TPR', 'Produzione', 'TPS')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPR', 'admin')");
		// One header for each phase, 1 to 6, with f bound to the placeholder; the form works on
		// phase 5, the one the checks below read.
		for (int f = 1; f <= 6; f++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_protype, prodtes_procode, prodtes_prodesc, prodtes_proqta, prodtes_dtlottochiusp, prodtes_responsabile)"
					+ " VALUES ('2026-08-10', 'TL8', ?, 0, 'TFA8', 'Salami', 200, '2026-08-31', 'admin')", f);
		// Main is built only when its window is missing or hidden, so test classes share one main
		// window.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0150 app = (prod0150) Fixture.open("prod0150");
		Forms.loaded(app.baseform.gest_table);
		// Selecting the list's first row loads the lot into the fields; the sleep lets that load
		// finish before the lot number is checked.
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(800);
		assertEquals("TL8", Forms.fields(app).get("prodtes_numlotto").getText());
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
		MyTableInput table = (MyTableInput) Forms.field(app, "table_corpo");
		prod0150.MyTableCorpoModel model = (prod0150.MyTableCorpoModel) Forms.field(app, "table_corpo_model");
		MyButton add = (MyButton) Forms.field(app, "btn_corpo_add");
		// saved with its only row left without a product: the empty row goes, and the phase is refused
		SwingUtilities.invokeLater(add::doClick);
		Thread.sleep(500);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertEquals("Inserire almeno un prodotto!", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals(0, table.getRowCount());
		String[][] rows = { { "TFA8", "120" }, { "TFB8", "80" } };
		for (int r = 0; r < rows.length; r++) {
			SwingUtilities.invokeLater(add::doClick);
			// a second row before the first has its work date
			if (r == 1) {
				assertEquals("Inserire la data di lavorazione prevista!", Fixture.message(10000));
				Fixture.answer(null);
				Forms.cell(table, 0, model.getColIndex("prodmov_proscad"), "20/08/2026", false);
				// The refused click added no row, so add is clicked again once row 0 has its date.
				SwingUtilities.invokeLater(add::doClick);
			}
			Thread.sleep(500);
			// JTable reports the selected column in view order, so the check that follows converts
			// the pieces column's model index first.
			Forms.cell(table, r, model.getColIndex("prodmov_procode"), rows[r][0], true);
			// the product found, the cursor goes on to its pieces
			assertEquals(table.convertColumnIndexToView(model.getColIndex("prodmov_numpezzi")), table.getSelectedColumn());
			Forms.cell(table, r, model.getColIndex("prodmov_numpezzi"), rows[r][1], false);
		}
		// Row 1's work date is typed after the loop, because no later add click asks for it.
		Forms.cell(table, 1, model.getColIndex("prodmov_proscad"), "21/08/2026", false);
		// the first order's work state, by a double click on its state
		SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(() -> {
			// The click lands 5 pixels inside row 0's prodmov_forncode cell, and a click count of
			// 2 makes it a double click; the table's listeners are called directly instead of
			// posting the event.
			int x = table.getCellRect(0, table.convertColumnIndexToView(model.getColIndex("prodmov_forncode")), false).x + 5;
			MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 5, 2, false);
			for (MouseListener l : table.getMouseListeners())
				l.mouseClicked(e);
		});
		assertEquals("Come si vuole impostare lo stato della lavorazione?", Fixture.message(10000));
		// Answering with the option's text picks it; the readback shows it stored as state 2, with
		// that text as its description.
		Fixture.answer("ODL in produzione...");
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		Forms.loaded(app.baseform.gest_table);
		Forms.shot(app, "prod0150");
		// Rows are joined in prodmov_numriga order. Adding 0E0 turns the pieces into a double, so
		// 120 reads without decimals. The second row ends in a space because CONCAT_WS skips only
		// NULLs, and that row's description is empty rather than NULL.
		assertEquals("1 TFA8 Salami 120 2026-08-20 2 ODL in produzione...|2 TFB8 Salame piccante 80 2026-08-21 0 ", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_numriga, prodmov_procode, prodmov_prodesc,"
				+ " prodmov_numpezzi + 0E0, prodmov_proscad, prodmov_forncode, prodmov_forndesc) ORDER BY prodmov_numriga SEPARATOR '|') FROM prodmov WHERE prodmov_numlotto = 'TL8' AND prodmov_numfase = 5"));
		// The phase header keeps state 0, its product and its planned closing, so saving the
		// orders leaves them unchanged.
		assertEquals("0|TFA8|2026-08-31", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', prodtes_statofase, prodtes_procode, prodtes_dtlottochiusp) FROM prodtes WHERE prodtes_numlotto = 'TL8' AND prodtes_numfase = 5"));
		// printed with its layout
		String text = ListPdf.print(app);
		assertTrue(text.contains("Lotto TL8 2026-08-10 Prodotto TFA8 Salami") && text.contains("TFA8 Salami 120.0 2026-08-20 ODL in produzione...")
				&& text.contains("TFB8 Salame piccante 80.0 2026-08-21") && text.contains("Totale pezzi 200.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/**
	 * Rows are deleted in the reverse of the seeding order, dependants before what they point to:
	 * orders before headers, then document type, stock reason and deposit; every prodfasi row is
	 * removed, not only phase '0'.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto = 'TL8'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto = 'TL8'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TFA8', 'TFB8')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'TPR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'TPS'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'TMG'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0150'");
	}
}
