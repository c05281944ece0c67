package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * The company's registry (ges2000): its one record changed, refused with a wrong e-mail address,
 * without its VAT number, and, with it, by the licence check that the VAT number's licence
 * stays under; the company's row and the program's company values unchanged.
 */
class CompanyTest {

	@Test
	@Timeout(120)
	void companyChangeCheckedUpToTheLicence() throws Exception {
		Fixture.behindLicence();
		// The whole row is kept, both to compare after the refusals and to restore afterwards.
		MyHashMap before = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM azienda");
		MyHashMap azienda = Globs.AZIENDA;
		try {
			Screen s = Screen.open("ges2000");
			s.modify();
			// The checks fire in this order: the e-mail address first, then the required VAT
			// number, then the licence.
			s.set("azienda_ragsoc", "Bottega di prova Srl", "azienda_ragpiva", "", "azienda_valconto", "EUR", "azienda_protnota", "PN",
					"azienda_email_azi", "posta@");
			assertEquals("Indirizzo email aziendale non corretto!", s.save());
			s.set("azienda_email_azi", "posta@bottega.it");
			assertEquals("Campo Obbligatorio", s.save());
			s.set("azienda_ragpiva", "12345678903");
			// the company's VAT number needs its licence, which stays in force: no licence row is made
			assertEquals("Licenza non valida!", s.save());
			s.shot("ges2000_refused");
			// Three refused saves leave the company's row exactly as it was.
			assertEquals(before, Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM azienda"));
			assertEquals(before.get("azienda_ragsoc"), Globs.AZIENDA.getString("azienda_ragsoc"));
		} finally {
			Fixture.closeAll();
			// Only the five fields the screen set are written back.
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_ragsoc = ?, azienda_ragpiva = ?, azienda_valconto = ?, azienda_protnota = ?, azienda_email_azi = ?",
					before.get("azienda_ragsoc"), before.get("azienda_ragpiva"), before.get("azienda_valconto"), before.get("azienda_protnota"), before.get("azienda_email_azi"));
			// The company's description in azienda.tabdbs follows its name, so it is restored too.
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda.tabdbs SET tabdbs_descript = ? WHERE tabdbs_name = ?", before.get("azienda_ragsoc"), Globs.DB.DBAZI_NAME);
			Globs.AZIENDA = azienda;
			// Main.gv is rebuilt on the Swing thread after the company values are put back.
			SwingUtilities.invokeAndWait(() -> Main.gv = new Gest_Val());
		}
	}
}
