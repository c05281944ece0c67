package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import program.DbSetup;
import program.Fixture;
import program.Forms;
import program.Http;
import program.Sql;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.whatsapp.WhatsAppFrame;
import program.utility.whatsapp.WhatsAppPanel;
import program.utility.whatsapp.selenium.SeleniumQR;
import program.vari.Main;

/**
 * WhatsApp through the UltraMsg and Wassenger gateways (their stand-in): from Main's WhatsApp
 * button, a user's UltraMsg account sends a text to two numbers, a Wassenger account to one; the
 * gateways get them and the archive (whatsapparc) keeps them.
 */
class WhatsAppTest {

	/**
	 * These are the sender numbers of these tests. Their accounts and archive rows are deleted
	 * before each test, and their accounts again afterwards.
	 */
	private static final String ULTRA = "+390001112224", WASS = "+390001112225", WEB = "+390001112226";

	@Test
	void messagesAreSentThroughUltraMsgAndWassenger() throws Exception {
		Fixture.behindLicence();
		MyHashMap utente = Globs.UTENTE;
		java.sql.Connection gen = Globs.DB.CONN_DBGEN, azi = Globs.DB.CONN_DBAZI;
		Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente IN (?, ?)", ULTRA, WASS);
		Sql.sql(azi, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt IN (?, ?)", ULTRA, WASS);
		for (String[] acc : new String[][] { { ULTRA, "3" }, { WASS, "4" } })
			Sql.sql(gen, "INSERT INTO whatsappacc (whatsappacc_mittente, whatsappacc_descript, whatsappacc_api_forn, whatsappacc_api_token, whatsappacc_archmex) VALUES (?, 'Prova', ?, 'tok', 1)", acc[0], acc[1]);
		Globs.UTENTE = Globs.copy_hashmap(utente);
		// A user's accounts are joined by '~'.
		Globs.UTENTE.put("utenti_whatsapp", ULTRA + "~" + WASS);
		String stamp = String.valueOf(System.currentTimeMillis());
		try {
			// Main is built only when its window is not showing, so one left by an earlier test is
			// reused.
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			SwingUtilities.invokeAndWait(Main.tb.btntb_whatsapp::doClick);
			WhatsAppPanel panel = Fixture.find(WhatsAppPanel.class, p -> true, 10000);
			assertNotNull(panel, "finestra WhatsApp");
			// Numbers are added only once the account reads Connesso.
			connected(panel);
			// a number that is not one is refused; a message without its text too
			SwingUtilities.invokeLater(() -> {
				((MyTextField) Forms.field(panel, "txt_adddest")).setText("12ab");
				((MyButton) Forms.field(panel, "btn_adddest")).doClick();
			});
			assertEquals("Numero di telefono non valido! (12ab)", Fixture.message(10000));
			Fixture.answer(null);
			// invokeAndWait: valid numbers raise no message.
			for (String num : new String[] { "3331234567", "+393337654321" })
				SwingUtilities.invokeAndWait(() -> {
					((MyTextField) Forms.field(panel, "txt_adddest")).setText(num);
					((MyButton) Forms.field(panel, "btn_adddest")).doClick();
				});
			SwingUtilities.invokeLater(((MyButton) Forms.field(panel, "btn_invio"))::doClick);
			assertEquals("Testo del messaggio non specificato!", Fixture.message(10000));
			Fixture.answer(null);
			send(panel, "Ordine pronto " + stamp, 2);
			// The UltraMsg list is read with the token the account was stored with.
			String sent = get("ultramsg/YOUR_INSTANCE_ID/messages?token=tok", null);
			assertTrue(sent.contains("\"id\":2") && sent.contains("\"to\":\"+393331234567\"") && sent.contains("\"to\":\"+393337654321\"") && sent.contains("Ordine pronto " + stamp), sent);
			// With HAVING, the count returns a row only once both messages are archived, so await
			// waits for the second. A bare COUNT(*) would return a row at once.
			MyHashMap arc = Sql.await(azi, "SELECT COUNT(*) n FROM whatsapparc WHERE whatsapparc_nummitt = ? AND whatsapparc_testo = ? HAVING n = 2", ULTRA, "Ordine pronto " + stamp);
			assertNotNull(arc, "archivio WhatsApp");

			// the Wassenger account, chosen in the window opened again
			SwingUtilities.invokeAndWait(Main.tb.btntb_whatsapp::doClick);
			// The panel found after the first opening is driven again, now set to the Wassenger
			// account.
			SwingUtilities.invokeAndWait(() -> ((MyComboBox) Forms.field(panel, "cmb_apiforn")).setSelectedItem(WASS));
			connected(panel);
			SwingUtilities.invokeAndWait(() -> {
				((MyTextField) Forms.field(panel, "txt_adddest")).setText("3471112222");
				((MyButton) Forms.field(panel, "btn_adddest")).doClick();
			});
			send(panel, "Fattura inviata " + stamp, 1);
			// The Wassenger list is read with its token given under the name Token.
			sent = get("wassenger/messages", "YOUR_API_TOKEN");
			assertTrue(sent.contains("\"to\":\"+393471112222\"") && sent.contains("\"body\":\"Fattura inviata " + stamp), sent);
			assertNotNull(Sql.await(azi, "SELECT * FROM whatsapparc WHERE whatsapparc_nummitt = ? AND whatsapparc_numdest = '+393471112222'", WASS));
		} finally {
			Globs.UTENTE = utente;
			Fixture.closeAll();
			Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente IN (?, ?)", ULTRA, WASS);
		}
	}

	/**
	 * WhatsApp Web in the browser (SeleniumWA: Chromium and its driver where .ci/run lays them, in
	 * plugins/whatsapp) on the stand-in's page: a web account waits for its QR code, which the QR
	 * dialog shows; once a phone with the account's number has scanned it, the account is Connesso
	 * and a text goes to two numbers through the page's chat.
	 */
	@Test
	void messagesAreSentThroughWhatsAppWeb() throws Exception {
		Fixture.behindLicence();
		MyHashMap utente = Globs.UTENTE;
		java.sql.Connection gen = Globs.DB.CONN_DBGEN, azi = Globs.DB.CONN_DBAZI;
		Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente = ?", WEB);
		Sql.sql(azi, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt = ?", WEB);
		Sql.sql(gen, "INSERT INTO whatsappacc (whatsappacc_mittente, whatsappacc_descript, whatsappacc_api_forn, whatsappacc_archmex) VALUES (?, 'Prova', 0, 1)", WEB);
		request("link", "phone=");
		Globs.UTENTE = Globs.copy_hashmap(utente);
		Globs.UTENTE.put("utenti_whatsapp", WEB);
		String stamp = String.valueOf(System.currentTimeMillis());
		try {
			if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
			// the window that Main's WhatsApp button opens, made anew for this user's account
			WhatsAppFrame[] frame = new WhatsAppFrame[1];
			SwingUtilities.invokeAndWait(() -> frame[0] = new WhatsAppFrame(new Gest_Lancio("Main"), null));
			WhatsAppPanel panel = (WhatsAppPanel) Forms.field(frame[0], "wapanel");
			// The web account must first wait for authentication before a QR code exists.
			status(panel, "In attesa di autenticazione");
			SwingUtilities.invokeLater(((MyButton) Forms.field(panel, "btn_scanqr"))::doClick);
			// This waits up to 20 s for the QR dialog's label to read Scansiona, that is, for the
			// code to be shown.
			SeleniumQR qr = Fixture.find(SeleniumQR.class, d -> ((JLabel) Forms.field(d, "lbl_status")).getText().startsWith("Scansiona"), 20000);
			assertNotNull(qr, "codice QR");
			new java.io.File("target/shots").mkdirs();
			javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(qr.getBounds()), "png", new java.io.File("target/shots/whatsappweb_qr.png"));
			// the phone scans the code
			request("link", "phone=" + java.net.URLEncoder.encode(WEB, StandardCharsets.UTF_8));
			// Confirm closes the QR dialog. Update then refreshes the status, which must reach
			// Connesso.
			SwingUtilities.invokeAndWait(((MyButton) Forms.field(qr, "btn_conferma"))::doClick);
			SwingUtilities.invokeAndWait(((MyButton) Forms.field(panel, "btn_update"))::doClick);
			connected(panel);
			for (String num : new String[] { "3331234567", "+393337654321" })
				SwingUtilities.invokeAndWait(() -> {
					((MyTextField) Forms.field(panel, "txt_adddest")).setText(num);
					((MyButton) Forms.field(panel, "btn_adddest")).doClick();
				});
			send(panel, "Consegna domani " + stamp, 2);
			// the page posted each message, from the linked number
			java.util.List<String> sent = new java.util.ArrayList<>();
			// Each posted message becomes "from to body", compared whole below, so the sender must
			// be the linked number.
			for (Object m : new org.json.JSONArray(request("messages", null)))
				sent.add(((org.json.JSONObject) m).getString("from") + " " + ((org.json.JSONObject) m).getString("to") + " " + ((org.json.JSONObject) m).getString("body"));
			for (String num : new String[] { "+393331234567", "+393337654321" })
				assertTrue(sent.contains(WEB + " " + num + " Consegna domani " + stamp), sent.toString());
			assertNotNull(Sql.await(azi, "SELECT COUNT(*) n FROM whatsapparc WHERE whatsapparc_nummitt = ? AND whatsapparc_testo = ? HAVING n = 2", WEB, "Consegna domani " + stamp));
		} finally {
			// The browser service is ended and cleared so a later test starts its own.
			if (Globs.selwa != null) Globs.selwa.exitService();
			Globs.selwa = null;
			Globs.UTENTE = utente;
			Fixture.closeAll();
			Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente = ?", WEB);
		}
	}

	/** Waits for the account's status to read Connesso. */
	private static void connected(WhatsAppPanel panel) throws Exception {
		status(panel, "Connesso");
	}

	/** Waits for the account's status to read the text. */
	private static void status(WhatsAppPanel panel, String status) throws Exception {
		// This is an array so the event-thread lambda can write the label's text back.
		String[] text = { "" };
		// At most 300 polls 100 ms apart, about 30 s, before the assert fails with the last text
		// read.
		for (int x = 0; x < 300 && !text[0].contains(status); x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> text[0] = ((JLabel) Forms.field(panel, "lbl_status")).getText());
		}
		assertTrue(text[0].contains(status), text[0]);
	}

