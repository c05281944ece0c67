/*
 * Runs three production reports, prod5200, prod5100 and prod5000, over the same two lots, TQL1 and
 * TQL2. The lots are seeded directly with their raw materials in phase 1, their finished product
 * in phase 4, and a labour cost per product in prodcosti. Each form gets the same lot and
 * opening-date range on the Swing thread. It is then printed, checked against figures worked out
 * from the seeded quantities and prices, exported through csv, and closed before the next form
 * opens. clean removes the rows before the test and after the whole class.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The finished products' print (prod5200) behind the licence, on two lots made here with their
 * raw materials (phase 1) and finished products (phase 4): a page per lot; then the periodic
 * production print (prod5100) and the production movements' print (prod5000) of the same lots;
 * each also exported as CSV with its query's rows.
 */
class ProdFinPrintTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	/** The finished products' print (prod5200): per lot its raw materials with their total and the finished products it gave. */
	@Test
	void finishedProductsArePrintedPerLot() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('TQA', 'Salame'), ('TQB', 'Pecorino')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode, prodtes_prodesc) VALUES"
				+ " ('2026-07-01', 'TQL1', 1, 'TQA', 'Salame'), ('2026-07-02', 'TQL2', 1, 'TQB', 'Pecorino')");
		// TQL1 uses 60 at 2 and 4 at 0.5 and gives 50 of TQA; TQL2 uses 100 at 1 and gives 18 of
		// TQB.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodmov (prodmov_dtlottoapert, prodmov_numlotto, prodmov_numfase, prodmov_numriga, prodmov_typemov, prodmov_procode, prodmov_prodesc, prodmov_quantita, prodmov_preznettiva) VALUES"
				+ " ('2026-07-01', 'TQL1', 1, 1, 0, 'TMP1', 'Carne suina', 60, 2), ('2026-07-01', 'TQL1', 1, 2, 0, 'TMP2', 'Sale', 4, 0.5),"
				+ " ('2026-07-01', 'TQL1', 4, 1, 0, 'TQA', 'Salame', 50, 0), ('2026-07-02', 'TQL2', 1, 1, 0, 'TMP3', 'Latte ovino', 100, 1),"
				+ " ('2026-07-02', 'TQL2', 4, 1, 0, 'TQB', 'Pecorino', 18, 0)");
		// Labour cost per unit is 0.5 for TQA and 1 for TQB, valid through the whole year.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodcosti (prodcosti_code, prodcosti_codepro, prodcosti_dtvalidiniz, prodcosti_dtvalidfine, prodcosti_costolavdir) VALUES"
				+ " ('TC1', 'TQA', '2026-01-01', '2026-12-31', 0.5), ('TC1', 'TQB', '2026-01-01', '2026-12-31', 1)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prod5200");
		// The range fields are set on the Swing thread: the lot fields take plain text, while the
		// dates go through setMyText.
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("numlotto_iniz").setText("TQL1");
			Forms.fields(app).get("numlotto_fine").setText("TQL2");
			Forms.fields(app).get("dtlottoapert_iniz").setMyText("2026-01-01");
			Forms.fields(app).get("dtlottoapert_fine").setMyText("2026-12-31");
		});
		String text = ListPdf.print(app);
		Forms.shot(app, "prod5200");
		assertTrue(text.contains("Prodotti finiti per lotto") && text.contains("Lotto TQL1 2026-07-01 TQA Salame"), text);
		// Value is quantity times price: 60 x 2 = 120 and 4 x 0.5 = 2. The total row adds them to
		// 64 and 122.
		assertTrue(text.contains("TMP1 Carne suina 60.0 2.0 120.0") && text.contains("TMP2 Sale 4.0 0.5 2.0"), text);
		assertTrue(text.contains("Totale materie prime 64.0 122.0"), text);
		// The 50 is TQL1's phase-4 quantity.
		assertTrue(text.contains("Kg Prodotto Finito 50.0"), text);
		// prod5200's CSV rows start with the opening date, the lot and phase 1.
		csv(app, "\n2026-07-01;TQL1;1;", "\n2026-07-02;TQL2;1;");
		SwingUtilities.invokeAndWait(() -> app.finalize());

		// the periodic production print (prod5100) of the same lots: each finished product with its raw materials
		Thread.sleep(1100);
		Application per = Fixture.open("prod5100");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(per).get("numlotto_iniz").setText("TQL1");
			Forms.fields(per).get("numlotto_fine").setText("TQL2");
			Forms.fields(per).get("dtlottoapert_iniz").setMyText("2026-01-01");
			Forms.fields(per).get("dtlottoapert_fine").setMyText("2026-12-31");
		});
		text = ListPdf.print(per);
		Forms.shot(per, "prod5100");
		assertTrue(text.contains("Produzione del periodo"), text);
		// Each raw material shows its quantity, its value and the finished kilos of the lot: TMP2
		// on TQA shows 4, 2 and 50.
		assertTrue(text.contains("TQA Salame TMP1 Carne suina 60.0 120.0") && text.contains("TMP2 Sale 4.0 2.0 50.0"), text);
		assertTrue(text.contains("TQB Pecorino TMP3 Latte ovino 100.0 100.0 18.0"), text);
		// Totals: 60 + 4 + 100 = 164 used, 120 + 2 + 100 = 222 in value, and 50 + 18 = 68
		// finished.
		assertTrue(text.contains("Totali 164.0 222.0 68.0"), text);
		// Here the CSV rows are each lot's phase-4 lines.
		csv(per, "\n2026-07-01;TQL1;4;1;0;;TQA;Salame;", "\n2026-07-02;TQL2;4;1;0;;TQB;Pecorino;");
		SwingUtilities.invokeAndWait(() -> per.finalize());

		// the production movements' print (prod5000): each lot's finished product with the costs of its cost card
		Thread.sleep(1100);
		Application mov = Fixture.open("prod5000");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(mov).get("numlotto_iniz").setText("TQL1");
			Forms.fields(mov).get("numlotto_fine").setText("TQL2");
			Forms.fields(mov).get("dtlottoapert_iniz").setMyText("2026-01-01");
			Forms.fields(mov).get("dtlottoapert_fine").setMyText("2026-12-31");
		});
		text = ListPdf.print(mov);
		Forms.shot(mov, "prod5000");
		assertTrue(text.contains("Movimenti di produzione"), text);
		// Labour cost is finished quantity times the cost card: 50 x 0.5 = 25 and 18 x 1 = 18,
		// which total 68 and 43.
		assertTrue(text.contains("TQL1 TQA Salame 50.0 25.0") && text.contains("TQL2 TQB Pecorino 18.0 18.0"), text);
		assertTrue(text.contains("Totali 68.0 43.0"), text);
		csv(mov, "\n2026-07-01;TQL1;4;1;0;;TQA;Salame;", "\n2026-07-02;TQL2;4;1;0;;TQB;Pecorino;");
		SwingUtilities.invokeAndWait(() -> mov.finalize());
	}

	/** Exported as CSV: the rows its query selects, and no message (such as "no data") after it. */
	private static void csv(Application app, String... rows) throws Exception {
		String csv = java.nio.file.Files.readString(ListPdf.export(app, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		for (String row : rows)
			assertTrue(csv.contains(row), csv);
		assertNull(Fixture.message(1000));
	}

	/**
	 * Removes only rows keyed by the lot, cost and product codes seeded here.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto IN ('TQL1', 'TQL2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto IN ('TQL1', 'TQL2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodcosti WHERE prodcosti_code = 'TC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TQA', 'TQB')");
	}
}
