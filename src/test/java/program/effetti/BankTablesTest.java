package program.effetti;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import program.Fixture;
import program.Registry;

/**
 * The banks that the bills name, each used in the main window behind the licence: the company's
 * bank accounts (ges2100) and the subjects' banks (ges2150), two records typed through their
 * fields, once refused without their description, saved, changed, deleted, read back.
 */
class BankTablesTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@ParameterizedTest
	@CsvSource({
		"ges2100, banchecc, banchecc_code, banchecc_descript, Conto presentazione, Conto anticipi, banchecc_iban=IT60X0542811101000000123456;banchecc_abi=05428;banchecc_codcuc=CUC12345;banchecc_contabil_mm=1;banchecc_contabil_cc=2;banchecc_contabil_ss=3",
		"ges2150, bancheap, bancheap_code, bancheap_descript, Banca cliente, Banca fornitore, bancheap_iban=IT02A0301503200000003517230;bancheap_abi=03015",
	})
	void bankRecordsAreSavedChangedAndDeleted(String screen, String table, String key, String required, String first, String second, String others) throws Exception {
		Map<String, String> values = new LinkedHashMap<>();
		for (String pair : others.split(";"))
			values.put(pair.split("=")[0], pair.split("=")[1]);
		Registry.use(screen, table, key, new String[] { "EB1", "EB2" }, required, new String[] { first, second }, values, "Campo Obbligatorio");
	}
}
