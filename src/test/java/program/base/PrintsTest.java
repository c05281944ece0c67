/*
 * Checks the list printouts of several screens. Each test seeds rows with test codes, sets a range
 * on the screen and reads the text of the PDF. It then moves the range past the data to get the
 * no-data message. pdfText returns the printed text and previewMessage the message shown in place
 * of a preview; both take an optional answer to a question the print asks. Screens are closed
 * after each test. clean removes the ledger, protocols, zones, addresses and customers. The tests
 * on texts, appointments and journal entries delete their own rows in finally blocks, since clean
 * doesn't touch those tables.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.Fixture;
import program.Forms;
import program.Screen;
import program.Sql;
import program.globs.Globs;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTable;

/**
 * The part's lists printed to PDF with their layouts from the maker's table data: a filter over
 * records of the test's own prints them, a filter that selects nothing says so.
 */
@Timeout(120)
class PrintsTest {

	/**
	 * The message a list gives when its range selects no rows, compared whole.
	 */
	private static final String NODATA = "La stampa richiesta non contiene dati!";

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@AfterAll
	static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 95");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code LIKE 'Q9%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabzone WHERE tabzone_code LIKE 'Q9%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM varind WHERE varind_cliforcode = 9751");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9751, 9752, 9753, 9754)");
	}

	@Test
	void chartOfAccounts() throws Exception {
		Fixture.behindLicence();
		// clean also runs here, so a rerun after a failed one inserts into empty test codes.
		clean();
		// Three accounts of ledger 95: the ledger itself at 0/0, account 1 at 1/0 and its
		// sub-account 1/3.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (95, 0, 0, 'Ricavi di prova'), (95, 1, 0, 'Vendite di prova'), (95, 1, 3, 'Vendite al banco di prova')");
		Screen s = Screen.open("lis1400");
		s.set("pconti_mm_iniz", "95", "pconti_mm_fine", "95", "pconti_cc_fine", "99", "pconti_ss_fine", "9999");
		String text = s.pdfText();
		assertTrue(text.contains("Piano dei conti"), text);
		assertTrue(text.contains("95 0 0 Ricavi di prova") && text.contains("95 1 0 Vendite di prova") && text.contains("95 1 3 Vendite al banco di prova"), text);
		// a range whose bounds have parts of other lengths (sottoconto 0 to 20) takes the accounts between them as numbers
		s.set("pconti_cc_iniz", "1", "pconti_ss_iniz", "0", "pconti_cc_fine", "1", "pconti_ss_fine", "20");
		// With conto 1 and sottoconto 0 to 20, accounts 95/1/0 and 95/1/3 fall in, while 95/0/0 is
		// left out because its conto 0 is below 1.
		text = s.pdfText();
		assertTrue(text.contains("95 1 0 Vendite di prova") && text.contains("95 1 3 Vendite al banco di prova") && !text.contains("Ricavi di prova"), text);
		s.set("pconti_mm_iniz", "94", "pconti_mm_fine", "94");
		assertEquals(NODATA, s.previewMessage());
	}

	@Test
	void protocols() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code LIKE 'Q9%'");
		// Protocols Q9A and Q9B; the Q9C to Q9D range used next holds neither.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_descript) VALUES ('Q9A', 'Fatture di prova'), ('Q9B', 'Bolle di prova')");
		Screen s = Screen.open("lis2270");
		s.set("code1_iniz", "Q9A", "code1_fine", "Q9B");
		String text = s.pdfText();
		assertTrue(text.contains("Q9A Fatture di prova") && text.contains("Q9B Bolle di prova"), text);
		s.set("code1_iniz", "Q9C", "code1_fine", "Q9D");
		assertEquals(NODATA, s.previewMessage());
	}

	@Test
	void addresses() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM varind WHERE varind_cliforcode = 9751");
		// Two addresses of customer 9751, codes 1 and 2; each printed line shows customer, code,
		// name, street and town in that order.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO varind (varind_type, varind_cliforcode, varind_code, varind_ragsoc, varind_ragind, varind_ragcom) VALUES (0, 9751, 1, 'Magazzino Nord', 'Via Alpi 1', 'Como'), (0, 9751, 2, 'Magazzino Sud', 'Via Etna 2', 'Catania')");
		Screen s = Screen.open("lis3300");
		s.set("varind_clifor_iniz", "9751", "varind_clifor_fine", "9751");
		String text = s.pdfText();
		assertTrue(text.contains("9751 1 Magazzino Nord Via Alpi 1 Como") && text.contains("9751 2 Magazzino Sud Via Etna 2 Catania"), text);
		s.set("varind_clifor_iniz", "9750", "varind_clifor_fine", "9750");
		assertEquals(NODATA, s.previewMessage());
	}

	@Test
	void customers() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9751, 9752)");
		// Deleted first so the insert works on a rerun; each printed line is code, name, town and
		// VAT number.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragcom, clifor_ragpiva) VALUES (0, 9751, 'Ferri Srl', 'Bergamo', '12345678903'), (0, 9752, 'Gallo Spa', 'Brescia', '01234567897')");
		Screen s = Screen.open("lis0200");
		s.set("clifor_code_iniz", "9751", "clifor_code_fine", "9752");
		String text = s.pdfText();
		assertTrue(text.contains("Elenco clienti/fornitori"), text);
		assertTrue(text.contains("9751 Ferri Srl Bergamo 12345678903") && text.contains("9752 Gallo Spa Brescia 01234567897"), text);
		s.set("clifor_code_iniz", "9757", "clifor_code_fine", "9758");
		assertEquals(NODATA, s.previewMessage());
		// the first zone of the range chosen from its list, which holds only the zones up to the last one
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabzone WHERE tabzone_code LIKE 'Q9%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabzone (tabzone_code, tabzone_descript) VALUES ('Q91', 'Zona nord'), ('Q92', 'Zona centro'), ('Q93', 'Zona sud')");
		// The range's upper zone is set first, since it limits the list offered for the lower one.
		s.set("zona_1_fine", "Q92");
		// The click is queued on the event thread and not waited on, so this thread is free to
		// poll for the list it opens.
		SwingUtilities.invokeLater(s.<MyButton>vett("btn_vett", "zona_1_iniz")::doClick);
		// Waits up to ten seconds for a table inside a Popup_Lista that already holds rows, so the
		// codes aren't read from an empty list.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		StringBuilder codes = new StringBuilder();
		// Reading the rows and choosing the first happen in one task on the event thread, where
		// Swing components are read and changed.
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < list.getRowCount(); x++)
				codes.append(String.valueOf(list.getValueAt(x, 0)).trim()).append(';');
			list.setRowSelectionInterval(0, 0);
			Forms.enter(list);
		});
		// The ';' after each code keeps Q91 and Q92 from matching inside a longer code.
		assertTrue(codes.toString().contains("Q91;") && codes.toString().contains("Q92;") && !codes.toString().contains("Q93"), codes.toString());
	}

	/** The privacy notice, one page a customer that is to be given it; printed for good, it is not given again. */
	@Test
	void privacyNotice() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9753, 9754)");
		// Both customers are flagged with clifor_gdprinfo 1, so both are due the notice.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragind, clifor_ragcom, clifor_gdprinfo) VALUES (0, 9753, 'Neri Srl', 'Via Dante 3', 'Pavia', 1), (0, 9754, 'Conti Sas', 'Via Manzoni 4', 'Lodi', 1)");
		Screen s = Screen.open("lis1600");
		s.set("clifor_code_iniz", "9753", "clifor_code_fine", "9754");
		program.globs.componenti.MyCheckBox all = s.vett("chk_vett", "allselect");
		// The select-all box is ticked on the event thread before printing.
		javax.swing.SwingUtilities.invokeAndWait(() -> all.setSelected(true));
		// Answering Si to the print's question makes the print final; that is what clears the
		// flags checked below.
		String text = s.pdfText("Si");
		// Each customer's page starts with name, street and town on separate lines.
		assertTrue(text.contains("Neri Srl\nVia Dante 3\nPavia") && text.contains("Conti Sas\nVia Manzoni 4\nLodi"), text);
		assertTrue(text.contains("Informativa sul trattamento dei dati personali"), text);
		// The date written by the print is compared with today's in ISO form, so the check holds
		// on any day.
		String today = java.time.LocalDate.now().toString();
		for (int code : new int[] { 9753, 9754 }) {
			assertEquals("0", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_code = ?", code).get("clifor_gdprinfo"));
			assertEquals(today, Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_code = ?", code).get("clifor_gdprdate"));
		}
		// With both flags back to 0 the same range selects nobody, even when Si is given again.
		assertEquals(NODATA, s.previewMessage("Si"));
	}

	@Test
	void texts() throws Exception {
		Fixture.behindLicence();
		// commen isn't covered by clean, so this test deletes its rows before and after.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM commen WHERE commen_code LIKE 'Q9%'");
		try {
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO commen (commen_code, commen_descript) VALUES ('Q9A', 'Consegna al piano'), ('Q9B', 'Fragile')");
			Screen s = Screen.open("lis5550");
			s.set("commen_code_iniz", "Q9A", "commen_code_fine", "Q9B");
			String text = s.pdfText();
			assertTrue(text.contains("Q9A") && text.contains("Consegna al piano") && text.contains("Q9B") && text.contains("Fragile"), text);
			s.set("commen_code_iniz", "Q9C", "commen_code_fine", "Q9D");
			assertEquals(NODATA, s.previewMessage());
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM commen WHERE commen_code LIKE 'Q9%'");
		}
	}

	/** Appointments of a day range that the user may see: his own, the public ones; another user's private one is left out. */
	@Test
	void appointments() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.appuntamenti WHERE appuntamenti_luogo LIKE 'Q9%'");
		try {
			String me = program.globs.Globs.UTENTE.getString("utenti_name");
			// Three appointments: the current user's with typevis 0, one of user altro with
			// typevis 1, and one of altro with typevis 0; only the last must stay off the list.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.appuntamenti (appuntamenti_utente, appuntamenti_descript, appuntamenti_luogo, appuntamenti_inizdate, appuntamenti_iniztime, appuntamenti_typevis) VALUES (?, 'Visita cliente', 'Q9 Milano', '2031-03-04', '09:30:00', 0), ('altro', 'Riunione soci', 'Q9 Torino', '2031-03-05', '15:00:00', 1), ('altro', 'Privato altro', 'Q9 Roma', '2031-03-05', '16:00:00', 0)", me);
			Screen s = Screen.open("app0100");
			// Dates are typed as day/month/year; the range covers the month of all three
			// appointments.
			s.set("inizdate_iniz", "01/03/2031", "inizdate_fine", "31/03/2031");
			String text = s.pdfText();
			assertTrue(text.contains("Elenco appuntamenti"), text);
			assertTrue(text.contains("Visita cliente Q9 Milano") && text.contains("Riunione soci Q9 Torino") && !text.contains("Privato altro"), text);
			s.set("inizdate_iniz", "01/04/2031", "inizdate_fine", "30/04/2031");
			assertEquals(NODATA, s.previewMessage());
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.appuntamenti WHERE appuntamenti_luogo LIKE 'Q9%'");
		}
	}

	/** A customer's account card: the entries of its sub-account in the date range, as a journal entry leaves them in movcon/regcon. */
	@Test
	void accountCard() throws Exception {
		Fixture.behindLicence();
		// The same deletes run before and after, in order: movements, then registrations, cause
		// and customer.
		String[] clean = { "DELETE FROM movcon WHERE movcon_num = 9761", "DELETE FROM regcon WHERE regcon_num = 9761", "DELETE FROM causcon WHERE causcon_code = 'Q9V'", "DELETE FROM clifor WHERE clifor_code = 9761" };
		for (String q : clean) Sql.sql(Globs.DB.CONN_DBAZI, q);
		try {
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9761, 'Bruni Snc')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('Q9V', 'Vendita di prova')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO regcon (regcon_date, regcon_num, regcon_causconta) VALUES ('2031-05-10', 9761, 'Q9V'), ('2031-05-20', 9761, 'Q9V')");
			// Two movements on sub-account 96/1/9761, one in section 0 for 122 and one in section
			// 1 for 50, each under a registration of the same date and number.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_causconta, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo) VALUES ('2031-05-10', 9761, 1, 'Q9V', 0, 96, 1, 9761, 0, 122), ('2031-05-20', 9761, 1, 'Q9V', 0, 96, 1, 9761, 1, 50)");
			Screen s = Screen.open("con1800");
			program.globs.componenti.MyCheckBox all = s.vett("chk_vett", "allselect");
			javax.swing.SwingUtilities.invokeAndWait(() -> all.setSelected(true));
			s.set("clifor_iniz", "9761", "clifor_fine", "9761", "regdateiniz", "01/05/2031", "regdatefine", "31/05/2031");
			String text = s.pdfText();
			// The customer's name, then one line per movement in date order: date, number, cause
			// description, section and amount.
			assertTrue(text.contains("Bruni Snc\n2031-05-10 9761 Vendita di prova 0 122.0\n2031-05-20 9761 Vendita di prova 1 50.0"), text);
			s.set("regdateiniz", "01/06/2031", "regdatefine", "30/06/2031");
			assertEquals(NODATA, s.previewMessage());
		} finally {
			for (String q : clean) Sql.sql(Globs.DB.CONN_DBAZI, q);
		}
	}

	/** Receipts: one page a customer with its payments of the range and their total. */
	@Test
	void receipts() throws Exception {
		Fixture.behindLicence();
		// Both customers of this test are removed before and after, along with the movements,
		// registrations and cause that carry their payments.
		String[] clean = { "DELETE FROM movcon WHERE movcon_num = 9762", "DELETE FROM regcon WHERE regcon_num = 9762", "DELETE FROM causcon WHERE causcon_code = 'Q9I'", "DELETE FROM clifor WHERE clifor_code IN (9762, 9763)" };
		for (String q : clean) Sql.sql(Globs.DB.CONN_DBAZI, q);
		try {
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9762, 'Longhi Srl'), (0, 9763, 'Marini Spa')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('Q9I', 'Incasso di prova')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO regcon (regcon_date, regcon_num, regcon_causconta) VALUES ('2031-06-10', 9762, 'Q9I'), ('2031-06-11', 9762, 'Q9I')");
			// Registration number 9762 carries payments for both customers: 100 and 20 on
			// sub-account 9762, and 70 on 9763, each referring to an invoice.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_causconta, movcon_tipoconto, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_sezione, movcon_importo, movcon_rifdoccode, movcon_rifdocdate, movcon_rifdocnum) VALUES ('2031-06-10', 9762, 1, 'Q9I', 0, 96, 1, 9762, 1, 100, 'FT', '2031-05-31', 41), ('2031-06-11', 9762, 1, 'Q9I', 0, 96, 1, 9762, 1, 20, 'FT', '2031-05-31', 42), ('2031-06-11', 9762, 2, 'Q9I', 0, 96, 1, 9763, 1, 70, 'FT', '2031-05-31', 43)");
			Screen s = Screen.open("con0320");
			program.globs.componenti.MyCheckBox all = s.vett("chk_vett", "allselect");
			javax.swing.SwingUtilities.invokeAndWait(() -> all.setSelected(true));
			s.set("clifor_iniz", "9762", "clifor_fine", "9763", "regdateiniz", "01/06/2031", "regdatefine", "30/06/2031");
			String text = s.pdfText();
			// The first customer's page lists its two payments and sums them: 100 + 20 = 120.
			assertTrue(text.contains("Longhi Srl\n2031-06-10 9762 Incasso di prova 100.0\n2031-06-11 9762 Incasso di prova 20.0\nTotale 120.0"), text);
			// The second customer starts its own page, numbered 2 with the column headings
			// repeated; 70 is both its payment and its total, and the number shown is the
			// registration 9762 the payment came from.
			assertTrue(text.contains("2\nData Num. Causale Importo\nMarini Spa\n2031-06-11 9762 Incasso di prova 70.0\nTotale 70.0"), text);
			s.set("regdateiniz", "01/07/2031", "regdatefine", "31/07/2031");
			assertEquals(NODATA, s.previewMessage());
		} finally {
			for (String q : clean) Sql.sql(Globs.DB.CONN_DBAZI, q);
		}
	}
}
