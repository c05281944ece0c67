/*
 * Drives the customers' screen ges0200 through the Screen helper and checks each outcome twice: by
 * the message the screen returns and by reading the clifor table directly with Sql. The shared
 * clean step removes customer codes 9701 to 9709, ledger group 96 and payment code Q9P. It runs at
 * the start of the main test and again after all tests, so a rerun starts from the same rows. The
 * profile test writes its own access rows in the general database and removes them in a finally
 * block, whatever the outcome.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;

/**
 * The customers' registry (ges0200) on a customers' account and a payment term of its own: two
 * customers typed in and saved, a wrong VAT number and a VAT number already given refused, a
 * customer found, changed and deleted.
 */
class CustomersTest {

	/**
	 * Reads one customer row back by its code, passed as the single parameter; clifor_codetype = 0
	 * keeps the lookup to rows of that code type, so a row of another type with the same code is
	 * not matched.
	 */
	private static final String ROW = "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	/**
	 * Customers go first, then the ledger account and the payment term they were saved on.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9701 AND 9709");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 96");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'Q9P'");
	}

	@Test
	@Timeout(120)
	void customersSavedRefusedFoundChangedDeleted() throws Exception {
		// clean runs before the inserts, so rows left by an earlier run are not duplicated.
		Fixture.behindLicence();
		clean();
		// Ledger account 96.1 and payment term Q9P, inserted directly, are the account and term
		// every customer below is saved on.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_typeco) VALUES (96, 1, 0, 'Clienti di prova', 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript) VALUES ('Q9P', 'Rimessa diretta di prova')");
		Screen s = Screen.open("ges0200");
		// create types the code into the key field; for an unknown code the screen asks whether to
		// insert it, and that prompt is the returned text.
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9701"));
		s.set("clifor_ragsoc", "Rossi Srl", "clifor_ragind", "Via Roma", "clifor_ragcap", "20100", "clifor_ragcom", "Milano",
				"clifor_ragprv", "MI", "clifor_ragnaz", "IT", "clifor_ragpiva", "12345678900", "clifor_mastro", "96", "clifor_conto", "1",
				"clifor_codpag", "Q9P");
		// The first VAT number is refused by the screen's check, and answering No leaves the
		// record unsaved; the corrected number then saves with no message, so save returns null.
		assertEquals("Partita IVA non valida. Continuare Comunque?", s.save("No"));
		s.set("clifor_ragpiva", "12345678903");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9702"));
		s.set("clifor_ragsoc", "Bianchi Spa", "clifor_ragind", "Via Po", "clifor_ragcap", "10100", "clifor_ragcom", "Torino",
				"clifor_ragprv", "TO", "clifor_ragnaz", "IT", "clifor_ragpiva", "01234567897", "clifor_mastro", "96", "clifor_conto", "1",
				"clifor_codpag", "Q9P");
		assertNull(s.save());
		s.shot("ges0200_saved");
		// Values come back as text, so the ledger group typed as 96 is compared as "96".
		MyHashMap rossi = Sql.row(Globs.DB.CONN_DBAZI, ROW, 9701);
		assertEquals("Rossi Srl", rossi.get("clifor_ragsoc"));
		assertEquals("12345678903", rossi.get("clifor_ragpiva"));
		assertEquals("96", rossi.get("clifor_mastro"));
		assertEquals("Q9P", rossi.get("clifor_codpag"));
		assertEquals("Torino", Sql.row(Globs.DB.CONN_DBAZI, ROW, 9702).get("clifor_ragcom"));

		// a VAT number that another customer has
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9703"));
		s.set("clifor_ragsoc", "Verdi Snc", "clifor_ragnaz", "IT", "clifor_ragpiva", "12345678903", "clifor_mastro", "96", "clifor_conto", "1",
				"clifor_codpag", "Q9P", "clifor_ragind", "Via Po", "clifor_ragcap", "10100", "clifor_ragcom", "Torino");
		// The third customer reuses the first one's VAT number; the refusal names the holder by
		// code and name, and after No, cancel leaves no row 9703.
		String mex = s.save("No");
		assertTrue(mex.startsWith("Partita IVA già Assegnata") && mex.contains("9701 - Rossi Srl"), mex);
		s.cancel();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, 9703));

		// The name search must find exactly one row, so modify works on customer 9701.
		assertEquals(1, s.search("Rossi Srl", 1));
		s.modify();
		s.set("clifor_ragsoc", "Rossi e Figli Srl");
		assertNull(s.save());
		assertEquals("Rossi e Figli Srl", Sql.row(Globs.DB.CONN_DBAZI, ROW, 9701).get("clifor_ragsoc"));
		assertEquals(1, s.search("Bianchi Spa", 1));
		// delete removes the customer just found, 9702, and the row lookup then returns null.
		s.delete();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, 9702));
	}

	/** Two tabs that the user's profile denies are both taken off the screen, the others stay. */
	@Test
	@Timeout(60)
	void tabsDeniedByTheProfileAreHidden() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection gen = Globs.DB.CONN_DBGEN;
		String user = Globs.UTENTE.getString("utenti_name"), group = Globs.UTENTE.getString("utenti_gruppo");
		// Access rows for the two tab applications are deleted first, then inserted with
		// accessi_accesso = 0 for this company, group and user.
		Sql.sql(gen, "DELETE FROM accessi WHERE accessi_applic IN ('ges02005', 'ges02009')");
		try {
			Sql.sql(gen, "INSERT INTO accessi (accessi_dbazi, accessi_gruppo, accessi_utente, accessi_applic, accessi_accesso) VALUES (?, ?, ?, 'ges02005', 0), (?, ?, ?, 'ges02009', 0)",
					Globs.DB.DBAZI_NAME, group, user, Globs.DB.DBAZI_NAME, group, user);
			Screen s = Screen.open("ges0200");
			javax.swing.JTabbedPane tabs = s.form().tabbedpane;
			java.util.List<String> titles = new java.util.ArrayList<>();
			for (int x = 0; x < tabs.getTabCount(); x++) titles.add(tabs.getTitleAt(x));
			// Eight titles remain; the second check confirms that the two missing ones are the
			// denied tabs, while Commerciali is still shown.
			assertEquals(8, titles.size(), titles.toString());
			assertTrue(titles.contains("Commerciali") && !titles.contains("Esposizioni") && !titles.contains("Varie"), titles.toString());
		} finally {
			// Screens close before the access rows are removed, so later tests open the full
			// screen.
			Fixture.closeAll();
			Sql.sql(gen, "DELETE FROM accessi WHERE accessi_applic IN ('ges02005', 'ges02009')");
		}
	}

	/** A foreign VAT number, its form right, checked with VIES (the stand-in) through the number's check button. */
	@Test
	@Timeout(60)
	void foreignVatNumberCheckedWithVies() throws Exception {
		Fixture.behindLicence();
		Screen s = Screen.open("ges0200");
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9704"));
		// A German customer with a nine-digit number; the VAT field's check button sends it to the
		// community check.
		s.set("clifor_ragsoc", "Müller GmbH", "clifor_ragnaz", "DE", "clifor_ragpiva", "123456789");
		program.globs.componenti.MyButton check = s.vett("btn_vett", "clifor_ragpiva");
		Screen.click(check);
		// The first number is refused; the second, which differs only in its last digit, passes.
		assertEquals("Partita IVA comunitaria non valida!", Fixture.message(15000));
		Fixture.answer(null);
		s.set("clifor_ragpiva", "123456788");
		Screen.click(check);
		assertEquals("Partita IVA comunitaria valida!", Fixture.message(15000));
		Fixture.answer(null);
		// A valid number brings a second message after the community one, so two answers are
		// needed.
		assertEquals("Partita IVA corretta!", Fixture.message(5000));
		Fixture.answer(null);
		// cancel drops the new record 9704 without saving it.
		s.cancel();
	}

	/** The address book of the e-mail addresses closed with the window's close button: its connection is closed with it, and no address comes back. */
	@Test
	@Timeout(60)
	void addressBookClosedByTheWindowButton() throws Exception {
		Fixture.behindLicence();
		MyHashMap values = new MyHashMap();
		values.put("SINGLESELDEST", true);
		values.put("typedest", program.utility.home.RubricaPanel.TYPE_EMAIL);
		java.util.concurrent.CompletableFuture<Object> ret = new java.util.concurrent.CompletableFuture<>();
		// The dialog's result reaches the test thread through the future, which the test waits on
		// with a timeout.
		javax.swing.SwingUtilities.invokeLater(() -> ret.complete(Popup_RubricaCheck.showDialog(null, null, null, values)));
		Popup_RubricaCheck dlg = Fixture.find(Popup_RubricaCheck.class, d -> true, 10000);
		// A second's pause lets the dialog finish opening before the close event arrives.
		Thread.sleep(1000);
		// WINDOW_CLOSING is the event that the title bar's close button sends.
		javax.swing.SwingUtilities.invokeAndWait(() -> dlg.dispatchEvent(new java.awt.event.WindowEvent(dlg, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		assertNull(ret.get(10, java.util.concurrent.TimeUnit.SECONDS));
		// The dialog's conn field is read by name through Forms.field.
		assertTrue(((java.sql.Connection) program.Forms.field(dlg, "conn")).isClosed());
		// Not displayable means the window was disposed, not just hidden.
		assertTrue(!dlg.isDisplayable());
	}
}
