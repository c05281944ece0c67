/*
 * Exercises the nations-and-towns screen ges8000 and the towns' JSON update, checking results in
 * azienda.paesi through Sql. Every row the tests make is put under nation code QX. Both tests and
 * the after-all hook delete that code, so the shared table is left as it was found. ROW picks a QX
 * row by its town code.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.ComuniJSON;
import program.globs.Globs;

/** Nations and towns (ges8000): a nation and one of its towns (its postal code part of the key) saved, the town found, changed and deleted. */
class NationsTest {

	private static final String ROW = "SELECT * FROM azienda.paesi WHERE paesi_codnaz = 'QX' AND paesi_codcom = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'QX'");
	}

	@Test
	@Timeout(120)
	void nationAndTownSavedFoundChangedDeleted() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'QX'");
		Screen s = Screen.open("ges8000");
		// The nation itself is a row whose region, province, town and postal code are left empty;
		// its town is a second row with the full key, postal code included.
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("paesi_codnaz", "QX", "paesi_codreg", "", "paesi_codprv", "", "paesi_codcom", "", "paesi_codcap", ""));
		s.set("paesi_descript", "Nazione di prova", "paesi_preftel", "0099");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("paesi_codnaz", "QX", "paesi_codreg", "01", "paesi_codprv", "QQ", "paesi_codcom", "Q001", "paesi_codcap", "99100"));
		s.set("paesi_descript", "Borgo di prova");
		assertNull(s.save());
		s.shot("ges8000_saved");
		// The nation's row is read back with an empty town code, the town's with Q001.
		assertEquals("Nazione di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "").get("paesi_descript"));
		assertEquals("99100", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q001").get("paesi_codcap"));
		assertEquals(1, s.search("Borgo di prova", 1));
		s.modify();
		s.set("paesi_descript", "Villaggio di prova");
		assertNull(s.save());
		assertEquals("Villaggio di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q001").get("paesi_descript"));
		assertEquals(1, s.search("Villaggio di prova", 1));
		s.delete();
		// Deleting the town removes only its row; the nation's row keeps its description, as
		// checked next.
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q001"));
		assertEquals("Nazione di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "").get("paesi_descript"));
	}

	/** The towns' update (ges8000) given a file that is not a list of towns: refused, the towns stay. */
	@Test
	@Timeout(60)
	void townsStayWhenTheFileIsNotAListOfTowns() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.paesi WHERE paesi_codnaz = 'QX'");
		// One town, Q002, is seeded so there is something the failed update could overwrite.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.paesi (paesi_codnaz, paesi_codreg, paesi_codprv, paesi_codcom, paesi_codcap, paesi_descript) VALUES ('QX', '01', 'QQ', 'Q002', '99200', 'Borgo rimasto')");
		Path file = Files.createTempFile("comuni", ".json");
		// The JSON's top level is an object holding the towns, not a list, so aggiornaComuni
		// returns false and the seeded town keeps its description.
		Files.writeString(file, "{\"comuni\": [{\"nome\": \"Borgo nuovo\", \"codice\": \"Q003\"}]}");
		try {
			assertFalse(ComuniJSON.aggiornaComuni(file.toString()));
			assertEquals("Borgo rimasto", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q002").get("paesi_descript"));
		} finally {
			// The temp file is removed whether or not the asserts pass.
			Files.delete(file);
		}
	}
}
