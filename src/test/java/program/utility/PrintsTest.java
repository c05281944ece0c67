/*
 * Prints of utility screens are exported to PDF, and once to HTML, and their extracted text is
 * matched against expected rows with contains and regexes. Each test first deletes, then inserts,
 * its own marked rows: codes starting with ZZ, customers 9993x, registration 99001 and a fixed
 * sender number. Forms are filled on the event thread with dates in display format, while the rows
 * are written with database-format dates. close() and the finally blocks remove what the tests
 * wrote, so a rerun starts from the same data.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyComboBox;

/** The utility part's prints, from their screens in Main's tabs, to PDF with their layout of the maker's table data. */
class PrintsTest {

	/**
	 * Removes data that the tests' finally blocks leave in place, such as the tesdoc rows of ZZJ
	 * and ZZK.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(program.globs.Globs.DB.CONN_DBAZI, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt = '+390001112223'");
		Sql.sql(program.globs.Globs.DB.CONN_DBAZI, "DELETE FROM movpes WHERE movpes_code = 'ZZ'");
		Sql.sql(program.globs.Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code IN ('ZZJ', 'ZZK')");
	}

	/**
	 * uti2000: two invoices of today, one of a customer without its accounting entry, one of a
	 * customer that doesn't exist, each printed with its fault, a third one with its accounting and
	 * VAT entry left out; reversed dates refused. Then the linked layout's pass: of two delivery
	 * notes, the one whose invoice doesn't exist.
	 */
	@Test
	void documentFaultsArePrinted() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection azi = program.globs.Globs.DB.CONN_DBAZI;
		// tesdoc rows are deleted before their tabdoc codes, and leftovers of an earlier run go
		// first.
		Sql.sql(azi, "DELETE FROM tesdoc WHERE tesdoc_code IN ('ZZJ', 'ZZK')");
		Sql.sql(azi, "DELETE FROM tabdoc WHERE tabdoc_code IN ('ZZJ', 'ZZK')");
		Sql.sql(azi, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ZZJ', 'DdT controllo', 3)");
		// Only customer 99931 is created; 99932 is left out on purpose so its invoice is reported
		// as having a customer that does not exist.
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (99931, 99932)");
		Sql.sql(azi, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ZZK', 'Fattura controllo', 4)");
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 99931, 'Cliente controllo', 1, 10)");
		String today = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_DBS, program.globs.Globs.TYPE_DATE, false);
		// 99930 + n gives invoice 1 customer 99931 and invoice 2 customer 99932, and neither has
		// accounting rows.
		for (int n : new int[] { 1, 2 })
			Sql.sql(azi, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_impdoc) VALUES ('ZZK', ?, ?, 0, ?, 122)", today, n, 99930 + n);
		accounted(azi, today);
		// ZZJ 1 points at existing invoice ZZK 1 and is not reported, while ZZJ 9 points at ZZK 9,
		// which does not exist.
		for (int n : new int[] { 1, 9 })
			Sql.sql(azi, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_impdoc, tesdoc_gendoccode, tesdoc_gendocdate, tesdoc_gendocnum) VALUES ('ZZJ', ?, ?, 0, 99931, 100, 'ZZK', ?, ?)", today, n, today, n);
		Application app = Forms.open("uti2000");
		try {
			String vis = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_VIS, program.globs.Globs.TYPE_DATE, false);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "doccodeiniz", "ZZJ");
				Forms.setText(app, "doccodefine", "ZZK");
				Forms.setText(app, "docdateiniz", vis);
				// An end date before the start date is what triggers the refusal checked next.
				Forms.setText(app, "docdatefine", "01/01/2000");
			});
			// invokeLater because the refusal is a modal message that this thread has to read and
			// answer.
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "docdatefine", vis));
			String text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			assertTrue(text.contains("Controllo documenti e contabilità"), text);
			// (?s) lets .* cross the line breaks of the extracted text.
			assertTrue(text.matches("(?s).*ZZK .* 1 +99931 +Non esistono i movimenti contabili del documento\\..*"), text);
			assertTrue(text.matches("(?s).*ZZK .* 2 +99932 +Cliente intestatario del documento inesistente - Codice : 99932.*"), text);
			// Only the two faulty invoices are counted; invoice 3, with its full accounting, must
			// not appear.
			assertTrue(text.matches("(?s).*Totale errori +2.*") && !text.matches("(?s).*ZZK .* 3 +99931.*"), text);
			// The date inside the expected message is today's display date; its slashes need no
			// escaping in the regex.
			assertTrue(text.matches("(?s).*Documenti collegati a fatture inesistenti.*ZZJ .* 9 +99931 +Documento riferito ad una fattura inesistente \\(ZZK del " + vis + " numero 9\\).*Totale errori +1.*"), text);
			Forms.shot(app, "uti2000");
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM tabdoc WHERE tabdoc_code IN ('ZZJ', 'ZZK')");
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 99931");
			accounted(azi, null);
		}
	}

	/** Invoice ZZK 3 of 122 with its accounting entry (the customer's row, 122 in Dare) and its VAT rows (100 + 22); none when today is null. */
	private static void accounted(java.sql.Connection azi, String today) throws Exception {
		for (String t : new String[] { "regcon", "movcon", "ivamov" })
			Sql.sql(azi, "DELETE FROM " + t + " WHERE " + t + (t.equals("ivamov") ? "_numregcon" : "_num") + " = 99001");
		Sql.sql(azi, "DELETE FROM tabiva WHERE tabiva_code = 'ZZ22'");
		if (today == null) return;
		Sql.sql(azi, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('ZZ22', 'Iva 22', 22)");
		// Registration 99001 ties together the movcon and ivamov rows and the invoice's
		// tesdoc_numregcon.
		Sql.sql(azi, "INSERT INTO regcon (regcon_date, regcon_num, regcon_codregiva, regcon_numregiva) VALUES (?, 99001, 'ZZV', 1)", today);
		// Amount 122 is the taxable 100 plus 22 at the 22 percent rate of ZZ22.
		Sql.sql(azi, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_tipoconto, movcon_sezione, movcon_importo, movcon_doccode, movcon_docdate, movcon_docnum) VALUES (?, 99001, 1, 1, 10, 99931, 0, 0, 122, 'ZZK', ?, 3)", today, today);
		Sql.sql(azi, "INSERT INTO ivamov (ivamov_codregiva, ivamov_date, ivamov_numregiva, ivamov_numregcon, ivamov_riga, ivamov_cliforcode, ivamov_codiva, ivamov_imponibile, ivamov_imposta) VALUES ('ZZV', ?, 1, 99001, 1, 99931, 'ZZ22', 100, 22)", today);
		Sql.sql(azi, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_impdoc, tesdoc_dtregcon, tesdoc_numregcon) VALUES ('ZZK', ?, 3, 0, 99931, 122, ?, 99001)", today, today);
	}

	/** uti0150_s: the structure of one table of the company database, its columns and keys; a table that doesn't exist prints nothing. */
	@Test
	void tableStructureIsPrinted() throws Exception {
		Application app = Forms.open("uti0150_s");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			SwingUtilities.invokeAndWait(() -> {
				cmb.get("typedbs").setSelectedIndex(2);
				Forms.setText(app, "tabtit_tabell", "tabum");
			});
			String text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			assertTrue(text.contains("Struttura tabelle") && text.contains("Aziendale"), text);
			// varchar(\d+) accepts any column length.
			assertTrue(text.matches("(?s).*tabum_code +varchar\\(\\d+\\) +Chiave Primaria.*"), text);
			assertTrue(text.contains("tabum_descript"), text);
			// the HTML export has every column of the listing, the last one too
			String html = Files.readString(ListPdf.export(app, 4, ".html").toPath(), StandardCharsets.ISO_8859_1);
			assertTrue(html.contains("<td>tabum_descript</td>") && html.contains("<td>tabtit_note</td>"), html);
			Forms.shot(app, "uti0150_s");

			// A table name with no structure leads to the no-data message.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabtit_tabell", "nessuna_tabella"));
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
			Fixture.answer(null);
		} finally {
			Forms.close(app);
		}
	}

	/**
	 * uti7100: the licences of the general database, read by the program's user: with none its own
	 * message (no SQL error first), then a row written there (as test data, expired) is printed.
	 */
	@Test
	void licencesArePrinted() throws Exception {
		Fixture.behindLicence();
		// the table as the first login creates it, without the grant that an earlier run's creation left on the server
		Sql.sql(program.globs.Globs.DB.CONN_DBALL, "DROP TABLE azienda.licenze");
		Sql.sql(program.globs.Globs.DB.CONN_DBALL, "DELETE FROM mysql.tables_priv WHERE Db = 'azienda' AND Table_name = 'licenze'");
		Sql.sql(program.globs.Globs.DB.CONN_DBALL, "FLUSH PRIVILEGES");
		program.globs.Globs.GESLIC.creaTabella();
		Application app = Forms.open("uti7100");
		try {
			// The print runs on the empty table first and must give the no-data message, not an
			// SQL error.
			SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
			assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
			Fixture.answer(null);
			// The expiry date in 2000 makes the row an expired licence.
			Sql.sql(program.globs.Globs.DB.CONN_DBALL, "INSERT INTO azienda.licenze (licenze_codlic, licenze_numserial, licenze_user_ragsoc, licenze_dtscaden) VALUES ('ZZLIC', 'ZZSERIAL', 'Cliente licenza', '2000-01-01')");
			String text = ListPdf.pdfText(app);
			assertTrue(text.contains("Elenco licenze") && text.matches("(?s).*ZZLIC +ZZSERIAL +Cliente licenza.*"), text);
			Forms.shot(app, "uti7100");
		} finally {
			Forms.close(app);
			// Removes the inserted licence even if an assertion failed.
			Sql.sql(program.globs.Globs.DB.CONN_DBALL, "DELETE FROM azienda.licenze WHERE licenze_codlic = 'ZZLIC'");
		}
	}

	/**
	 * wa0650_s: the WhatsApp archive of a day, two messages in it (written as the sending job
	 * archives them), and by one recipient.
	 */
	@Test
	void whatsAppArchiveIsPrinted() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection azi = program.globs.Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt = '+390001112223'");
		String today = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_DBS, program.globs.Globs.TYPE_DATE, false);
		// Two messages of today, at 09:00 and 10:30, to different recipients, both from the marked
		// sender number.
		for (String[] m : new String[][] { { "+393331234567", "Ordine pronto", "09:00:00" }, { "+393339876543", "Fattura inviata", "10:30:00" } })
			Sql.sql(azi, "INSERT INTO whatsapparc (whatsapparc_nummitt, whatsapparc_numdest, whatsapparc_utente, whatsapparc_dtsend, whatsapparc_testo) VALUES ('+390001112223', ?, 'admin', ?, ?)",
					m[0], today + " " + m[2], m[1]);
		Application app = Forms.open("wa0650_s");
		try {
			String vis = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_VIS, program.globs.Globs.TYPE_DATE, false);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "dtwa_iniz", vis);
				Forms.setText(app, "dtwa_fine", vis);
			});
			String text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			assertTrue(text.contains("Archivio WhatsApp") && text.contains("+393331234567") && text.contains("Ordine pronto") && text.contains("Fattura inviata"), text);
			Forms.shot(app, "wa0650_s");
			// A recipient filter keeps only that recipient's message.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "wa_dest", "+393331234567"));
			text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			assertTrue(text.contains("Ordine pronto") && !text.contains("Fattura inviata"), text);
		} finally {
			Forms.close(app);
		}
	}

	/** sacc1000: the machine's weighings of a day (as the machine's job records them), and of one lot. */
	@Test
	void weighingsArePrinted() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection azi = program.globs.Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM movpes WHERE movpes_code = 'ZZ'");
		String today = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_DBS, program.globs.Globs.TYPE_DATE, false);
		// Lots 101 and 102 with rows 1 and 2; "08:0" + p[1] gives times 08:01 and 08:02.
		for (String[] p : new String[][] { { "101", "1", "ZZART1", "12.5" }, { "102", "2", "ZZART2", "7.25" } })
			Sql.sql(azi, "INSERT INTO movpes (movpes_code, movpes_date, movpes_num, movpes_group, movpes_rigamov, movpes_rigapes, movpes_codepro, movpes_pesonetto, movpes_dtpesata) VALUES ('ZZ', ?, 1, ?, ?, 1, ?, ?, ?)",
					today, p[0], Integer.valueOf(p[1]), p[2], Double.valueOf(p[3]), today + " 08:0" + p[1] + ":00");
		Application app = Forms.open("sacc1000");
		try {
			String vis = program.globs.Globs.getCurrDateTime(program.globs.Globs.DATE_VIS, program.globs.Globs.TYPE_DATE, false);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "dtpesata_iniz", vis);
				Forms.setText(app, "dtpesata_fine", vis);
			});
			String text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			// [.,] accepts either decimal separator in 12.5.
			assertTrue(text.contains("Pesate del macchinario") && text.matches("(?s).*101 +ZZART1 +12[.,]5.*") && text.contains("ZZART2"), text);
			Forms.shot(app, "sacc1000");
			SwingUtilities.invokeAndWait(() -> {
				// A lot range of 102 to 102 keeps only ZZART2.
				Forms.setText(app, "numlotto_iniz", "102");
				Forms.setText(app, "numlotto_fine", "102");
			});
			text = program.ListPdf.text(ListPdf.export(app, 0, ".pdf"), 0);
			assertTrue(text.contains("ZZART2") && !text.contains("ZZART1"), text);
		} finally {
			Forms.close(app);
		}
	}
}
