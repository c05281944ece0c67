package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import program.DbSetup;
import program.Fixture;
import program.Forms;
import program.Http;
import program.Sql;
import program.db.aziendali.Aziconf;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.utility.sms.SmsAPI;
import program.utility.sms.SmsDlg;
import program.utility.sms.SmsRep;

/**
 * SMS through the gateway of the company settings (aziconf_smshost: its stand-in): from a
 * customer's mobile number in ges0200 a text goes to that number and one more, once refused with a
 * wrong password; the archive (uti0650) keeps it, reads its delivery state and sends it again.
 */
class SmsTest {

	@Test
	@Timeout(120)
	void smsSentArchivedAndResent() throws Exception {
		Fixture.behindLicence();
		MyHashMap utente = Globs.UTENTE, aziconf = Globs.AZICONF;
		Connection azi = Globs.DB.CONN_DBAZI;
		String stamp = String.valueOf(System.currentTimeMillis()), user = "ditta" + stamp;
		request("accounts", "user=" + user + "&password=segreta&sms=10");
		MyHashMap old = Sql.row(azi, "SELECT * FROM aziconf");
		boolean had = old != null;
		if (!had) Sql.sql(azi, "INSERT INTO aziconf (aziconf_code) VALUES ('1')");
		Sql.sql(azi, "UPDATE aziconf SET aziconf_smsforn = 0, aziconf_smshost = ?, aziconf_smsuser = ?, aziconf_smspass = 'sbagliata', aziconf_smsalias = 'Bottega', aziconf_smsquality = 0",
				DbSetup.config("server_root") + "sms", user);
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9761");
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_telefono_3) VALUES (0, 9761, 'Sms Prova Srl', '3331234567')");
		Globs.AZICONF = Aziconf.findrecord(azi);
		Globs.UTENTE = Globs.copy_hashmap(utente);
		Globs.UTENTE.put("utenti_smsabil", true);
		// a new start of the program: no gateway session yet
		SmsAPI.USER_KEY = SmsAPI.SESSION_KEY = "";
		try {
			Application ges0200 = Forms.open("ges0200");
			Forms.select(ges0200, "clifor_ragsoc", "Sms Prova Srl");
			// a wrong password: the gateway refuses the login
			smsPopup(ges0200);
			assertTrue(Fixture.message(10000).contains("HTTP error code: 401"));
			Fixture.answer(null);
			assertEquals("Errore nella procedura di Login al servizio SMS!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(Fixture.find(SmsDlg.class, d -> true, 10000)::dispose);
			Sql.sql(azi, "UPDATE aziconf SET aziconf_smspass = 'segreta'");
			Globs.AZICONF = Aziconf.findrecord(azi);
			smsPopup(ges0200);
			SmsDlg dlg = Fixture.find(SmsDlg.class, d -> true, 10000);
			assertEquals("Credito residuo 0.5 - SMS rimanenti 10", ((JLabel) Forms.field(dlg, "lbl_credito")).getText());
			SwingUtilities.invokeLater(() -> add(dlg, "12ab"));
			assertEquals("Numero di telefono non valido! (12ab)", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> add(dlg, "+393337654321"));
			send(dlg, "Ordine pronto " + stamp);
			MyHashMap arc = Sql.await(azi, "SELECT * FROM arcsms WHERE arcsms_testo = ?", "Ordine pronto " + stamp);
			assertEquals("+393331234567,+393337654321 OK Bottega", arc.getString("arcsms_destin") + " " + arc.getString("arcsms_esito") + " " + arc.getString("arcsms_alias"));
			String sent = request("messages", null);
			assertTrue(sent.contains("\"order_id\":\"" + arc.getString("arcsms_idsped") + "\"") && sent.contains("\"message\":\"Ordine pronto " + stamp), sent);
			// the company's quality (standard) is the one sent, as the archive keeps it
			assertEquals("LL LL", new org.json.JSONArray(sent).toList().stream().map(o -> (java.util.Map<?, ?>) o).filter(o -> arc.getString("arcsms_idsped").equals(o.get("order_id")))
					.map(o -> o.get("message_type") + " " + arc.getString("arcsms_quality")).findFirst().orElse(sent));

			// the archive: the delivery state of each number, then the text sent again to another number
			Application uti0650 = Forms.open("uti0650");
			Forms.select(uti0650, "arcsms_idsped", arc.getString("arcsms_idsped"));
			SwingUtilities.invokeLater(((MyButton) Forms.field(uti0650, "btn_esito"))::doClick);
			SmsRep rep = Fixture.find(SmsRep.class, d -> true, 10000);
			assertNotNull(rep, "esito");
			String esito = Fixture.find(MyTextArea.class, t -> SwingUtilities.getWindowAncestor(t) == rep, 1000).getText();
			assertTrue(esito.startsWith("Destinatario: +393331234567 - Stato: DELIVERED - Spedito: ") && esito.contains("\nDestinatario: +393337654321 - Stato: DELIVERED"), esito);
			Forms.shot(uti0650, "uti0650_esito");
			SwingUtilities.invokeAndWait(rep::dispose);
			SwingUtilities.invokeLater(((MyButton) Forms.field(uti0650, "btn_reinvia"))::doClick);
			SmsDlg again = Fixture.find(SmsDlg.class, d -> true, 10000);
			SwingUtilities.invokeAndWait(() -> add(again, "3471112222"));
			send(again, null);
			assertNotNull(Sql.await(azi, "SELECT * FROM arcsms WHERE arcsms_testo = ? AND arcsms_destin = '+393471112222' AND arcsms_esito = 'OK'", "Ordine pronto " + stamp));
			assertTrue(request("messages", null).contains("\"destination\":\"+393471112222\""));
			// the other gateway (provider 1): a text of two lines, with quotes, reaches it as typed
			Sql.sql(azi, "UPDATE aziconf SET aziconf_smsforn = 1");
			Globs.AZICONF = Aziconf.findrecord(azi);
			smsPopup(ges0200);
			String lines = "Ordine \"pronto\"\nRitiro " + stamp;
			send(Fixture.find(SmsDlg.class, d -> true, 10000), lines);
			assertTrue(new org.json.JSONArray(request("messages", null)).toList().stream().anyMatch(o -> lines.equals(((java.util.Map<?, ?>) o).get("message"))), request("messages", null));
		} finally {
			Globs.UTENTE = utente;
			Globs.AZICONF = aziconf;
			Fixture.closeAll();
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9761");
			if (!had) Sql.sql(azi, "DELETE FROM aziconf");
			else Sql.sql(azi, "UPDATE aziconf SET aziconf_smshost = ?, aziconf_smsuser = ?, aziconf_smspass = ?, aziconf_smsforn = ?",
					old.getString("aziconf_smshost"), old.getString("aziconf_smsuser"), old.getString("aziconf_smspass"), old.getInt("aziconf_smsforn"));
		}
	}

