/*
 * Checks that the ges2050 screen saves the current user's row of azienda.paramazi, and that the
 * new value reaches both the database and the in-memory Globs.PARAMAZI map. The test reads the row
 * before touching it and edits one field through the screen. A finally block then writes the old
 * value back and puts back the saved map reference, so later tests see the same parameters
 * whichever assertion fails.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.DbSetup;
import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * The user's parameters (ges2050): the user's row found, changed, saved, read back from the
 * database and the program's values; given back after.
 */
@Timeout(120)
class SettingsTest {

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void userParametersSaved() throws Exception {
		Fixture.behindLicence();
		String sql = "SELECT * FROM azienda.paramazi WHERE paramazi_utente = ?";
		// Read before the screen opens, so the finally block has the original value to write back.
		MyHashMap before = Sql.row(Globs.DB.CONN_DBAZI, sql, DbSetup.USER);
		// The reference itself is kept and restored at the end, so a map replaced during the save
		// does not carry over into later tests.
		MyHashMap paramazi = Globs.PARAMAZI;
		try {
			Screen s = Screen.open("ges2050");
			// The user's name must find exactly one row.
			assertEquals(1, s.search(DbSetup.USER, 1));
			s.modify();
			s.set("paramazi_effscaduto_cli", "15");
			assertNull(s.save());
			s.shot("ges2050_saved");
			assertEquals("15", Sql.row(Globs.DB.CONN_DBAZI, sql, DbSetup.USER).get("paramazi_effscaduto_cli"));
			// The in-memory parameters must hold the new value as an Integer, not only the
			// database row.
			assertEquals(Integer.valueOf(15), Globs.PARAMAZI.getInt("paramazi_effscaduto_cli"));
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda.paramazi SET paramazi_effscaduto_cli = ? WHERE paramazi_utente = ?", before.get("paramazi_effscaduto_cli"), DbSetup.USER);
			Globs.PARAMAZI = paramazi;
		}
	}
}
