/*
 * Tests the import of mag9000 through its form. Each test writes a flow into flussi and a file
 * into target, then puts the flow code, file path and list code into the form's labels and fields
 * on the event thread. It then presses Importazione, confirms with OK and waits for the success
 * message. Rows reach the database only after that message, so each result is polled with
 * ListPdf.await until the expected text appears. The flows fill barcodes matched by their keys,
 * product descriptions written in the default charset, and price list rows; the price list test
 * also checks the refusal when no list code is given.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;

/**
 * A price list imported from a CSV file (mag9000) by a layout of the user's (table flussi): its
 * header line skipped, its rows written into the chosen list; without a list it says so.
 */
class ImportListiniTest {

	@AfterAll
	static void close() throws Exception {
		// Forms are closed before the flows and the product IMC1 are removed; barcode and listin
		// rows are instead deleted at the start of the tests that use them.
		Fixture.closeAll();
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			st.execute("DELETE FROM flussi WHERE flussi_code IN ('LISCSV', 'BARCSV', 'PROCSV')");
		}
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM anapro WHERE anapro_code = 'IMC1'");
		}
	}

	@Test
	void barcodeAlreadyThereIsUpdatedByItsKeys() throws Exception {
		Fixture.behindLicence();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'BARCSV'");
			// flussi_expcolcsv is 0, so the file's first line is imported as data.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('BARCSV', 'mag9000', 0, 0, 0, 'Barcode da CSV', 0, ';', 0)");
			// All three barcode columns are mapped; the code and the barcode are the keys by which
			// the seeded row is found and updated.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos)"
					+ " VALUES ('BARCSV', 'mag9000', 1, 1, 2, 'barcode_code', 1), ('BARCSV', 'mag9000', 2, 1, 2, 'barcode_barcode', 2), ('BARCSV', 'mag9000', 3, 1, 2, 'barcode_type', 3)");
			st.execute("DELETE FROM barcode WHERE barcode_code IN ('IMB1', 'IMB2')");
			// Two barcodes of type 0. Only IMB1 is in the file, so IMB2 is the control row that
			// must stay at 0.
			st.execute("INSERT INTO barcode (barcode_code, barcode_barcode, barcode_type) VALUES ('IMB1', '8001110000011', 0), ('IMB2', '8001110000028', 0)");
		}
		File csv = new File("target/barcode-import.csv");
		// Same code and barcode as the seeded IMB1, with type 2.
		Files.write(csv.toPath(), "IMB1;8001110000011;2\n".getBytes(StandardCharsets.UTF_8));

		Application app = Fixture.open("mag9000");
		try {
			@SuppressWarnings("unchecked")
			Map<String, MyLabel> lbl = (Map<String, MyLabel>) Forms.field(Application.class, app, "lbl_vett");
			SwingUtilities.invokeAndWait(() -> {
				lbl.get("import_flusso").setText("BARCSV");
				lbl.get("import_pathfile").setText(csv.getAbsolutePath());
				Forms.fields(app).get("listin_code").setText("IM");
			});
			// The search is limited to this form's window, so a button with the same caption in
			// another open window is not taken; it waits up to five seconds.
			javax.swing.AbstractButton importa = Fixture.find(javax.swing.AbstractButton.class, b -> "Importazione".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, app), 5000);
			// Clicked later so this thread stays free to find the confirmation popup the click
			// opens.
			SwingUtilities.invokeLater(importa::doClick);
			// The popup's text field is found by the class of its window and filled with OK before
			// its Ok button is pressed.
			MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
			SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
			Forms.clickLater("Ok");
			String mex = Fixture.message(30000);
			Fixture.answerAll(2000);
			assertTrue(mex.startsWith("Operazione completata con successo!"), mex);
			// the barcode of the file changed, the other one as it was
			assertEquals("IMB1 2, IMB2 0", ListPdf.await(() -> {
				String rows = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT(barcode_code, ' ', barcode_type) ORDER BY barcode_code SEPARATOR ', ')"
						+ " FROM barcode WHERE barcode_code IN ('IMB1', 'IMB2')");
				// Throwing until IMB1 shows type 2 makes await retry while the import is still
				// writing.
				if (rows == null || !rows.startsWith("IMB1 2")) throw new IllegalStateException("non ancora");
				return rows;
			}));
		} finally {
			// The window is disposed even when an assertion fails, so the next test opens mag9000
			// afresh.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(app).dispose());
		}
	}

	@Test
	void accentedDescriptionIsReadAsWritten() throws Exception {
		Fixture.behindLicence();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'PROCSV'");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('PROCSV', 'mag9000', 0, 0, 0, 'Articoli da CSV', 0, ';', 0)");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos)"
					+ " VALUES ('PROCSV', 'mag9000', 1, 1, 2, 'anapro_code', 1), ('PROCSV', 'mag9000', 2, 1, 2, 'anapro_descript', 2)");
			st.execute("DELETE FROM anapro WHERE anapro_code = 'IMC1'");
		}
		// in the charset that the program writes the layouts' text files with
		File csv = new File("target/articoli-import.csv");
		// Only this file uses the platform's default charset instead of UTF-8, and the description
		// must still come back as Caffè.
		Files.write(csv.toPath(), "IMC1;Caffè\n".getBytes(java.nio.charset.Charset.defaultCharset()));

		Application app = Fixture.open("mag9000");
		try {
			@SuppressWarnings("unchecked")
			Map<String, MyLabel> lbl = (Map<String, MyLabel>) Forms.field(Application.class, app, "lbl_vett");
			SwingUtilities.invokeAndWait(() -> {
				lbl.get("import_flusso").setText("PROCSV");
				lbl.get("import_pathfile").setText(csv.getAbsolutePath());
				Forms.fields(app).get("listin_code").setText("IM");
			});
			javax.swing.AbstractButton importa = Fixture.find(javax.swing.AbstractButton.class, b -> "Importazione".equals(b.getText()) && SwingUtilities.isDescendingFrom(b, app), 5000);
			SwingUtilities.invokeLater(importa::doClick);
			Forms.confirm("OK", false);
			String mex = Fixture.message(30000);
			Fixture.answerAll(2000);
			assertTrue(mex.startsWith("Operazione completata con successo!"), mex);
			assertEquals("Caffè", ListPdf.await(() -> {
				// null while IMC1 is not yet written makes await try again.
				String descr = Sql.value(Globs.DB.CONN_DBAZI, "SELECT anapro_descript FROM anapro WHERE anapro_code = 'IMC1'");
				if (descr == null) throw new IllegalStateException("non ancora");
				return descr;
			}));
		} finally {
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(app).dispose());
		}
	}

	@Test
	void importazioneDaCsv() throws Exception {
		Fixture.behindLicence();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'LISCSV'");
			// flussi_expcolcsv is 1, so the header line is skipped and codice is never imported as
			// a product.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('LISCSV', 'mag9000', 0, 0, 0, 'Listino da CSV', 0, ';', 1)");
			// Column 1 goes to listin_pro and column 3 to listin_prezatt. Column 2 is left out, so
			// each row is expected to carry the list's own description, Listino importato.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos)"
					+ " VALUES ('LISCSV', 'mag9000', 1, 1, 2, 'listin_pro', 1), ('LISCSV', 'mag9000', 2, 1, 2, 'listin_prezatt', 3)");
			st.execute("DELETE FROM listin WHERE listin_code = 'IM'");
			// List IM starts with one row whose listin_pro is empty; the final check leaves that
			// row out with listin_pro <> ''.
			st.execute("INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_descript) VALUES ('IM', 0, 0, '', 'Listino importato')");
		}
		File csv = new File("target/listino-import.csv");
		Files.write(csv.toPath(), "codice;descrizione;prezzo\nIM1;Olio extravergine;8.90\nIM2;Aceto balsamico;4.25\n".getBytes(StandardCharsets.UTF_8));

		Application app = Fixture.open("mag9000");
		@SuppressWarnings("unchecked")
		Map<String, MyLabel> lbl = (Map<String, MyLabel>) Forms.field(Application.class, app, "lbl_vett");
		// listin_code is left empty for the first attempt.
		SwingUtilities.invokeAndWait(() -> {
			lbl.get("import_flusso").setText("LISCSV");
			lbl.get("import_pathfile").setText(csv.getAbsolutePath());
		});
		Forms.clickLater("Importazione");
		// With no list code the import stops with this message and no confirmation popup is
		// expected.
		assertEquals("Listino non valido!", Fixture.message(5000));
		Fixture.answer(null);

		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("listin_code").setText("IM"));
		Forms.clickLater("Importazione");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		String mex = Fixture.message(30000);
		assertTrue(mex.startsWith("Operazione completata con successo!"), mex);
		Fixture.answer(null);
		// the rows are committed once the message is answered
		assertEquals("IM1 8.9 Listino importato, IM2 4.25 Listino importato", ListPdf.await(() -> {
			String rows = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT(listin_pro, ' ', listin_prezatt, ' ', listin_descript)"
					+ " ORDER BY listin_pro SEPARATOR ', ') FROM listin WHERE listin_code = 'IM' AND listin_pro <> ''");
			// null until a row is written, so await retries.
			if (rows == null) throw new IllegalStateException("non ancora");
			return rows;
		}));
	}
}
