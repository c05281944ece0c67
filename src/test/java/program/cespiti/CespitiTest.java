/*
 * Goes through the asset screens in the order their data depend on: fiscal group, category, the
 * group's coefficients for that category, then assets, the yearly depreciation run, a hand-typed
 * movement, the year's register and the run's deletion mode. Along the way it checks the stored
 * rows and the text of the printed PDFs. The company's fiscal group is switched to the test group
 * TG1 both in the azienda table and in the Globs.AZIENDA map, and the earlier value is restored
 * afterwards. clean removes the TG1 and TC1 rows, movements and assets before coefficients,
 * category and group, plus the year's protocol and the ges06 lock rows.
 */
package program.cespiti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.db.aziendali.Cespmov;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The asset registry: fiscal group, category and its coefficients, two assets typed in ges0665,
 * then the depreciation run of ces0680 that writes each asset's yearly quota.
 */
class CespitiTest {

	/**
	 * The company's fiscal group from before the main test changed it; it stays null until then,
	 * so close restores it only when it is set.
	 */
	private static String gruppo;

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
		// Written both to the table and to Globs.AZIENDA, so that the database and the loaded
		// company settings agree again.
		if (gruppo != null) {
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = ?", gruppo);
			Globs.AZIENDA.put("azienda_gruppocesp", gruppo);
		}
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespmov WHERE cespmov_codecatfisc = 'TC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespanagr WHERE cespanagr_codecatfisc = 'TC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespcoeffamm WHERE cespcoeffamm_codegrpfisc = 'TG1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespcatfisc WHERE cespcatfisc_code = 'TC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespgrpfisc WHERE cespgrpfisc_code = 'TG1'");
		// Removes any protocol of the current management year, including the one ges0610 saves in
		// the main test.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespprot WHERE cespprot_anno = ?", Globs.AZIENDA.getString("azienda_annogest"));
		// Lock rows under any ges06 screen code are cleared as well.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic LIKE 'ges06%'");
	}

	@Test
	void assetsTypedAreDepreciatedByTheRun() throws Exception {
		Fixture.behindLicence();
		clean();
		// Main's window is opened only when its tab pane is not showing, so tests in the same run
		// share it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application grp = Fixture.open("ges0600");
		Forms.nuovo(grp, "cespgrpfisc_code", "TG1");
		Forms.set(grp, "cespgrpfisc_descript", "Gruppo di prova");
		assertNull(Forms.saveMessage(grp));
		Forms.shot("ges0600");
		// finalize, called on the event thread, closes each screen before the next one opens.
		SwingUtilities.invokeAndWait(grp::finalize);

		Application cat = Fixture.open("ges0650");
		Forms.nuovo(cat, "cespcatfisc_code", "TC1");
		Forms.set(cat, "cespcatfisc_descript", "Macchine d'ufficio");
		assertNull(Forms.saveMessage(cat));
		SwingUtilities.invokeAndWait(cat::finalize);

		Application coef = Fixture.open("ges0660");
		// The coefficients are keyed by group, category and start date; 20 and 10 are the fiscal
		// and civil percentages the run applies below.
		Forms.nuovo(coef, "cespcoeffamm_codegrpfisc", "TG1", "cespcoeffamm_codecatfisc", "TC1", "cespcoeffamm_dtinizval", "01/01/2020");
		Forms.set(coef, "cespcoeffamm_descript", "Macchine d'ufficio elettroniche", "cespcoeffamm_percnorma_fis", "20", "cespcoeffamm_percnorma_civ", "10");
		assertNull(Forms.saveMessage(coef));
		Forms.shot("ges0660");
		SwingUtilities.invokeAndWait(coef::finalize);
		Application liscoef = Fixture.open("lis0660");
		Forms.set(liscoef, "cespgrpiniz", "TG1");
		// pdfTextOrNothing gives the printed PDF's text, or null when nothing prints, as with
		// category TC9 below.
		String coefpdf = ListPdf.pdfTextOrNothing(liscoef);
		assertTrue(coefpdf.contains("Coefficienti di ammortamento") && coefpdf.contains("TG1 TC1 Macchine d'ufficio elettroniche 20"), coefpdf);

		// the company's fiscal group, as set in its registry
		gruppo = Globs.AZIENDA.getString("azienda_gruppocesp");
		// The test group replaces the company's group both in the table and in the in-memory map.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = 'TG1'");
		Globs.AZIENDA.put("azienda_gruppocesp", "TG1");
		String anno = Globs.AZIENDA.getString("azienda_annogest");

		Application ana = Fixture.open("ges0665");
		Forms.nuovo(ana, "cespanagr_codecatfisc", "TC1", "cespanagr_codecespite", "PC1", "cespanagr_codedotaz", "");
		// Saved without its other data the asset is refused with "Campo Obbligatorio", which is
		// answered before the fields are filled.
		assertEquals("Campo Obbligatorio", Forms.saveMessage(ana));
		Fixture.answer(null);
		// Computer: in use from 1 March of the company's year, with 1000 to depreciate on both the
		// fiscal and civil side; the quotas below take that 1000, not the cost of 1200, as their
		// base.
		Forms.set(ana, "cespanagr_desccespite", "Computer portatile", "cespanagr_costostorico", "1200", "cespanagr_dtinizutil_fis", "01/03/" + anno,
				"cespanagr_valammort_fis", "1000", "cespanagr_dtinizutil_civ", "01/03/" + anno, "cespanagr_valammort_civ", "1000");
		assertNull(Forms.saveMessage(ana));
		Forms.nuovo(ana, "cespanagr_codecatfisc", "TC1", "cespanagr_codecespite", "ST1", "cespanagr_codedotaz", "");
		// Printer: in use since the year before, 500 fiscal with a fund of 100 and a residual of
		// 400 already, and no civil values.
		Forms.set(ana, "cespanagr_desccespite", "Stampante", "cespanagr_dtinizutil_fis", "01/01/" + (Integer.parseInt(anno) - 1),
				"cespanagr_valammort_fis", "500", "cespanagr_fondoammort_fis", "100", "cespanagr_residammort_fis", "400");
		assertNull(Forms.saveMessage(ana));
		Forms.shot("ges0665");
		List<MyHashMap> cesp = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespanagr WHERE cespanagr_codecatfisc = 'TC1' ORDER BY cespanagr_codecespite");
		assertEquals(2, cesp.size());
		assertEquals("Computer portatile", cesp.get(0).get("cespanagr_desccespite"));
		// Amounts come back as decimal text, so 1000 reads "1000.0".
		assertEquals("1000.0", cesp.get(0).get("cespanagr_valammort_fis"));

		// the assets' list prints with its layout
		Application lis = Fixture.open("lis0665");
		Forms.set(lis, "allselect", "true", "cespcatiniz", "TC1", "cespcatfine", "TC1");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Anagrafica cespiti") && pdf.contains("TC1 PC1 Computer portatile") && pdf.contains("TC1 ST1 Stampante"), pdf);
		Forms.set(lis, "cespcatiniz", "TC9", "cespcatfine", "TC9");
		// A category range holding no assets prints nothing.
		assertNull(ListPdf.pdfTextOrNothing(lis));
		Forms.shot("lis0665");

		Application calc = Fixture.open("ces0680");
		Forms.set(calc, "cespcatiniz", "TC1", "cespcatfine", "TC1");
		MyButton elabora = Forms.get(calc, "btn_vett", "elabora");
		SwingUtilities.invokeLater(elabora::doClick);
		Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, w -> true, 10000);
		// The confirmation popup is answered by typing OK in its first text field and pressing
		// Enter.
		MyTextField ok = (MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyTextField).findFirst().get();
		SwingUtilities.invokeAndWait(() -> {
			ok.setText("OK");
			Forms.enter(ok);
		});
		// the printer has no civil values: the run asks, and goes on without its civil quota
		String mex = Fixture.message(30000);
		// The question names the asset lacking civil values, ST1.
		assertTrue(mex.startsWith("Valore da ammortizzare uguale a zero!") && mex.contains("ST1 - Stampante"), mex);
		Fixture.answer("Continua");
		mex = Fixture.message(30000);
		Forms.shot("ces0680");
		assertEquals("Elaborazione terminata correttamente!", mex);
		Fixture.answer(null);
		// Sorted by asset, then type, the three rows are: computer fiscal (0), computer civil (1),
		// printer fiscal; the printer gets no civil row.
		List<MyHashMap> mov = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespmov WHERE cespmov_codecatfisc = 'TC1' ORDER BY cespmov_codecespite, cespmov_typemov");
		assertEquals(3, mov.size(), mov.toString());
		// computer: 20% of 1000 fiscal, 10% of 1000 civil, first year
		assertQuota(mov.get(0), "PC1", "0", anno + "-12-31", "200.0", "200.0", "800.0");
		assertQuota(mov.get(1), "PC1", "1", anno + "-12-31", "100.0", "100.0", "900.0");
		// printer: 20% of 500 on the fund of 100 it came with
		assertQuota(mov.get(2), "ST1", "0", anno + "-12-31", "100.0", "200.0", "300.0");

		// a revaluation typed by hand in the movements (ges0670), refused on an asset that doesn't exist
		Application movs = Fixture.open("ges0670");
		// The movement is typed with cespmov_typeamm 4, the value it is counted by below.
		Forms.nuovo(movs, "cespmov_codecatfisc", "TC1", "cespmov_codecespite", "PC1", "cespmov_codedotaz", "", "cespmov_dtoper", "30/06/" + anno,
				"cespmov_typeamm", "4", "cespmov_typemov", "0");
		Forms.set(movs, "cespmov_valcespite", "1000", "cespmov_impoquota", "150");
		assertNull(Forms.saveMessage(movs));
		Forms.toolbar(movs, "btntb_nuovo", true);
		// The second movement names asset XX9, absent from the asset registry; the save is refused
		// and writes no row.
		Forms.set(movs, "cespmov_codecatfisc", "TC1", "cespmov_codecespite", "XX9", "cespmov_dtoper", "30/06/" + anno);
		Forms.toolbar(movs, "btntb_salva", false);
		assertEquals("Il cespite selezionato non esiste nell'anagrafica cespiti!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(movs::finalize);
		// Exactly one row of type 4 exists, carrying the 150 typed by hand.
		List<MyHashMap> riv = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespmov WHERE cespmov_codecatfisc = 'TC1' AND cespmov_typeamm = 4");
		assertEquals(1, riv.size());
		assertEquals("150.0", riv.get(0).get("cespmov_impoquota"));

		// the register of the year, with its protocol (ges0610), prints the fiscal quotas
		Application prot = Fixture.open("ges0610");
		// A protocol for the company's year is saved before that year's register prints.
		Forms.nuovo(prot, "cespprot_anno", anno);
		assertNull(Forms.saveMessage(prot));
		SwingUtilities.invokeAndWait(prot::finalize);
		Application reg = Fixture.open("ces0630");
		Forms.set(reg, "condateiniz", "01/01/" + anno, "condatefine", "31/12/" + anno, "typemov", "0", "cespcatiniz", "TC1", "cespcatfine", "TC1");
		String regpdf = ListPdf.pdfTextOrNothing(reg);
		Forms.shot("ces0630");
		// The register shows per asset the same quota, fund and residual as the movements above.
		assertTrue(regpdf.contains("Registro cespiti") && regpdf.contains("TC1 PC1 Computer portatile 200.0 200.0 800.0")
				&& regpdf.contains("TC1 ST1 Stampante 100.0 200.0 300.0"), regpdf);

		// the run's deletion mode removes the category's movements
		Forms.set(calc, "tipostampa", "2", "cespcatiniz", "TC1", "cespcatfine", "TC1");
		SwingUtilities.invokeLater(elabora::doClick);
		Forms.confirm("OK", false);
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
		Fixture.answer(null);
		assertEquals(0, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespmov WHERE cespmov_codecatfisc = 'TC1'").size());
	}

	@Test
	void quotasAreKeptWhenARecalculationIsCancelled() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// The company's group is kept locally and put back in finally, whatever the outcome.
		String grp = Globs.AZIENDA.getString("azienda_gruppocesp");
		String anno = Globs.AZIENDA.getString("azienda_annogest");
		// Group, category and coefficients are inserted directly, with the same 20% fiscal and 10%
		// civil.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespgrpfisc (cespgrpfisc_code, cespgrpfisc_descript) VALUES ('TG1', 'Gruppo di prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespcatfisc (cespcatfisc_code, cespcatfisc_descript) VALUES ('TC1', 'Macchine d''ufficio')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespcoeffamm (cespcoeffamm_codegrpfisc, cespcoeffamm_codecatfisc, cespcoeffamm_dtinizval, cespcoeffamm_percnorma_fis, cespcoeffamm_percnorma_civ) "
				+ "VALUES ('TG1', 'TC1', '2020-01-01', 20, 10)");
		// a computer with no civil value, and its fiscal quota of the year from an earlier run
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespanagr (cespanagr_codecatfisc, cespanagr_codecespite, cespanagr_codedotaz, cespanagr_desccespite, cespanagr_dtinizutil_fis, cespanagr_valammort_fis) "
				+ "VALUES ('TC1', 'PC1', '', 'Computer portatile', ?, 1000)", anno + "-03-01");
		// A year-end fiscal quota of 150 (15%), fund 150 and residual 850, which differs from the
		// 200 the run works out, so the row shows whether the run replaced it.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespmov (cespmov_codecatfisc, cespmov_codecespite, cespmov_codedotaz, cespmov_dtoper, cespmov_typemov, cespmov_typeamm, cespmov_valcespite, "
				+ "cespmov_impoquota, cespmov_percquota, cespmov_fondoammort, cespmov_residammort) VALUES ('TC1', 'PC1', '', ?, 0, 0, 1000, 150, 15, 150, 850)", anno + "-12-31");
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = 'TG1'");
		Globs.AZIENDA.put("azienda_gruppocesp", "TG1");
		try {
			Application calc = Fixture.open("ces0680");
			MyButton elabora = Forms.get(calc, "btn_vett", "elabora");
			// the run stopped at the question on the civil value keeps the quota it had replaced
			Forms.set(calc, "cespcatiniz", "TC1", "cespcatfine", "TC1");
			SwingUtilities.invokeLater(elabora::doClick);
			Forms.confirm("OK", false);
			// Answering Annulla brings no further message within two seconds, and the only
			// movement still has the 150 quota.
			assertTrue(Fixture.message(30000).startsWith("Valore da ammortizzare uguale a zero!"));
			Fixture.answer("Annulla");
			assertNull(Fixture.message(2000));
			assertEquals("[150.0]", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespmov WHERE cespmov_codecatfisc = 'TC1'").stream().map(r -> r.get("cespmov_impoquota")).toList().toString());
			// run on past the question, the year's quota is calculated anew on the register's values
			SwingUtilities.invokeLater(elabora::doClick);
			Forms.confirm("OK", false);
			assertTrue(Fixture.message(30000).startsWith("Valore da ammortizzare uguale a zero!"));
			// Run on past the question, the year's row is replaced: one movement of 20% of 1000 =
			// 200, fund 200, residual 800, with nothing carried over from the old 150.
			Fixture.answer("Continua");
			assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
			Fixture.answer(null);
			List<MyHashMap> mov = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cespmov WHERE cespmov_codecatfisc = 'TC1'");
			assertEquals(1, mov.size(), mov.toString());
			assertQuota(mov.get(0), "PC1", "0", anno + "-12-31", "200.0", "200.0", "800.0");
			SwingUtilities.invokeAndWait(calc::finalize);
		} finally {
			// The company's group goes back to the value read before the test.
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = ?", grp);
			Globs.AZIENDA.put("azienda_gruppocesp", grp);
		}
	}

	@Test
	void movementsOfACodeWithAnApostropheAreListed() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// The asset code D'AM1 holds an apostrophe, written doubled in the SQL literal.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespmov (cespmov_codecatfisc, cespmov_codecespite, cespmov_codedotaz, cespmov_dtoper, cespmov_typemov, cespmov_impoquota) "
				+ "VALUES ('TC1', 'D''AM1', '', '2026-12-31', 0, 100)");
		AtomicReference<HashMap<String, String>> picked = new AtomicReference<>();
		// Cespmov.lista runs on the event thread and opens a pick list; the row it returns is
		// stored in picked.
		SwingUtilities.invokeLater(() -> picked.set(Cespmov.lista(Globs.DB.CONN_DBAZI, "ges0670", "Lista dei Cespiti", "TC1", "D'AM1", null, null)));
		// Waits for a table with rows inside a Popup_Lista; when none appears, the assertion
		// reports whatever message is on screen instead.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		assertTrue(list != null, Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> {
			list.setRowSelectionInterval(0, 0);
			// Enter on the selected first row picks it.
			Forms.enter(list);
		});
		// Polls up to 50 × 100 ms for the picked row.
		for (int x = 0; x < 50 && picked.get() == null; x++) Thread.sleep(100);
		assertEquals("D'AM1", picked.get().get("cespmov_codecespite"));
	}

	/**
	 * Compares one movement row with expected text: asset, type, date in yyyy-MM-dd form, quota,
	 * fund and residual.
	 */
	private static void assertQuota(MyHashMap mov, String cespite, String typemov, String date, String quota, String fondo, String residuo) {
		assertEquals(cespite, mov.get("cespmov_codecespite"));
		assertEquals(typemov, mov.get("cespmov_typemov"));
		assertEquals(date, mov.get("cespmov_dtoper"));
		assertEquals(quota, mov.get("cespmov_impoquota"));
		assertEquals(fondo, mov.get("cespmov_fondoammort"));
		assertEquals(residuo, mov.get("cespmov_residammort"));
	}
}
