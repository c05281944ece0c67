/*
 * Runs one scenario on ges1400 and on ges1410, whose table and columns share the prefix p, so a
 * single SQL template built from p checks either screen. Each run clears ledger 97 before it
 * starts and again in its finally block, and the AfterEach closes the screen, so both runs start
 * from the same state.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyComboBox;

/**
 * The chart of accounts (ges1400) and the new chart of accounts (ges1410): a ledger and a customers' account typed in and saved, a
 * sub-account under the customers' account refused, the account found, changed and deleted.
 */
class ChartOfAccountsTest {

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	/** The chart of accounts and the new chart, whose table and fields are named after it. */
	@ParameterizedTest
	@CsvSource({ "ges1400, pconti", "ges1410, pcontinew" })
	@Timeout(120)
	void accountsSavedFoundChangedDeleted(String code, String p) throws Exception {
		Fixture.behindLicence();
		// Picks one account of ledger 97 by account and sub-account. Passing 0, 0 reads the
		// ledger's own record, which create stored with both fields left empty, and 1, 0 reads the
		// customers' account.
		String row = "SELECT * FROM " + p + " WHERE " + p + "_mastro = 97 AND " + p + "_conto = ? AND " + p + "_sottoconto = ?";
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + p + " WHERE " + p + "_mastro = 97");
		try {
			Screen s = Screen.open(code);
			assertEquals("Il Codice Mastro non può essere vuoto", s.create(p + "_mastro", ""));
			Fixture.answer(null);
			s.cancel();
			// With account and sub-account left empty, the screen inserts the ledger itself, not
			// an account under it.
			assertEquals("Record inesistente, vuoi inserirlo?", s.create(p + "_mastro", "97", p + "_conto", "", p + "_sottoconto", ""));
			s.set(p + "_descript", "Crediti di prova");
			assertNull(s.save());
			assertEquals("Record inesistente, vuoi inserirlo?", s.create(p + "_mastro", "97", p + "_conto", "1", p + "_sottoconto", ""));
			s.set(p + "_descript", "Clienti di prova");
			MyComboBox typeco = s.vett("cmb_vett", p + "_typeco");
			// Index 1 is read back as typeco "1". With it set, the sub-account 97/1/5 below is
			// refused.
			SwingUtilities.invokeAndWait(() -> typeco.setSelectedIndex(1));
			assertNull(s.save());
			s.shot(code + "_saved");
			assertEquals("Crediti di prova", Sql.row(Globs.DB.CONN_DBAZI, row, 0, 0).get(p + "_descript"));
			MyHashMap clienti = Sql.row(Globs.DB.CONN_DBAZI, row, 1, 0);
			assertEquals("Clienti di prova", clienti.get(p + "_descript"));
			assertEquals("1", clienti.get(p + "_typeco"));

			// a customers' account takes no sub-accounts
			assertEquals("Il Codice Sottoconto non può essere utilizzato se il mastro e conto appartengono a clienti o fornitori",
					s.create(p + "_mastro", "97", p + "_conto", "1", p + "_sottoconto", "5"));
			// The refusal is dismissed and the unsaved record cancelled, so the list can be
			// searched.
			Fixture.answer(null);
			s.cancel();

			// search with an expected count retries while a reload still shows other rows.
			assertEquals(1, s.search("Clienti di prova", 1));
			s.modify();
			s.set(p + "_descript", "Clienti Italia");
			assertNull(s.save());
			assertEquals("Clienti Italia", Sql.row(Globs.DB.CONN_DBAZI, row, 1, 0).get(p + "_descript"));
			assertEquals(1, s.search("Clienti Italia", 1));
			s.delete();
			assertNull(Sql.row(Globs.DB.CONN_DBAZI, row, 1, 0));
			// The ledger 97/0/0 outlives the deletion of its account.
			assertEquals("Crediti di prova", Sql.row(Globs.DB.CONN_DBAZI, row, 0, 0).get(p + "_descript"));
		} finally {
			// Runs even when an assertion fails, so the other parameter's run does not meet
			// leftover accounts of ledger 97.
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + p + " WHERE " + p + "_mastro = 97");
		}
	}
}
