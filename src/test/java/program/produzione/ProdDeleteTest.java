/*
 * Drives the lot-deletion screen prod9900. range fills the lot and date bounds, presses "Elabora"
 * and gets past the confirmation popup. The test then reads Fixture's dialogs, the print and the
 * CSV export, and queries prodtes and prodmov directly. Lot TL1 has two phases and TL2 and TL3 one
 * each, with movements for TL1 and TL3. Deleting TL1 to TL2 must therefore remove three phase rows
 * and two movements, yet report two records. clean wipes every TL lot and the screen's locks
 * before the test and after all tests.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The deletion of production lots (prod9900) behind the licence: a lot range that holds no lot
 * has nothing to do; the lots of a range are printed, and exported as CSV; a wrong confirmation word is refused; then two lots of three are deleted with
 * all their phases and movements, the third left.
 */
class ProdDeleteTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void lotsInTheRangeAreDeleted() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode) VALUES"
				+ " ('2026-05-04', 'TL1', 1, 'TPF1'), ('2026-05-04', 'TL1', 4, 'TPF1'), ('2026-05-05', 'TL2', 1, 'TPF1'), ('2026-05-06', 'TL3', 1, 'TPF1')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodmov (prodmov_dtlottoapert, prodmov_numlotto, prodmov_numfase, prodmov_numriga, prodmov_procode, prodmov_quantita) VALUES"
				+ " ('2026-05-04', 'TL1', 1, 1, 'TMP1', 50), ('2026-05-04', 'TL1', 4, 1, 'TPF1', 45), ('2026-05-06', 'TL3', 1, 1, 'TMP1', 20)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prod9900");
		// TL8 to TL9 matches none of the inserted lots, so processing stops with the "no data"
		// message.
		range(app, "TL8", "TL9");
		assertEquals("Nessun dato da elaborare!", Fixture.message(10000));
		Fixture.answer(null);
		// the lots of the range printed before they go
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("numlottoiniz").setText("TL1");
			Forms.fields(app).get("numlottofine").setText("TL2");
		});
		// Only the lot bounds change here. The date bounds left by the previous range call still
		// hold, and TL3 falls outside the lot bounds.
		String text = ListPdf.print(app);
		assertTrue(text.contains("Lotti di produzione da eliminare"), text);
		assertTrue(text.contains("TL1 2026-05-04 TPF1") && text.contains("TL2 2026-05-05 TPF1") && !text.contains("TL3"), text);
		assertTrue(text.contains("Lotti 2"), text);
		// exported as CSV: the lots' rows, no "no data" message, the file kept
		java.io.File csv = ListPdf.export(app, 3, ".txt");
		assertEquals(null, Fixture.message(1000));
		String rows = java.nio.file.Files.readString(csv.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// Each lot row is looked for right after a newline, so it must start a line of its own
		// past the first.
		assertTrue(rows.contains("\n2026-05-04;TL1;1;") && rows.contains("\n2026-05-05;TL2;1;") && !rows.contains("TL3"), rows);
		range(app, "TL1", "TL2");
		Forms.shot(app, "prod9900");
		// Twenty seconds are allowed for the deletion to finish and show its closing message.
		String done = Fixture.message(20000);
		assertTrue(done.startsWith("Elaborazione terminata con successo!") && done.contains("Record eliminati = 2"), done);
		Fixture.answer(null);
		// Only TL3 rows may remain; DISTINCT folds any repeated lot name into one.
		assertEquals("TL3", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(DISTINCT prodtes_numlotto) FROM prodtes WHERE prodtes_numlotto LIKE 'TL%'"));
		// One movement of 20 is left, from TL3; TL1's movements of 50 and 45 went with its lot.
		assertEquals("TL3|20", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', GROUP_CONCAT(prodmov_numlotto), SUM(prodmov_quantita)) FROM prodmov WHERE prodmov_numlotto LIKE 'TL%'"));
		// Run through invokeAndWait, so it executes on the event thread and has finished before
		// the test returns.
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The lot range typed, "Elabora", the confirmation word typed: a wrong one first, refused, then OK. */
	private static void range(Application app, String from, String to) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("numlottoiniz").setText(from);
			Forms.fields(app).get("numlottofine").setText(to);
			Forms.fields(app).get("dtlottoiniz").setMyText("2026-01-01");
			Forms.fields(app).get("dtlottofine").setMyText("2026-12-31");
		});
		// The label is trimmed and a null text is handled. The button must sit inside this screen,
		// so an "Elabora" in another open window is not picked.
		AbstractButton elabora = Fixture.find(AbstractButton.class, b -> "Elabora".equals(b.getText() == null ? null : b.getText().trim()) && SwingUtilities.isDescendingFrom(b, app), 5000);
		assertNotNull(elabora);
		// invokeLater because the click opens the modal confirmation popup, which would hold an
		// invokeAndWait until someone answered it.
		SwingUtilities.invokeLater(elabora::doClick);
		// The word field is the text field whose window is the confirmation popup.
		MyTextField word = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		// "NO" is typed first and must be refused, and its message is dismissed. "OK" is then
		// accepted, and the method returns without waiting for what follows, leaving the caller to
		// read the result dialog.
		for (String w : new String[] { "NO", "OK" }) {
			SwingUtilities.invokeAndWait(() -> word.setText(w));
			// The Ok button is looked up again on each pass, always within the popup's window.
			AbstractButton ok = Fixture.find(AbstractButton.class, b -> "Ok".equals(b.getText() == null ? null : b.getText().trim()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
			SwingUtilities.invokeLater(ok::doClick);
			if (w.equals("NO")) {
				assertEquals("Parola non valida!", Fixture.message(10000));
				Fixture.answer(null);
			}
		}
	}

	/**
	 * Movements go before lot heads. Both are matched by the TL prefix, so any lot code starting
	 * with TL is removed too.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto LIKE 'TL%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto LIKE 'TL%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod9900'");
	}
}
