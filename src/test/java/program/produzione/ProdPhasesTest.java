/*
 * Drives one production lot through its first four phases from the buttons of prod0160 and checks
 * what each save writes to the database. The test seeds every record it needs: products, a
 * composition card, a deposit, two stock reasons, the document setup and six phase heads. It then
 * calls phase() to open each phase's program in its dialog, and modify() to select the lot and
 * enter edit mode. After each save it reads the phase rows with rows() and the stock in TMQ with
 * stock(). The phases must run in order, because each assertion on stock counts the movements
 * saved by the phases before it. clean() runs before the test and again after all windows are
 * closed, so data left by an earlier failed run does not affect the next one.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A lot taken through its phases 1 to 4 from its phases' buttons in prod0160, behind the licence:
 * phase 1 (prod0110) saved again unloads its raw material; phase 2 (prod0120) gets two further raw
 * materials, a zero quantity refused first, which are unloaded; phase 3 (prod0130) keeps its sheet;
 * phase 4 (prod0140, the same program for phase 4) gets two finished products, the first with its
 * bags from the composition in the components' window: they are loaded, the bags unloaded. Each
 * phase's rows and the stock are read back.
 */
class ProdPhasesTest {

	/**
	 * Windows are closed before the records are deleted.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void lotGoesThroughItsPhases() throws Exception {
		// clean() runs first, so the inserts below do not hit rows left by a run that stopped part
		// way.
		Fixture.behindLicence();
		clean();
		// TPF10 and TPF11 are the finished products, TMP10 the raw material of phase 1, TSL10 and
		// TSL11 those added in phase 2, and TSC10 the bag named by the composition card below.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('TPF10', 'Salame'), ('TPF11', 'Salamino'), ('TMP10', 'Carne suina'),"
				+ " ('TSL10', 'Sale'), ('TSL11', 'Pepe'), ('TSC10', 'Sacco')");
		// The composition card of TPF10 names TSC10 as its bag, which phase 4's components window
		// uses.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodcomp (prodcomp_codepro, prodcomp_descript, prodcomp_sacccode) VALUES ('TPF10', 'Salame', 'TSC10')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMQ', 'Magazzino produzione')");
		// TPQ unloads from deposit TMQ and has TPY as its additional reason; TPY loads into TMQ.
		// The finished products' positive stock and the negative stock of the materials and bags
		// come from this pair.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt, causmag_causagg) VALUES"
				+ " ('TPQ', 'Scarico produzione', 0, 2, 'TMQ', 2, 'TPY'), ('TPY', 'Carico prodotti finiti', 0, 1, 'TMQ', 1, '')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('TPQ', 2026, 'Produzione')");
		// Document TPQ ties reason TPQ and protocol TPQ to account 40-10-7, which is inserted on
		// the next line.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('TPQ', 'Produzione', 0, 'TPQ', 'TPQ', '40-10-7')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 7, 'Produzione')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('TPQ', 'Produzione')");
		// Phase setup '0' points the phases to document TPQ.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPQ', 'admin')");
		// One head per phase from 1 to 6, all for 50 of TPF10 with a raw material total of 100.
		// Phase 4's unit price is derived from these two values.
		for (int f = 1; f <= 6; f++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_protype, prodtes_procode, prodtes_prodesc, prodtes_proqta,"
					+ " prodtes_mpqtatot, prodtes_mpimptot, prodtes_dtlottochiusp, prodtes_responsabile)"
					+ " VALUES ('2026-09-01', 'TL10', ?, 1, 'TPF10', 'Salame', 50, 50, 100, '2026-09-30', 'admin')", f);
		// The raw material already on phase 1: 50 of TMP10 at 2, which makes 100. Saving phase 1
		// unloads these 50.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodmov (prodmov_dtlottoapert, prodmov_numlotto, prodmov_numfase, prodmov_numriga, prodmov_typemov, prodmov_codedep, prodmov_procode, prodmov_prodesc,"
				+ " prodmov_quantita, prodmov_preznettiva, prodmov_imponettiva) VALUES ('2026-09-01', 'TL10', 1, 1, 0, 'TMQ', 'TMP10', 'Carne suina', 50, 2, 100)");
		// The main window is shared between tests and is built only when it is not already
		// showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0160 lot = (prod0160) Fixture.open("prod0160");
		Forms.loaded(lot.baseform.gest_table);
		// Selecting the first row loads the lot into the form's fields. The sleep gives the load
		// time to finish before the lot number is read.
		SwingUtilities.invokeAndWait(() -> lot.baseform.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(800);
		assertEquals("TL10", Forms.fields(lot).get("prodtes_numlotto").getText());

		// phase 1: saved again, its raw material unloaded
		prod0110 f1 = phase(lot, 1, prod0110.class);
		Forms.loaded(f1.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> f1.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
		// Saves use invokeLater because a save can open a modal message. A modal message would
		// hold an invokeAndWait call until it is closed, which would block the test thread. A null
		// result from Fixture.message means no message appeared within 3 s.
		SwingUtilities.invokeLater(() -> f1.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		Forms.close(f1);
		// Saving again unloads the 50 of TMP10 from TMQ.
		assertEquals("TMP10 -50", stock("TMP10"));

		// phase 2: two further raw materials, a zero quantity refused first
		prod0120 f2 = phase(lot, 2, prod0120.class);
		assertEquals("Fase 2", ((javax.swing.JLabel) Forms.field(f2, "lbl_fasedesc")).getText());
		modify(f2);
		MyTableInput t2 = (MyTableInput) Forms.field(f2, "table_corpo");
		String[][] rows2 = { { "TSL10", "2", "1,5" }, { "TSL11", "0,5", "10" } };
		for (int r = 0; r < rows2.length; r++) {
			SwingUtilities.invokeAndWait(((MyButton) Forms.field(f2, "btn_corpo_add"))::doClick);
			Forms.cell(t2, r, 0, rows2[r][0], false);
			Forms.cell(t2, r, 5, rows2[r][2], false);
			// On the second row only the code and price have been typed, so its quantity is still
			// zero. Saving at this point must bring up the refusal message.
			if (r == 1) {
				SwingUtilities.invokeLater(() -> f2.baseform.getToolBar().btntb_salva.doClick());
				assertEquals("La quantità non può essere uguale a zero!", Fixture.message(10000));
				// Dismisses the refusal so the quantity can be typed on the next line.
				Fixture.answer(null);
			}
			Forms.cell(t2, r, 3, rows2[r][1], false);
		}
		Forms.shot(f2, "prod0120");
		SwingUtilities.invokeLater(() -> f2.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		Forms.close(f2);
		// Row amounts are quantity times price: 2 × 1.5 = 3 and 0.5 × 10 = 5.
		assertEquals("1 TSL10 Sale 2 1.5 3|2 TSL11 Pepe 0.5 10 5", rows(2));
		assertEquals("TSL10 -2", stock("TSL10"));
		assertEquals("TSL11 -0.5", stock("TSL11"));
		// TMP10 is unchanged, so phase 2's save did not unload phase 1's material again.
		assertEquals("TMP10 -50", stock("TMP10"));

		// phase 3: its sheet kept
		prod0130 f3 = phase(lot, 3, prod0130.class);
		modify(f3);
		SwingUtilities.invokeLater(() -> f3.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		Forms.close(f3);
		// Phase 3 has no rows to check. Its save shows up only as the user stamped on its head.
		assertEquals("admin", Sql.value(Globs.DB.CONN_DBAZI, "SELECT prodtes_utlastagg FROM prodtes WHERE prodtes_numlotto = 'TL10' AND prodtes_numfase = 3"));

		// phase 4: two finished products, the first with its bags
		prod0120 f4 = phase(lot, 4, prod0120.class);
		assertEquals("Fase 4", ((javax.swing.JLabel) Forms.field(f4, "lbl_fasedesc")).getText());
		modify(f4);
		MyTableInput t4 = (MyTableInput) Forms.field(f4, "table_corpo");
		String[][] rows4 = { { "TPF10", "40", "30" }, { "TPF11", "10", "20" } };
		for (int r = 0; r < rows4.length; r++) {
			SwingUtilities.invokeAndWait(((MyButton) Forms.field(f4, "btn_corpo_add"))::doClick);
			Forms.cell(t4, r, 0, rows4[r][0], false);
			Forms.cell(t4, r, 3, rows4[r][1], false);
			// Column 4 gets 30 on the first row and 20 on the second. The bag quantity expected
			// later, 30, equals the value typed on the first row.
			Forms.cell(t4, r, 4, rows4[r][2], false);
		}
		// The components window works on the selected row, so row 0 (TPF10) is selected first.
		// Only TPF10 has a composition card.
		SwingUtilities.invokeAndWait(() -> t4.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(((MyButton) Forms.field(f4, "btn_corpo_comp"))::doClick);
		Popup_MovComp comp = Fixture.find(Popup_MovComp.class, p -> true, 10000);
		// Gives the window time to fill from the composition card before the screenshot and the
		// confirmation.
		Thread.sleep(800);
		Forms.shot(f4, "prod0140_componenti");
		MyButton conferma = (MyButton) Forms.field(comp, "btn_conferma");
		SwingUtilities.invokeAndWait(conferma::doClick);
		Forms.shot(f4, "prod0140");
		SwingUtilities.invokeLater(() -> f4.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		Forms.close(f4);
		// the lot's raw material cost (100) over the finished quantity (50)
		assertEquals("1 TPF10 Salame 40 2 80|2 TPF11 Salamino 10 2 20", rows(4));
		// A single components row, on product row 1: bag TSC10 with quantity 30.
		assertEquals("1 TSC10 30", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmovcomp_numrigaprod, prodmovcomp_compcode, prodmovcomp_compqta + 0E0)) FROM prodmovcomp WHERE prodmovcomp_numlotto = 'TL10'"));
		assertEquals("TPF10 40", stock("TPF10"));
		assertEquals("TPF11 10", stock("TPF11"));
		// The bags are unloaded: 30 TSC10 leave TMQ. The two finished products are loaded as 40
		// and 10.
		assertEquals("TSC10 -30", stock("TSC10"));
		assertEquals("TSL10 -2", stock("TSL10"));
		SwingUtilities.invokeAndWait(() -> lot.finalize());
	}

	/** The phase's button of prod0160, and the program it opens in its window. */
	private static <T extends Application> T phase(prod0160 lot, int n, Class<T> type) throws Exception {
		// btn_vett is read as a field declared on Application. Each phase's button is keyed
		// "prodtes_numfase_" followed by the phase number.
		MyButton btn = (MyButton) ((java.util.Map<?, ?>) Forms.field(Application.class, lot, "btn_vett")).get("prodtes_numfase_" + n);
		SwingUtilities.invokeLater(btn::doClick);
		// Only an instance of the requested class shown inside a JDialog is accepted. The sleep
		// after it lets the program finish opening.
		T app = Fixture.find(type, a -> SwingUtilities.getWindowAncestor(a) instanceof JDialog, 10000);
		Thread.sleep(1000);
		return app;
	}

