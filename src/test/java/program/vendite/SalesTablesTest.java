package program.vendite;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import program.Fixture;
import program.Registry;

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

	/**
	 * The last column holds further fields as "field=value;field=value", or '' for none. A value
	 * can hold neither ";", "=" nor "," because of the way it is split here and by CsvSource.
	 */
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
		Map<String, String> values = new LinkedHashMap<>();
		// An empty string splits into one empty item, which is skipped, so '' adds no field.
		for (String pair : others.split(";"))
			if (!pair.isEmpty()) values.put(pair.split("=")[0], pair.split("=")[1]);
		// EV1 and EV2 are the keys of the two records, and first and second are their required
		// values.
		Registry.use(screen, table, key, new String[] { "EV1", "EV2" }, required, new String[] { first, second }, values, "Campo Obbligatorio");
	}
}
