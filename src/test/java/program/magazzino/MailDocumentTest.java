/*
 * Starts a GreenMail SMTP server on a free local port and registers an account for it in tabmail.
 * It makes that account the current user's address, then seeds a delivery note with one row for
 * customer 79. The test opens the note in mag0100, exports it through the export window to e-mail
 * and sends it from Popup_Mail. It then checks the received message: recipient, sender and the
 * text of its PDF attachment. stop restores the user, stops the server and deletes the account,
 * the archived mails and the lock rows; clean also runs before the account is inserted.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.PreparedStatement;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Export;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.vari.Main;

/**
 * A delivery note sent by e-mail from mag0100 (SendEmail, through its export window) to the
 * address that the customer's registry keeps for orders and notes, against GreenMail: the
 * message carries the document printed to PDF with its layout.
 */
class MailDocumentTest {

	/**
	 * The test's sender address, used as the tabmail address, the SMTP user, the user's e-mail and
	 * the expected From.
	 */
	private static final String ACCOUNT = "magazzino@zz.test";
	private static GreenMail smtp;
	/**
	 * The user map as it was before the test, put back in stop.
	 */
	private static MyHashMap utente;

	@AfterAll
	static void stop() throws Exception {
		// This is null when the test stopped before saving the user, and in that case Globs.UTENTE
		// was never replaced.
		if (utente != null) Globs.UTENTE = utente;
		Fixture.closeAll();
		if (smtp != null) smtp.stop();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'");
	}

	private static void clean() throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("DELETE FROM tabmail WHERE tabmail_address = ?")) {
			ps.setString(1, ACCOUNT);
			ps.executeUpdate();
		}
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcmail WHERE arcmail_mittente = ?", ACCOUNT);
	}

	@Test
	void deliveryNoteSentToTheCustomer() throws Exception {
		Fixture.behindLicence();
		// The start port is spread by process id: pid 12345 gives 12345 % 7000 = 5345, so the
		// start port is 7870. Each port is probed by opening a ServerSocket, which
		// try-with-resources closes at once, and the first port that opens is kept.
		int port = 2525 + (int) (ProcessHandle.current().pid() % 7000);
		for (;; port++)
			try (ServerSocket free = new ServerSocket(port)) {
				break;
			} catch (java.io.IOException busy) {
				// the next one
			}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.setUser(ACCOUNT, ACCOUNT, "segreta");
		smtp.start();
		clean();
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("INSERT INTO tabmail (tabmail_address, tabmail_descript, tabmail_smtpname, tabmail_smtpport,"
				+ " tabmail_smtpauth, tabmail_smtpuser, tabmail_smtppass) VALUES (?, 'Magazzino', '127.0.0.1', ?, 1, ?, 'segreta')")) {
			ps.setString(1, ACCOUNT);
			ps.setInt(2, port);
			ps.setString(3, ACCOUNT);
			ps.executeUpdate();
		}
		utente = Globs.UTENTE;
		// A copy is changed, so the map saved in utente keeps its own e-mail and stop can put it
		// back.
		Globs.UTENTE = Globs.copy_hashmap(utente);
		Globs.UTENTE.put("utenti_email", ACCOUNT);
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		// Customer 79 has both a general and an order address; the check below expects the order
		// one.
		for (String s : new String[] {
				"DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0100'",
				"DELETE FROM tesdoc WHERE tesdoc_code = 'MLD'", "DELETE FROM movmag WHERE movmag_code = 'MLD'",
				"DELETE FROM tabdoc WHERE tabdoc_code = 'MLD'", "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('MLD', 'Documento di trasporto', 3, 'MLM', 'ML', '0-0-0')",
				"DELETE FROM tabprot WHERE tabprot_code = 'ML'", "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('ML', YEAR(CURDATE()), 'DDT', 1)",
				"DELETE FROM causmag WHERE causmag_code = 'MLM'", "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov) VALUES ('MLM', 'Vendita', 0, 2)",
				"DELETE FROM pardoc WHERE pardoc_code = 'MLD'", "INSERT INTO pardoc (pardoc_code, pardoc_descript, pardoc_coordilist) VALUES ('MLD', 'DDT', '1-mag0100-false')",
				"DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 79",
				"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_email_gen, clifor_email_ord) VALUES (0, 79, 'Celesti Ivo', 'ivo@zz.test', 'ordini.ivo@zz.test')" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_impdoc) VALUES ('MLD', ?, 1, 0, 79, 'Celesti Ivo', 48)", oggi);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codepro, movmag_descpro, movmag_quantita, movmag_preznettiva, movmag_imponettiva)"
						+ " VALUES ('MLD', ?, 1, 0, 79, 1, 'MATT', 'Mattone pieno', 60, 0.8, 48)", oggi);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		mag0100 app = (mag0100) Fixture.open("mag0100");
		Forms.enterAndWait((MyTextField) Forms.field(mag0100.class, app, "txt_tesdoc_code"), "MLD");
		Thread.sleep(1000);
		// Selecting the first list row loads the note. The fixed sleeps give the screen time to
		// load, since nothing here waits on it.
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(1500);
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		// On failure, any message shown within 100 ms is added to the assertion text, here and
		// below.
		assertNotNull(cmb, "finestra di esportazione; messaggio: " + Fixture.message(100));
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
		Forms.clickShowing("Invia via E-Mail", 5000);
		Forms.clickShowing("Ok", 5000);
		Popup_Mail pop = Fixture.find(Popup_Mail.class, p -> true, 30000);
		assertNotNull(pop, "Invio Email");
		// An empty task on the event thread lets pending UI work finish before the screenshot.
		SwingUtilities.invokeAndWait(() -> {});
		program.Forms.shot(app, "mag0100_mail");
		SwingUtilities.invokeLater(pop.btn_invio::doClick);
		assertTrue(smtp.waitForIncomingEmail(20000, 1), "email ricevuta; messaggio: " + Fixture.message(100));
		MimeMessage msg = smtp.getReceivedMessages()[0];
		// The customer's order address, not clifor_email_gen.
		assertEquals("ordini.ivo@zz.test", msg.getAllRecipients()[0].toString());
		assertEquals(ACCOUNT, msg.getFrom()[0].toString());
		MimeMultipart parts = (MimeMultipart) msg.getContent();
		String text = "";
		for (int x = 0; x < parts.getCount(); x++)
			if (String.valueOf(parts.getBodyPart(x).getFileName()).endsWith(".pdf")) {
				text = ListPdf.text(parts.getBodyPart(x).getInputStream().readAllBytes(), 1);
			}
		assertTrue(text.contains("MLD") && text.contains("79 Celesti Ivo") && text.contains("MATT Mattone pieno 60.0 0.8 48.0"), text);
		Fixture.closeAll();
	}
}