	/** "Invio SMS" from the popup of the customer's mobile number. */
	private static void smsPopup(Application ges0200) throws Exception {
		MyButton btn = Forms.<MyButton>vett(ges0200, "btn_vett").get("clifor_telefono_3");
		SwingUtilities.invokeLater(() -> {
			// the registry's page that holds the numbers
			for (java.awt.Component c = btn; c.getParent() != null; c = c.getParent())
				if (c.getParent() instanceof javax.swing.JTabbedPane) ((javax.swing.JTabbedPane) c.getParent()).setSelectedComponent(c);
			((JPopupMenu) Forms.field(ges0200, "popup_sms")).show(btn, 0, 0);
			((JPopupMenu) Forms.field(ges0200, "popup_sms")).setVisible(false);
			((JMenuItem) Forms.field(ges0200, "popup_sms_send")).doClick();
		});
	}

	private static void add(SmsDlg dlg, String number) {
		((MyTextField) Forms.field(dlg, "txt_adddest")).setText(number);
		((MyButton) Forms.field(dlg, "btn_adddest")).doClick();
	}

	/** Invia without a text refused, then with the text (null: the one given), and its message. */
	private static void send(SmsDlg dlg, String text) throws Exception {
		MyTextArea txa = (MyTextArea) Forms.field(dlg, "txa_message");
		if (text != null) {
			SwingUtilities.invokeLater(((MyButton) Forms.field(dlg, "btn_invio"))::doClick);
			assertEquals("Testo del messaggio non specificato!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> txa.setText(text));
		}
		SwingUtilities.invokeLater(((MyButton) Forms.field(dlg, "btn_invio"))::doClick);
		String mex = Fixture.message(10000);
		assertTrue(mex.startsWith("Richiesta di spedizione dei messaggi inoltrata correttamente"), mex);
		Fixture.answer(null);
	}

	/** A request to the gateway's stand-in: a GET, or a POST of the form given. */
	private static String request(String path, String form) throws Exception {
		return Http.request(null, DbSetup.config("server_root") + "sms/" + path, form);
	}
}
