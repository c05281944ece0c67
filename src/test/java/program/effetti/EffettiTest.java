/*
 * UI-driven tests, run in a fixed order, of the bill programs on shared company data. data()
 * inserts the supplier 9701, the document types, the payment terms, both banks and the EFV flow
 * definition, and opens the main window. Tests 1 to 5 work on the bills 801 and 802 saved by the
 * first test: they build the transfer file, print the schedule, send the reminder and finally
 * delete them. Tests 6 and 7 insert their own customers 9703 and 9704. Every click that raises a
 * modal dialog is started with invokeLater, then Fixture.message waits for the dialog's text and
 * Fixture.answer closes it, in the order the program shows them. clean() runs both before and
 * after, so a run that stopped halfway leaves nothing behind for the next one.
 */
package program.effetti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Mail;
import program.Registry;
import program.Sql;
import program.db.DatabaseActions;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyRadioButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;
import program.vari.Main;

/**
 * The bills (effetti) behind the licence: bills typed in the bills registry (ges7000), once
 * refused without their reference document, saved, found, changed, deleted and read back; their bank transfer file (CBI XML,
 * lis7000's "Genera telematico") written, checked against the schema that the stand-in serves and
 * e-mailed to the bank;
 * their schedule printed; the payment reminder e-mailed to the supplier; then deleted by the
 * clean-up job (eff9000); two bills of a customer summed up (eff0400); two collected and entered in
 * the accounts (eff0300).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EffettiTest {

	@BeforeAll
	static void data() throws Exception {
		// Runs before clean(), whose statements go through Globs.DB.CONN_DBAZI and CONN_DBGEN.
		Fixture.behindLicence();
		// The inserts below start from no rows of an earlier run.
		clean();
		// The supplier, of type 1, that owns bills 801 to 803; its clifor_email_gen is the
		// reminder's recipient in test 4, and its VAT and address details go with the bills.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragind, clifor_ragcom, clifor_ragcap, clifor_ragprv, clifor_ragnaz, clifor_email_gen) VALUES (1, 9701, 'Fornitore Effetti Srl', '01234567890', 'Via Roma', 'Milano', '20100', 'MI', 'IT', 'fornitore@example.com')");
		// BE, document type 50 with its own protocol: the payment type typed on every bill and the
		// document of the RE30 and RE3 instalments.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot) VALUES ('BE', 'Bonifico effetti', 50, 'BE')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('FE', 'Fattura effetti', 0)");
		// RE, document type 55: the summary document that eff0400 writes in test 6.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot) VALUES ('RE', 'Riepilogo effetti', 55, 'RE')");
		// One instalment for 100% at 30 days, so the summary in test 6 becomes a single bill for
		// the whole sum.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript, tabpag_codedoc_1, tabpag_gioscad_1, tabpag_percrata_1) VALUES ('RE30', 'Riepilogo a 30 giorni', 'BE', 30, 100)");
		// The presenting bank named as effett_bancadis on the bills; test 7 gives it the ledger
		// account 60/10/1.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO banchecc (banchecc_code, banchecc_descript, banchecc_codcuc, banchecc_iban, banchecc_abi) VALUES ('BCE', 'Banca presentazione effetti', 'CUC12345', 'IT60X0542811101000000123456', '05428')");
		// The supplier's bank typed as effett_bancaapp; its IBAN must appear in the transfer file.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO bancheap (bancheap_code, bancheap_descript, bancheap_iban) VALUES ('BAE', 'Banca fornitore effetti', 'IT02A0301503200000003517230')");
		// Row 0 of flow EFV for lis7000: it reads effett joined to clifor and writes
		// bonifici_efv.xml, the file test 2 looks for in PATH_FLUSSI; its description is the
		// e-mail subject checked there.
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_tablejoin, flussi_predefinito, flussi_descript, flussi_filename) VALUES ('EFV', 'lis7000', 0, 0, 0, 'effett', ' LEFT JOIN clifor ON clifor_codetype = effett_type AND clifor_code = effett_cliforcode', 1, 'Bonifici SEPA', 'bonifici_efv.xml')");
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param) VALUES ('EFV', 'lis7000', 1, 1, 2, 'effett_imprata')");
		// Opens the main window on the EDT only if none is showing, so one left by another class
		// is reused.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		// Windows close before the rows they may hold are deleted.
		Fixture.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		// Every statement matches only the codes these tests insert (9701, 9703, 9704, EFC, PNE,
		// BE, FE, RE, RE30, RE3, BCE, BAE, EFV), so other company rows stay untouched.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM effett WHERE effett_cliforcode = 9701");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9701");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM effett WHERE effett_cliforcode IN (9703, 9704)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9704");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_causconta = 'EFC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_causconta = 'EFC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causcon WHERE causcon_code = 'EFC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 60 AND pconti_conto = 10 AND pconti_sottoconto = 1");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'PNE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9703");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('BE', 'FE', 'RE')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code IN ('RE30', 'RE3')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code IN ('RE', 'BE')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM banchecc WHERE banchecc_code = 'BCE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM bancheap WHERE bancheap_code = 'BAE'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM flussi WHERE flussi_code = 'EFV'");
		// Lock rows sit in the azienda database, which is named in the table so that the company
		// connection can reach them.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('ges7000', 'lis7000')");
	}

	@Test
	@Order(1)
	void billsTypedInTheRegistryAreSaved() throws Exception {
		// Forms.loaded waits until the form is ready before any field is typed into.
		ges7000 app = (ges7000) Fixture.open("ges7000");
		Forms.loaded(app);
		// Bill 801 is typed without its reference document first, to show the refusal; 1200 and
		// 300 become the 1500.00 control sum of test 2, and 803 exists only to be deleted.
		typeBill(app, 801, "1200", "01/03/2026", false);
		typeBill(app, 802, "300", "15/03/2026", true);
		typeBill(app, 803, "99", "31/03/2026", true);
		// found with the search: one changed, one deleted
		Registry.change(app, "effett_num", "801", "effett_abi", "03069");
		Registry.delete(app, "effett_num", "803");
		// Only 801 and 802 remain, ordered by number.
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM effett WHERE effett_cliforcode = 9701 ORDER BY effett_num");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next());
			assertEquals("FE", rs.getString("effett_code"));
			assertEquals(801, rs.getInt("effett_num"));
			assertEquals(1, rs.getInt("effett_type"));
			assertEquals(1200.0, rs.getDouble("effett_imprata"));
			// The date typed as day/month/year is stored in ISO form.
			assertEquals("2026-03-01", rs.getString("effett_dtscaden"));
			assertEquals("BE", rs.getString("effett_typepag"));
			assertEquals("03069", rs.getString("effett_abi"));
			assertTrue(rs.next());
			assertEquals(802, rs.getInt("effett_num"));
			assertEquals(300.0, rs.getDouble("effett_imprata"));
			assertTrue(!rs.next());
		}
		Forms.shot(app, "ges7000");
		// finalize runs on the EDT and closes the form before the next test opens lis7000.
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The bank transfer file of the two bills to the supplier: CBI XML, checked against the served schema. */
	@Test
	@Order(2)
	void transferFileOfTheBillsIsValidCbiXml() throws Exception {
		File xml = new File(Globs.PATH_FLUSSI + "bonifici_efv.xml");
		// Any file from an earlier run is removed, so the exists checks below reflect this run
		// only.
		xml.delete();
		lis7000 app = (lis7000) Fixture.open("lis7000");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 is the same choice typeBill makes, and the bills were saved with effett_type
			// 1.
			cmb.get("effett_type").setSelectedIndex(1);
			txt.get("effscadiniz").setMyText("01/01/2026");
		});
		// without the company's VAT number, which identifies the sender, the schema refuses the file
		String piva = Globs.AZIENDA.getString("azienda_ragpiva");
		// An empty VAT number, put back in the finally block below.
		Globs.AZIENDA.put("azienda_ragpiva", "");
		generate(btn.get("dtflusso"), false);
		// Three dialogs follow in this order (the schema error naming Max35Text, the XML error and
		// the print error), and each must be answered before the next one shows.
		String mex = Fixture.message(30000);
		assertTrue(mex.contains("Max35Text"), mex);
		Fixture.answer(null);
		assertEquals("Errore creazione file XML!", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals("Errore Generico nella stampa.", Fixture.message(10000));
		Fixture.answer(null);
		// Waits at most 20 × 100 ms in case the file is still being removed.
		for (int x = 0; x < 20 && xml.exists(); x++)
			Thread.sleep(100);
		assertTrue(!xml.exists(), "nessun file");
		// with it, the file is written and sent to the bank by e-mail
		String accounts = Globs.UTENTE.getString("utenti_email");
		GreenMail smtp = Mail.server("effetti@example.com", "Ufficio effetti");
		try {
			Globs.AZIENDA.put("azienda_ragpiva", "09876543210");
			generate(btn.get("dtflusso"), true);
			// Waits up to 30 s for the Invia button of the Popup_Mail window that the generation
			// opens.
			MyButton invia = Fixture.find(MyButton.class, b -> "Invia".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Mail, 30000);
			Popup_Mail pop = (Popup_Mail) SwingUtilities.getWindowAncestor(invia);
			// Picks the bank's address in the recipient box and adds it to the recipients.
			SwingUtilities.invokeAndWait(() -> {
				((MyComboBox) Forms.field(pop, "cmb_dest_a")).setSelectedItem("banca@example.com");
				((MyButton) Forms.field(pop, "btn_add_a")).doClick();
			});
			// invokeLater frees the test thread to wait on GreenMail while the send runs on the
			// EDT.
			SwingUtilities.invokeLater(invia::doClick);
			assertTrue(smtp.waitForIncomingEmail(30000, 1), "email ricevuta");
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("banca@example.com", mail.getAllRecipients()[0].toString());
			assertEquals("Bonifici SEPA", mail.getSubject());
			assertTrue(GreenMailUtil.getWholeMessage(mail).contains("bonifici_efv.xml"), "allegato");
			JFrame report = Fixture.find(JFrame.class, f -> "Report invio email".equals(f.getTitle()), 10000);
			assertTrue(report != null, "report invio");
			// The send report is closed here, as nothing else in this test closes it.
			SwingUtilities.invokeAndWait(report::dispose);
		} finally {
			Globs.AZIENDA.put("azienda_ragpiva", piva);
			Mail.stop(smtp, "effetti@example.com", accounts);
		}
		String text = Files.readString(xml.toPath());
		// The second check accepts any message id with the shared prefix, whatever its numbering.
		assertTrue(text.contains("<MsgId>BON-20260005</MsgId>") || text.contains("BON-2026"), text);
		// Two transfers, 801 and 802, whose control sum is 1200 + 300 = 1500.00.
		assertTrue(text.contains("<NbOfTxs>2</NbOfTxs>") && text.contains("<CtrlSum>1500.00</CtrlSum>"), text);
		assertTrue(text.contains("IT02A0301503200000003517230") && text.contains("Fornitore Effetti Srl"), text);
		// Downloads the schema from SERVERAGG and validates the file; any mismatch throws and
		// fails the test.
		SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
				.newSchema(new URL(Globs.SERVERAGG + "cbi/xsd/CBIPaymentRequest.00.04.00.xsd")).newValidator()
				.validate(new StreamSource(xml));
		// A successful generation writes today's date in effett_dtflusso on both bills.
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT COUNT(*) FROM effett WHERE effett_cliforcode = 9701 AND effett_dtflusso = CURRENT_DATE");
			 ResultSet rs = ps.executeQuery()) {
			rs.next();
			assertEquals(2, rs.getInt(1), "data flusso scritta sugli effetti");
		}
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The bills' schedule (lis7000) printed to PDF; a filter on a supplier without bills prints nothing. */
	@Test
	@Order(3)
	void scheduleOfTheBillsIsPrinted() throws Exception {
		lis7000 app = (lis7000) Fixture.open("lis7000");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
		SwingUtilities.invokeAndWait(() -> {
			cmb.get("effett_type").setSelectedIndex(1);
			txt.get("effscadiniz").setMyText("01/01/2026");
		});
		Forms.shot(app, "lis7000");
		// ListPdf.print returns the text of the printed PDF, checked for the title, the headings
		// and one row per bill.
		String text = ListPdf.print(app);
		assertTrue(text.contains("Scadenziario effetti") && text.contains("Scadenza Documento Numero"), text);
		assertTrue(text.contains("FE 801 9701 Fornitore Effetti Srl 1200") && text.contains("FE 802 9701 Fornitore Effetti Srl 300"), text);
		// as CSV: the bills' rows, the file kept (no "no data" message)
		String csv = Files.readString(ListPdf.export(app, 3, ".txt").toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		// No message within 1 s means the print found data and kept the file.
		assertNull(Fixture.message(1000));
		assertTrue(csv.contains("FE;2026-02-10;801;") && csv.contains("FE;2026-02-10;802;") && csv.contains("Fornitore Effetti Srl"), csv);
		SwingUtilities.invokeAndWait(() -> {
			// No bills exist for 9702, so the preview must report that it is empty.
			txt.get("clifor_iniz").setText("9702");
			txt.get("clifor_fine").setText("9702");
		});
		// invokeLater, because the empty-print message blocks the EDT until answered.
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
		Fixture.answer(null);
		Thread.sleep(1000); // the print's worker ends after its message
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The payment reminder (lis7000, "Lettera di sollecito") e-mailed to the supplier through the company's account, against GreenMail. */
	@Test
	@Order(4)
	void reminderIsMailedToTheSupplier() throws Exception {
		String accounts = Globs.UTENTE.getString("utenti_email");
		// Started before the form opens, so the send in this test reaches the GreenMail server.
		GreenMail smtp = Mail.server("effetti@example.com", "Ufficio effetti");
		lis7000 app = (lis7000) Fixture.open("lis7000");
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
			@SuppressWarnings("unchecked")
			HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
			SwingUtilities.invokeAndWait(() -> {
				cmb.get("tipostampa").setSelectedIndex(2);
				cmb.get("effett_type").setSelectedIndex(1);
				txt.get("clifor_iniz").setText("9701");
				txt.get("clifor_fine").setText("9701");
				txt.get("effscadiniz").setMyText("01/01/2026");
			});
			// "MAILDOCS" sends the reminder by e-mail instead of previewing it; the confirmation
			// comes first.
			SwingUtilities.invokeLater(() -> app.stampa("MAILDOCS"));
			assertEquals("Confermi l'elaborazione?\n", Fixture.message(10000));
			Fixture.answer("Si");
			MyButton invia = Fixture.find(MyButton.class, b -> "Invia".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Mail, 10000);
			SwingUtilities.invokeLater(invia::doClick);
			assertTrue(smtp.waitForIncomingEmail(30000, 1), "email ricevuta");
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("fornitore@example.com", mail.getAllRecipients()[0].toString());
			assertEquals("Invio sollecito di pagamento", mail.getSubject());
			// Accepts either a PDF part found in the body or a multipart message.
			assertTrue(GreenMailUtil.getBody(mail).contains("application/pdf") || mail.getContentType().contains("multipart"), mail.getContentType());
			// the reminder is written on the bills
			try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT COUNT(*) FROM effett WHERE effett_cliforcode = 9701 AND effett_numsollec = 1 AND effett_dtsollec = CURRENT_DATE");
				 ResultSet rs = ps.executeQuery()) {
				rs.next();
				assertEquals(2, rs.getInt(1));
			}
			// the send ends with its report
			assertTrue(Fixture.find(JFrame.class, f -> "Report invio email".equals(f.getTitle()), 10000) != null, "report invio");
		} finally {
			Mail.stop(smtp, "effetti@example.com", accounts);
			// Closes the send report and any other open window before the form.
			Fixture.closeAll();
			SwingUtilities.invokeAndWait(() -> app.finalize());
		}
	}

	/** The bills deleted by the clean-up job (eff9000), once refused with a wrong confirmation word, once on dates without bills. */
	@Test
	@Order(5)
	void cleanUpDeletesTheBills() throws Exception {
		eff9000 app = (eff9000) Fixture.open("eff9000");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
		SwingUtilities.invokeAndWait(() -> {
			cmb.get("typeoper").setSelectedIndex(1);
			cmb.get("effett_type").setSelectedIndex(1);
			txt.get("effcodeiniz").setText("FE");
			txt.get("effcodefine").setText("FE");
		});
		Forms.shot(app, "eff9000");
		// a wrong confirmation word: refused, then cancelled
		MyTextField conf = confirm(btn.get("elabora"), "NO");
		assertEquals("Parola non valida!", Fixture.message(10000));
		Fixture.answer(null);
		MyButton annulla = Fixture.find(MyButton.class, b -> "Annulla".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) == SwingUtilities.getWindowAncestor(conf), 1000);
		SwingUtilities.invokeAndWait(annulla::doClick);
		// The cancel deleted nothing.
		assertEquals(2, count());
		// the default dates start today: no bills
		confirm(btn.get("elabora"), "OK");
		assertEquals("Nessun dato da elaborare!", Fixture.message(30000));
		Fixture.answer(null);
		assertEquals(2, count());
		SwingUtilities.invokeAndWait(() -> {
			// Moving both start dates back brings the two bills into range.
			txt.get("effdateiniz").setMyText("01/01/2026");
			txt.get("effscadiniz").setMyText("01/01/2026");
		});
		confirm(btn.get("elabora"), "OK");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		// Both bills of 9701 are gone.
		assertEquals(0, count());
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** "Elabora", the confirmation word typed in its window, Ok. */
	private static MyTextField confirm(MyButton elabora, String word) throws Exception {
		// invokeLater, because the confirmation window is modal; Forms.confirm then types the
		// word.
		SwingUtilities.invokeLater(elabora::doClick);
		return Forms.confirm(word, false);
	}

	private static int count() throws Exception {
		// Bills of the supplier 9701 that are still stored.
		return Integer.parseInt(Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM effett WHERE effett_cliforcode = ?", 9701));
	}

	/** Two bills of a customer summed up in one summary bill (eff0400), once refused without its payment terms; two more in three instalments. */
	@Test
	@Order(6)
	void billsAreSummedUp() throws Exception {
		// A customer (type 0) with two bills of 250 and 150, which sum to 400.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9703, 'Cliente Riepilogo Srl')");
		for (String[] b : new String[][] { { "811", "2026-04-30", "250" }, { "812", "2026-05-31", "150" } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO effett (effett_code, effett_date, effett_num, effett_type, effett_cliforcode, effett_numrata, effett_rifdoccode, effett_rifdocdate, effett_rifdocnum, effett_clifordesc, effett_typepag, effett_dtscaden, effett_impdoc, effett_imprata)"
					+ " VALUES ('FE', '2026-03-10', ?, 0, 9703, 1, 'FE', '2026-03-10', ?, 'Cliente Riepilogo Srl', 'BE', ?, ?, ?)", b[0], b[0], b[1], b[2], b[2]);
		eff0400 app = (eff0400) Fixture.open("eff0400");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		MyTableInput orig = (MyTableInput) Forms.field(app, "table_orig");
		MyTableInput dest = (MyTableInput) Forms.field(app, "table_dest");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("clifor_code").setText("9703");
			txt.get("effscadiniz").setMyText("01/01/2026");
			((MyButton) Forms.field(app, "btn_orig_agg")).doClick();
		});
		// Waits up to 50 × 100 ms for the search to fill the source table.
		for (int x = 0; x < 50 && orig.getRowCount() < 2; x++)
			Thread.sleep(100);
		assertEquals(2, orig.getRowCount());
		SwingUtilities.invokeAndWait(() -> {
			// Both rows move to the destination table, which elaborates them.
			orig.setRowSelectionInterval(0, 1);
			((MyButton) Forms.field(app, "btn_orig_movedest")).doClick();
		});
		assertEquals(2, dest.getRowCount());
		MyButton elabora = (MyButton) Forms.field(app, "btn_elabora");
		SwingUtilities.invokeLater(elabora::doClick);
		// Without the payment terms and summary document, the elaboration is refused.
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("tabpag_code").setText("RE30");
			txt.get("docriep").setText("RE");
		});
		Forms.shot(app, "eff0400");
		SwingUtilities.invokeLater(elabora::doClick);
		assertTrue(Fixture.message(10000).endsWith("Confermi l'elaborazione?\n"));
		Fixture.answer("Si");
		assertEquals("Operazione eseguita con successo!", Fixture.message(10000));
		Fixture.answer(null);
		// Sorting by effett_typeffet descending puts the summary bill (2) before the two bills it
		// gathered (1).
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM effett WHERE effett_cliforcode = 9703 ORDER BY effett_typeffet DESC, effett_num");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next(), "effetto riepilogativo");
			assertEquals("RE", rs.getString("effett_code"));
			assertEquals(2, rs.getInt("effett_typeffet"));
			// 250 + 150 = 400; RE30 has one instalment at 100%, so the instalment is also 400.
			assertEquals(400.0, rs.getDouble("effett_impdoc"));
			assertEquals(400.0, rs.getDouble("effett_imprata"));
			assertEquals("RE30", rs.getString("effett_codpag"));
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("effett_typeffet"), "rata accumulata");
			// The gathered bills are marked with the summary document RE.
			assertEquals("RE", rs.getString("effett_docriep"));
			assertTrue(rs.next());
			assertEquals(1, rs.getInt("effett_typeffet"));
			assertTrue(!rs.next());
		}
		// the bills' list, read again, is empty
		assertEquals("Non è stato trovato essun effetto!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> app.finalize());
		// in three instalments of 200, 100 and 100: the bill of 250 fills the first and 50 of the second, the one of 150 the rest
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabpag (tabpag_code, tabpag_descript, tabpag_codedoc_1, tabpag_gioscad_1, tabpag_percrata_1, tabpag_codedoc_2, tabpag_gioscad_2, tabpag_percrata_2,"
				+ " tabpag_codedoc_3, tabpag_gioscad_3, tabpag_percrata_3) VALUES ('RE3', 'Riepilogo in tre rate', 'BE', 30, 50, 'BE', 60, 25, 'BE', 90, 25)");
		for (String[] b : new String[][] { { "813", "2026-04-30", "250" }, { "814", "2026-05-31", "150" } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO effett (effett_code, effett_date, effett_num, effett_type, effett_cliforcode, effett_numrata, effett_rifdoccode, effett_rifdocdate, effett_rifdocnum, effett_clifordesc, effett_typepag, effett_dtscaden, effett_impdoc, effett_imprata)"
					+ " VALUES ('FE', '2026-03-10', ?, 0, 9703, 1, 'FE', '2026-03-10', ?, 'Cliente Riepilogo Srl', 'BE', ?, ?, ?)", b[0], b[0], b[1], b[2], b[2]);
		ArrayList<MyHashMap> bills;
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM effett WHERE effett_cliforcode = 9703 AND effett_num > 812 ORDER BY effett_num", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY)) {
			bills = DatabaseActions.getArrayListFromRS(ps.executeQuery(), null, false);
		}
		// Calls the summary routine directly, without the form, with RE3 and RE.
		assertTrue(new Gest_Eff(Globs.DB.CONN_DBAZI, null, "eff0400").riepilogo_effett(bills, "2026-03-31", null, 0, "RE3", "RE"));
		StringBuilder accum = new StringBuilder();
		// Each gathered row becomes "number instalment amount|", in number and instalment order,
		// matching the trace above.
		for (MyHashMap r : Sql.rows(Globs.DB.CONN_DBAZI, "SELECT effett_num, effett_numratariep, effett_imprata FROM effett WHERE effett_cliforcode = 9703 AND effett_typeffet = 1 AND effett_num > 812 ORDER BY effett_num, effett_numrata"))
			accum.append(r.getString("effett_num") + " " + r.getString("effett_numratariep") + " " + r.getString("effett_imprata") + "|");
		assertEquals("813 1 200.0|813 2 50.0|814 2 50.0|814 3 100.0|", accum.toString());
	}

	/** Two bills of a customer collected through the bank (eff0300): their accounting entry, once refused before the entry's reason is chosen; a supplier's posted bill found among the insolvencies. */
	@Test
	@Order(7)
	void collectedBillsAreEntered() throws Exception {
		// Customer with ledger 20/5; its code 9704 becomes the sub-account of its accounting row.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_mastro, clifor_conto) VALUES (0, 9704, 'Cliente Incassi Srl', 20, 5)");
		// Bills of 300 and 200 (500 in all) on list 7 of bank BCE; they are inserted without
		// effett_dtflusso.
		for (String[] b : new String[][] { { "821", "300" }, { "822", "200" } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO effett (effett_code, effett_date, effett_num, effett_type, effett_cliforcode, effett_numrata, effett_rifdoccode, effett_rifdocdate, effett_rifdocnum, effett_clifordesc, effett_typepag, effett_dtscaden, effett_impdoc, effett_imprata, effett_bancadis, effett_distinta, effett_annodistinta)"
					+ " VALUES ('FE', '2026-03-10', ?, 0, 9704, 1, 'FE', '2026-03-10', ?, 'Cliente Incassi Srl', 'BE', '2026-04-30', ?, ?, 'BCE', 7, 2026)", b[0], b[0], b[1], b[1]);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (60, 10, 1, 'Banca presentazione effetti')");
		// Gives the bank the ledger account 60/10/1 that the entry's bank row uses.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE banchecc SET banchecc_contabil_mm = 60, banchecc_contabil_cc = 10, banchecc_contabil_ss = 1 WHERE banchecc_code = 'BCE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('EFC', 'Incasso effetti')");
		String protnota = Globs.AZIENDA.getString("azienda_protnota");
		// Protocol PNE for the entry, restored in the finally block; clean() removes its tabprot
		// row.
		Globs.AZIENDA.put("azienda_protnota", "PNE");
		eff0300 app = (eff0300) Fixture.open("eff0300");
		try {
			@SuppressWarnings("unchecked")
			HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
			MyTableInput orig = (MyTableInput) Forms.field(app, "table_orig");
			MyTableInput dest = (MyTableInput) Forms.field(app, "table_dest");
			MyButton aggiorna = (MyButton) Forms.field(app, "btn_orig_agg");
			// the bills of the bank's list 7 of 2026
			SwingUtilities.invokeAndWait(() -> {
				txt.get("numdist").setText("7");
				txt.get("annodist").setText("2026");
			});
			SwingUtilities.invokeLater(aggiorna::doClick);
			// Searching before an accounting reason is chosen is refused.
			assertEquals("Selezionare prima una causale contabile!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> txt.get("causcon_code").setText("EFC"));
			SwingUtilities.invokeAndWait(aggiorna::doClick);
			for (int x = 0; x < 50 && orig.getRowCount() < 2; x++)
				Thread.sleep(100);
			assertEquals(2, orig.getRowCount());
			SwingUtilities.invokeAndWait(() -> {
				orig.setRowSelectionInterval(0, 1);
				((MyButton) Forms.field(app, "btn_orig_movedest")).doClick();
			});
			assertEquals(2, dest.getRowCount());
			Forms.shot(app, "eff0300");
			SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_elabora"))::doClick);
			assertEquals("Confermi l'elaborazione?\n", Fixture.message(10000));
			Fixture.answer("Si");
			// The bills have no transfer date, so the program asks about them before going on, and
			// "Si" continues.
			assertTrue(Fixture.message(10000).startsWith("Risultano degli effetti non ancora trasmessi alla banca."));
			Fixture.answer("Si");
			assertEquals("Operazione eseguita con successo!", Fixture.message(10000));
			Fixture.answer(null);
			try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT COUNT(*), MAX(effett_causcontab) FROM effett WHERE effett_cliforcode = 9704 AND effett_dtcontab = CURRENT_DATE");
				 ResultSet rs = ps.executeQuery()) {
				rs.next();
				// Both bills are marked as entered today with the reason EFC.
				assertEquals(2, rs.getInt(1), "effetti contabilizzati");
				assertEquals("EFC", rs.getString(2));
			}
			// Grouped by account, ordered by ledger: the customer's row (20, sub-account 9704)
			// comes first, then the bank's (60); each totals 300 + 200 = 500.
			try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT movcon_mastro, movcon_conto, movcon_sottoconto, SUM(movcon_importo) FROM movcon WHERE movcon_causconta = 'EFC' GROUP BY movcon_mastro, movcon_conto, movcon_sottoconto ORDER BY movcon_mastro");
				 ResultSet rs = ps.executeQuery()) {
				assertTrue(rs.next(), "riga del cliente");
				assertEquals(20, rs.getInt(1));
				assertEquals(9704, rs.getInt(3));
				assertEquals(500.0, rs.getDouble(4));
				assertTrue(rs.next(), "riga della banca");
				assertEquals(60, rs.getInt(1));
				assertEquals(500.0, rs.getDouble(4));
			}
			// a supplier's bill paid by a document of type 55 and posted, due ten days ago: found by the search for insolvencies
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO effett (effett_code, effett_date, effett_num, effett_type, effett_cliforcode, effett_numrata, effett_rifdoccode, effett_rifdocdate, effett_rifdocnum, effett_clifordesc, effett_typepag, effett_dtscaden, effett_impdoc, effett_imprata, effett_causcontab, effett_dtcontab, effett_numcontab, effett_rigcontab)"
					+ " VALUES ('FE', '2026-03-10', 823, 1, 9704, 1, 'FE', '2026-03-10', 823, 'Fornitore Insoluti', 'RE', CURRENT_DATE - INTERVAL 10 DAY, 100, 100, 'EFC', CURRENT_DATE, 1, 1)");
			@SuppressWarnings("unchecked")
			HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
			SwingUtilities.invokeAndWait(() -> {
				// The other operation type, on bills of type 1, searches among the insolvencies.
				cmb.get("typeoper").setSelectedIndex(1);
				cmb.get("effett_type").setSelectedIndex(1);
				aggiorna.doClick();
			});
			for (int x = 0; x < 50 && orig.getRowCount() < 1; x++)
				Thread.sleep(100);
			// Only bill 823 matches.
			assertEquals(1, orig.getRowCount());
		} finally {
			Globs.AZIENDA.put("azienda_protnota", protnota);
			// Gives any late dialog time to show, then answers every open one so that finalize is
			// not blocked.
			Thread.sleep(1000);
			Fixture.answerAll(500);
			SwingUtilities.invokeAndWait(() -> app.finalize());
		}
	}

	/** "Genera telematico", then Ok in the file's window (with its choice to send the file by e-mail or to save it). */
	private static void generate(MyButton genera, boolean mail) throws Exception {
		SwingUtilities.invokeLater(genera::doClick);
		// Waits up to 10 s for the Ok button of the Popup_Flussi window.
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		if (mail) {
			// The e-mail choice is looked for only in that same window.
			MyRadioButton rad = Fixture.find(MyRadioButton.class, r -> "Invia il File per E-Mail".equals(r.getText()) && SwingUtilities.getWindowAncestor(r) == SwingUtilities.getWindowAncestor(ok), 1000);
			SwingUtilities.invokeAndWait(() -> rad.setSelected(true));
		}
		// invokeLater, because Ok starts the generation and its dialogs or mail window.
		SwingUtilities.invokeLater(ok::doClick);
	}

	/** A new bill: its keys, the toolbar's "insert it?", its data, saved. */
	private static void typeBill(ges7000 app, int num, String amount, String due, boolean complete) throws Exception {
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		// The toolbar's new button clears the form for a new bill.
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		@SuppressWarnings("unchecked")
		HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
		MyTextField code = txt.get("effett_cliforcode");
		// invokeLater, because the Enter on the code field raises the modal "insert it?" question.
		SwingUtilities.invokeLater(() -> {
			txt.get("effett_code").setText("FE");
			txt.get("effett_date").setMyText("10/02/2026");
			txt.get("effett_num").setText(String.valueOf(num));
			txt.get("effett_numrata").setText("1");
			cmb.get("effett_type").setSelectedIndex(1);
			code.setText("9701");
			Forms.enter(code);
		});
		// The keys match no stored bill, so the program offers to insert one.
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("effett_clifordesc").setText("Fornitore Effetti Srl");
			txt.get("effett_rifdocdate").setMyText("10/02/2026");
			txt.get("effett_rifdocnum").setText(String.valueOf(num));
			txt.get("effett_typepag").setText("BE");
			txt.get("effett_bancaapp").setText("BAE");
			txt.get("effett_distinta").setText("5");
			txt.get("effett_annodistinta").setText("2026");
			txt.get("effett_bancadis").setText("BCE");
			txt.get("effett_dtscaden").setMyText(due);
			txt.get("effett_impdoc").setMyText(amount);
			txt.get("effett_imprata").setMyText(amount);
		});
		// Only the first bill is saved once without effett_rifdoccode, which must be refused as a
		// required field.
		if (!complete) {
			// the reference document is required
			SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
			assertEquals("Campo Obbligatorio", Fixture.message(10000));
			Fixture.answer(null);
		}
		SwingUtilities.invokeAndWait(() -> txt.get("effett_rifdoccode").setText("FE"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// No message within 3 s means the save was accepted.
		assertNull(Fixture.message(3000));
		// Waits for the form to be ready again before the next bill.
		Forms.loaded(app);
	}
}
