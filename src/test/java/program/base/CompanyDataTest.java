/*
 * Runs the customer screen through the company-register lookup from start to end. It first makes
 * the ledger account and payment code that the customer's save needs, then files one company
 * record with the HTTP service through a PUT. It then swaps the program's AZICONF map for one
 * holding only an OpenAPI user and key. The lookup button is pressed three times, and each dialog
 * it raises is read with Fixture.message and closed with Fixture.answer before the filled customer
 * is saved and read back from clifor. The finally block restores AZICONF and removes the rows that
 * clean deletes.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.DbSetup;
import program.Fixture;
import program.Http;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;

/**
 * A customer's company data looked up in ges0200 with the OpenAPI service (the stand-in, whose
 * register holds one company): a wrong VAT number refused before the lookup, the company's name,
 * address and tax code taken into the customer, who is saved; a number the register lacks has no data.
 */
class CompanyDataTest {

	@Test
	@Timeout(120)
	void customerFilledFromTheCompanyRegister() throws Exception {
		Fixture.behindLicence();
		// Kept so that the finally block can put back the configuration that the test replaces
		// with its own map.
		MyHashMap aziconf = Globs.AZICONF;
		// Runs before the test as well as after it, so rows left by an earlier run cannot make
		// create find an existing customer 9711.
		clean();
		// Account 93/1 and payment Q9R are the values set on the customer before saving; clean
		// deletes them by the same keys.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_typeco) VALUES (93, 1, 0, 'Clienti da registro', 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript) VALUES ('Q9R', 'Rimessa diretta')");
		// the register's record of the company, as the chamber of commerce files it
		assertEquals(200, Http.send("PUT", DbSetup.config("openapi_url") + "base/12345678903", new JSONObject().put("denominazione", "ROSSI COSTRUZIONI SRL").put("indirizzo", "VIA ROMA").put("civico", "12")
				.put("cap", "20121").put("comune", "MILANO").put("provincia", "MI").put("cf", "12345678903").put("codice_destinatario", "M5UXCR1").put("stato_attivita", "ATTIVA").toString())
				.getResponseCode());
		try {
			// The fresh map holds only the OpenAPI user and key, so the lookup runs with these
			// credentials and no other configuration value.
			Globs.AZICONF = new MyHashMap();
			Globs.AZICONF.put("aziconf_openapi_user", "bottega");
			Globs.AZICONF.put("aziconf_openapi_apikey", "k3y");
			Screen s = Screen.open("ges0200");
			MyButton lookup = s.vett("btn_vett", "openapi_imprese");
			assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9711"));
			// The screen refuses this VAT number itself, with no confirm dialog first, so a single
			// message appears and a null answer closes it.
			s.set("clifor_ragnaz", "IT", "clifor_ragpiva", "12345678900");
			Screen.click(lookup);
			assertEquals("Partita IVA non valida, pertanto la ricerca non può essere eseguita!", Fixture.message(5000));
			Fixture.answer(null);

			// This number passes the screen's check and reaches the service, which holds no record
			// for it: the confirm is answered Si and the reply says nothing was found.
			s.set("clifor_ragpiva", "01234567897");
			Screen.click(lookup);
			assertTrue(Fixture.message(5000).startsWith("Confermi l'acquisizione dei dati dell'azienda dal servizio OpenAPI?"));
			Fixture.answer("Si");
			// The longer wait covers the HTTP round trip to the service.
			assertEquals("Nessun dato trovato per la Partita IVA specificata!", Fixture.message(15000));
			Fixture.answer(null);

			s.set("clifor_ragpiva", "12345678903");
			Screen.click(lookup);
			// The confirm message is read without a check because its text was already checked for
			// the previous number.
			Fixture.message(5000);
			Fixture.answer("Si");
			// This summary of the register record comes before the data is taken; answering Si
			// copies it into the fields.
			String mex = Fixture.message(15000);
			assertTrue(mex.contains("Azienda: ROSSI COSTRUZIONI SRL") && mex.contains("ATTIVA"), mex);
			Fixture.answer("Si");
			// Gives the screen time to fill its fields before the screenshot and the reads.
			Thread.sleep(500);
			s.shot("ges0200_openapi");
			// The fields follow the keys of the PUT body in order: denominazione, indirizzo,
			// civico, cap, comune, provincia, cf, codice_destinatario.
			assertEquals("ROSSI COSTRUZIONI SRL|VIA ROMA|12|20121|MILANO|MI|12345678903|M5UXCR1", String.join("|", s.txt("clifor_ragsoc").getText(), s.txt("clifor_ragind").getText(),
					s.txt("clifor_ragnum").getText(), s.txt("clifor_ragcap").getText(), s.txt("clifor_ragcom").getText(), s.txt("clifor_ragprv").getText(),
					s.txt("clifor_ragcf").getText(), s.txt("clifor_ftelcode").getText()));
			// The register does not supply the ledger account or the payment code, so they are set
			// to the rows made before the try.
			s.set("clifor_mastro", "93", "clifor_conto", "1", "clifor_codpag", "Q9R");
			assertNull(s.save());
			// clifor_codetype 0 picks the customer row out of those with code 9711.
			MyHashMap row = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9711");
			assertEquals("ROSSI COSTRUZIONI SRL MILANO 12345678903", row.get("clifor_ragsoc") + " " + row.get("clifor_ragcom") + " " + row.get("clifor_ragpiva"));
		} finally {
			Fixture.closeAll();
			Globs.AZICONF = aziconf;
			clean();
		}
	}

	/**
	 * Deletes only by the keys this test uses, so it can run both before and after the test.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9711");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 93");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'Q9R'");
	}
}
