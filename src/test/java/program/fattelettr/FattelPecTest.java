/*
 * Builds a one-document invoice in the company database and sets the e-invoice parameters through
 * the fel0050 form. It then calls Fattel.invio_SDIPec and inspects what arrives at an in-process
 * GreenMail SMTP server: the attachment, its CMS signature and the unmarshalled invoice. After
 * that come the archive row, the file counter and the count shown in a PDF list. Global state is
 * swapped for the run: Globs.AZIENDA is pointed at another map and the user's email is changed.
 * close puts both back, stops the server and runs clean.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.swing.SwingUtilities;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.fattelettr.classi.fattura.DatiRiepilogoType;
import program.fattelettr.classi.fattura.FatturaElettronicaBodyType;
import program.fattelettr.classi.fattura.FatturaElettronicaType;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * An invoice of two rows written to XML by the e-invoice module, signed with the smart card of its
 * parameters (fel0050; a software token stands in for the card) and sent to the exchange system
 * through their PEC account, against GreenMail; the archive row marked sent.
 */
class FattelPecTest {

	/**
	 * The mail server is held in a static field so that close, which runs after all tests, can
	 * stop it; it stays null if the test stops before starting it.
	 */
	private static GreenMail mail;
	/**
	 * The company map in use before the test, kept so close can restore it; null means the test
	 * never swapped it.
	 */
	private static MyHashMap azienda;
	/**
	 * The user's email value before the test, put back by close.
	 */
	private static Object email;

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		if (mail != null) mail.stop();
		if (azienda != null) Globs.AZIENDA = azienda;
		if (Globs.UTENTE != null) Globs.UTENTE.put("utenti_email", email);
		clean();
	}

	private static void clean() throws Exception {
		// Rows are deleted in order of dependence: archive rows, document lines and header, then
		// the document type, VAT code and customer they name.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcfel WHERE arcfel_doccode = 'FTE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'FTE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'FTE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'FTE'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'T22'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98001");
		// All parameter rows are deleted, so fel0050 has to make its row again on opening.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM felparams");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'fel0050'");
		// The mail account lives in the general database and is removed by its address.
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("DELETE FROM tabmail WHERE tabmail_address = 'fatture@pec.prova.it'")) {
			ps.executeUpdate();
		}
	}

	/**
	 * User PIN of the token; it is used when the token and key are made and is also typed into the
	 * parameters' PIN field.
	 */
	private static final String PIN = "12345678";

	/** The smart card: the software token (SoftHSM2) labelled Firma, with a signing key and its certificate, made once. */
	private static void card() throws Exception {
		// The test is skipped, not failed, where the token library is not installed.
		Assumptions.assumeTrue(new File("/usr/lib/softhsm/libsofthsm2.so").exists(), "softhsm2 non installato");
		// The token is made only once: when a slot labelled Firma already shows, init and key
		// generation are skipped. (?s) lets .* cross the newlines of the slot listing.
		if (run("softhsm2-util", "--show-slots").matches("(?s).*Label:\\s+Firma\\s.*")) return;
		run("softhsm2-util", "--init-token", "--free", "--label", "Firma", "--pin", PIN, "--so-pin", "87654321");
		// keytool makes an RSA key pair and a self-signed certificate directly in the token
		// through the SunPKCS11 provider, configured by the given file. The key usage is set to
		// non-repudiation, the kind the signature check below reads.
		run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "firma", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA256withRSA",
				"-dname", "CN=Mario Rossi", "-ext", "KU=nonRepudiation", "-validity", "3650", "-keystore", "NONE", "-storetype", "PKCS11",
				"-addprovider", "SunPKCS11", "-providerArg", "stubs/server/updates/config/pkcs11.cfg", "-storepass", PIN);
	}

	private static String run(String... cmd) throws Exception {
		// stderr is merged into stdout, so one read collects all output, and the output is read
		// before waitFor so the child cannot block on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		// A nonzero exit becomes an exception carrying the tool's output.
		if (p.waitFor() != 0) throw new IllegalStateException(out);
		return out;
	}

	@Test
	void invoiceXmlIsSentToSdiByPec() throws Exception {
		card();
		Fixture.behindLicence();
		clean();
		int port;
		// Binding port 0 gets a free port from the system; the socket is closed so GreenMail can
		// bind the same port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		mail = new GreenMail(new ServerSetup(port, "127.0.0.1", "smtp"));
		mail.start();
		// the PEC account, as the mail accounts' table holds it, given to the user
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("INSERT INTO tabmail (tabmail_address, tabmail_descript, tabmail_smtpname, tabmail_smtpport, tabmail_smtptime, tabmail_emailpec) VALUES (?, ?, '127.0.0.1', ?, 5000, 1)")) {
			ps.setString(1, "fatture@pec.prova.it");
			ps.setString(2, "PEC fatture");
			ps.setString(3, String.valueOf(port));
			ps.executeUpdate();
		}
		email = Globs.UTENTE.get("utenti_email");
		// The user's email is set to the account's address; the archive row later records this
		// address as the sending mail.
		Globs.UTENTE.put("utenti_email", "fatture@pec.prova.it");
		// the company's VAT data, as its registry holds them
		azienda = Globs.AZIENDA;
		// Globs.AZIENDA now refers to the map copy_hashmap returns, while the original stays in
		// azienda for close.
		Globs.AZIENDA = Globs.copy_hashmap(azienda);
		Globs.AZIENDA.put("azienda_ragsoc", "Azienda di prova srl");
		Globs.AZIENDA.put("azienda_ragpiva", "01234567890");
		Globs.AZIENDA.put("azienda_ragcf", "01234567890");
		Globs.AZIENDA.put("azienda_legind", "Via Roma");
		Globs.AZIENDA.put("azienda_legnum", "1");
		Globs.AZIENDA.put("azienda_legcap", "20100");
		Globs.AZIENDA.put("azienda_legcom", "Milano");
		Globs.AZIENDA.put("azienda_legprv", "MI");
		// The XML folder is derived only when unset: the base path, the company database name,
		// then an xml folder, each ending in the platform separator.
		if (Fattel.PATH_FATTEL_XML == null) Fattel.PATH_FATTEL_XML = Fattel.PATH_FATTEL + Globs.DB.DBAZI_NAME + Globs.PATH_SEP + "xml" + Globs.PATH_SEP;
		new File(Fattel.PATH_FATTEL_XML).mkdirs();

		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('T22', 'Iva 22%', 22)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_ftelcodedoc) VALUES ('FTE', 'Fattura elettronica', 1, 'TD01')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragind, clifor_ragnum, clifor_ragcap, clifor_ragcom, clifor_ragprv, clifor_ftelcode)"
				+ " VALUES (0, 98001, 'Cliente Uno spa', '09876543210', 'Via Po', '5', '10100', 'Torino', 'TO', 'ABC1234')");
		// The total of 183 matches the rows: 100 plus 50 makes 150 taxable, and 22% of 150 is 33.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_group, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_impdoc, tesdoc_valutadoc)"
				+ " VALUES ('FTE', '2026-03-10', 7, '', 0, 98001, 183, 'EUR')");
		// Each array fills the placeholders in order: row, product code, description, quantity,
		// net price and net amount, so 2 at 50 gives 100.
		for (Object[] r : new Object[][] { { 1, "ART1", "Sedia", 2.0, 50.0, 100.0 }, { 2, "ART2", "Tavolo", 1.0, 50.0, 50.0 } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_group, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codepro, movmag_descpro,"
					+ " movmag_quantita, movmag_unitamis, movmag_preznettiva, movmag_imponettiva, movmag_codiva) VALUES ('FTE', '2026-03-10', 7, '', 0, 98001, ?, ?, ?, ?, 'PZ', ?, ?, 'T22')", r);

		// the parameters typed in their screen: XML made on demand, sent by PEC from the account
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application par = Fixture.open("fel0050");
		// its one row is made on opening, then changed
		Forms.loaded(par);
		Forms.toolbar(par, "btntb_modifica", true);
		// Forms.set takes field names and values in pairs: file prefix A, channel type 1 and the
		// PEC address.
		Forms.set(par, "felparams_progfilecar", "A", "felparams_sdicanaletype", "1", "felparams_sdiemail_pec", "fatture@pec.prova.it");
		// signed with the smart card, its PIN in the parameters
		Forms.set(par, "felparams_signtype", "1");
		// The PIN field is a JPasswordField found in the form's txp_vett map, so it is set
		// separately from the text fields.
		javax.swing.JPasswordField pin = Forms.get(par, "txp_vett", "felparams_signdisp_pin");
		SwingUtilities.invokeAndWait(() -> pin.setText(PIN));
		assertNull(Forms.saveMessage(par));
		Forms.shot("fel0050");
		// The parameters form is closed before the sending, which reads the saved row.
		SwingUtilities.invokeAndWait(par::finalize);
		assertEquals("fatture@pec.prova.it", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT felparams_sdiemail_pec FROM felparams").get(0).get("felparams_sdiemail_pec"));

		// The keys match the header inserted above: type, date, number, empty group, subject type
		// 0 and customer.
		MyHashMap keys = new MyHashMap();
		keys.put("arcfel_doccode", "FTE");
		keys.put("arcfel_docdate", "2026-03-10");
		keys.put("arcfel_docnum", 7);
		keys.put("arcfel_docgroup", "");
		keys.put("arcfel_clifortype", 0);
		keys.put("arcfel_cliforcode", 98001);
		ArrayList<MyHashMap> vett = new ArrayList<>();
		vett.add(keys);
		Fattel fattel = new Fattel(null, Globs.DB.CONN_DBAZI, null);
		// One document in the list; the report's docimp count is expected to be 1.
		assertTrue(fattel.invio_SDIPec(vett, null));
		assertEquals(1, fattel.getReport().getInt("docimp"));

		// Waits up to ten seconds for one message at the SMTP server.
		assertTrue(mail.waitForIncomingEmail(10000, 1));
		MimeMessage msg = mail.getReceivedMessages()[0];
		// The name joins IT, the company VAT number set above, the file prefix A and the counter
		// 0001; .p7m marks the signed file.
		assertEquals("IT01234567890_A0001.xml.p7m", msg.getSubject());
		assertEquals(Fattel.SDI_PEC, msg.getAllRecipients()[0].toString());
		byte[] xml = null;
		Multipart mp = (Multipart) msg.getContent();
		// Only parts marked as attachments are read; xml keeps the bytes of the last one found.
		for (int x = 0; x < mp.getCount(); x++)
			if (Part.ATTACHMENT.equalsIgnoreCase(mp.getBodyPart(x).getDisposition())) xml = mp.getBodyPart(x).getInputStream().readAllBytes();
		// the signature (CAdES) of the card's certificate over the XML
		CMSSignedData signed = new CMSSignedData(xml);
		// The first signer is taken, and its certificate is matched in the signed data by the
		// signer's ID.
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder cert = (X509CertificateHolder) signed.getCertificates().getMatches(signer.getSID()).iterator().next();
		assertEquals("CN=Mario Rossi", cert.getSubject().toString());
		// The signature is verified with the public key of that certificate.
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		// unmarshallXml is given the attachment bytes as received.
		FatturaElettronicaType doc = (FatturaElettronicaType) fattel.unmarshallXml(xml);
		assertEquals("ABC1234", doc.getFatturaElettronicaHeader().getDatiTrasmissione().getCodiceDestinatario());
		assertEquals("09876543210", doc.getFatturaElettronicaHeader().getCessionarioCommittente().getDatiAnagrafici().getIdFiscaleIVA().getIdCodice());
		FatturaElettronicaBodyType body = doc.getFatturaElettronicaBody().get(0);
		assertEquals("7", body.getDatiGenerali().getDatiGeneraliDocumento().getNumero());
		assertEquals(2, body.getDatiBeniServizi().getDettaglioLinee().size());
		assertEquals("Tavolo", body.getDatiBeniServizi().getDettaglioLinee().get(1).getDescrizione());
		DatiRiepilogoType riep = body.getDatiBeniServizi().getDatiRiepilogo().get(0);
		// compareTo ignores scale, so 150 equals a value such as 150.00; the VAT of 33 and the
		// total of 183 follow from the rows.
		assertEquals(0, new BigDecimal("150").compareTo(riep.getImponibileImporto()));
		assertEquals(0, new BigDecimal("33").compareTo(riep.getImposta()));
		assertEquals(0, new BigDecimal("183").compareTo(body.getDatiGenerali().getDatiGeneraliDocumento().getImportoTotaleDocumento()));

		List<MyHashMap> arc = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcfel WHERE arcfel_doccode = 'FTE'");
		assertEquals(1, arc.size());
		// The sent flag reads back as the text "1".
		assertEquals("1", arc.get(0).get("arcfel_sdixmlsend"));
		assertEquals("IT01234567890_A0001.xml", arc.get(0).get("arcfel_xmlname"));
		assertEquals("fatture@pec.prova.it", arc.get(0).get("arcfel_sdisendmail"));
		// The file counter is now 1, matching the 0001 in the file name.
		assertEquals("1", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT felparams_progfilenum FROM felparams").get(0).get("felparams_progfilenum"));

		// the archive shows it, and the print of the electronic documents counts it
		Fixture.open("fel0100");
		Forms.shot("fel0100");
		// The list is filtered to the document's month and customer, with dates typed in
		// day/month/year form.
		Application lis = Fixture.open("fel7000");
		Forms.set(lis, "docdateiniz", "01/03/2026", "docdatefine", "31/03/2026", "clifor_iniz", "98001", "clifor_fine", "98001");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		// The PDF text must show one archived document, sent to SdI and still without a receipt,
		// and none unsent; on failure the whole text is shown.
		assertTrue(pdf.contains("Documenti elettronici") && pdf.contains("Documenti archiviati 1") && pdf.contains("Inviati a SdI 1")
				&& pdf.contains("Inviati senza ricevuta 1") && pdf.contains("Non inviati 0"), pdf);
	}
}
