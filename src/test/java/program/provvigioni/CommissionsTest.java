/*
 * Checks agents and commissions in four tests that share one setup: open() clears leftovers, then
 * seeds agent AG9 and customer 9721, assigned to it. close() removes them along with the PRV1
 * rates and AG9 commissions. Form tests type rows through the Registry helpers, read them back
 * with JDBC and check the list's printed text. One test calls Gest_Provv directly to check how a
 * footer discount and later payments change a commission row.
 */
package program.provvigioni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * The agents and their commissions behind the licence: agents typed in their registry (ges0100);
 * two commission rates typed in the commission table (ges2800), once refused without the customer
 * code, saved, read back and printed to PDF by its list (lis2800); commissions accrued on invoices
 * (ges1500) and printed in the agent's statement (lis0150).
 */
class CommissionsTest {

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		// Rates and commissions from an earlier run are removed before the agent and customer they
		// refer to.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprovv WHERE tabprovv_codepro = 'PRV1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM provvig WHERE provvig_codeage = 'AG9'");
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabage (tabage_code, tabage_ragsoc) VALUES ('AG9', 'Agente Provvigioni')");
		// Customer 9721 belongs to agent AG9 and is the customer code typed on the accrued
		// commissions.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_codage) VALUES (0, 9721, 'Cliente Provvigioni Srl', 'AG9')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprovv WHERE tabprovv_codepro = 'PRV1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM provvig WHERE provvig_codeage = 'AG9'");
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('ges2800', 'ges1500')");
	}

	@Test
	void agentsAreSavedChangedAndDeleted() throws Exception {
		Map<String, String> others = new LinkedHashMap<>();
		others.put("tabage_ragcom", "Torino");
		others.put("tabage_email_1", "agente@example.com");
		// Registry.use runs the cycle in the test's name for codes AG1 and AG2. It takes
		// tabage_ragsoc as the described field, the map as extra fields, and the text of the
		// required-field refusal.
		Registry.use("ges0100", "tabage", "tabage_code", new String[] { "AG1", "AG2" }, "tabage_ragsoc", new String[] { "Agente Uno", "Agente Due" }, others, "Campo Obbligatorio");
	}

	@Test
	void commissionRatesAreSavedAndPrinted() throws Exception {
		Application app = Fixture.open("ges2800");
		assertTrue(Forms.loaded(app), "lista caricata");
		// CLI1 is first typed without tabprovv_codecli and refused; CLI2 is saved at once, with
		// its rate typed using a decimal comma.
		rate(app, "CLI1", "5", "10", "tabprovv_codecli");
		rate(app, "CLI2", "7,5", "20", null);
		// Ordered by customer, so CLI1 comes first; the start of validity, typed as
		// day/month/year, reads back as year-month-day.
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
		Forms.shot(app, "ges2800");
		SwingUtilities.invokeAndWait(() -> app.finalize());

		Application lis = Fixture.open("lis2800");
		String text = ListPdf.print(lis);
		assertTrue(text.contains("Tabella provvigioni") && text.contains("Prodotto Cliente"), text);
		// Each rate prints its product and then its customer on one line.
		assertTrue(text.contains("PRV1 CLI1") && text.contains("PRV1 CLI2"), text);
		SwingUtilities.invokeAndWait(() -> lis.finalize());
	}

	/** Commissions accrued by an agent on two invoices (ges1500), once refused without the customer; the agent's statement (lis0150). */
	@Test
	void accruedCommissionsAreSaved() throws Exception {
		Application app = Fixture.open("ges1500");
		assertTrue(Forms.loaded(app), "lista caricata");
		// Invoice 901 is first refused without its customer code, while 902 is saved at once; 50
		// on 1000 and 20 on 400 are each 5% of the base.
		accrued(app, "901", "1000", "50", "provvig_cliencode");
		accrued(app, "902", "400", "20", null);
		Forms.shot(app, "ges1500");
		SwingUtilities.invokeAndWait(() -> app.finalize());
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM provvig WHERE provvig_codeage = 'AG9' ORDER BY provvig_num");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals(901, rs.getInt("provvig_num"));
			assertEquals("2026-02-10", rs.getString("provvig_date"));
			assertEquals(9721, rs.getInt("provvig_cliencode"));
			assertEquals(1000.0, rs.getDouble("provvig_impbase"));
			assertEquals(50.0, rs.getDouble("provvig_provvmat"));
			assertTrue(rs.next());
			assertEquals(20.0, rs.getDouble("provvig_provvmat"));
		}
		// the agent's statement (lis0150)
		Application lis = Fixture.open("lis0150");
		String text = ListPdf.print(lis);
		assertTrue(text.contains("Estratto conto provvigioni"), text);
		// A statement line holds the agent, its name, the document type, number and date, the
		// customer, the base and the accrued commission.
		assertTrue(text.contains("AG9 Agente Provvigioni FT 901 2026-02-10 9721 1000.0 50.0"), text);
		assertTrue(text.contains("AG9 Agente Provvigioni FT 902 2026-02-10 9721 400.0 20.0"), text);
		// as CSV: the statement's rows, the file kept (no "no data" message)
		File csv = ListPdf.export(lis, 3, ".txt");
		assertNull(Fixture.message(1000));
		// The file is read as ISO-8859-1 with fields split by semicolons; each row starts with
		// agent, type, date and number.
		String rows = Files.readString(csv.toPath(), StandardCharsets.ISO_8859_1);
		assertTrue(rows.contains("AG9;FT;2026-02-10;901;") && rows.contains("AG9;FT;2026-02-10;902;"), rows);
		SwingUtilities.invokeAndWait(() -> lis.finalize());
	}

	/** An invoice with a 10% footer discount, saved as the documents save it; then paid in part and reversed in part, as the accounting does. */
	@Test
	void commissionsFollowDiscountAndPayments() throws Exception {
		// One document row: 5% of a net of 1000 gives 50 of commission.
		MyHashMap riga = new MyHashMap();
		riga.put("movmag_percprovv", 5.0);
		riga.put("movmag_imponettiva", 1000.0);
		riga.put("movmag_impoprovv", 50.0);
		MyHashMap doc = new MyHashMap();
		doc.put("provvig_codeage", "AG9");
		doc.put("provvig_codedoc", "FT");
		doc.put("provvig_date", "2026-02-10");
		doc.put("provvig_num", 903);
		doc.put("provvig_group", "");
		doc.put("provvig_cliencode", 9721);
		// The document total of 1125 is the amount payments are measured against.
		doc.put("provvig_impdocum", 1125.0);
		doc.put("tesdoc_scpiedeperc", 10.0);
		doc.put("vett_movmag", new ArrayList<>(List.of(riga)));
		// Saving applies the 10% footer discount to the base, 1000 × 0.9 = 900, and 5% of 900
		// gives 45; both values are read back as strings.
		assertTrue(new Gest_Provv(Globs.DB.CONN_DBAZI, null, "test").salva_provvigioni(doc));
		String query = "SELECT * FROM provvig WHERE provvig_codeage = 'AG9' AND provvig_num = 903";
		MyHashMap row = Sql.row(Globs.DB.CONN_DBAZI, query);
		assertEquals("900.0", row.get("provvig_impbase"));
		assertEquals("45.0", row.get("provvig_provvmat"));
		// 500 paid of 1125: 80% of it, 400, is commission base collected
		assertTrue(Gest_Provv.incpag_provv(Globs.DB.CONN_DBAZI, null, "test", "FT", "2026-02-10", 903, "", "2026-02-20", 0, 9721, 500.0));
		// The liquidated commission is 5% of the collected base: 400 × 5% = 20.
		row = Sql.row(Globs.DB.CONN_DBAZI, query);
		assertEquals("400.0", row.get("provvig_impincas"));
		assertEquals("20.0", row.get("provvig_provvliq"));
		// 250 of it reversed: 200 less
		assertTrue(Gest_Provv.incpag_provv(Globs.DB.CONN_DBAZI, null, "test", "FT", "2026-02-10", 903, "", "2026-02-25", 0, 9721, -250.0));
		// −250 × 0.8 = −200 takes the collected base from 400 to 200, and its 5% from 20 to 10.
		row = Sql.row(Globs.DB.CONN_DBAZI, query);
		assertEquals("200.0", row.get("provvig_impincas"));
		assertEquals("10.0", row.get("provvig_provvliq"));
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM provvig WHERE provvig_codeage = 'AG9' AND provvig_num = 903");
	}

	/**
	 * Types one accrued commission keyed by agent, type, date, number and group. missing names a
	 * field left empty on the first save, which is then refused with the required-field text; null
	 * means a save with no refusal. As in rate(), the last key's name is passed to typeNew.
	 */
	private static void accrued(Application app, String num, String base, String accrued, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("provvig_codeage", "AG9");
		keys.put("provvig_codedoc", "FT");
		keys.put("provvig_date", "10/02/2026");
		keys.put("provvig_num", num);
		keys.put("provvig_group", "");
		Map<String, String> data = new LinkedHashMap<>();
		data.put("provvig_cliencode", "9721");
		data.put("provvig_impbase", base);
		data.put("provvig_provvmat", accrued);
		Registry.typeNew(app, keys, "provvig_group", data, missing, "Campo Obbligatorio");
	}

	/** A rate of product PRV1 for a customer in 2026; when told, first refused without the customer. */
	private static void rate(Application app, String cli, String perc, String lim, String missing) throws Exception {
		// Product PRV1 with a validity covering one calendar year; tabprovv_dtfineval, the last
		// key, is passed to typeNew.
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

	/**
	 * Removes only the agent and the customer; the callers delete the rates and commissions first,
	 * because those rows refer to these.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabage WHERE tabage_code = 'AG9'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9721");
	}
}
