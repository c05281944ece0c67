/*
 * Drives two registry forms, ges3700 and ges4000, through the shared helper Registry.typeNew, then
 * reads the saved rows straight from the databases to check them. Setup clears rows left by
 * earlier runs, adds customer 9711 that the contracts belong to, and opens Main only if it is not
 * already showing. The same clearing runs again after all tests. Each test types two records, and
 * only the first of them names fields to leave empty. It then closes its form and queries the
 * table ordered by a key, so the rows come back in a known order.
 */
package program.vendite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * Freight costs (ges3700) by carrier, region and zone, once refused without any of them; a
 * customer's contracts (ges4000), once refused without the contract code; typed, saved, read back.
 */
class ContractsAndFreightTest {

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		// Clearing first lets the fixed codes VTF and 9711 be inserted again after a run that
		// stopped midway.
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9711, 'Cliente Contratti Spa')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	/**
	 * Contracts of customer 9711 are deleted before the customer itself, and any lock rows
	 * recorded for the two forms are removed too.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabspetras WHERE tabspetras_codevett = 'VTF'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM contratti WHERE contratti_cliforcode = 9711");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9711");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic IN ('ges3700', 'ges4000')");
	}

	@Test
	void freightCostsAreSaved() throws Exception {
		Application app = Fixture.open("ges3700");
		assertTrue(Forms.loaded(app), "lista caricata");
		freight(app, "LOM", "20", "Lombardia", "tabspetras_codevett,tabspetras_codereg,tabspetras_codezona");
		// The amount is typed with a decimal comma, so "35,5" is read back below as 35.5.
		freight(app, "PIE", "35,5", "Piemonte", null);
		Forms.shot(app, "ges3700");
		// The form is closed on the event thread before the table is queried.
		SwingUtilities.invokeAndWait(() -> app.finalize());
		// Ordering by region puts LOM before PIE, so the first row is the Lombardia one.
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM tabspetras WHERE tabspetras_codevett = 'VTF' ORDER BY tabspetras_codereg");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("LOM", rs.getString("tabspetras_codereg"));
			assertEquals("Lombardia", rs.getString("tabspetras_descript"));
			assertEquals(20.0, rs.getDouble("tabspetras_importo"));
			assertTrue(rs.next());
			assertEquals(35.5, rs.getDouble("tabspetras_importo"));
		}
	}

	@Test
	void contractsAreSaved() throws Exception {
		Application app = Fixture.open("ges4000");
		assertTrue(Forms.loaded(app), "lista caricata");
		contract(app, "C1", "Fornitura annuale", "contratti_code");
		contract(app, "C2", "Manutenzione", null);
		Forms.shot(app, "ges4000");
		SwingUtilities.invokeAndWait(() -> app.finalize());
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM contratti WHERE contratti_cliforcode = 9711 ORDER BY contratti_code");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("C1", rs.getString("contratti_code"));
			assertEquals("Fornitura annuale", rs.getString("contratti_descript"));
			// The start date typed as 01/01/2026 is stored and read back as 2026-01-01.
			assertEquals("2026-01-01", rs.getString("contratti_dtiniz"));
			assertEquals(12000.0, rs.getDouble("contratti_totval"));
			assertTrue(rs.next());
			assertEquals("Manutenzione", rs.getString("contratti_descript"));
		}
	}

	private static void freight(Application app, String region, String amount, String descr, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("tabspetras_codevett", "VTF");
		keys.put("tabspetras_codereg", region);
		keys.put("tabspetras_codezona", "Z1");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("tabspetras_descript", descr);
		data.put("tabspetras_importo", amount);
		// The third argument is the last key field, tabspetras_codezona here; missing is null on
		// the second call, which types the record with no refused attempt.
		Registry.typeNew(app, keys, "tabspetras_codezona", data, missing, "Almeno un campo deve essere Obbligatorio");
	}

	private static void contract(Application app, String code, String descr, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("contratti_cliforcode", "9711");
		keys.put("contratti_code", code);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("contratti_descript", descr);
		data.put("contratti_dtiniz", "01/01/2026");
		data.put("contratti_dtfine", "31/12/2026");
		data.put("contratti_totval", "12000");
		Registry.typeNew(app, keys, "contratti_code", data, missing, "Campo Obbligatorio");
	}
}
