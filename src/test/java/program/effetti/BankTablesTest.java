/*
 * Checks bank tables through their forms. The branches test types two ABI/CAB rows with a helper
 * and reads them back from the general database. The parameterized test runs the same Registry.use
 * sequence for two screens, each given by one CSV row. In the branches test, the finally block
 * closes the form and deletes the test ABI code and the form's lock rows, whether or not an
 * assertion failed.
 */
package program.effetti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import program.Fixture;
import program.Forms;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The banks that the bills name, each used in the main window behind the licence: the company's
 * bank accounts (ges2100) and the subjects' banks (ges2150), two records typed through their
 * fields, once refused without their description, saved, changed, deleted, read back; the ABI/CAB
 * codes of the branches (ges2130).
 */
class BankTablesTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	/** ABI/CAB codes (ges2130) of two branches of a bank, once refused without the bank's name. */
	@Test
	void bankBranchesAreSaved() throws Exception {
		Fixture.behindLicence();
		// Rows of the test ABI code are removed first, so a run that stopped early cannot clash
		// with the keys typed below.
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM abicab WHERE abicab_codabi = '99901'");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("ges2130");
		try {
			// The text is the message JUnit shows when Forms.loaded gives false.
			assertTrue(Forms.loaded(app), "lista caricata");
			// The first branch is typed once with abicab_ragsoc left empty, then complete; the
			// second is given null and is typed only complete.
			branch(app, "00101", "Filiale centro", "abicab_ragsoc");
			branch(app, "00102", "Filiale nord", null);
			Forms.shot(app, "ges2130");
			// Rows are ordered by CAB, so 00101 comes before 00102 and the two rs.next calls meet
			// them in that order.
			try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT * FROM abicab WHERE abicab_codabi = '99901' ORDER BY abicab_codcab");
				 ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next());
				assertEquals("00101", rs.getString("abicab_codcab"));
				assertEquals("Banca di prova", rs.getString("abicab_ragsoc"));
				assertEquals("Filiale centro", rs.getString("abicab_ragfil"));
				assertTrue(rs.next());
				assertEquals("Filiale nord", rs.getString("abicab_ragfil"));
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> app.finalize());
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM abicab WHERE abicab_codabi = '99901'");
			// lockrec is deleted on the general connection here, matched by the form code ges2130.
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'ges2130'");
		}
	}

	/**
	 * Builds the two-part key, ABI then CAB, and the three data fields in LinkedHashMaps so their
	 * order is kept. It passes them to Registry.typeNew with the field to leave empty first, or
	 * null, and the message expected for it.
	 */
	private static void branch(Application app, String cab, String branch, String missing) throws Exception {
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put("abicab_codabi", "99901");
		keys.put("abicab_codcab", cab);
		Map<String, String> data = new LinkedHashMap<>();
		data.put("abicab_ragsoc", "Banca di prova");
		data.put("abicab_ragfil", branch);
		data.put("abicab_ragcom", "Milano");
		Registry.typeNew(app, keys, "abicab_codcab", data, missing, "Campo Obbligatorio");
	}

	@ParameterizedTest
	@CsvSource({
		"ges2100, banchecc, banchecc_code, banchecc_descript, Conto presentazione, Conto anticipi, banchecc_iban=IT60X0542811101000000123456;banchecc_abi=05428;banchecc_codcuc=CUC12345;banchecc_contabil_mm=1;banchecc_contabil_cc=2;banchecc_contabil_ss=3",
		"ges2150, bancheap, bancheap_code, bancheap_descript, Banca cliente, Banca fornitore, bancheap_iban=IT02A0301503200000003517230;bancheap_abi=03015",
	})
	void bankRecordsAreSavedChangedAndDeleted(String screen, String table, String key, String required, String first, String second, String others) throws Exception {
		Map<String, String> values = new LinkedHashMap<>();
		// others holds name=value pairs split first on ';' and then on '='; banchecc_abi=05428
		// becomes key banchecc_abi with value 05428.
		for (String pair : others.split(";"))
			values.put(pair.split("=")[0], pair.split("=")[1]);
		// The same two codes, EB1 and EB2, are used for both screens, each with its own table and
		// required description.
		Registry.use(screen, table, key, new String[] { "EB1", "EB2" }, required, new String[] { first, second }, values, "Campo Obbligatorio");
	}
}
