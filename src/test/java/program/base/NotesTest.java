/*
 * Saves two notes for customer 9781, keyed by their registration time, then finds, changes and
 * deletes the second one; rows for 9781 are deleted before the test and in @AfterAll. The screen
 * takes times as day/month/year with hours, while ROW is bound to the database form. For example,
 * "10/12/2026 09:30:00" typed in the screen is read back with "2026-12-10 09:30:00".
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;

/**
 * The customers' notes (ges0280): refused without a text, two notes of a customer saved with
 * their registration time, one found, changed and deleted.
 */
class NotesTest {

	/**
	 * The key is subject type 0 (customer), code 9781 and the registration time bound to the
	 * parameter.
	 */
	private static final String ROW = "SELECT * FROM clifornote WHERE clifornote_clifortype = 0 AND clifornote_cliforcode = 9781 AND clifornote_dtreg = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifornote WHERE clifornote_cliforcode = 9781");
	}

	@Test
	@Timeout(120)
	void notesSavedFoundChangedDeleted() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifornote WHERE clifornote_cliforcode = 9781");
		Screen s = Screen.open("ges0280");
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifornote_cliforcode", "9781", "clifornote_dtreg", "10/12/2026 09:30:00"));
		// The new note is refused while it has no text.
		assertEquals("Nessun testo inserito!", s.save());
		s.set("clifornote_note", "Chiamare per il rinnovo");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifornote_cliforcode", "9781", "clifornote_dtreg", "11/12/2026 15:00:00"));
		s.set("clifornote_note", "Sollecitato il pagamento");
		assertNull(s.save());
		s.shot("ges0280_saved");
		assertEquals("Chiamare per il rinnovo", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2026-12-10 09:30:00").get("clifornote_note"));
		// clifornote_applic records the code of the screen that saved the note.
		assertEquals("ges0280", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2026-12-11 15:00:00").get("clifornote_applic"));
		// Searching by the second note's day finds exactly one row.
		assertEquals(1, s.search("11/12/2026", 1));
		s.modify();
		s.set("clifornote_note", "Pagamento ricevuto");
		assertNull(s.save());
		assertEquals("Pagamento ricevuto", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2026-12-11 15:00:00").get("clifornote_note"));
		assertEquals(1, s.search("11/12/2026", 1));
		s.delete();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, "2026-12-11 15:00:00"));
		// The first note is left untouched by the change and the delete.
		assertEquals("Chiamare per il rinnovo", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2026-12-10 09:30:00").get("clifornote_note"));
	}
}
