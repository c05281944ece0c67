/*
 * Before each test the scenario is rebuilt from scratch. It has customer 902, products OR1 and
 * OR2, two causali, document types OT and DT, order heads OT 1 and OT 2, and a DT 1 whose row
 * delivers 4 of OT 1's 10. The tests then use one of several routes: mag5100 and mag5000 prints
 * and exports, the order popups, the flow dialog, or mag5300's deletion and restore. Each reads
 * its result from the PDF text, exported files, received mail or the database. Open forms are
 * closed after every test, while the seeded rows are replaced only by the next setup.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Mail;
import program.Sql;
import program.base.Popup_FlusDoc;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.Lis_Toolbar;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Export;
import program.globs.Popup_Lista;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.utility.sendemail.Popup_Mail;
import program.vari.Main;

/**
 * Two customer orders, the first partly delivered by a transport document that refers to its
 * row: the ordered products print with what is left to deliver (mag5100); the orders never
 * delivered are deleted (mag5300).
 */
class OrdiniTest {

	/**
	 * This is today's date in database format, set before each test. It is used both for inserts
	 * and, converted, for the dates expected in prints.
	 */
	static String oggi;

	@BeforeEach
	void data() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 902");
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('OR1', 'OR2')");
			st.execute("DELETE FROM giacen WHERE giacen_codepro IN ('OR1', 'OR2')");
			st.execute("DELETE FROM causmag WHERE causmag_code IN ('ORT', 'DTS')");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code IN ('OT', 'DT')");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code IN ('OT', 'DT')");
			st.execute("DELETE FROM movmag WHERE movmag_code IN ('OT', 'DT')");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 902, 'Cliente Ordini')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('OR1', 'Farina 00'), ('OR2', 'Zucchero')");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_qtaimpcli) VALUES ('ORT', 'Ordine cliente', 0, 1)");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_giacatt, causmag_qtaimpcli) VALUES ('DTS', 'Vendita', 0, 2, 2, 2)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('OT', 'Ordine cliente', 1, 'ORT'), ('DT', 'Documento di trasporto', 0, 'DTS')");
			String tes = "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag) VALUES ";
			// Three heads, all dated today: orders 1 and 2 and the transport document 1.
			Sql.sql(Globs.DB.CONN_DBAZI, tes + "('OT', ?, 1, 0, 902, 'Cliente Ordini', 'ORT'), ('OT', ?, 2, 0, 902, 'Cliente Ordini', 'ORT'),"
					+ " ('DT', ?, 1, 0, 902, 'Cliente Ordini', 'DTS')", oggi, oggi, oggi);
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
					+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_codedocorder, movmag_dtdocorder, movmag_numdocorder,"
					+ " movmag_rigadocorder, movmag_statusorder) VALUES ";
			// Parameters pair up per row as movmag_date then movmag_dtdocorder. The orders carry
			// '' and Globs.DEF_DATE as empty references. The DT row points to order OT of today,
			// number 1, row 1, with status 2.
			Sql.sql(Globs.DB.CONN_DBAZI, mov + "('ORT', 'OT', ?, 1, 1, 0, 902, 0, 'OR1', 'Farina 00', 10, '', ?, 0, 0, 0),"
					+ " ('ORT', 'OT', ?, 2, 1, 0, 902, 0, 'OR2', 'Zucchero', 5, '', ?, 0, 0, 0),"
					+ " ('DTS', 'DT', ?, 1, 1, 0, 902, 0, 'OR1', 'Farina 00', 4, 'OT', ?, 1, 1, 2)", oggi, Globs.DEF_DATE, oggi, Globs.DEF_DATE, oggi, oggi);
		}
	}

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	/** The orders to fulfil offered to a document (Popup_Ordini): a newer order with only a note does not hide the others. */
	@Test
	void ordiniDaEvadereNelDocumento() throws Exception {
		// A third order whose only row is a note (typemov 1, no product or quantity).
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag)"
				+ " VALUES ('OT', ?, 3, 0, 902, 'Cliente Ordini', 'ORT')", oggi);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
				+ " movmag_typemov, movmag_descpro) VALUES ('ORT', 'OT', ?, 3, 1, 0, 902, 1, 'consegna al mattino')", oggi);
		// The update covers every OT head, the note-only order 3 included.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE tesdoc SET tesdoc_dtconford = ? WHERE tesdoc_code = 'OT'", oggi);
		MyHashMap values = new MyHashMap();
		values.put("tesdoc_date", oggi);
		values.put("tesdoc_typesogg", 0);
		values.put("tesdoc_cliforcode", 902);
		Gest_Lancio gl = new Gest_Lancio("mag0100");
		// The dialog is opened from the event thread. The test thread then searches for its table.
		SwingUtilities.invokeLater(() -> Popup_Ordini.showDialog(Globs.DB.CONN_DBAZI, gl, "Elenco ordini", Popup_Ordini.TYPE_NORM, values));
		// Two rows are expected, one for each of OT 1 and OT 2. The note-only order 3 adds none
		// and does not hide them. On failure, any message shown is reported.
		assertNotNull(Fixture.find(MyTableInput.class, t -> t.getRowCount() == 2, 10000), Fixture.message(100));
	}

	@Test
	void stampaProdottiOrdinati() throws Exception {
		Application app = Fixture.open("mag5100");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OT");
			Forms.fields(app).get("doccodefine").setText("OT");
		});
		String pdf = ListPdf.pdfText(app);
		String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
		// Worked numbers: OR1 ordered 10, left 6 = 10 − 4 delivered by DT 1. OR2 ordered 5 and
		// still has all 5 left.
		assertTrue(pdf.contains("OR1 - Farina 00\nOT del " + data + " n. 1 902 - Cliente Ordini 10.0 6.0"), pdf);
		assertTrue(pdf.contains("OR2 - Zucchero\nOT del " + data + " n. 2 902 - Cliente Ordini 5.0 5.0"), pdf);
	}

	@Test
	void stampaEvasioneOrdini() throws Exception {
		Application app = Fixture.open("mag5000");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OT");
			Forms.fields(app).get("doccodefine").setText("OT");
			Forms.cmb(app).get("valprezzo").setSelectedIndex(6);
		});
		// valued by a price list without its code: refused
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Inserire un codice listino valido!", Fixture.message(10000));
		Fixture.answer(null);
		// Index 0 takes away the price-list valuation, so the print can proceed.
		SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("valprezzo").setSelectedIndex(0));
		String pdf = ListPdf.pdfText(app);
		Forms.shot("mag5000");
		String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
		// the first order, with the transport document that delivered 4 of its 10; the second, never delivered, has no row
		assertTrue(pdf.contains("Documento (DT) num. 1 del " + data + " 902 - Cliente Ordini\nOR1 Farina 00 10.0 4.0"), pdf);
		assertTrue(!pdf.contains("Zucchero"), pdf);
	}

	/** mag5000's print saved as XLSX (the layout's columns), as CSV and HTML (the screen's own rows of the order), then e-mailed as PDF. */
	@Test
	void evasioneOrdiniInXlsxCsvEMail() throws Exception {
		Application app = Fixture.open("mag5000");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OT");
			Forms.fields(app).get("doccodefine").setText("OT");
		});
		File xlsx = ListPdf.export(app, 1, ".xlsx");
		StringBuilder cells = new StringBuilder();
		try (XSSFWorkbook wb = new XSSFWorkbook(new FileInputStream(xlsx))) {
			// Cells are joined by '|' and rows by newline, so the match below needs the four
			// values in adjacent cells of one row.
			for (Row row : wb.getSheet("Foglio1")) {
				for (Cell cell : row)
					cells.append(cell.toString()).append('|');
				cells.append('\n');
			}
		}
		assertTrue(cells.toString().contains("OR1|Farina 00|10.0|4.0|"), cells.toString());
		File txt = ListPdf.export(app, 3, ".txt");
		// the CSV rows are the print's data: no "no data" message, the file kept
		assertNull(Fixture.message(1000));
		assertTrue(txt.exists(), "file CSV");
		String csv = Files.readString(txt.toPath(), StandardCharsets.ISO_8859_1);
		// Order 1's line must appear with today's date. No line may show number 2 followed by 0
		// and customer 902, so the undelivered order 2 is left out.
		assertTrue(csv.startsWith("tesdoc_code;tesdoc_date;tesdoc_num;") && csv.contains("\nOT;" + oggi + ";1;") && !csv.contains(";2;0;902;"), csv);
		String html = Files.readString(ListPdf.export(app, 4, ".html").toPath(), StandardCharsets.ISO_8859_1);
		assertNull(Fixture.message(1000));
		// Each value is written in its own td element, one per line.
		assertTrue(html.contains("<td>OT</td>\n<td>" + oggi + "</td>\n<td>1</td>"), html);
		// The user's own address is kept so Mail.stop can put it back after the test mail server.
		String account = Globs.UTENTE.getString("utenti_email");
		GreenMail smtp = Mail.server("ordini@example.com", "Ufficio ordini");
		try {
			SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
			@SuppressWarnings("rawtypes")
			JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
			SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
			Forms.clickShowing("Invia via E-Mail", 5000);
			Forms.clickShowing("Ok", 5000);
			Popup_Mail pop = Fixture.find(Popup_Mail.class, p -> true, 30000);
			assertNotNull(pop, "Invio Email");
			SwingUtilities.invokeAndWait(() -> {
				((JComboBox<?>) Forms.field(pop, "cmb_dest_a")).setSelectedItem("magazzino@example.com");
				((AbstractButton) Forms.field(pop, "btn_add_a")).doClick();
			});
			// without a subject: asked, not sent; then with it
			SwingUtilities.invokeLater(pop.btn_invio::doClick);
			// A send with no subject only asks, and answering "No" sends nothing.
			String ask = Fixture.message(5000);
			assertTrue(ask != null && ask.contains("senza oggetto"), ask);
			Fixture.answer("No");
			SwingUtilities.invokeAndWait(() -> ((JTextField) Forms.field(pop, "txt_oggetto")).setText("Evasione ordini"));
			SwingUtilities.invokeLater(pop.btn_invio::doClick);
			ask = Fixture.message(3000);
			// This prompt appears only when the recipient is not found among addresses. If it
			// does, "No" is answered and the mail still goes.
			assertTrue(ask == null || ask.contains("Indirizzo email non trovato"), ask);
			if (ask != null) Fixture.answer("No"); // not a customer's address
			assertTrue(smtp.waitForIncomingEmail(30000, 1), "email ricevuta");
			MimeMessage mail = smtp.getReceivedMessages()[0];
			assertEquals("magazzino@example.com", mail.getAllRecipients()[0].toString());
			assertEquals("Evasione ordini", mail.getSubject());
			// Exactly one message arrives, which shows the first, declined attempt sent nothing.
			assertEquals(1, smtp.getReceivedMessages().length);
			assertTrue(GreenMailUtil.getWholeMessage(mail).contains(".pdf"), "allegato");
		} finally {
			Mail.stop(smtp, "ordini@example.com", account);
		}
	}

	/** The check of the orders' fulfilment and of their deliverability on the stock (mag5000, print types 2 and 3, and the orders' detail, type 1) with its own layout, chosen in the toolbar's list of layouts. */
	@Test
	void stampaControlloEvasione() throws Exception {
		Application app = Fixture.open("mag5000");
		try {
			// The layout is chosen before the print type and fields, and the finally block sets it
			// back.
			layout(app, "2");
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("tipostampa").setSelectedIndex(2);
				Forms.fields(app).get("doccodeiniz").setText("OT");
				Forms.fields(app).get("doccodefine").setText("OT");
			});
			// read once the print has ended (ListPdf waits for it), every page
			String pdf = ListPdf.text(ListPdf.export(app, 0, ".pdf"), 2);
			String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
			// ordered, delivered, still to deliver; no stock, so neither can be delivered
			assertTrue(pdf.contains("Ordine (OT) del " + data + " num. 1 Cliente Ordini\nOR1 Farina 00 10.00 4.0 6.0 Inevadibile"), pdf);
			assertTrue(pdf.contains("Ordine (OT) del " + data + " num. 2 Cliente Ordini\nOR2 Zucchero 5.00 0.0 5.0 Inevadibile"), pdf);
			// the check of deliverability (type 3) on the stock: 20 of OR1 cover what is left, 2 of OR2 only part of it
			try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
				// Stock OR1 20 ≥ 6 left gives Completa. OR2 has 2 against 5 left, which gives
				// Parziale.
				st.execute("INSERT INTO giacen (giacen_codepro, giacen_giacatt) VALUES ('OR1', 20), ('OR2', 2)");
			}
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("tipostampa").setSelectedIndex(3));
			pdf = ListPdf.text(ListPdf.export(app, 0, ".pdf"), 2);
			assertTrue(pdf.contains("OR1 Farina 00 10.00 4.0 6.0 Completa") && pdf.contains("OR2 Zucchero 5.00 0.0 5.0 Parziale"), pdf);
			// the orders' detail (type 1): each order with its rows
			SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("tipostampa").setSelectedIndex(1));
			pdf = ListPdf.text(ListPdf.export(app, 0, ".pdf"), 2);
			assertTrue(pdf.contains("num. 1 Cliente Ordini\nOR1 Farina 00 10.0") && pdf.contains("num. 2 Cliente Ordini\nOR2 Zucchero 5.0"), pdf);
		} finally {
			layout(app, "1"); // the user's layout of mag5000 back to the first
		}
	}

	/** The toolbar's layout button: the layout chosen in its list with Enter. */
	private static void layout(Application app, String code) throws Exception {
		// The opened application is a mag5000, and its toolbar keeps the chosen layout in
		// coordi_code.
		Lis_Toolbar bar = ((mag5000) app).baseform.getToolBar();
		SwingUtilities.invokeLater(bar.btntb_layout::doClick);
		// A row count above 1 means the Popup_Lista's table has been filled.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 1, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// The row whose first column, trimmed, equals the code is selected. If none matches,
			// the selection is left as it was and the assertion below fails.
			for (int x = 0; x < list.getRowCount(); x++)
				if (code.equals(String.valueOf(list.getValueAt(x, 0)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		// The pause plus an empty invokeAndWait let the events queued by Enter finish before
		// coordi_code is read.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		assertEquals(code, bar.coordi_code);
	}

	/** The flow of the first order, which the transport document comes from and whose row it delivers: both documents are drawn (Popup_FlusDoc). */
	@Test
	void flussoOrdine() throws Exception {
		// Setting DT 1's generating document to OT 1 is what links the two documents in the flow.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE tesdoc SET tesdoc_gendoccode = 'OT', tesdoc_gendocdate = ?, tesdoc_gendocnum = 1 WHERE tesdoc_code = 'DT'", oggi);
		MyHashMap ordine = new MyHashMap();
		ordine.put("tesdoc_code", "OT");
		ordine.put("tesdoc_date", oggi);
		ordine.put("tesdoc_num", 1);
		ordine.put("tesdoc_group", Globs.DEF_STRING);
		ordine.put("tesdoc_typesogg", 0);
		ordine.put("tesdoc_cliforcode", 902);
		SwingUtilities.invokeLater(() -> Popup_FlusDoc.showDialog(Globs.DB.CONN_DBAZI, new Gest_Lancio("mag0100"), null, ordine));
		Popup_FlusDoc flusso = Fixture.find(Popup_FlusDoc.class, p -> true, 10000);
		JLabel numobj = Forms.field(flusso, "lbl_numobj");
		// The label is polled up to 300 × 100 ms = 30 s while it still ends with ": 0".
		for (int i = 0; i < 300 && numobj.getText().endsWith(": 0"); i++) Thread.sleep(100);
		// The two operations are the order itself and the transport document.
		assertEquals("Numero operazioni: 2", numobj.getText());
	}

	@Test
	void eliminazioneOrdiniInevasi() throws Exception {
		Application app = Fixture.open("mag5300");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OT");
			Forms.fields(app).get("doccodefine").setText("OT");
			// Index 1 of ordevas is the selection under which only OT 2 is printed below.
			Forms.cmb(app).get("ordevas").setSelectedIndex(1);
		});
		// the orders that would go, printed first
		String pdf = ListPdf.pdfText(app);
		// OT 1, partly delivered, is absent; only OT 2 would be deleted.
		assertTrue(pdf.contains(" n. 2 Cliente Ordini") && !pdf.contains(" n. 1 "), pdf);
		Forms.clickLater("Elimina ordini");
		// Popup_ConfMulti needs "OK" typed into its field before Ok proceeds.
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		// "1/1" means only order 1's head and its row are left, while OT 2's head and movmag row
		// are gone.
		assertEquals("1/1", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT((SELECT GROUP_CONCAT(tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'OT'), '/',"
				+ " (SELECT GROUP_CONCAT(movmag_num) FROM movmag WHERE movmag_code = 'OT'))"));
	}

	/** "Ripristina riferimenti" restores, whatever operation the combo shows: no order goes. */
	@Test
	void ripristinoRiferimenti() throws Exception {
		Application app = Fixture.open("mag5300");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("OT");
			Forms.fields(app).get("doccodefine").setText("OT");
			// This is the same selection as in the deletion test, so the restore is run with
			// deletion showing in the combo.
			Forms.cmb(app).get("ordevas").setSelectedIndex(1);
		});
		Forms.clickLater("Ripristina riferimenti");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		// Both order heads remain after the restore.
		assertEquals("1,2", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(tesdoc_num ORDER BY tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'OT'"));
	}
}
