package program.provvigioni;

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
import program.ListPdf;
import program.Registry;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The agents and their commissions behind the licence: agents typed in their registry (ges0100);
 * two commission rates typed in the commission table (ges2800), once refused without the customer
 * code, saved, read back and printed to PDF by its list (lis2800).
 */
class CommissionsTest {

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM tabprovv WHERE tabprovv_codepro = 'PRV1'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		sql("DELETE FROM tabprovv WHERE tabprovv_codepro = 'PRV1'");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges2800'");
	}

	@Test
	void agentsAreSavedChangedAndDeleted() throws Exception {
		Map<String, String> others = new LinkedHashMap<>();
		others.put("tabage_ragcom", "Torino");
		others.put("tabage_email_1", "agente@example.com");
		Registry.use("ges0100", "tabage", "tabage_code", new String[] { "AG1", "AG2" }, "tabage_ragsoc", new String[] { "Agente Uno", "Agente Due" }, others, "Campo Obbligatorio");
	}

	@Test
	void commissionRatesAreSavedAndPrinted() throws Exception {
		Application app = Fixture.open("ges2800");
		Registry.loaded(app);
		rate(app, "CLI1", "5", "10", "tabprovv_codecli");
		rate(app, "CLI2", "7,5", "20", null);
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM tabprovv WHERE tabprovv_codepro = 'PRV1' ORDER BY tabprovv_codecli");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("CLI1", rs.getString("tabprovv_codecli"));
			assertEquals("2026-01-01", rs.getString("tabprovv_dtinizval"));
			assertEquals(5.0, rs.getDouble("tabprovv_percprovv_1"));
			assertEquals(10.0, rs.getDouble("tabprovv_limsconto_1"));
			assertTrue(rs.next());
			assertEquals(7.5, rs.getDouble("tabprovv_percprovv_1"));
		}
		Registry.shot(app, "ges2800");
		SwingUtilities.invokeAndWait(() -> app.finalize());

		Application lis = Fixture.open("lis2800");
		String text = ListPdf.print(lis);
		assertTrue(text.contains("Tabella provvigioni") && text.contains("Prodotto Cliente"), text);
		assertTrue(text.contains("PRV1 CLI1") && text.contains("PRV1 CLI2"), text);
		SwingUtilities.invokeAndWait(() -> lis.finalize());
	}

	/** A rate of product PRV1 for a customer in 2026; when told, first refused without the customer. */
	private static void rate(Application app, String cli, String perc, String lim, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("tabprovv_codepro", "PRV1");
		keys.put("tabprovv_codecli", cli);
		keys.put("tabprovv_dtinizval", "01/01/2026");
		keys.put("tabprovv_dtfineval", "31/12/2026");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("tabprovv_percprovv_1", perc);
		data.put("tabprovv_limsconto_1", lim);
		Registry.typeNew(app, keys, "tabprovv_dtfineval", data, missing, "Campo Obbligatorio");
	}

	private static void sql(String sql) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			ps.executeUpdate();
		}
	}
}
