/*
 * Tests cost-centre groupings and movements through direct Forms calls. The test seeds two centres
 * and saves a grouping over them, first refused at 110% and then accepted at 100%. It then enters
 * two movements on the first centre and prints them with cos5000 over March of the company's
 * management year. clean removes the grouping, movements, centres and the lock rows of both
 * screens; it runs at the start and after all tests, so leftovers do not clash with the inserts.
 * Main is started only if its window is not showing.
 */
package program.centricosto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Cost centres: a grouping over two centres (cos2860), refused while their incidences pass 100%,
 * saved at 100%; two movements of a centre (cos8100) printed by cos5000.
 */
class CentricostoTest {

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencostabrg WHERE cencostabrg_code = 'RG-T1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencosmov WHERE cencosmov_codecosto = 'CC-T1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencostab WHERE cencostab_code IN ('CC-T1', 'CC-T2')");
		// Lock entries of the two screens are cleared along with their data.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('cos2860', 'cos8100')");
	}

	@Test
	void groupingWithinAHundredPercentIsSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cencostab (cencostab_code, cencostab_descript) VALUES ('CC-T1', 'Produzione'), ('CC-T2', 'Magazzino')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cos2860");
		Forms.nuovo(app, "cencostabrg_code", "RG-T1");
		Forms.set(app, "cencostabrg_descript", "Reparti", "cencostabrg_codecosto_1", "CC-T1", "cencostabrg_percincid_1", "60",
				"cencostabrg_codecosto_2", "CC-T2", "cencostabrg_percincid_2", "50");
		// 60 + 50 = 110 exceeds the limit, so the save is refused.
		assertEquals("Totale percentuale incidenza superiore al 100%", Forms.saveMessage(app));
		Fixture.answer(null);
		// 60 + 40 = 100 is accepted, so the limit includes 100 itself.
		Forms.set(app, "cencostabrg_percincid_2", "40");
		assertNull(Forms.saveMessage(app));
		Forms.shot("cos2860");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cencostabrg WHERE cencostabrg_code = 'RG-T1'");
		assertEquals(1, rows.size());
		assertEquals("CC-T2", rows.get(0).get("cencostabrg_codecosto_2"));
		// The incidence is stored as a decimal and reads back as "40.0".
		assertEquals("40.0", rows.get(0).get("cencostabrg_percincid_2"));
		SwingUtilities.invokeAndWait(app::finalize);

		// two movements on the first centre, one refused without its account, and their print
		String anno = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		Application mov = Fixture.open("cos8100");
		for (String[] m : new String[][] { { "1", "Energia elettrica", "350" }, { "2", "Manutenzione impianti", "120" } }) {
			Forms.nuovo(mov, "cencosmov_date", "10/03/" + anno, "cencosmov_num", "77", "cencosmov_riga", m[0], "cencosmov_rigacosto", "1");
			Forms.set(mov, "cencosmov_codecosto", "CC-T1", "cencosmov_importo", m[2], "cencosmov_dtcompetenzaini", "01/01/" + anno, "cencosmov_dtcompetenzafin", "31/12/" + anno);
			// Only the first movement is saved once without its account, to get the required-field
			// message; the second goes in complete.
			if (m[0].equals("1")) {
				assertEquals("Campo Obbligatorio", Forms.saveMessage(mov));
				Fixture.answer(null);
			}
			Forms.set(mov, "cencosmov_mastro", "60", "cencosmov_conto", "10", "cencosmov_sottoconto", "5", "cencosmov_descsottoconto", m[1]);
			assertNull(Forms.saveMessage(mov), m[1]);
		}
		Forms.shot("cos8100");
		// Both movements share the centre and the number 77 and differ by row.
		assertEquals(2, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM cencosmov WHERE cencosmov_codecosto = 'CC-T1'").size());
		Application lis = Fixture.open("cos5000");
		Forms.set(lis, "regdateiniz", "01/03/" + anno, "regdatefine", "31/03/" + anno, "cencoscode_iniz", "CC-T1", "cencoscode_fine", "CC-T1");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Movimenti centri di costo") && pdf.contains("CC-T1") && pdf.contains("Energia elettrica 350")
				&& pdf.contains("Manutenzione impianti 120.0"), pdf);
	}
}