	/** The text typed and Invia; each number, outside the customers' registry, is not associated with one; the report is shot and closed. */
	private static void send(WhatsAppPanel panel, String text, int numbers) throws Exception {
		SwingUtilities.invokeAndWait(() -> ((MyTextArea) Forms.field(panel, "txa_message")).setText(text));
		// Invia opens the report window without blocking, so the questions are read afterwards.
		SwingUtilities.invokeAndWait(((MyButton) Forms.field(panel, "btn_invio"))::doClick);
		program.utility.whatsapp.WhatsAppSend report = Fixture.find(program.utility.whatsapp.WhatsAppSend.class, f -> true, 10000);
		assertNotNull(report, "report di invio");
		// One question comes per number, since none is in the customer registry. Each is answered
		// No.
		for (int x = 0; x < numbers; x++) {
			String ask = Fixture.message(10000);
			assertTrue(ask != null && ask.contains("Numero di telefono non trovato in anagrafica clienti/fornitori!"), ask);
			Fixture.answer("No");
		}
		// A fixed pause lets the report update before it is captured.
		Thread.sleep(1500);
		new java.io.File("target/shots").mkdirs();
		// The file is named by the text's first word (Ordine, Fattura, Consegna), so sends with
		// the same first word overwrite each other.
		javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(report.getBounds()), "png", new java.io.File("target/shots/whatsapp_" + text.split(" ")[0] + ".png"));
		SwingUtilities.invokeAndWait(report::dispose);
	}

	/** A GET of the WhatsApp Web stand-in (whatsappweb_url), or a POST of the form given. */
	private static String request(String path, String form) throws Exception {
		return Http.request(null, DbSetup.config("whatsappweb_url") + path, form);
	}

	/** What the gateway stand-in lists. */
	private static String get(String path, String token) throws Exception {
		// Without a token this is a plain GET.
		return token == null ? Http.get(DbSetup.config("server_root") + path) : Http.request(null, DbSetup.config("server_root") + path, null, "Token", token);
	}
}
