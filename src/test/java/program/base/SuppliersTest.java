/*
 * Drives the suppliers' registry and its print against a table where customers (codetype 0) and
 * suppliers (codetype 1) share codes. The first test seeds an account, a payment code and clifor
 * rows of both types. It then creates supplier 9741 through ges0300, checks that the duplicate VAT
 * rule covers suppliers only, and checks that searches and edits touch only the supplier row. The
 * second test opens lis0300 from the toolbar's print button, checks that its type combo is locked,
 * reads the PDF text and follows a table row back into ges0300. clean runs after all tests and
 * also at the start of the first.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Forms;
import program.Screen;
import program.Sql;
import program.globs.Globs;

/**
 * The suppliers' registry, ges0300: ges0200 with its launch parameter clifor_codetype = supplier
 * (the table data's progra_params), and the suppliers' print lis0300 that it opens: lis0200 with
 * the subject type fixed to the suppliers.
 */
@Timeout(120)
class SuppliersTest {

	/**
	 * Every read passes the codetype first, so the same code can be read once as customer and once
	 * as supplier.
	 */
	private static final String ROW = "SELECT * FROM clifor WHERE clifor_codetype = ? AND clifor_code = ?";

	@AfterAll
	static void clean() throws Exception {
		Fixture.closeAll();
		// The range 9741 to 9743 covers every code both tests insert.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9741 AND 9743");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 92");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'Q9F'");
	}

	/** A supplier typed in, saved, found and changed; the customer of the same code is neither listed nor touched. */
	@Test
	void supplierSavedFoundAndChangedWithoutTheCustomers() throws Exception {
		Fixture.behindLicence();
		// Run here too, so rows left by an interrupted run do not collide with the inserts below.
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_typeco) VALUES (92, 1, 0, 'Fornitori di prova', 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript) VALUES ('Q9F', 'Bonifico di prova')");
		// The customer holds code 9741, the same code the supplier is about to get. Supplier 9742
		// owns VAT number 09742100168, which the first save reuses to trigger the duplicate check.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva) VALUES (0, 9741, 'Cliente Omonimo Srl', '09741100169'),"
				+ " (1, 9742, 'Ferro Due Spa', '09742100168')");
		Screen s = Screen.open("ges0300");
		assertEquals("Anagrafica fornitori", s.app.getGestLancio().titolo);
		assertEquals(10, s.form().tabbedpane.getTabCount());
		// On a free code, create returns the insert question as its message.
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("clifor_code", "9741"));
		// the VAT number of another supplier is refused; the customer's is not a supplier's
		s.set("clifor_ragsoc", "Laterizi Uno Srl", "clifor_ragind", "Via Fornace", "clifor_ragcap", "24100", "clifor_ragcom", "Bergamo",
				"clifor_ragprv", "BG", "clifor_ragnaz", "IT", "clifor_ragpiva", "09742100168", "clifor_mastro", "92", "clifor_conto", "1",
				"clifor_codpag", "Q9F");
		// Refused because supplier 9742 already owns this VAT number; the message names that
		// supplier.
		String mex = s.save("No");
		assertTrue(mex.startsWith("Partita IVA già Assegnata al Fornitore") && mex.contains("9742 - Ferro Due Spa"), mex);
		// The customer's VAT number is accepted: the uniqueness check looks only at suppliers.
		s.set("clifor_ragpiva", "09741100169");
		assertNull(s.save());
		s.shot("ges0300_saved");
		assertEquals("Laterizi Uno Srl", Sql.row(Globs.DB.CONN_DBAZI, ROW, 1, 9741).get("clifor_ragsoc"));
		assertEquals("09741100169", Sql.row(Globs.DB.CONN_DBAZI, ROW, 1, 9741).get("clifor_ragpiva"));
		assertEquals("92", Sql.row(Globs.DB.CONN_DBAZI, ROW, 1, 9741).get("clifor_mastro"));
		// The customer with the same code keeps its name, so the save was keyed by codetype as
		// well as code.
		assertEquals("Cliente Omonimo Srl", Sql.row(Globs.DB.CONN_DBAZI, ROW, 0, 9741).get("clifor_ragsoc"));

		// In the suppliers' registry, the customer's name finds nothing and the supplier's name
		// finds one row.
		assertEquals(0, s.search("Cliente Omonimo", 0));
		assertEquals(1, s.search("Laterizi Uno", 1));
		s.modify();
		s.set("clifor_ragcom", "Dalmine");
		assertNull(s.save());
		assertEquals("Dalmine", Sql.row(Globs.DB.CONN_DBAZI, ROW, 1, 9741).get("clifor_ragcom"));
		assertEquals("Laterizi Uno Srl", Sql.row(Globs.DB.CONN_DBAZI, ROW, 1, 9741).get("clifor_ragsoc"));
	}

	/**
	 * ges0300's print opens lis0300 with its subject type fixed on the suppliers: the PDF lists the
	 * suppliers and no customer; a row of its list opens ges0300 on that supplier, the caller's key
	 * joined to the row's own parameter.
	 */
	@Test
	void supplierPrintListsTheSuppliersOnly() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9742 AND 9743");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragcom) VALUES (1, 9742, 'Ferro Due Spa', 'Lecco'),"
				+ " (1, 9743, 'Vetro Tre Snc', 'Como'), (0, 9742, 'Cliente Due Srl', 'Pavia')");
		Screen reg = Screen.open("ges0300");
		// The action runs while dialog waits for lis0300 to appear. barPrint keeps the lambda free
		// of checked exceptions.
		Screen lis = Screen.dialog("lis0300", () -> Screen.click(barPrint(reg)));
		JComboBox<?> type = lis.vett("cmb_vett", "clifor_type");
		assertEquals("Fornitore", type.getSelectedItem());
		// The subject type is shown as supplier and disabled, so the list cannot be widened to
		// customers.
		assertFalse(type.isEnabled());
		lis.set("clifor_code_iniz", "9742", "clifor_code_fine", "9743");
		String text = lis.pdfText();
		assertTrue(text.startsWith("Elenco fornitori") && text.contains("9742 Ferro Due Spa Lecco") && text.contains("9743 Vetro Tre Snc Como"), text);
		// Customer 9742 falls inside the code range but must not be printed.
		assertFalse(text.contains("Cliente Due Srl"), text);

		JTable rows = (JTable) Forms.field(lis.app, "table");
		// The refresh fills the table asynchronously, so the loop polls up to 50 × 100 ms = 5 s
		// for both rows.
		SwingUtilities.invokeAndWait(((AbstractButton) lis.vett("btn_vett", "table_aggiorna"))::doClick);
		for (int x = 0; x < 50 && rows.getRowCount() < 2; x++)
			Thread.sleep(100);
		assertEquals(2, rows.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < rows.getRowCount(); x++)
				if ("9743".equals(String.valueOf(rows.getValueAt(x, 0)).trim())) rows.setRowSelectionInterval(x, x);
		});
		Screen one = Screen.dialog("ges0300", () -> ((AbstractButton) Forms.field(lis.app, "btn_tablesel_lis")).doClick());
		// The registry opened from the list holds only the chosen supplier, not the whole table.
		assertEquals(1, one.form().getTable().getRowCount());
		assertEquals("Vetro Tre Snc", one.txt("clifor_ragsoc").getText());
	}

	/**
	 * Turns the checked exception of bar() into an unchecked one, so the call fits inside a
	 * Runnable.
	 */
	private static AbstractButton barPrint(Screen s) {
		try {
			return s.bar().btntb_print;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
