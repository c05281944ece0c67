/*
 * Drives the export_gis screen end to end. Each test seeds rows over a direct connection and opens
 * the form. It sets fields on the event thread, queues the button click and answers the modal
 * messages through Fixture. It then reads the written file under Globs.PATH_FLUSSI. export() runs
 * the code-range customer export and returns its closing message, so one open screen can be driven
 * twice. Both tests remove their rows and files in finally, since the database and the flow folder
 * outlive the run.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;

/**
 * The customers' registry exported for GIStudio (export_gis, "Clienti / Fornitori") through its
 * flow ANAGRA (table flussi, the maker's table data): two customers of a code range written to
 * anagra.txt with their fields, a supplier of the same codes left out; a range with no customer
 * writes no file.
 */
class GistudioTest {

	@Test
	void customersExportedForGistudio() throws Exception {
		// Both tests call this before opening any form.
		Fixture.behindLicence();
		java.sql.Connection azi = Globs.DB.CONN_DBAZI;
		// Filtering on code alone clears leftovers of both code types from a failed run, so the
		// multi-row insert below cannot hit an existing key.
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (96601, 96602)");
		// The supplier row (codetype 1) shares code 96601 with the first customer; the test
		// expects only the two codetype 0 rows to reach the file.
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragfisica, clifor_cognome, clifor_nome, clifor_sesso, clifor_ragcf,"
				+ " clifor_ragpiva, clifor_ragind, clifor_ragcap, clifor_ragcom, clifor_ragprv, clifor_mastro, clifor_conto, clifor_note) VALUES"
				+ " (0, 96601, 'Rossi Mario', 1, 'Rossi', 'Mario', 1, 'RSSMRA80A01H501U', '', 'Via Roma 1', '00100', 'Roma', 'RM', 4, 12, ''),"
				+ " (0, 96602, 'Bar Sport srl', 0, '', '', 0, '', '01234567890', 'Piazza Duomo 2', '20121', 'Milano', 'MI', 4, 12, 'CONDOMINIO=S'),"
				+ " (1, 96601, 'Fornitore Uno', 0, '', '', 0, '', '09876543210', '', '', '', '', 8, 3, '')");
		// The file name is fixed, so both exports of this test write to the same path.
		File out = new File(Globs.PATH_FLUSSI, "anagra.txt");
		try {
			Application app = Forms.open("export_gis");
			assertEquals("Elaborazione terminata con successo!", export(app, "96601", "96602"));
			Forms.shot(app, "export_gis");
			Fixture.answer(null);
			// ISO-8859-1 maps every byte to one char, so reading cannot fail on the file's
			// encoding.
			List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.ISO_8859_1);
			assertEquals(2, rows.size(), String.join("\n", rows));
			// kind, code, tax code, VAT number, surname or name, first name, ... address, account 0412000, ... "X" out of the VAT ceiling
			String[] mario = rows.get(0).split(";", -1), bar = rows.get(1).split(";", -1);
			assertEquals(67, mario.length, rows.get(0));
			// For the natural person (ragfisica 1) the tax code is filled, the VAT field is empty,
			// and surname and first name sit in their own fields.
			assertTrue(rows.get(0).startsWith("0;C;96601;;RSSMRA80A01H501U;;Rossi;Mario;1;"), rows.get(0));
			assertEquals("F", mario[11]);
			// For the company (ragfisica 0) the tax code is empty, the VAT number follows it, and
			// the company name takes the surname slot with the first-name field empty.
			assertTrue(rows.get(1).startsWith("0;C;96602;;;01234567890;Bar Sport srl;;0;"), rows.get(1));
			assertTrue(rows.get(1).contains(";Piazza Duomo 2;20121;Milano;MI;"), rows.get(1));
			assertEquals("C", bar[41]);
			// The expected account lines up with the inserted mastro 4 and conto 12.
			assertEquals("0412000", bar[42]);
			// Searching the whole file for the supplier's name shows the type filter held.
			assertFalse(String.join("\n", rows).contains("Fornitore Uno"));

