/*
 * Checks two document listings against shared rows. A class-level setup inserts two document codes
 * into tabdoc and three headers dated today into tesdoc, and the teardown deletes them again. Each
 * test opens a program and narrows the code range to RDA on the Swing event thread. It then
 * renders the output, as PDF text or an exported file, and asserts that both RDA documents appear
 * with their amounts and that RDB does not.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;

/**
 * The search and print of documents (mag2200) and the list of documents (mag2000, "Stampa lista documenti") behind the
 * licence, each with its layout 1 from the maker's table data: the documents of one code print to
 * PDF, those of another code do not.
 */
class DocumentListTest {

	/**
	 * Runs once after all tests and repeats the setup's deletes, so the next run starts with no
	 * RDA or RDB rows.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code IN ('RDA', 'RDB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('RDA', 'RDB')");
	}

	@BeforeAll
	static void documents() throws Exception {
		Fixture.behindLicence();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		// Deleting before inserting lets the setup run again even when an earlier run stopped
		// before its teardown and left the codes behind.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code IN ('RDA', 'RDB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('RDA', 'RDB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('RDA', 'Ricevuta', 10), ('RDB', 'Buono', 10)");
		// Every ? takes oggi, so all three headers fall on the current date. RDA has numbers 1 and
		// 2, and RDB has only number 1 for the same customer, which is what lets the assertions
		// tell the two codes apart.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_impdoc) VALUES"
				+ " ('RDA', ?, 1, 0, 81, 'Verdi Luca', 122), ('RDA', ?, 2, 0, 82, 'Neri Sara', 61),"
				+ " ('RDB', ?, 1, 0, 81, 'Verdi Luca', 5)", oggi, oggi, oggi);
	}

	@Test
	void documentsOfTheCodeArePrinted() throws Exception {
		mag2200 app = (mag2200) Fixture.open("mag2200");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// invokeAndWait returns only after both fields are set on the event thread, so the print
		// that follows sees the range.
		SwingUtilities.invokeAndWait(() -> {
			txt.get("doccodeiniz").setText("RDA");
			// The end of the range is filled only when its field is visible, so the test works
			// whether the form shows one code or a range.
			if (txt.get("doccodefine").isVisible()) txt.get("doccodefine").setText("RDA");
		});
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Elenco documenti"), text);
		// Each amount follows its name, 122 for number 1 and 61 for number 2, and the missing RDB
		// shows that the range filtered the rows.
		assertTrue(text.contains("RDA") && text.contains("Verdi Luca 122") && text.contains("Neri Sara 61") && !text.contains("RDB"), text);
	}

	@Test
	void documentsOfTheCodeAreExportedToCsv() throws Exception {
		mag2200 app = (mag2200) Fixture.open("mag2200");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("RDA");
			if (Forms.fields(app).get("doccodefine").isVisible()) Forms.fields(app).get("doccodefine").setText("RDA");
		});
		// ListPdf.export returns a File, and its content is decoded as ISO-8859-1 before the
		// checks.
		String csv = Files.readString(ListPdf.export(app, 3, ".txt").toPath(), StandardCharsets.ISO_8859_1);
		// assertNull means the test expects no message to appear within one second of the export.
		assertNull(Fixture.message(1000));
		assertTrue(csv.contains("Verdi Luca") && csv.contains("Neri Sara") && !csv.contains("RDB"), csv);
	}

	@Test
	void documentListIsPrinted() throws Exception {
		mag2000 app = (mag2000) Fixture.open("mag2000");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeAndWait(() -> {
			// tipostampa is chosen in the same event-thread task as the range, so the print sees
			// both together.
			Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
			txt.get("doccodeiniz").setText("RDA");
			txt.get("doccodefine").setText("RDA");
		});
		String text = ListPdf.pdfText(app);
		assertTrue(text.contains("Lista documenti"), text);
		assertTrue(text.contains("Verdi Luca 122") && text.contains("Neri Sara 61") && !text.contains("RDB"), text);
	}
}
