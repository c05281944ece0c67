/*
 * Drives the galvanizing orders' print form from outside, through the licence and the main window.
 * Two orders are written straight into cmztes, and the form's code and date ranges are typed on
 * the event thread. The print, its CSV export and a print filtered by customer are then read back
 * as text. The date check runs before anything is printed, so the reversed range must be answered
 * before the valid one is typed.
 */
package program.commzinc;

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
 * The galvanizing orders' print (cmz5000) behind the licence, on two orders: reversed dates are
 * refused, then each order is printed with its customer, pieces, weight and area, and their count;
 * exported as CSV with the orders' rows; a customer's range prints that customer's order alone.
 */
class CmzPrintTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// Runs after every test, failed ones included, so the TZC orders never stay behind for
		// other classes.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztes WHERE cmztes_commcode LIKE 'TZC%'");
	}

	@Test
	void ordersArePrinted() throws Exception {
		Fixture.behindLicence();
		// Deleting before inserting lets a run that stopped halfway start again from the same two
		// orders.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztes WHERE cmztes_commcode LIKE 'TZC%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmztes (cmztes_commcode, cmztes_commdate, cmztes_clifordesc, cmztes_numpezzi, cmztes_pesoiniz, cmztes_metriquadri) VALUES"
				+ " ('TZC1', '2026-04-02', 'Serramenti Verdi', 12, 340.5, 18), ('TZC2', '2026-04-03', 'Ferro Battuto Neri', 3, 95, 4.5)");
		// Main is built on the event thread only when no main window is showing, so a window left
		// open by an earlier class is reused.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz5000");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("commcodeiniz").setText("TZC1");
			Forms.fields(app).get("commcodefine").setText("TZC9");
			Forms.fields(app).get("commdateiniz").setMyText("2026-12-31");
			Forms.fields(app).get("commdatefine").setMyText("2026-01-01");
		});
		// invokeLater keeps this thread free, because the refusal is a modal dialog that would
		// hold an invokeAndWait call until it is answered.
		SwingUtilities.invokeLater(() -> app.stampa("PREVIEW"));
		assertEquals("Data iniziale non può essere successiva alla data finale!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("commdateiniz").setMyText("2026-01-01");
			Forms.fields(app).get("commdatefine").setMyText("2026-12-31");
		});
		String text = ListPdf.print(app);
		Forms.shot(app, "cmz5000");
		assertTrue(text.contains("Commesse di zincatura"), text);
		assertTrue(text.contains("TZC1 2026-04-02 Serramenti Verdi 12.0 340.5 18.0"), text);
		assertTrue(text.contains("TZC2 2026-04-03 Ferro Battuto Neri 3.0 95.0 4.5"), text);
		assertTrue(text.contains("Commesse stampate 2"), text);
		// exported as CSV: the rows its query selects
		String csv = java.nio.file.Files.readString(ListPdf.export(app, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// Each row is matched after a newline, so it must start a line of its own and cannot be
		// matched inside the header.
		assertTrue(csv.contains("\nTZC1;2026-04-02;0;0;Serramenti Verdi;") && csv.contains("\nTZC2;2026-04-03;0;0;Ferro Battuto Neri;"), csv);
		// a customer's range prints that customer's order alone
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE cmztes SET cmztes_cliforcode = 9202 WHERE cmztes_commcode = 'TZC2'");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("clifor_iniz").setText("9202");
			Forms.fields(app).get("clifor_fine").setText("9202");
		});
		text = ListPdf.print(app);
		// Only TZC2 was given customer 9202 and TZC1 has none, so the range 9202 to 9202 must
		// leave TZC1 out and the printed count drops from 2 to 1.
		assertTrue(text.contains("TZC2 2026-04-03 Ferro Battuto Neri") && !text.contains("TZC1"), text);
		assertTrue(text.contains("Commesse stampate 1"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}
}
