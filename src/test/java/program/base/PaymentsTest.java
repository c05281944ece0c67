/*
 * Builds the accounting data with SQL: ledger accounts under mastro 94, customer 9791 on account
 * 96/1, invoice type Q9J, and causal Q9C whose counter account is 94/5/1. It also adds entry 9791
 * with one customer line of 122 in section 0 against document Q9J number 7, dated the tenth of
 * February of the company's managed year. The screen lists that open item; the test selects it,
 * moves it to the destination grid and processes it. The entries written are then read from movcon
 * and regcon. CLEAN runs before the try and in finally, and azienda_protnota is set to Q9N for the
 * run and then restored.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Forms;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;

/** con0300: a customer's open invoice, as a journal entry leaves it, is taken and cashed: the screen writes the receipt's entry. */
@Timeout(120)
class PaymentsTest {

	/**
	 * Covers the rows the test makes, by Q9 codes, 9791 or mastro 94, and the rows processing
	 * writes under causal Q9C. Movements and entries are deleted before the master data, and
	 * con0300's lockrec rows are cleared as well.
	 */
	private static final String[] CLEAN = { "DELETE FROM movcon WHERE movcon_causconta = 'Q9C' OR movcon_sottoconto = 9791",
			"DELETE FROM regcon WHERE regcon_causconta = 'Q9C' OR regcon_num = 9791", "DELETE FROM causcon WHERE causcon_code = 'Q9C'",
			"DELETE FROM tabdoc WHERE tabdoc_code = 'Q9J'", "DELETE FROM clifor WHERE clifor_code = 9791", "DELETE FROM pconti WHERE pconti_mastro = 94",
			"DELETE FROM tabprot WHERE tabprot_code = 'Q9N'", "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'con0300'" };

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void customerPaysInvoice() throws Exception {
		Fixture.behindLicence();
		// Every date is built on the managed year, so the entry and the receipt both fall inside
		// it.
		String year = Globs.AZIENDA.getString("azienda_annogest");
		// Kept so that the finally block can put back the company's protocol after Q9N is used.
		Object prot = Globs.AZIENDA.get("azienda_protnota");
		for (String q : CLEAN) Sql.sql(Globs.DB.CONN_DBAZI, q);
		// CLEAN also deletes the tabprot row under Q9N.
		Globs.AZIENDA.put("azienda_protnota", "Q9N");
		try {
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (94, 0, 0, 'Liquidita di prova'), (94, 5, 0, 'Casse di prova'), (94, 5, 1, 'Cassa di prova')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 9791, 'Pace Srl', 96, 1)");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('Q9J', 'Fattura di prova', 4)");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_contrdare_mm, causcon_contrdare_cc, causcon_contrdare_ss) VALUES ('Q9C', 'Incasso di prova', 94, 5, 1)");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO regcon (regcon_date, regcon_num) VALUES (?, 9791)", year + "-02-10");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo, movcon_typepartita, movcon_rifdoccode, movcon_rifdocdate, movcon_rifdocnum) VALUES (?, 9791, 1, 0, 96, 1, 9791, 0, 122, 0, 'Q9J', ?, 7)", year + "-02-10", year + "-02-10");
			Screen s = Screen.open("con0300");
			s.set("movcon_date", "15/03/" + year, "clifor_code", "9791");
			MyTextField code = s.txt("clifor_code");
			// The field's focus-lost listeners are called directly because set does not move
			// focus; what they run fills table_orig, which is waited on below.
			SwingUtilities.invokeAndWait(() -> {
				for (FocusListener l : code.getFocusListeners()) l.focusLost(new FocusEvent(code, FocusEvent.FOCUS_LOST));
			});
			JTable orig = table(s, "table_orig");
			// The grid fills after the listener returns, so it is polled every 200 ms for up to 10
			// seconds.
			long end = System.currentTimeMillis() + 10000;
			while (orig.getRowCount() == 0 && System.currentTimeMillis() < end) Thread.sleep(200);
			assertEquals(1, orig.getRowCount());
			SwingUtilities.invokeAndWait(() -> orig.setRowSelectionInterval(0, 0));
			// Preleva is pressed before any causal is chosen: it is refused, and table_dest stays
			// empty.
			Screen.click(Fixture.find(AbstractButton.class, b -> "Preleva".equals(b.getText()), 5000));
			assertEquals("Selezionare prima una causale contabile!", Fixture.message(5000));
			Fixture.answer(null);
			assertEquals(0, table(s, "table_dest").getRowCount());
			s.set("causcon_code", "Q9C");
			// With Q9C set, Preleva moves the one selected open item into table_dest.
			Forms.click("Preleva");
			assertEquals(1, table(s, "table_dest").getRowCount());
			Screen.click(Fixture.find(AbstractButton.class, b -> "Elabora".equals(b.getText()), 5000));
			assertEquals("Confermi l'elaborazione?\n", Fixture.message(5000));
			Fixture.answer("Si");
			String mex = Fixture.message(15000);
			// The print question may or may not appear; if it does, it is answered No and the next
			// message is read.
			if (mex != null && mex.startsWith("Si vuole stampare")) {
				Fixture.answer("No");
				mex = Fixture.message(15000);
			}
			assertEquals("Operazione eseguita con successo!", mex);
			Fixture.answer(null);
			// the screen reads the customer's open documents again: none is left to pay
			if ("Nessun documento da saldare per il soggetto selezionato!".equals(Fixture.message(5000))) Fixture.answer(null);
			// The customer's line is the open 122 in section 1, and the cash account under mastro
			// 94 gets the same 122 in section 0, so the receipt balances.
			assertEquals("122.0", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM movcon WHERE movcon_causconta = 'Q9C' AND movcon_sottoconto = 9791 AND movcon_sezione = 1").get("movcon_importo"));
			assertEquals("122.0", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM movcon WHERE movcon_causconta = 'Q9C' AND movcon_mastro = 94 AND movcon_sezione = 0").get("movcon_importo"));
			// The receipt's entry carries the date typed in the screen, 15/03 of the managed year,
			// in database form.
			assertTrue(Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM regcon WHERE regcon_causconta = 'Q9C'").get("regcon_date").equals(year + "-03-15"));
		} finally {
			Globs.AZIENDA.put("azienda_protnota", prot);
			for (String q : CLEAN) Sql.sql(Globs.DB.CONN_DBAZI, q);
		}
	}

	/**
	 * Reads the grid from the application by its field name.
	 */
	private static JTable table(Screen s, String name) throws Exception {
		return Forms.field(s.app, name);
	}
}
