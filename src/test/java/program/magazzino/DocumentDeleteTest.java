/*
 * Inserts two document codes with their headers in tesdoc and rows in movmag. In mag9900 it
 * processes the range DLA..DLA and confirms in the Popup_ConfMulti window by typing OK and
 * pressing Ok. Both tables must then hold no DLA rows and still hold the single DLB one. close()
 * serves both as the cleanup after all tests and as the reset at the start of the test.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/**
 * The copy and deletion of documents (mag9900) behind the licence: the documents of one code are
 * deleted with their rows, those of another code stay.
 */
class DocumentDeleteTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// Both tables name their code column after the table, so one statement serves each.
		for (String t : new String[] { "tesdoc", "movmag" })
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + t + " WHERE " + t + "_code IN ('DLA', 'DLB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('DLA', 'DLB')");
	}

	@Test
	void documentsOfTheCodeAreDeleted() throws Exception {
		Fixture.behindLicence();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		close();
		// DLA has two documents and DLB has one, so after deletion the expected counts are 0 and
		// 1.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('DLA', 'Bozza', 10), ('DLB', 'Buono', 10)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode) VALUES"
				+ " ('DLA', ?, 1, 0, 81), ('DLA', ?, 2, 0, 82), ('DLB', ?, 1, 0, 81)", oggi, oggi, oggi);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_codepro, movmag_quantita) VALUES"
				+ " ('DLA', ?, 1, 1, 0, 81, 'P1', 1), ('DLA', ?, 2, 1, 0, 82, 'P2', 2), ('DLB', ?, 1, 1, 0, 81, 'P1', 3)", oggi, oggi, oggi);
		Application app = Fixture.open("mag9900");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
		HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
		SwingUtilities.invokeAndWait(() -> {
			// Index 0 of the elabora combo is the operation chosen for this run.
			cmb.get("elabora").setSelectedIndex(0);
			txt.get("doccodeiniz").setText("DLA");
			txt.get("doccodefine").setText("DLA");
		});
		// invokeLater, because the click opens the confirmation window, which would block a
		// waiting call.
		SwingUtilities.invokeLater(btn.get("elabora")::doClick);
		// the confirmation typed as its window asks
		Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, w -> true, 5000);
		// The first text field of the confirmation window takes the typed confirmation, and its Ok
		// button sends it.
		MyTextField ok = (MyTextField) Fixture.all(conf).stream().filter(c -> c instanceof MyTextField).findFirst().get();
		MyButton conferma = (MyButton) Fixture.all(conf).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get();
		SwingUtilities.invokeAndWait(() -> ok.setText("OK"));
		SwingUtilities.invokeLater(conferma::doClick);
		String m = Fixture.message(10000);
		// Only the start of the message is checked; anything after it is not.
		assertTrue(m != null && m.startsWith("Elaborazione terminata con successo!"), m);
		Fixture.answer(null);
		// In MySQL each comparison counts as 1 or 0, so SUM counts the rows of each code. "0 1"
		// means no DLA header is left and the one DLB header is.
		assertEquals("0 1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT(SUM(tesdoc_code = 'DLA'), ' ', SUM(tesdoc_code = 'DLB')) FROM tesdoc WHERE tesdoc_code IN ('DLA', 'DLB')"));
		assertEquals("0 1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT(SUM(movmag_code = 'DLA'), ' ', SUM(movmag_code = 'DLB')) FROM movmag WHERE movmag_code IN ('DLA', 'DLB')"));
	}
}
