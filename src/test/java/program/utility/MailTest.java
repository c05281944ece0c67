/*
 * Drives the mail screens end to end against a GreenMail SMTP server that start runs once for the
 * class on a free loopback port. start also captures the current user map, and stop puts it back
 * before closing windows, deleting the rows the tests wrote and stopping the server. One test
 * types the account in uti1500, points a copy of the user map at it, and sends an export from
 * uti0150_s. It then checks the received MIME message, its PDF part and the arcmail row, forwards
 * from uti0600 and prints from uti0600_s. The other two tests use a second server from
 * program.Mail.server and end with program.Mail.stop.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.ServerSocket;
import java.sql.Connection;
import java.time.Duration;
import java.util.HashMap;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyList;
import program.globs.componenti.MyPassField;
import program.globs.componenti.MyTextField;
import program.utility.sendemail.Popup_Mail;
import program.utility.sendemail.SendEmail;

/**
 * E-mail (SendEmail) against GreenMail: an account typed in uti1500, given to the user, sends a
 * print of uti0150_s from its export window; the message reaches the SMTP server with the PDF
 * and is kept in the mail archive (arcmail), whence uti0600 forwards it again.
 */
class MailTest {

	/**
	 * Sender address used both as the GreenMail login and as the tabmail key; clean deletes the
	 * rows tied to it, so each run starts without the account.
	 */
	private static final String ACCOUNT = "prove@zz.test";
	private static GreenMail smtp;
	/**
	 * Port found free in start; it is typed into the account's port field, so the program's sender
	 * reaches this server.
	 */
	private static int port;
	/**
	 * The user map as it was before any test; a test replaces Globs.UTENTE with a copy carrying
	 * the test address, and stop restores this one.
	 */
	private static MyHashMap utente;

