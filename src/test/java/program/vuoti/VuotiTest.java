package program.vuoti;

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

/** The stock of returnable empties (vuo0700): a customer's empties typed by customer and product, refused for a product that doesn't exist, and printed (vuo1400). */
class VuotiTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Form.sql("DELETE FROM giavuo WHERE giavuo_cliforcode = 98101");
		Form.sql("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98101");
		Form.sql("DELETE FROM anapro WHERE anapro_code IN ('VUO-CASSA', 'VUO-FUSTO')");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'vuo0700'");
	}

	@Test
	void emptiesOfACustomerAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Form.sql("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98101, 'Bar Centrale')");
		Form.sql("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('VUO-CASSA', 'Cassa vuota'), ('VUO-FUSTO', 'Fusto vuoto')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("vuo0700");
		Form.loaded(app);
		Form.toolbar(app, "btntb_nuovo", true);
		Form.set(app, "giavuo_codetype", "0", "giavuo_cliforcode", "98101", "giavuo_codepro", "VUO-NONE");
		Form.toolbar(app, "btntb_salva", false);
		assertEquals("Record inesistente", program.Fixture.message(5000));
		program.Fixture.answer(null);
		// the right product: the record is new
		Form.set(app, "giavuo_codepro", "VUO-CASSA");
		Form.toolbar(app, "btntb_salva", false);
		assertEquals("Record inesistente, vuoi inserirlo?", program.Fixture.message(5000));
		program.Fixture.answer("Si");
		Form.set(app, "giavuo_giaciniz", "10", "giavuo_giacatt", "24", "giavuo_cauzione", "3,5");
		assertNull(Form.salva(app));
		Form.nuovo(app, "giavuo_codetype", "0", "giavuo_cliforcode", "98101", "giavuo_codepro", "VUO-FUSTO");
		Form.set(app, "giavuo_giacatt", "2", "giavuo_cauzione", "30");
		assertNull(Form.salva(app));
		Form.shot("vuo0700");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM giavuo WHERE giavuo_cliforcode = 98101 ORDER BY giavuo_codepro");
		assertEquals(2, rows.size());
		assertEquals("VUO-CASSA", rows.get(0).get("giavuo_codepro"));
		assertEquals("24.0", rows.get(0).get("giavuo_giacatt"));
		assertEquals("3.5", rows.get(0).get("giavuo_cauzione"));
		assertEquals("30.0", rows.get(1).get("giavuo_cauzione"));
		// their print (vuo1400) by product, each with the customer's stock, and the totals
		Application lis = Fixture.open("vuo1400");
		Form.set(lis, "codepro_iniz", "VUO-CASSA", "codepro_fine", "VUO-FUSTO", "clifor_iniz", "98101", "clifor_fine", "98101");
		String pdf = Form.pdf(lis);
		assertTrue(pdf.contains("VUO-CASSA - Cassa vuota") && pdf.contains("98101 - Bar Centrale 10.0 24.0") && pdf.contains("98101 - Bar Centrale 0.0 2.0"), pdf);
	}
}
