/*
 * Creates an invoice through the sale-document form ven0120, then reprints it and mails it through
 * ven2000. The invoice gets one row of three VITE6 at 2 and is saved. The reprint form is filtered
 * to document code FTA and to customer 72, exported to PDF after its confirmation, and the PDF
 * text is checked. The same document is then sent through the mail popup to a GreenMail server,
 * and the PDF attached to the received message must hold the same text. Tables and cleanup come
 * from SaleDocumentTest, whose helpers also type the document header.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Mail;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;

/**
 * An invoice saved through ven0120 on SaleDocumentTest's tables, reprinted through ven2000 (mag2000)
 * in its opening mode, "Ristampa / invio email documenti": the document with the layout that its
 * parameters name, not the list; then e-mailed to the customer's invoice address, against GreenMail.
 */
class DocumentReprintTest {

	@BeforeAll
	static void tables() throws Exception {
		// FTA, customer 72 and product VITE6 all come from these tables.
		SaleDocumentTest.tables();
	}

	@AfterAll
	static void close() throws Exception {
		SaleDocumentTest.close();
	}

	@Test
	void invoiceIsReprintedAndMailedToItsCustomer() throws Exception {
		// Gives customer 72 an invoice e-mail address, the recipient the mail run must use.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE clifor SET clifor_email_fat = 'fatture.anna@zz.test', clifor_gdprinfo = 0 WHERE clifor_codetype = 0 AND clifor_code = 72");
		mag0100 doc = (mag0100) Fixture.open("ven0120");
		MyTableInput table = (MyTableInput) Forms.field(mag0100.class, doc, "table_corpo");
		SaleDocumentTest.newDocument(doc, "FTA", "72");
		SwingUtilities.invokeLater(((MyButton) Forms.field(mag0100.class, doc, "btn_corpo_add"))::doClick);
		Thread.sleep(500);
		// Column 1 takes the product, column 7 the quantity and column 9 the price: 3 × 2 gives
		// the 6.0 checked in both PDFs, and the total 7.32 is 6.00 plus 1.32 of tax.
		Forms.cell(table, 0, 1, "VITE6", true);
		Forms.cell(table, 0, 7, "3", false);
		Forms.cell(table, 0, 9, "2", false);
		SwingUtilities.invokeLater(() -> doc.baseform.getToolBar().btntb_salva.doClick());
		// Waits up to 20 s for the button that follows a completed save and clicks it.
		Forms.clickShowing("Nessuna operazione", 20000);
		// The document form is closed before the reprint form opens.
		SwingUtilities.invokeAndWait(() -> doc.finalize());

		mag2000 app = (mag2000) Fixture.open("ven2000");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("doccodeiniz").setText("FTA");
			// setText alone does not run the field's checks, so each focus listener is called by
			// hand as if the focus had left the field.
			for (FocusListener l : txt.get("doccodeiniz").getFocusListeners())
				l.focusLost(new FocusEvent(txt.get("doccodeiniz"), FocusEvent.FOCUS_LOST));
			// Setting both ends of the customer range to 72 limits the run to the invoice just
			// saved.
			txt.get("clifor_iniz").setText("72");
			txt.get("clifor_fine").setText("72");
		});
		// the documents' print asks first; the list's does not
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Si vuole procedere con l'elaborazione?\n", Fixture.message(10000));
		Fixture.answer("Si");
		// Exports the reprint to a saved PDF and reads the text of its first page.
		String text = ListPdf.text(ListPdf.export(app, () -> {}, null, 0, ".pdf", ListPdf.SAVE), 0);
		assertTrue(text.contains("Bianchi Anna") && text.contains("VITE6 Vite M6 3.0 2.0 6.0") && text.contains("Totale documento 7.32"), text);

		// The user's address is read before the mail server is set up, so Mail.stop can be given
		// it back in the finally block.
		String account = Globs.UTENTE.getString("utenti_email");
		GreenMail smtp = Mail.server("vendite@zz.test", "Vendite");
		try {
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("typeprintmail").setSelectedIndex(1));
			SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_maildocs::doClick);
			assertEquals("Si vuole procedere con l'elaborazione?\n", Fixture.message(10000));
			Fixture.answer("Si");
			// Accepts the first Popup_Mail that appears, waiting up to 30 s.
			Popup_Mail pop = Fixture.find(Popup_Mail.class, p -> true, 30000);
			assertNotNull(pop, "Invio Email");
			SwingUtilities.invokeLater(pop.btn_invio::doClick);
			// The failure text includes any dialog shown, to tell why no message arrived.
			assertTrue(smtp.waitForIncomingEmail(30000, 1), "email ricevuta; messaggio: " + Fixture.message(100));
			MimeMessage msg = smtp.getReceivedMessages()[0];
			assertEquals("fatture.anna@zz.test", msg.getAllRecipients()[0].toString());
			MimeMultipart parts = (MimeMultipart) msg.getContent();
			String pdf = "";
			// String.valueOf turns a part with no file name into text instead of failing; the last
			// part ending in .pdf is read, and with none pdf stays empty and the check below
			// fails.
			for (int x = 0; x < parts.getCount(); x++)
				if (String.valueOf(parts.getBodyPart(x).getFileName()).endsWith(".pdf")) pdf = ListPdf.text(parts.getBodyPart(x).getInputStream().readAllBytes(), 0);
			assertTrue(pdf.contains("Bianchi Anna") && pdf.contains("VITE6 Vite M6 3.0 2.0 6.0") && pdf.contains("Totale documento 7.32"), pdf);
		} finally {
			// Runs even when an assertion fails, so the mail server never outlives the test.
			Mail.stop(smtp, "vendite@zz.test", account);
		}
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}
}
