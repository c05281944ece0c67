/*
 * Runs ges2260 through create, save, search, change and delete on rows whose codes start with Q9.
 * The deletes before the test and in @AfterAll remove those rows. The document type combo is set
 * by index on the event thread, and the stored tabdoc_typedoc is read to check how a list index
 * maps to the stored value. Each row is read back through ROW, bound to its code.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyComboBox;

/**
 * The document types (ges2260): an invoice and a bank receipt typed in, each refused until its
 * e-invoice code is given, saved with the type codes the program stores, shown again with their
 * type, changed and deleted.
 */
class DocumentTypesTest {

	private static final String ROW = "SELECT * FROM tabdoc WHERE tabdoc_code = ?";

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code LIKE 'Q9%'");
	}

	@Test
	@Timeout(120)
	void typesSavedShownChangedDeleted() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code LIKE 'Q9%'");
		Screen s = Screen.open("ges2260");
		MyComboBox type = s.vett("cmb_vett", "tabdoc_typedoc");
		// An empty code is refused; the message is closed and create is cancelled so the screen is
		// idle again before the next create.
		assertEquals("Campo Obbligatorio", s.create("tabdoc_code", ""));
		Fixture.answer(null);
		s.cancel();
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("tabdoc_code", "Q9F"));
		// Index 4 is stored unchanged as 4, as the assertion below checks.
		SwingUtilities.invokeAndWait(() -> type.setSelectedIndex(4));
		s.set("tabdoc_descript", "Fattura di prova");
		// For the invoice type, save asks for the e-invoice document code; for the payment type
		// below, it asks for the payment mode instead.
		assertEquals("Tipo documento per fattura elettronica obbligatorio!", s.save());
		s.set("tabdoc_ftelcodedoc", "TD01");
		assertNull(s.save());
		assertEquals("Record inesistente, vuoi inserirlo?", s.create("tabdoc_code", "Q9R"));
		// Index 17 is a payment type, so it is stored as 17 + 38 = 55.
		SwingUtilities.invokeAndWait(() -> type.setSelectedIndex(17));
		s.set("tabdoc_descript", "Ricevuta bancaria di prova");
		assertEquals("Modalità pagamento per fattura elettronica obbligatorio!", s.save());
		s.set("tabdoc_ftelcodepag", "MP12");
		assertNull(s.save());
		s.shot("ges2260_saved");
		assertEquals("4", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9F").get("tabdoc_typedoc"));
		assertEquals("TD01", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9F").get("tabdoc_ftelcodedoc"));
		// payment types are stored 38 above their place in the list
		assertEquals("55", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9R").get("tabdoc_typedoc"));
		assertEquals("MP12", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9R").get("tabdoc_ftelcodepag"));

		assertEquals(1, s.search("Ricevuta bancaria di prova", 1));
		s.modify();
		// Reopening the saved row shows index 17 again, so the stored 55 is mapped back to its
		// place in the list.
		assertEquals(17, type.getSelectedIndex());
		s.set("tabdoc_descript", "Riba di prova");
		assertNull(s.save());
		assertEquals("Riba di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9R").get("tabdoc_descript"));
		// Changing only the description leaves the stored type at 55.
		assertEquals("55", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9R").get("tabdoc_typedoc"));
		assertEquals(1, s.search("Riba di prova", 1));
		// Deleting Q9R leaves Q9F in place, as the last assertion checks.
		s.delete();
		assertNull(Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9R"));
		assertEquals("Fattura di prova", Sql.row(Globs.DB.CONN_DBAZI, ROW, "Q9F").get("tabdoc_descript"));
	}
}