	private static void modify(Application app) throws Exception {
		// baseform is read by reflection because the parameter is typed as Application. The field
		// must be public for getField to find it.
		Prod_Form form = (Prod_Form) app.getClass().getField("baseform").get(app);
		Forms.loaded(form.gest_table);
		SwingUtilities.invokeAndWait(() -> form.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(500);
		// Makes sure the lot selected is TL10 before edit mode is entered.
		assertEquals("TL10", Forms.fields(app).get("prodtes_numlotto").getText());
		SwingUtilities.invokeAndWait(() -> form.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
	}

	private static String rows(int fase) throws Exception {
		// One string per phase: number, code, description, quantity, price and amount for each
		// row, joined by '|' in row order. Adding 0E0 turns the decimal columns into doubles, so
		// 1.5 prints without trailing zeros.
		return Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_numriga, prodmov_procode, prodmov_prodesc, prodmov_quantita + 0E0, prodmov_preznettiva + 0E0,"
				+ " prodmov_imponettiva + 0E0) ORDER BY prodmov_numriga SEPARATOR '|') FROM prodmov WHERE prodmov_numlotto = 'TL10' AND prodmov_numfase = ?", fase);
	}

	private static String stock(String code) throws Exception {
		// The product code followed by its current stock in deposit TMQ.
		return Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', giacen_codepro, giacen_giacatt + 0E0) FROM giacen WHERE giacen_codepro = ? AND giacen_codedep = 'TMQ'", code);
	}

	/**
	 * Removes the lot's components, movements, heads and sheets, then the setup records. Every
	 * prodfasi row is deleted, not only the one this test inserts.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmovcomp WHERE prodmovcomp_numlotto = 'TL10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto = 'TL10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto = 'TL10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodsctec WHERE prodsctec_numlotto = 'TL10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodcomp WHERE prodcomp_codepro = 'TPF10'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TPF10', 'TPF11', 'TMP10', 'TSL10', 'TSL11', 'TSC10')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'TPQ'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codedep = 'TMQ'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM gialot WHERE gialot_codedep = 'TMQ'");
		// These four tables share the column pattern <table>_code, so one statement is built for
		// each table.
		for (String t : new String[] { "tabdoc", "pardoc", "tabprot", "causmag" })
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + t + " WHERE " + t + "_code = 'TPQ'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'TPY'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'TMQ'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 7");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		// Also clears azienda.lockrec rows for the five programs used here.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('prod0110', 'prod0120', 'prod0130', 'prod0140', 'prod0160')");
	}
}
