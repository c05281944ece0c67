/*
 * Drives the cheque print screen against the company database with delivery notes dated today, and
 * checks the text of the PDF each print makes. Each test deletes and inserts again its document
 * types and notes, so rows from an earlier run cannot collide, and close removes the notes of both
 * codes. The second test also changes the layout row in the general database and adds a journal
 * movement, and it restores both in a finally block.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyCheckBox;
import program.vari.Main;

/**
 * The cheques of documents (mag2030) for the delivery notes of one code, printed to PDF with its
 * layout 1 (trial print): one cheque a note, with the amount in words; an official print that
 * writes the journal entry without its reason is refused; grouped, one cheque for the total of the
 * notes that the paid filter keeps.
 */
class ChequesPrintTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code IN ('ASD', 'ASX')");
	}

	@Test
	void chequesOfTheNotesPrinted() throws Exception {
		// Either test may run first, so each repeats the licence step and creates Main.gv only
		// when it is missing.
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		for (String s : new String[] {
				"DELETE FROM tesdoc WHERE tesdoc_code IN ('ASD', 'ASX')",
				"DELETE FROM tabdoc WHERE tabdoc_code IN ('ASD', 'ASX')",
				"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ASD', 'DDT fornitore', 3), ('ASX', 'DDT altro', 3)" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// Two notes of code ASD with amounts 120 and 75.5, and one of ASX that the code range must
		// leave out.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_impdoc) VALUES"
						+ " ('ASD', ?, 1, 1, 81, 'Cartiera Srl', 120), ('ASD', ?, 2, 1, 82, 'Legnami Spa', 75.5),"
						+ " ('ASX', ?, 1, 1, 81, 'Cartiera Srl', 9)", oggi, oggi, oggi);
		Application app = Fixture.open("mag2030");
		@SuppressWarnings("unchecked")
		Map<String, MyCheckBox> chk = (Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("doctype").setSelectedIndex(1);
			Forms.fields(app).get("doccodeiniz").setText("ASD");
			// The code range is ASD to ASD, and the end field is filled only when the screen shows
			// it.
			if (Forms.fields(app).get("doccodefine").isVisible()) Forms.fields(app).get("doccodefine").setText("ASD");
			Forms.fields(app).get("docdateiniz").setText("");
			Forms.fields(app).get("docdatefine").setText("");
			// Index 1 of stampaprouff is the official print. With the journal entry ticked and no
			// reason given, it must be refused.
			Forms.cmb(app).get("stampaprouff").setSelectedIndex(1);
			chk.get("scrivipnota").setSelected(true);
		});
		// invokeLater lets the refusal dialog be read from the test thread.
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Causale contabile non specificata!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			// Back to the trial print with no journal entry, which goes through.
			Forms.cmb(app).get("stampaprouff").setSelectedIndex(0);
			chk.get("scrivipnota").setSelected(false);
		});
		Forms.shot("mag2030");
		String text = ListPdf.pdfText(app);
		// Amounts in words: 120 gives centoventi/00 and 75.5 gives settantacinque/50.
		assertTrue(text.contains("Assegni dei documenti") && text.contains("Cartiera Srl") && text.contains("Legnami Spa") && text.contains("centoventi/00") && text.contains("settantacinque/50") && !text.contains("ASX"), text);
	}

	/** Grouped, the unpaid notes make one cheque for their total, also when the last note is left out as paid. */
	@Test
	void groupedChequeWhenTheLastNoteIsPaid() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		String rep = "UPDATE coordi SET coordi_repynum = ? WHERE coordi_code = '1' AND coordi_progr = 'mag2030' AND coordi_type = 0";
		for (String s : new String[] {
				"DELETE FROM tesdoc WHERE tesdoc_code = 'ASD'",
				"DELETE FROM tabdoc WHERE tabdoc_code = 'ASD'",
				"DELETE FROM movcon WHERE movcon_num = 9771",
				"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ASD', 'DDT fornitore', 3)" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// Two notes of one supplier, 120 and 30.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_impdoc) VALUES"
						+ " ('ASD', ?, 1, 1, 81, 'Cartiera Srl', 120), ('ASD', ?, 2, 1, 81, 'Cartiera Srl', 30)", oggi, oggi);
		// A journal row of 30 that refers to note 2 makes that note paid, and number 9771 is
		// deleted before and after so a rerun can insert it again.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_sottoconto, movcon_sezione, movcon_importo, movcon_rifdoccode, movcon_rifdocdate, movcon_rifdocnum, movcon_noteriga)"
						+ " VALUES (?, 9771, 1, 1, 81, 0, 30, 'ASD', ?, 2, 'Bonifico')", oggi, oggi);
		try {
			// The layout row of mag2030 is set to 1 for this test and back to 0 in the finally.
			Sql.sql(Globs.DB.CONN_DBGEN, rep, 1);
			Application app = Fixture.open("mag2030");
			@SuppressWarnings("unchecked")
			Map<String, MyCheckBox> chk = (Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("doctype").setSelectedIndex(1);
				Forms.fields(app).get("doccodeiniz").setText("ASD");
				if (Forms.fields(app).get("doccodefine").isVisible()) Forms.fields(app).get("doccodefine").setText("ASD");
				Forms.fields(app).get("docdateiniz").setText("");
				Forms.fields(app).get("docdatefine").setText("");
				Forms.cmb(app).get("stampaprouff").setSelectedIndex(0);
				// docpag index 2 keeps the unpaid notes, and grouping with the reason Saldo note
				// makes them one cheque.
				Forms.cmb(app).get("docpag").setSelectedIndex(2);
				chk.get("raggimpass").setSelected(true);
				Forms.fields(app).get("raggimpass_caus").setText("Saldo note");
			});
			String text = ListPdf.pdfText(app);
			// One cheque of 120 alone: the paid 30 is not in the total, so its word trenta must be
			// absent.
			assertTrue(text.contains("Saldo note") && text.contains("centoventi/00") && !text.contains("trenta"), text);
		} finally {
			Sql.sql(Globs.DB.CONN_DBGEN, rep, 0);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_num = 9771");
		}
	}
}
