/*
 * Closes a production lot through prod0160 and prints it. Two six-phase lots are seeded straight
 * into prodtes and prodmov, and a single prodfasi row gives the weight tolerance. The test selects
 * the first lot, edits its final closing date and drives the save through each message, checking
 * the database after every answer. It then prints the selected lot and, with every row selected,
 * both lots. clean runs before the test and again after all of them, and it empties prodfasi
 * entirely.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.vari.Main;

/**
 * The closing of a production lot (prod0160, phase 6) behind the licence: a closing date before the
 * opening is refused; a weighed quantity outside the phases' tolerance asks, "No" keeps the lot
 * open, "Si" closes every phase of the lot; the closing is printed with its layout (pieces of phase 4,
 * weight of phase 5 and its difference from the quantity in production), and with a second lot,
 * each page with its own lot's totals.
 */
class ProdCloseTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void lotIsClosed() throws Exception {
		Fixture.behindLicence();
		clean();
		// prodfasi is emptied and given one row, code 0, with a weight tolerance of 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile, prodfasi_tollpeso) VALUES ('0', 'TPR', 'admin', 2)");
		// Lot TL6 has six phase rows, each with 50 in production; TL6B, opened a day earlier, has
		// six rows with 20.
		for (int f = 1; f <= 6; f++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode, prodtes_prodesc, prodtes_proqta, prodtes_responsabile)"
					+ " VALUES ('2026-07-10', 'TL6', ?, 'TPF6', 'Salame', 50, 'admin')", f);
		// a second lot, printed with the first
		for (int f = 1; f <= 6; f++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode, prodtes_prodesc, prodtes_proqta, prodtes_responsabile)"
					+ " VALUES ('2026-07-09', 'TL6B', ?, 'TPF6B', 'Coppa', 20, 'admin')", f);
		// Phase 4 holds the pieces and phase 5 the weighed quantity. TL6 weighs 44 against 50 in
		// production, a difference of 6 against the tolerance of 2. TL6B weighs 18 against 20, a
		// difference of 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodmov (prodmov_dtlottoapert, prodmov_numlotto, prodmov_numfase, prodmov_numriga, prodmov_procode, prodmov_quantita, prodmov_numpezzi) VALUES"
				+ " ('2026-07-10', 'TL6', 1, 1, 'TMP1', 50, 0), ('2026-07-10', 'TL6', 4, 1, 'TPF6', 45, 30), ('2026-07-10', 'TL6', 5, 1, 'TPF6', 44, 30),"
				+ " ('2026-07-09', 'TL6B', 4, 1, 'TPF6B', 18, 12), ('2026-07-09', 'TL6B', 5, 1, 'TPF6B', 18, 12)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0160 app = (prod0160) Fixture.open("prod0160");
		Forms.loaded(app.baseform.gest_table);
		// Selects the first browse row; the sleep lets its fields load before the lot number is
		// checked.
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(800);
		assertEquals("TL6", Forms.fields(app).get("prodtes_numlotto").getText());
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
		// A closing date before the lot's opening date is refused on save.
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("prodtes_dtlottochiusd").setMyText("2026-07-01"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertTrue(Fixture.message(10000).startsWith("La data di chiusura lotto (Definitiva) non può essere antecedente"));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("prodtes_dtlottochiusd").setMyText("2026-07-20"));
		// The weight message appears on both saves. After No, no TL6 row carries the new closing
		// date; after Si, the closing goes ahead.
		for (String answer : new String[] { "No", "Si" }) {
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
			assertTrue(Fixture.message(10000).startsWith("La quantità pesata è inferiore alla quantità in produzione"));
			Fixture.answer(answer);
			Thread.sleep(800);
			if (answer.equals("No")) assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM prodtes WHERE prodtes_numlotto = 'TL6' AND prodtes_dtlottochiusd = '2026-07-20'"));
		}
		assertEquals(null, Fixture.message(1000));
		Forms.loaded(app.baseform.gest_table);
		Forms.shot(app, "prod0160");
		// 6|1 means all six TL6 phase rows got the closing date and phase 6's state is 1.
		// Multiplying by (numfase = 6) leaves only phase 6's state to count in the MAX.
		assertEquals("6|1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', COUNT(*), MAX(prodtes_statofase * (prodtes_numfase = 6))) FROM prodtes WHERE prodtes_numlotto = 'TL6' AND prodtes_dtlottochiusd = '2026-07-20'"));
		// printed with its layout
		String text = ListPdf.print(app);
		// Pieces 30 come from phase 4 and weight 44 from phase 5, and the difference is 50 - 44 =
		// 6.
		assertTrue(text.contains("Lotto TL6 2026-07-10 Chiuso il 2026-07-20") && text.contains("Pezzi prodotti 30.0") && text.contains("Peso confezionato 44.0")
				&& text.contains("Differenza di peso 6.0"), text);
		// both lots printed together: each page with its own lot's totals
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.getTable().selectAll());
		text = ListPdf.pdfText(app);
		assertTrue(text.contains("Lotto TL6B 2026-07-09") && text.contains("Pezzi prodotti 12.0") && text.contains("Peso confezionato 18.0")
				&& text.contains("Differenza di peso 2.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto IN ('TL6', 'TL6B')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto IN ('TL6', 'TL6B')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0160'");
	}
}
