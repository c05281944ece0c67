/*
 * Drives the ges3300 screen through Screen, checking each step's message, then reads back customer
 * 9771's varind rows with Sql. The test clears those rows before it starts and the class clears
 * them again after all tests, so every run starts from a missing record.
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
 * The addresses of the subjects (ges3300): refused without the address's code and with a wrong
 * e-mail address, two addresses of a customer saved, one found, changed and deleted.
 */
class AddressesTest {

	/**
	 * Picks one address of customer 9771 by its code. Only type 0 is read here, while both
	 * cleanups delete rows of every type.
	 */
	private static final String ROW = "SELECT * FROM varind WHERE varind_type = 0 AND varind_cliforcode = 9771 AND varind_code = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM varind WHERE varind_cliforcode = 9771");
	}

	@Test
	@Timeout(120)
	void addressesSavedFoundChangedDeleted() throws Exception {
		Fixture.behindLicence();
		// Cleared before the screen opens, so create meets a missing record and gets the insert
		// question rather than loading a leftover one.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM varind WHERE varind_cliforcode = 9771");
		Screen s = Screen.open("ges3300");
		// An empty code gives a message other than the insert question, which create leaves
		// unanswered; it is dismissed here and the new record is cancelled.
		assertEquals("Campo Obbligatorio", s.create("varind_cliforcode", "9771", "varind_code", ""));
		Fixture.answer(null);
		s.cancel();
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("varind_cliforcode", "9771", "varind_code", "1"));
		s.set("varind_ragsoc", "Deposito Nord", "varind_ragind", "Via Alpi 1", "varind_ragcom", "Como", "varind_email", "deposito@");
		// save answers the error with its first button, and the record stays in edit, so the
		// e-mail is corrected and saved again.
		assertEquals("Indirizzo email non corretto!", s.save());
		s.set("varind_email", "deposito@nord.it");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("varind_cliforcode", "9771", "varind_code", "2"));
		s.set("varind_ragsoc", "Deposito Sud", "varind_ragind", "Via Etna 2", "varind_ragcom", "Catania");
		assertNull(s.save());
		s.shot("ges3300_saved");
		assertEquals("deposito@nord.it", Sql.row(Globs.DB.CONN_DBAZI, ROW, "1").get("varind_email"));
		assertEquals("Catania", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2").get("varind_ragcom"));
		assertEquals(1, s.search("Deposito Sud", 1));
		s.modify();
		s.set("varind_ragind", "Via Etna 20");
		assertNull(s.save());
		assertEquals("Via Etna 20", Sql.row(Globs.DB.CONN_DBAZI, ROW, "2").get("varind_ragind"));
		assertEquals(1, s.search("Deposito Sud", 1));
		s.delete();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, "2"));
		// Address 1 is untouched, so delete removed only the selected row.
		assertEquals("Deposito Nord", Sql.row(Globs.DB.CONN_DBAZI, ROW, "1").get("varind_ragsoc"));
	}
}