	@BeforeAll
	static void start() throws Exception {
		Fixture.behindLicence();
		// a free port of four digits, as the account's port field takes
		for (port = 2525 + (int) (ProcessHandle.current().pid() % 7000); ; port++)
			try (ServerSocket free = new ServerSocket(port)) {
				// Reaching break means the bind succeeded, and try-with-resources closes the probe
				// socket before GreenMail binds the same port. The start ranges from 2525 to 9524;
				// a pid of 12345 gives 2525 + 5345 = 7870.
				break;
			} catch (java.io.IOException busy) {
				// the next one
			}
		smtp = new GreenMail(new ServerSetup(port, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		// Login and password here are the same pair typed into tabmail_smtpuser and
		// tabmail_smtppass, so authenticated sending is accepted.
		smtp.setUser(ACCOUNT, ACCOUNT, "segreta");
		smtp.start();
		// Captured before clean and before any test swaps Globs.UTENTE.
		utente = Globs.UTENTE;
		// Also run before the tests, so rows left under the same keys by an earlier run cannot
		// clash with the new account.
		clean();
	}

	@AfterAll
	static void stop() throws Exception {
		// Restored even when a test failed after swapping the map.
		Globs.UTENTE = utente;
		Fixture.closeAll();
		clean();
		// smtp stays null if start failed before creating the server.
		if (smtp != null) smtp.stop();
	}

	/**
	 * Deletes by the fixed test keys: the account and the lock on uti1500 in the general database,
	 * the archived messages and their recipients in the company database, and the recipient's
	 * address row.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabmail WHERE tabmail_address = ?", ACCOUNT);
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti1500'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcmail WHERE arcmail_mittente = ?", ACCOUNT);
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcmaildest WHERE arcmaildest_maildest = 'cliente@zz.test'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM arcindmail WHERE arcindmail_mailaddress = 'cliente@zz.test'");
	}

	@Test
	void accountSendsAPrintByMail() throws Exception {
		Connection gen = Globs.DB.CONN_DBGEN;
		Application acc = Forms.open("uti1500");
		try {
			// An address without @ is refused with the form's message before any record exists.
			assertEquals("L'indirizzo email non è valido!", Forms.keyBy(acc, true, "tabmail_address", "prove.zz.test"));
			// Dismisses the message left by the refused key.
			Fixture.answer(null);
			// The valid key raises the new-record question, which answerNew accepts.
			Forms.answerNew(acc, Forms.keyBy(acc, true, "tabmail_address", ACCOUNT));
			// Saving before the required fields are filled returns this message and writes
			// nothing.
			assertEquals("Campo Obbligatorio", Forms.save(acc));
			HashMap<String, MyComboBox> cmb = Forms.vett(acc, "cmb_vett");
			HashMap<String, MyPassField> txp = Forms.vett(acc, "txp_vett");
			HashMap<String, MyCheckBox> chk = Forms.vett(acc, "chk_vett");
			// Values are set on the event thread and waited for, so the save below sees them.
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(acc, "tabmail_descript", "Account di prova");
				Forms.setText(acc, "tabmail_smtpname", "127.0.0.1");
				Forms.setText(acc, "tabmail_smtpport", String.valueOf(port));
				cmb.get("tabmail_smtpauth").setSelectedIndex(1);
				Forms.setText(acc, "tabmail_smtpuser", ACCOUNT);
				txp.get("tabmail_smtppass").setText("segreta");
				// Turning on archiving is what later makes the sent message appear in arcmail.
				chk.get("tabmail_arcemails").setSelected(true);
			});
			// A null result means save raised no message and the row was written.
			assertNull(Forms.save(acc));
			MyHashMap row = Sql.row(gen, "SELECT * FROM tabmail WHERE tabmail_address = ?", ACCOUNT);
			assertEquals(String.valueOf(port), row.getString("tabmail_smtpport"));
			assertEquals("1", row.getString("tabmail_arcemails"));
		} finally {
			// Closed in finally so a failed assertion does not leave uti1500 open for the next
			// stage.
			Forms.close(acc);
		}

		// the user's account, as Login reads it from the user's row
		Globs.UTENTE = Globs.copy_hashmap(utente);
		// The copy keeps every other field of the real user; only the address changes, so the send
		// screen sends from the test account.
		Globs.UTENTE.put("utenti_email", ACCOUNT);
		Application app = Forms.open("uti0150_s");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			SwingUtilities.invokeAndWait(() -> {
				cmb.get("typedbs").setSelectedIndex(2);
				// tabum is the table whose structure is printed; the attachment check looks for
				// its column tabum_descript.
				Forms.setText(app, "tabtit_tabell", "tabum");
			});
			// Exporting with the mail choice opens Popup_Mail; find waits up to 30 seconds for it.
			ListPdf.export(app, 0, ".pdf", "Invia via E-Mail");
			Popup_Mail pop = Fixture.find(Popup_Mail.class, p -> true, 30000);
			assertNotNull(pop, "Invio Email");
			// Forms.field throws checked exceptions, which the Runnable cannot, so they are
			// rethrown unchecked.
			SwingUtilities.invokeAndWait(() -> {
				try {
					((MyComboBox) Forms.field(pop, "cmb_dest_a")).setSelectedItem("cliente@zz.test");
					((MyButton) Forms.field(pop, "btn_add_a")).doClick();
					((MyTextField) Forms.field(pop, "txt_oggetto")).setText("Struttura di tabum");
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			Forms.shot(app, "Popup_Mail");
			// invokeLater rather than invokeAndWait: the send raises a modal question, and waiting
			// on the event thread would stop the test from answering it.
			SwingUtilities.invokeLater(pop.btn_invio::doClick);
			// a recipient outside the customers' registry: not associated with one
			String ask = Fixture.message(10000);
			// ask is checked for null first, so a missing dialog fails with null shown as the
			// reason.
			assertTrue(ask != null && ask.contains("Indirizzo email non trovato in anagrafica clienti/fornitori!"), ask);
			// No declines linking the unregistered address, and the send goes on.
			Fixture.answer("No");
			assertTrue(smtp.waitForIncomingEmail(20000, 1), "email ricevuta");
			MimeMessage msg = smtp.getReceivedMessages()[0];
			assertEquals("Struttura di tabum", msg.getSubject());
			assertEquals("cliente@zz.test", msg.getRecipients(Message.RecipientType.TO)[0].toString());
			assertEquals(ACCOUNT, msg.getFrom()[0].toString());
			// Only the part whose file name matches the print's name is copied to a temp file;
			// String.valueOf turns a null name into the text null, which never matches.
			MimeMultipart parts = (MimeMultipart) msg.getContent();
			java.io.File pdf = java.io.File.createTempFile("allegato", ".pdf");
			pdf.deleteOnExit();
			for (int x = 0; x < parts.getCount(); x++)
				if (String.valueOf(parts.getBodyPart(x).getFileName()).matches("Stampa_struttura_tabelle_.*\\.pdf"))
					java.nio.file.Files.copy(parts.getBodyPart(x).getInputStream(), pdf.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			assertTrue(program.ListPdf.text(pdf, 0).contains("tabum_descript"), "allegato PDF");
			// The archive row may be written after SMTP delivery, so it is polled every 100 ms, at
			// most 50 times, about 5 seconds.
			MyHashMap arc = null;
			for (int x = 0; x < 50 && arc == null; x++) {
				Thread.sleep(100);
				arc = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM arcmail WHERE arcmail_mittente = ?", ACCOUNT);
			}
			assertNotNull(arc, "archivio email");
			assertEquals("Struttura di tabum", arc.getString("arcmail_oggetto"));
			// Only the first 10 characters of the stored date-time, its date part, are compared
			// with today in the database format.
			assertEquals(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false), arc.getString("arcmail_dtmail").substring(0, 10));
			assertEquals("0", arc.getString("arcmail_typemail"));
			Forms.shot(app, "SendEmail");
			// the report of the messages sent, closed with its Ok
			Forms.click("Ok");
		} finally {
			Forms.close(app);
		}

		// the archive lists the message, and its print holds it, filtered on today
		Application list = Forms.open("uti0600");
		try {
			// Filters the archive by sender so the listed row is this test's message.
			Forms.select(list, "arcmail_mittente", ACCOUNT);
			Forms.shot(list, "uti0600");
			// forwarded from the archive: its recipient, subject and attachment, sent again
			SwingUtilities.invokeLater(((MyButton) Forms.field(list, "btn_inoltra"))::doClick);
			Popup_Mail fwd = Fixture.find(Popup_Mail.class, p -> p.isVisible(), 10000);
			assertNotNull(fwd, "Inoltra");
			SwingUtilities.invokeLater(fwd.btn_invio::doClick);
			// The forward raises the same registry question for the unregistered recipient.
			Fixture.answer("No");
			// Waits until two messages in total have arrived; index 1 is the forward.
			assertTrue(smtp.waitForIncomingEmail(20000, 2), "email inoltrata");
			MimeMessage again = smtp.getReceivedMessages()[1];
			// Subject and first To address are joined with | so one assertion reports both.
			assertEquals("Struttura di tabum|cliente@zz.test", again.getSubject() + "|" + again.getRecipients(Message.RecipientType.TO)[0]);
			MimeMultipart parts = (MimeMultipart) again.getContent();
			// File names of all parts are joined with spaces; a null name adds the text null, and
			// the regex needs the print's name anywhere in the string.
			String names = "";
			for (int x = 0; x < parts.getCount(); x++)
				names += parts.getBodyPart(x).getFileName() + " ";
			assertTrue(names.matches(".*Stampa_struttura_tabelle_.*\\.pdf.*"), names);
			Forms.click("Ok");
		} finally {
			Forms.close(list);
		}
		Application print = Forms.open("uti0600_s");
		try {
			// Today in the display format, as the date fields take it.
			String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(print, "dtmail_iniz", today);
				Forms.setText(print, "dtmail_fine", today);
				Forms.setText(print, "email_oggetto", "tabum");
			});
			String text = program.ListPdf.text(ListPdf.export(print, 0, ".pdf"), 0);
			assertTrue(text.contains("Archivio email") && text.contains(ACCOUNT) && text.contains("Struttura di tabum"), text);
			// A subject no archived message has leaves the print empty, which the preview reports
			// with this message.
			SwingUtilities.invokeAndWait(() -> Forms.setText(print, "email_oggetto", "nessun oggetto"));
			SwingUtilities.invokeLater(() -> print.stampa(program.globs.anteprima.Print_Export.EXP_PREVIEW));
			assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
			Fixture.answer(null);
		} finally {
			Forms.close(print);
		}
	}

	/**
	 * Recipients past the account's group size go out in parts, each recipient once; on a PEC
	 * account with CCN addresses each address, CC ones too, gets its own copy.
	 */
	@Test
	void recipientsPastTheGroupSizeAreSentInParts() throws Exception {
		// The user's address is kept so program.Mail.stop can restore it in finally.
		String own = Globs.UTENTE.getString("utenti_email");
		GreenMail srv = program.Mail.server("gruppi@zz.test", "Account a gruppi");
		try {
			// Group size 2 and group time 1 on the account made by program.Mail.server; one To and
			// two CC addresses, three in all, exceed the size and must go in two groups, 2 + 1.
			Sql.sql(Globs.DB.CONN_DBGEN, "UPDATE tabmail SET tabmail_groupmail = 2, tabmail_grouptime = 1 WHERE tabmail_address = 'gruppi@zz.test'");
			SendEmail[] sm = new SendEmail[1];
			// Built on the event thread; the one-element array hands the instance out of the
			// lambda.
			SwingUtilities.invokeAndWait(() -> sm[0] = new SendEmail(null));
			sm[0].mailvalues.put(SendEmail.DESTIN_A, new String[] { "a@zz.test" });
			sm[0].mailvalues.put(SendEmail.DESTIN_CC, new String[] { "c1@zz.test", "c2@zz.test" });
			sm[0].mailvalues.put(SendEmail.OGGETTO, "Avviso");
			sm[0].mailvalues.put(SendEmail.TESTO, "Testo");
			// sendMessage runs on the test thread under a 20 second preemptive timeout, so a hang
			// fails the test instead of blocking it.
			assertEquals(Globs.RET_OK, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> sm[0].sendMessage()));
			// Three messages for three addresses shows no address was sent twice across the
			// groups.
			assertEquals(3, srv.getReceivedMessages().length, "una copia a destinatario");
			assertEquals(1, srv.getReceivedMessagesForDomain("a@zz.test").length, "destinatario A");

			// setAccount rereads the account so the PEC flag applies; A, one CC and one CCN add
			// three copies, six in total.
			Sql.sql(Globs.DB.CONN_DBGEN, "UPDATE tabmail SET tabmail_emailpec = 1 WHERE tabmail_address = 'gruppi@zz.test'");
			sm[0].setAccount("gruppi@zz.test");
			sm[0].mailvalues.put(SendEmail.DESTIN_CC, new String[] { "c1@zz.test" });
			sm[0].mailvalues.put(SendEmail.DESTIN_CCN, new String[] { "n@zz.test" });
			assertEquals(Globs.RET_OK, assertTimeoutPreemptively(Duration.ofSeconds(20), () -> sm[0].sendMessage()));
			assertEquals(6, srv.getReceivedMessages().length, "una copia PEC ad A, CC e CCN");
			SwingUtilities.invokeAndWait(() -> sm[0].dispose());
		} finally {
			program.Mail.stop(srv, "gruppi@zz.test", own);
		}
	}

	/** An address dragged to the top of its own list moves there, the others kept. */
	@Test
	void anAddressDraggedWithinItsListMoves() throws Exception {
		String own = Globs.UTENTE.getString("utenti_email");
		GreenMail srv = program.Mail.server("gruppi@zz.test", "Account a gruppi");
		try {
			// showDialog is started with invokeLater so the test can go on and find the visible
			// dialog.
			SwingUtilities.invokeLater(() -> Popup_Mail.showDialog("Invio Email", new MyHashMap()));
			Popup_Mail pop = Fixture.find(Popup_Mail.class, p -> p.isVisible(), 20000);
			assertNotNull(pop, "Invio Email");
			// the X server may leave Java with the dialog's first place after it was centred: once it is shown, centred
			// again as the program does, Java's place is where the dialog is on the screen, where the robot drags
			ListPdf.await(() -> {
				if (!pop.isActive()) throw new IllegalStateException("finestra non ancora attiva");
				return null;
			});
			SwingUtilities.invokeAndWait(() -> Globs.centerWindow(pop));
			Thread.sleep(300);
			MyList list = (MyList) Forms.field(pop, "destList_a");
			java.awt.Point[] p = new java.awt.Point[2];
			// Adds three addresses, selects the third, and computes screen points: the centre of
			// cell 2 as the drag start and a point 3 px in from the left of cell 0 as the drop.
			SwingUtilities.invokeAndWait(() -> {
				for (String a : new String[] { "uno@zz.test", "due@zz.test", "tre@zz.test" }) {
					((MyComboBox) Forms.field(pop, "cmb_dest_a")).setSelectedItem(a);
					((MyButton) Forms.field(pop, "btn_add_a")).doClick();
				}
				list.setSelectedIndex(2);
				java.awt.Rectangle from = list.getCellBounds(2, 2), to = list.getCellBounds(0, 0);
				java.awt.Point o = list.getLocationOnScreen();
				// With the list at screen (100,200) and cell 2 at x 0, y 32, width 150, height 16,
				// the start is (175,240).
				p[0] = new java.awt.Point(o.x + from.x + from.width / 2, o.y + from.y + from.height / 2);
				p[1] = new java.awt.Point(o.x + to.x + 3, o.y + to.y + to.height / 2);
			});
			java.awt.Robot robot = new java.awt.Robot();
			robot.setAutoDelay(20);
			robot.mouseMove(p[0].x, p[0].y);
			robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			// Twenty moves of one twentieth each; integer division truncates, so a dx of -72 gives
			// -3 at i = 1 and lands exactly at i = 20.
			for (int i = 1; i <= 20; i++)
				robot.mouseMove(p[0].x + (p[1].x - p[0].x) * i / 20, p[0].y + (p[1].y - p[0].y) * i / 20);
			// The pause before release lets the drag register over the target cell.
			Thread.sleep(300);
			robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
			// Gives the drop time to reorder the model before it is read.
			Thread.sleep(1500);
			String[] got = { "" };
			SwingUtilities.invokeAndWait(() -> got[0] = java.util.Collections.list(((javax.swing.DefaultListModel<?>) list.getModel()).elements()).toString());
			// The dragged third address comes first, and the other two keep their order.
			assertEquals("[tre@zz.test, uno@zz.test, due@zz.test]", got[0]);
			// Closes through a window-closing event, as the window's close button would.
			SwingUtilities.invokeAndWait(() -> pop.dispatchEvent(new java.awt.event.WindowEvent(pop, java.awt.event.WindowEvent.WINDOW_CLOSING)));
		} finally {
			program.Mail.stop(srv, "gruppi@zz.test", own);
		}
	}
}
