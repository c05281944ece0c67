package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * The company's configuration (ges2010): its one row made with Nuovo on the empty table, a code
 * length over its limit refused, saved with the OpenAPI user and key and the codes' lengths, read
 * back from the database and the program's values, then changed.
 */
class CompanyConfigTest {

	@Test
	@Timeout(120)
	void configurationRowMadeAndChanged() throws Exception {
		Fixture.behindLicence();
		// Saving refreshes Globs.AZICONF, as shown below; the earlier value is put back in
		// finally.
		MyHashMap aziconf = Globs.AZICONF;
		// With the table empty, Nuovo has no row to find and asks to insert the single row.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM aziconf");
		try {
			Screen s = Screen.open("ges2010");
			// the empty table: Nuovo, Salva asks to insert the one row
			assertEquals("Record inesistente, vuoi inserirlo?", s.create());
			s.set("aziconf_codeproeditmin", "4", "aziconf_codeproeditmax", "26", "aziconf_openapi_user", "bottega", "aziconf_openapi_apikey", "k3y");
			// A maximum of 26 is one over the limit of 25. Nothing is written until it is lowered.
			assertEquals("La lunghezza massima del codice articolo non può superare i 25 caratteri.", s.save());
			s.set("aziconf_codeproeditmax", "12");
			assertNull(s.save());
			MyHashMap row = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM aziconf");
			assertEquals("4 12 bottega k3y", row.get("aziconf_codeproeditmin") + " " + row.get("aziconf_codeproeditmax") + " " + row.get("aziconf_openapi_user") + " "
					+ row.get("aziconf_openapi_apikey"));
			assertEquals("bottega", Globs.AZICONF.getString("aziconf_openapi_user"));
			// A search on empty text finds the single row.
			assertEquals(1, s.search("", 1));
			s.modify();
			s.set("aziconf_openapi_user", "bottega2");
			assertNull(s.save());
			s.shot("ges2010_saved");
			// COUNT of 1 shows the change updated the row instead of adding a second one.
			assertEquals("1 bottega2 12", Sql.row(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', COUNT(*), MAX(aziconf_openapi_user), MAX(aziconf_codeproeditmax)) AS v FROM aziconf").get("v"));
			assertEquals("bottega2", Globs.AZICONF.getString("aziconf_openapi_user"));
		} finally {
			Fixture.closeAll();
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM aziconf");
			Globs.AZICONF = aziconf;
		}
	}
}
