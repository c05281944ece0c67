/*
 * Drives the bill-of-materials screen prod0060 through its toolbar buttons and text fields,
 * answers each dialog it raises through Fixture, and checks the saved row with direct SQL. The
 * three test products go in first. clean removes them, the composition and the screen's record
 * locks, and runs both before the test and after all tests, so rows left by a failed run do not
 * break the next one.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The product composition (bill of materials, prod0060) in the main window, behind the licence: a
 * finished product with two components; an empty code is refused, a component that is also the
 * default bag asks before saving and "No" keeps it unsaved; then saved and read back.
 */
public class ProdCompTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void compositionWithTwoComponentsIsSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		for (String[] p : new String[][] { { "TPF1", "Salame di prova" }, { "TMP1", "Carne suina" }, { "TMP2", "Budello" } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES (?, ?)", p[0], p[1]);
		// Main is built only when its window is not already showing, so one main window serves
		// every test of the run.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0060 app = (prod0060) Fixture.open("prod0060");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// invokeLater, not invokeAndWait: the Enter opens a modal dialog on the event thread, and
		// waiting for it would block the test thread that has to answer it.
		SwingUtilities.invokeLater(() -> Forms.enter(txt.get("prodcomp_codepro")));
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			txt.get("prodcomp_codepro").setText("TPF1");
			Forms.enter(txt.get("prodcomp_codepro"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("prodcomp_descript").setText("Salame, scheda 1");
			txt.get("prodcomp_codeprocomp_1").setText("TMP1");
			txt.get("prodcomp_qtacomp_1").setText("2,5");
			txt.get("prodcomp_codeprocomp_2").setText("TMP2");
			txt.get("prodcomp_qtacomp_2").setText("1");
			txt.get("prodcomp_sacccode").setText("TMP2");
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// TMP2 is both the second component and the bag code, which raises this question before
		// anything is written.
		assertTrue(Fixture.message(10000).startsWith("Nella lista dei componenti è stato specificato lo stesso codice prodotto"));
		Fixture.answer("No");
		// Answering "No" must leave no row for TPF1.
		assertNull(Sql.value(Globs.DB.CONN_DBAZI, "SELECT prodcomp_codepro FROM prodcomp WHERE prodcomp_codepro = 'TPF1'"));
		SwingUtilities.invokeAndWait(() -> txt.get("prodcomp_sacccode").setText(""));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// No dialog within two seconds means the save went through without a question.
		assertNull(Fixture.message(2000));
		Forms.loaded(app);
		// Adding 0E0 turns the decimals into floating values, so "2,5" typed reads back as 2.5.
		// CONCAT_WS skips NULLs, so the trailing separator shows that the cleared bag code is
		// stored as an empty string.
		assertEquals("Salame, scheda 1|TMP1|2.5|TMP2|1|", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', prodcomp_descript, prodcomp_codeprocomp_1, prodcomp_qtacomp_1 + 0E0,"
				+ " prodcomp_codeprocomp_2, prodcomp_qtacomp_2 + 0E0, prodcomp_sacccode) FROM prodcomp WHERE prodcomp_codepro = 'TPF1'"));
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodcomp WHERE prodcomp_codepro = 'TPF1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TPF1', 'TMP1', 'TMP2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0060'");
	}
}
