/*
 * Checks the work-order print cml5000 over two TCL orders, each with rows carrying a cost and a
 * margin. The date range is first entered reversed to get the refusal, then corrected, printed to
 * PDF text and exported as CSV. clean runs before the test and after all tests, deleting rows
 * before their heads and then the document type.
 */
package program.commesselav;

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
 * The work orders' print (cml5000) behind the licence, on two orders of a work-order document type
 * with their rows' costs and margins: reversed dates are refused, then each order is printed with
 * its taxable amount, cost and margin, and their totals; exported as CSV with the orders' rows.
 */
class CmlPrintTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void ordersArePrintedWithCostsAndMargins() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('TCL', 'Commessa di prova', 10)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavtes (comlavtes_doccode, comlavtes_docdate, comlavtes_docnum, comlavtes_clifordesc, comlavtes_totimpon) VALUES"
				+ " ('TCL', '2026-03-10', 1, 'Officina Rossi', 1000), ('TCL', '2026-03-12', 2, 'Carpenteria Bianchi', 500)");
		// Order 1 costs 600 + 50 = 650 with margin 300 + 50 = 350; order 2 costs 420 with margin
		// 80. The totals are 1500, 1070 and 430.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavmov (comlavmov_doccode, comlavmov_docdate, comlavmov_docnum, comlavmov_docriga, comlavmov_costotot, comlavmov_margine) VALUES"
				+ " ('TCL', '2026-03-10', 1, 1, 600, 300), ('TCL', '2026-03-10', 1, 2, 50, 50), ('TCL', '2026-03-12', 2, 1, 420, 80)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cml5000");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("TCL");
			Forms.fields(app).get("doccodefine").setText("TCL");
			// The start is set after the end to trigger the refusal.
			Forms.fields(app).get("docdateiniz").setMyText("2026-12-31");
			Forms.fields(app).get("docdatefine").setMyText("2026-01-01");
		});
		// Started with invokeLater because the refusal's modal dialog would hold an invokeAndWait
		// call until it closes.
		SwingUtilities.invokeLater(() -> app.stampa("PREVIEW"));
		assertEquals("Data iniziale non può essere successiva alla data finale!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("docdateiniz").setMyText("2026-01-01");
			Forms.fields(app).get("docdatefine").setMyText("2026-12-31");
		});
		String text = ListPdf.print(app);
		Forms.shot(app, "cml5000");
		assertTrue(text.contains("Commesse di lavorazione"), text);
		assertTrue(text.contains("Officina Rossi 1000.0 650.0 350.0"), text);
		assertTrue(text.contains("Carpenteria Bianchi 500.0 420.0 80.0"), text);
		assertTrue(text.contains("Totali 1500.0 1070.0 430.0"), text);
		// exported as CSV: the rows its query selects
		String csv = java.nio.file.Files.readString(ListPdf.export(app, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// Each match starts after a newline, so it must open a row. The 0 after the order number
		// is a column of the export's query.
		assertTrue(csv.contains("\nTCL;2026-03-10;1;0;Officina Rossi;") && csv.contains("\nTCL;2026-03-12;2;0;Carpenteria Bianchi;"), csv);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavmov WHERE comlavmov_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavtes WHERE comlavtes_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'TCL'");
	}
}
