/*
 * Exercises the sales lookup tables and their delete protection. The parameterised test passes
 * each CSV row to Registry.use. Each row gives the screen, table, key, required field and the two
 * records' values for it, plus extra fields as "name=value" pairs separated by ';'. The records
 * get keys EV1 and EV2, and "Campo Obbligatorio" is the refusal expected when the required field
 * is empty. The second test checks that a category still referenced by a customer cannot be
 * deleted.
 */
package program.vendite;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import program.Fixture;
import program.Registry;
import program.Screen;
import program.Sql;
import program.globs.Globs;

/**
 * The sales tables, each used in the main window behind the licence: two records typed through its
 * fields, once refused without its required field, saved, the first changed, the second deleted,
 * read back from the database.
 */
class SalesTablesTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@ParameterizedTest
	@CsvSource({
		"ges2410, catclifor, catclifor_code, catclifor_descript, Ingrosso, Dettaglio, ''",
		"ges2450, grpclifor, grpclifor_code, grpclifor_descript, Gruppo nord, Gruppo sud, ''",
		"ges3000, tabport, tabport_code, tabport_descript, Franco, Assegnato, ''",
		"ges3050, tabsped, tabsped_code, tabsped_descript, Corriere, Ritiro, ''",
		"ges3500, tabzone, tabzone_code, tabzone_descript, Lombardia, Piemonte, ''",
		"ges3800, traspcaus, traspcaus_code, traspcaus_descript, Vendita, Reso, ''",
		"ges3850, tabaspet, tabaspet_code, tabaspet_descript, Scatole, Bancali, ''",
		"ges3900, tabcond, tabcond_code, tabcond_cognome, Rossi, Bianchi, tabcond_nome=Mario;tabcond_targa=AB123CD",
		"ges2550, tabvett, tabvett_code, tabvett_descript, Trasporti Alfa, Trasporti Beta, tabvett_ragnaz=IT;tabvett_ragpiva=01234567890;tabvett_ragcom=Milano",
		"ges2910, opercassa, opercassa_code, opercassa_descript, Cassa uno, Cassa due, opercassa_matricola=99MEX001",
	})
	void tableRecordsAreSavedChangedAndDeleted(String screen, String table, String key, String required, String first, String second, String others) throws Exception {
		// A LinkedHashMap keeps the extra fields in the order they are written, so they are typed
		// in that order.
		Map<String, String> values = new LinkedHashMap<>();
		// For the empty column '' the split yields one empty string, which is skipped. For
		// "tabcond_nome=Mario;tabcond_targa=AB123CD" it yields two entries; a value containing '='
		// would be cut at that second '='.
		for (String pair : others.split(";"))
			if (!pair.isEmpty()) values.put(pair.split("=")[0], pair.split("=")[1]);
		Registry.use(screen, table, key, new String[] { "EV1", "EV2" }, required, new String[] { first, second }, values, "Campo Obbligatorio");
	}

	/** A customer category set only in a customer's first category column is in use: its delete is refused and the row stays. */
	@Test
	@Timeout(120)
	void categoryOfACustomerIsNotDeleted() throws Exception {
		Fixture.behindLicence();
		// Both deletes come before the inserts, so rows left by an aborted run cannot make them
		// fail.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM catclifor WHERE catclifor_code = 'EV3'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98501");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO catclifor (catclifor_code, catclifor_descript) VALUES ('EV3', 'Grossisti')");
		// clifor_categ_2 is left empty, so the category's only use is clifor_categ_1.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_categ_1, clifor_categ_2) VALUES (0, 98501, 'Cliente grossista', 'EV3', '')");
		try {
			Screen s = Screen.open("ges2410");
			// The search must find exactly one record, the EV3 inserted above, before the delete
			// is tried.
			assertEquals(1, s.search("EV3", 1));
			s.delete();
			String mex = Fixture.message(10000);
			// String.valueOf turns a missing message into "null", so the assertion fails with a
			// message instead of throwing a NullPointerException.
			assertTrue(String.valueOf(mex).startsWith("Record non annullabile perchè utilizzato nella tabella clifor"), mex);
			Fixture.answer(null);
			assertTrue(Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM catclifor WHERE catclifor_code = 'EV3'"));
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98501");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM catclifor WHERE catclifor_code = 'EV3'");
		}
	}
}
