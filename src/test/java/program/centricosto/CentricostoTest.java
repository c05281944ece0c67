package program.centricosto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.cespiti.Form;
import program.globs.Application;
import program.vari.Main;

/** The groupings of cost centres (cos2860): a grouping over two centres, refused while their incidences pass 100%, saved at 100%. */
class CentricostoTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Form.sql("DELETE FROM cencostabrg WHERE cencostabrg_code = 'RG-T1'");
		Form.sql("DELETE FROM cencostab WHERE cencostab_code IN ('CC-T1', 'CC-T2')");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cos2860'");
	}

	@Test
	void groupingWithinAHundredPercentIsSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Form.sql("INSERT INTO cencostab (cencostab_code, cencostab_descript) VALUES ('CC-T1', 'Produzione'), ('CC-T2', 'Magazzino')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cos2860");
		Form.nuovo(app, "cencostabrg_code", "RG-T1");
		Form.set(app, "cencostabrg_descript", "Reparti", "cencostabrg_codecosto_1", "CC-T1", "cencostabrg_percincid_1", "60",
				"cencostabrg_codecosto_2", "CC-T2", "cencostabrg_percincid_2", "50");
		assertEquals("Totale percentuale incidenza superiore al 100%", Form.salva(app));
		Fixture.answer(null);
		Form.set(app, "cencostabrg_percincid_2", "40");
		assertNull(Form.salva(app));
		Form.shot("cos2860");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM cencostabrg WHERE cencostabrg_code = 'RG-T1'");
		assertEquals(1, rows.size());
		assertEquals("CC-T2", rows.get(0).get("cencostabrg_codecosto_2"));
		assertEquals("40.0", rows.get(0).get("cencostabrg_percincid_2"));
	}
}
