package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.globs.componenti.MyComboBox;

/**
 * The chart of accounts (ges1400): a ledger and a customers' account typed in and saved, a
 * sub-account under the customers' account refused, the account found, changed and deleted.
 */
class ChartOfAccountsTest {

	private static final String ROW = "SELECT * FROM pconti WHERE pconti_mastro = 97 AND pconti_conto = ? AND pconti_sottoconto = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Screen.sql("DELETE FROM pconti WHERE pconti_mastro = 97");
	}

	@Test
	@Timeout(120)
	void accountsSavedFoundChangedDeleted() throws Exception {
		Fixture.behindLicence();
		Screen.sql("DELETE FROM pconti WHERE pconti_mastro = 97");
		Screen s = Screen.open("ges1400");
		assertEquals("Il Codice Mastro non può essere vuoto", s.create("pconti_mastro", ""));
		Fixture.answer(null);
		s.cancel();
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("pconti_mastro", "97", "pconti_conto", "", "pconti_sottoconto", ""));
		s.set("pconti_descript", "Crediti di prova");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("pconti_mastro", "97", "pconti_conto", "1", "pconti_sottoconto", ""));
		s.set("pconti_descript", "Clienti di prova");
		MyComboBox typeco = s.vett("cmb_vett", "pconti_typeco");
		SwingUtilities.invokeAndWait(() -> typeco.setSelectedIndex(1));
		assertNull(s.save());
		s.shot("ges1400_saved");
		assertEquals("Crediti di prova", Screen.row(ROW, 0, 0).get("pconti_descript"));
		Map<String, String> clienti = Screen.row(ROW, 1, 0);
		assertEquals("Clienti di prova", clienti.get("pconti_descript"));
		assertEquals("1", clienti.get("pconti_typeco"));

		// a customers' account takes no sub-accounts
		assertEquals("Il Codice Sottoconto non può essere utilizzato se il mastro e conto appartengono a clienti o fornitori",
				s.create("pconti_mastro", "97", "pconti_conto", "1", "pconti_sottoconto", "5"));
		Fixture.answer(null);
		s.cancel();

		assertEquals(1, s.search("Clienti di prova", 1));
		s.modify();
		s.set("pconti_descript", "Clienti Italia");
		assertNull(s.save());
		assertEquals("Clienti Italia", Screen.row(ROW, 1, 0).get("pconti_descript"));
		assertEquals(1, s.search("Clienti Italia", 1));
		s.delete();
		assertNull(Screen.row(ROW, 1, 0));
		assertEquals("Crediti di prova", Screen.row(ROW, 0, 0).get("pconti_descript"));
	}
}
