/*
 * Runs the VAT rate table ges2600 through one ordered test. A blank code is rejected, then a 22%
 * rate and a zero rate are created, and the zero rate is refused until a nature code is set. The
 * zero rate is then found, renamed and deleted, while the 22% row stays. All test codes start with
 * Q9, so the LIKE 'Q9%' deletes before and after remove only this test's rows.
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
 * The VAT rates (ges2600): a rate and an exempt rate typed in and saved, the exempt one refused
 * until its nature is given; found, changed and deleted.
 */
class VatRatesTest {

	private static final String ROW = "SELECT * FROM tabiva WHERE tabiva_code = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code LIKE 'Q9%'");
	}

	@Test
	@Timeout(120)
	void ratesSavedFoundChangedDeleted() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code LIKE 'Q9%'");
		Screen s = Screen.open("ges2600");
		// A blank code is refused; the dialog is answered and the insert cancelled before the real
		// codes are typed.
		assertEquals("Il Codice Aliquota IVA non può essere vuoto", s.create("tabiva_code", " "));
		Fixture.answer(null);
		s.cancel();
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("tabiva_code", "Q922"));
		s.set("tabiva_descript", "Iva 22 di prova", "tabiva_percaliq", "22");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("tabiva_code", "Q9E"));
		// An empty percentage counts as zero, which brings in the rule on the nature of
		// operations.
		s.set("tabiva_descript", "Esente di prova", "tabiva_percaliq", "");
		assertEquals("Per le aliquote con percentuale IVA a zero, deve essere specificata la natura delle operazioni.", s.save());
		s.set("tabiva_naturaiva", "N4");
		assertNull(s.save());
		s.shot("ges2600_saved");
		// The percentage is stored as a decimal, so it reads back as "22.0".
		assertEquals("22.0", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q922").get("tabiva_percaliq"));
		assertEquals("N4", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9E").get("tabiva_naturaiva"));

		assertEquals(1, s.search("Esente di prova", 1));
		s.modify();
		s.set("tabiva_descript", "Esente art. 10 di prova");
		assertNull(s.save());
		assertEquals("Esente art. 10 di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9E").get("tabiva_descript"));
		assertEquals(1, s.search("Esente art. 10", 1));
		s.delete();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9E"));
		// Deleting Q9E must leave the other rate untouched.
		assertEquals("Iva 22 di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q922").get("tabiva_descript"));
	}
}
