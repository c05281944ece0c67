/*
 * Prints prod6000's availability per category from two products, each in its own category, with
 * stock and customer commitments. A category range that matches nothing must give the "no data"
 * message; a range that covers both must show each category's figures and a total. The same print
 * is then exported as a text file, which must contain the cards' rows. clean() runs before the
 * test and after all windows are closed.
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
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The prints of production behind the licence, on records made here: the availability per
 * category of the composition cards (prod6000), stock less the customers' commitments; exported as
 * CSV with the cards' rows.
 */
class ProdPrintTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void availabilityPerCategoryIsPrinted() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO catprod (catprod_code, catprod_descript) VALUES ('TQ1', 'Salumi prova'), ('TQ2', 'Formaggi prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_categ_1) VALUES ('TQA', 'Salame', 'TQ1'), ('TQB', 'Pecorino', 'TQ2')");
		// TQA has 100 in stock, 10 of them committed to customers. TQB has 40 with nothing
		// committed. Deposit, size and colour are left empty.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_codetag, giacen_codecol, giacen_giacatt, giacen_qtaimpcli)"
				+ " VALUES ('TQA', '', '', '', 100, 10), ('TQB', '', '', '', 40, 0)");
		// Each composition card puts its product in the category the print groups by.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodcomp (prodcomp_codepro, prodcomp_descript, prodcomp_categcomm) VALUES ('TQA', 'Salame', 'TQ1'), ('TQB', 'Pecorino', 'TQ2')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prod6000");
		// a category range that holds none of them: nothing to print
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("catpro_1_iniz").setText("TQ8");
			Forms.fields(app).get("catpro_1_fine").setText("TQ9");
		});
		// invokeLater lets the modal "no data" message open without blocking the test thread.
		SwingUtilities.invokeLater(() -> app.stampa("PREVIEW"));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(10000));
		Fixture.answer(null);
		// Waits for the print to finish before the range is changed.
		ListPdf.idle(app);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("catpro_1_iniz").setText("TQ1");
			Forms.fields(app).get("catpro_1_fine").setText("TQ2");
		});
		String text = ListPdf.print(app);
		Forms.shot(app, "prod6000");
		assertTrue(text.contains("Disponibilita' per categoria"), text);
		// TQ1: stock 100 less 10 committed leaves 90.0 available.
		assertTrue(text.contains("TQ1 - Salumi prova 100.0 10.0 0.0 90.0"), text);
		assertTrue(text.contains("TQ2 - Formaggi prova 40.0 0.0 0.0 40.0"), text);
		// 130 is the sum of the available amounts, 90 + 40.
		assertTrue(text.contains("Totale 130.0"), text);
		// exported as CSV: the rows its query selects
		String csv = java.nio.file.Files.readString(ListPdf.export(app, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertTrue(csv.contains("\nTQA;Salame;") && csv.contains("\nTQB;Pecorino;"), csv);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodcomp WHERE prodcomp_codepro IN ('TQA', 'TQB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro IN ('TQA', 'TQB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TQA', 'TQB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM catprod WHERE catprod_code IN ('TQ1', 'TQ2')");
	}
}
