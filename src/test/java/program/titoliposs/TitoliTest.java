package program.titoliposs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.cespiti.Form;
import program.globs.Application;
import program.vari.Main;

/** The titles held (tit0100): two cheques of a customer typed and saved with their own ids, refused without the customer. */
class TitoliTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Form.sql("DELETE FROM titoliposstes WHERE titoliposstes_cliforcode = 98301");
		Form.sql("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98301");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'tit0100'");
	}

	@Test
	void titlesOfACustomerAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Form.sql("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98301, 'Ferramenta Rossi')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		String scad = "31/12/" + (Integer.parseInt(program.globs.Globs.AZIENDA.getString("azienda_annogest")) + 1);
		Application app = Fixture.open("tit0100");
		for (String[] t : new String[][] { { "ASS-001", "250" }, { "ASS-002", "120,50" } }) {
			Form.loaded(app);
			Form.toolbar(app, "btntb_nuovo", true);
			Form.set(app, "titoliposstes_numserial", t[0], "titoliposstes_importo", t[1], "titoliposstes_dtesigib", scad, "titoliposstes_bancades", "Banca di prova");
			if (t[0].equals("ASS-001")) {
				assertEquals("Campo Obbligatorio", Form.salva(app));
				Fixture.answer(null);
			}
			Form.set(app, "titoliposstes_clifortype", "0", "titoliposstes_cliforcode", "98301");
			assertNull(Form.salva(app), t[0]);
		}
		Form.shot("tit0100");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM titoliposstes WHERE titoliposstes_cliforcode = 98301 ORDER BY titoliposstes_numserial");
		assertEquals(2, rows.size());
		assertEquals("250.0", rows.get(0).get("titoliposstes_importo"));
		assertEquals("120.5", rows.get(1).get("titoliposstes_importo"));
		assertEquals(scad.substring(6) + "-12-31", rows.get(1).get("titoliposstes_dtesigib"));
		// the titles' print of the customer
		Application lis = Fixture.open("tit5000");
		Form.set(lis, "clifor_iniz", "98301", "clifor_fine", "98301");
		// due after today: the default range of due dates selects nothing
		assertNull(Form.pdf(lis));
		Form.set(lis, "dtesigibfine", scad);
		String pdf = Form.pdf(lis);
		assertTrue(pdf.contains("Titoli in possesso") && pdf.contains("ASS-001 98301") && pdf.contains("ASS-002 98301"), pdf);
	}
}
