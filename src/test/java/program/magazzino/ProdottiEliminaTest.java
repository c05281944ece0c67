/*
 * Seeds product DE1, which has no movements and one price row, and product DE2, which has one
 * movement dated today. It runs the mag0400 report through ListPdf.pdfText, then the screen's
 * delete action, and checks with one SQL query what is left. A second test seeds DE3 and DE4,
 * where only DE4 has a stock row, and checks the report filtered on stock. Each test clears its
 * own codes before inserting, so rows left by an earlier run do not break it. The screens are
 * closed once, after all tests.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The products never moved (mag0400): printed by its layout, then deleted with their price
 * lists; a product with a movement stays.
 */
class ProdottiEliminaTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void stampaEdEliminazione() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('DE1', 'DE2')");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'DEC'");
			st.execute("DELETE FROM listin WHERE listin_pro IN ('DE1', 'DE2')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('DE1', 'Articolo mai movimentato'), ('DE2', 'Articolo movimentato')");
			st.execute("INSERT INTO listin (listin_code, listin_pro, listin_prezatt) VALUES ('01', 'DE1', 3.5)");
			// DE2's only movement is dated with today's date in database format, read into oggi
			// above.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_codepro, movmag_quantita)"
					+ " VALUES ('DEC', 'DEC', ?, 1, 1, 'DE2', 5)", oggi);
		}
		Application app = Fixture.open("mag0400");
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 of the movimentati combo keeps products without movements; the code range
			// DE1 to DE2 limits the report to the two seeded products.
			Forms.cmb(app).get("movimentati").setSelectedIndex(1);
			Forms.fields(app).get("codepro_iniz").setText("DE1");
			Forms.fields(app).get("codepro_fine").setText("DE2");
		});
		String pdf = ListPdf.pdfText(app);
		// The PDF text is passed as the failure message, so a wrong report shows its content; the
		// product count must be 1, DE1 alone.
		assertTrue(pdf.contains("DE1 Articolo mai movimentato") && pdf.contains("Prodotti: 1"), pdf);
		assertFalse(pdf.contains("DE2"), pdf);

		Forms.clickLater("Elimina articoli");
		// The confirmation field is the text field whose window is a Popup_ConfMulti; typing OK
		// into it and then pressing Ok confirms the deletion.
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		String mex = Fixture.message(30000);
		assertTrue(mex.startsWith("Elaborazione terminata con successo!"), mex);
		Fixture.answer(null);
		// Counts in order: DE1 deleted, DE2 kept because it has a movement, DE1's price rows
		// deleted with it, which gives 0/1/0.
		assertEquals("0/1/0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT((SELECT COUNT(*) FROM anapro WHERE anapro_code = 'DE1'), '/',"
				+ " (SELECT COUNT(*) FROM anapro WHERE anapro_code = 'DE2'), '/', (SELECT COUNT(*) FROM listin WHERE listin_pro = 'DE1'))"));
	}

	/** The filter "Articoli non presenti in giacenza" prints the product without stock rows only. */
	@Test
	void soloArticoliSenzaGiacenza() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('DE3', 'DE4')");
			st.execute("DELETE FROM giacen WHERE giacen_codepro IN ('DE3', 'DE4')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('DE3', 'Articolo senza giacenza'), ('DE4', 'Articolo in giacenza')");
			st.execute("INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_giacatt) VALUES ('DE4', '01', 2)");
		}
		Application app = Fixture.open("mag0400");
		SwingUtilities.invokeAndWait(() -> {
			// Index 4 of the artgiacen combo selects products with no stock row; DE4 has one in
			// deposit 01 and must not appear.
			Forms.cmb(app).get("artgiacen").setSelectedIndex(4);
			Forms.fields(app).get("codepro_iniz").setText("DE3");
			Forms.fields(app).get("codepro_fine").setText("DE4");
		});
		String pdf = ListPdf.pdfText(app);
		assertTrue(pdf.contains("DE3 Articolo senza giacenza") && !pdf.contains("DE4"), pdf);
	}
}