			// no customer in the range: nothing written
			assertEquals("Elaborazione terminata con successo!", export(app, "96603", "96604"));
			Fixture.answer(null);
			// The first run's anagra.txt was still there, so false here means an export matching
			// no row leaves no file behind.
			assertFalse(out.exists());
		} finally {
			Fixture.closeAll();
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (96601, 96602)");
			out.delete();
		}
	}

	/**
	 * Prima nota, documents only: a receipt's registration (document type Scontrino) is written to fattes.txt with its own type code, 5;
	 * with the entries' rows not there, the export of the other movements ends at the database's error, not with the success message.
	 */
	@Test
	void receiptRegistrationKeepsItsTypeCode() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection azi = Globs.DB.CONN_DBAZI;
		// Every row this test inserts is deleted first, so leftovers of a failed run cannot break
		// the inserts.
		Sql.sql(azi, "DELETE FROM tabdoc WHERE tabdoc_code = 'ZSC'");
		Sql.sql(azi, "DELETE FROM tabregiva WHERE tabregiva_code = 'ZC'");
		Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num = 96601");
		Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 96601");
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code = 96601");
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 96601, 'Cliente banco')");
		// Type 5 is the number the export is expected to copy into fattes.txt.
		Sql.sql(azi, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ZSC', 'Scontrino prova', 5)");
		Sql.sql(azi, "INSERT INTO tabregiva (tabregiva_code, tabregiva_descript, tabregiva_type) VALUES ('ZC', 'Corrispettivi prova', 2)");
		// The registration ties document code ZSC and document number 7 to register ZC; its number
		// 96601 is the range typed into regnuminiz and regnumfine.
		Sql.sql(azi, "INSERT INTO regcon (regcon_date, regcon_num, regcon_doccode, regcon_docnum, regcon_docdate, regcon_codregiva) VALUES ('2026-02-10', 96601, 'ZSC', 7, '2026-02-10', 'ZC')");
		// A single entry row on sottoconto 96601, the customer inserted above.
		Sql.sql(azi, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_sottoconto, movcon_importo, movcon_sezione) VALUES ('2026-02-10', 96601, 1, 0, 96601, 12.2, 0)");
		File out = new File(Globs.PATH_FLUSSI, "fattes.txt");
		// A root connection, used only for the RENAME TABLE statements and closed in finally.
		java.sql.Connection root = Globs.DB.connetti(Globs.DB.DBAZI_NAME, program.db.Database.DBUSER_ROOT, program.db.Database.DBPASS_ROOT, true);
		try {
			Application app = Forms.open("export_gis");
			// invokeAndWait finishes setting both fields before the click is queued.
			SwingUtilities.invokeAndWait(() -> {
				Forms.txt(app, "regnuminiz").setText("96601");
				Forms.txt(app, "regnumfine").setText("96601");
			});
			// The click is queued with invokeLater because it opens a modal dialog that would
			// otherwise block the test thread; Fixture.message then waits for that dialog.
			SwingUtilities.invokeLater(Forms.<MyButton>vett(app, "btn_vett").get("exparc")::doClick);
			assertEquals("Procedere all'esportazione con le opzioni selezionate?", Fixture.message(10000));
			Fixture.answer("Si");
			assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
			Fixture.answer(null);
			List<String> rows = Files.readAllLines(out.toPath(), StandardCharsets.ISO_8859_1);
			assertEquals(1, rows.size(), String.join("\n", rows));
			// The third field carries the document type's own code, 5, and the fourth the document
			// number, 7.
			assertTrue(rows.get(0).startsWith("0;96601;5;7;"), rows.get(0));

			// other movements only, with the entries' rows not there
			Sql.sql(root, "RENAME TABLE movcon TO zzmovcon");
			SwingUtilities.invokeAndWait(() -> Forms.<MyComboBox>vett(app, "cmb_vett").get("typeexport").setSelectedIndex(1));
			SwingUtilities.invokeLater(Forms.<MyButton>vett(app, "btn_vett").get("exparc")::doClick);
			Fixture.answer("Si");
			// The table name in the message shows that the database error reached the user in
			// place of the success message.
			assertTrue(String.valueOf(Fixture.message(30000)).contains("movcon"), "the database's error");
			Fixture.answer(null);
			// No further message within the wait means the success message never follows the
			// error.
			assertNull(Fixture.message(3000));
		} finally {
			Fixture.closeAll();
			// The check skips the rename back when the test stopped before renaming movcon.
			if (Sql.exists(root, "SHOW TABLES LIKE 'zzmovcon'")) Sql.sql(root, "RENAME TABLE zzmovcon TO movcon");
			root.close();
			Sql.sql(azi, "DELETE FROM tabdoc WHERE tabdoc_code = 'ZSC'");
			Sql.sql(azi, "DELETE FROM tabregiva WHERE tabregiva_code = 'ZC'");
			Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num = 96601");
			Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 96601");
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code = 96601");
			// Every flow file the two exports may write is removed; delete's result is ignored, so
			// an absent file is fine.
			for (String name : new String[] {"fattes.txt", "fativa.txt", "fatcpt.txt", "anagra.txt"})
				new File(Globs.PATH_FLUSSI, name).delete();
		}
	}

	/** Clienti / Fornitori, customers of a code range, Elabora and Si; returns the closing message. */
	private static String export(Application app, String from, String to) throws Exception {
		// A Runnable cannot throw checked exceptions, so any exception is wrapped; invokeAndWait
		// then rethrows it to the caller wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(() -> {
			try {
				Forms.<MyComboBox>vett(app, "cmb_vett").get("exparc").setSelectedIndex(1);
				Forms.<MyComboBox>vett(app, "cmb_vett").get("clifor_type").setSelectedIndex(1);
				Forms.txt(app, "clifor_code_iniz").setText(from);
				Forms.txt(app, "clifor_code_fine").setText(to);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// "exparc" keys both a combo in cmb_vett and the button in btn_vett; the two maps are
		// separate.
		MyButton elabora = Forms.<MyButton>vett(app, "btn_vett").get("exparc");
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Procedere all'esportazione con le opzioni selezionate?", Fixture.message(10000));
		Fixture.answer("Si");
		return Fixture.message(30000);
	}
}
