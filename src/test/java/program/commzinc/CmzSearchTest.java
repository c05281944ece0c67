/*
 * Seeds three order headers and their process rows, two inside the searched month and one outside
 * it, then drives the cmz1000 search and reads its total labels. A refresh with an empty start
 * date is tried first and must be refused. Then both dates are set and the refresh is clicked
 * again. The list loads in the background, so the test polls a label before asserting. clean
 * deletes the seeded rows by code prefix, process rows before headers, before the test and after
 * all tests.
 */
package program.commzinc;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * The galvanizing orders' search (cmz1000) behind the licence: without the arrival dates the list
 * is refused; with them it lists the processes of two orders made here and counts orders and
 * processes.
 */
class CmzSearchTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void ordersOfThePeriodAreListed() throws Exception {
		Fixture.behindLicence();
		clean();
		// TZS1 and TZS2 fall in the searched month and TZS3 does not, so the order total expected
		// is 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmztes (cmztes_commcode, cmztes_commdate, cmztes_clifordesc, cmztes_numpezzi) VALUES"
				+ " ('TZS1', '2026-04-02', 'Serramenti Verdi', 12), ('TZS2', '2026-04-03', 'Ferro Battuto Neri', 3), ('TZS3', '2026-06-03', 'Fuori periodo', 1)");
		// Four process rows: two on TZS1, one on TZS2 and one on TZS3. Only the first three are in
		// the period, so the process total expected is 3.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzmov (cmzmov_commcode, cmzmov_lavcode, cmzmov_lavidxord) VALUES ('TZS1', 'TZN1', 1), ('TZS1', 'TVN1', 2), ('TZS2', 'TZN1', 1), ('TZS3', 'TZN1', 1)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz1000");
		CmzOrderTest.listed(app);
		// A message may show on opening; one that appears within half a second is dismissed so it
		// cannot be taken for the next one.
		if (Fixture.message(500) != null) Fixture.answer(null);
		AbstractButton agg = Fixture.find(AbstractButton.class, b -> "Aggiorna".equals(b.getText() == null ? null : b.getText().trim()) && SwingUtilities.isDescendingFrom(b, app), 5000);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("dateiniz").setText(""));
		SwingUtilities.invokeLater(agg::doClick);
		assertEquals("Inserire le date di inizio e fine periodo!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			// setMyText is used for the date fields, where the start date was cleared above with
			// plain setText.
			Forms.fields(app).get("dateiniz").setMyText("2026-04-01");
			Forms.fields(app).get("datefine").setMyText("2026-04-30");
		});
		SwingUtilities.invokeLater(agg::doClick);
		@SuppressWarnings("unchecked")
		Map<String, MyLabel> lbl = (Map<String, MyLabel>) Forms.field(Application.class, app, "lbl_vett");
		// the list loads in the background: its totals once it has loaded
		for (int i = 0; i < 100 && !"2".equals(lbl.get("lbl_riep_comtot").getText().trim()); i++) Thread.sleep(100);
		Forms.shot(app, "cmz1000");
		// The poll above gives up after 100 tries of 100 ms, about ten seconds; if the total never
		// reaches 2, this assertion reports the value shown.
		assertEquals("2", lbl.get("lbl_riep_comtot").getText().trim());
		assertEquals("3", lbl.get("lbl_riep_lavtot").getText().trim());
		// finalize closes the form on the event thread.
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	private static void clean() throws Exception {
		// Process rows are removed before their order headers.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzmov WHERE cmzmov_commcode LIKE 'TZS%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztes WHERE cmztes_commcode LIKE 'TZS%'");
	}
}
