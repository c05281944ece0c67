/*
 * Types two discounts of product SCP1 into ges2900 through Registry.typeNew and checks the saved
 * tabscon rows with a direct query. It then opens the list lis2900 and checks its PDF text and its
 * CSV export. Rows of SCP1 are deleted before the test and again after all tests, so the fixed
 * codes can be typed anew on each run.
 */
package program.vendite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The discount table behind the licence: two discounts typed in it (ges2900), once refused without
 * the customer code, saved, read back and printed by its list (lis2900) to PDF and CSV.
 */
class DiscountsTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// This cleanup runs even when the test fails, removing the typed discounts and the lock
		// rows of ges2900.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabscon WHERE tabscon_codepro = 'SCP1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges2900'");
	}

	@Test
	void discountsAreSavedAndPrinted() throws Exception {
		Fixture.behindLicence();
		// Deleting first keeps an earlier run's rows from clashing with the codes typed below.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabscon WHERE tabscon_codepro = 'SCP1'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("ges2900");
		assertTrue(Forms.loaded(app), "lista caricata");
		discount(app, "SCC1", "10", "5", "tabscon_codecli");
		discount(app, "SCC2", "15", "0", null);
		// Ordering by customer code returns SCC1 before SCC2.
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM tabscon WHERE tabscon_codepro = 'SCP1' ORDER BY tabscon_codecli");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("SCC1", rs.getString("tabscon_codecli"));
			// The end date typed as 31/12/2026 comes back as 2026-12-31.
			assertEquals("2026-12-31", rs.getString("tabscon_dtfineval"));
			assertEquals(10.0, rs.getDouble("tabscon_percscont_1"));
			assertEquals(5.0, rs.getDouble("tabscon_percscont_2"));
			assertTrue(rs.next());
			assertEquals(15.0, rs.getDouble("tabscon_percscont_1"));
		}
		Forms.shot(app, "ges2900");
		// The form is closed before the list is opened on the same rows.
		SwingUtilities.invokeAndWait(() -> app.finalize());

		Application lis = Fixture.open("lis2900");
		String text = ListPdf.print(lis);
		assertTrue(text.contains("Tabella sconti") && text.contains("Prodotto Cliente"), text);
		assertTrue(text.contains("SCP1 SCC1") && text.contains("SCP1 SCC2"), text);
		// the same list as CSV
		String csv = Files.readString(ListPdf.export(lis, 3, ".txt").toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(csv.contains("SCP1;SCC1;2026-01-01;2026-12-31;10.0;5.0") && csv.contains("SCP1;SCC2"), csv);
		SwingUtilities.invokeAndWait(() -> lis.finalize());
	}

	/** A discount of product SCP1 for a customer in 2026; when told, first refused without the customer. */
	private static void discount(Application app, String cli, String first, String second, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("tabscon_codepro", "SCP1");
		keys.put("tabscon_codecli", cli);
		keys.put("tabscon_dtinizval", "01/01/2026");
		// Both validity dates are keys, so tabscon_dtfineval, the last of them, is the field
		// passed to typeNew.
		keys.put("tabscon_dtfineval", "31/12/2026");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("tabscon_percscont_1", first);
		data.put("tabscon_percscont_2", second);
		Registry.typeNew(app, keys, "tabscon_dtfineval", data, missing, "Campo Obbligatorio");
	}
}
