/*
 * Drives the e-invoice archive screen end to end against the company database. A supplier with a
 * VAT number is inserted, three invoice XMLs are written to the temp directory by invoice(), and
 * the bulk import button is clicked, with the file chooser filled on the event thread. The arcfel
 * rows are then read back: only the two invoices whose VAT number matches the registered supplier
 * are archived. Finally one archived invoice is edited, an attachment is picked through a second
 * chooser and saved, and its arcfelalleg row is checked. clean() runs before the test and after
 * all tests, so a rerun starts with no rows for code 98011.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.vari.Main;

/**
 * The e-invoice archive (fel0100): the XML invoices of two suppliers' files imported in one go
 * ("Import. Massiva XML") into the archive, the one of a supplier missing from the registry kept out.
 */
class FelImportTest {

	/**
	 * Closes every open form first, then deletes the rows the test left.
	 */
	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	/**
	 * Removes the archived invoices, their attachments and the supplier with type 1 and code
	 * 98011; calling it before the test means rows from an interrupted earlier run can't change
	 * the counts.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcfel WHERE arcfel_clifortype = 1 AND arcfel_cliforcode = 98011");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcfelalleg WHERE arcfelalleg_clifortype = 1 AND arcfelalleg_cliforcode = 98011");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code = 98011");
	}

	/**
	 * Writes a minimal invoice XML named IT + piva + "_" + num + ".xml" into the temp directory,
	 * e.g. invoice("05544332211", "101", "122.00") gives IT05544332211_101.xml; piva fills both
	 * the transmitter and the seller, num is both the sending progressive and the document number,
	 * and total is the document amount. Files.writeString overwrites a file left by an earlier
	 * run.
	 */
	private static File invoice(String piva, String num, String total) throws Exception {
		File f = new File(System.getProperty("java.io.tmpdir"), "IT" + piva + "_" + num + ".xml");
		Files.writeString(f.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<p:FatturaElettronica versione=\"FPR12\" xmlns:p=\"http://ivaservizi.agenziaentrate.gov.it/docs/xsd/fatture/v1.2\"><FatturaElettronicaHeader>"
				+ "<DatiTrasmissione><IdTrasmittente><IdPaese>IT</IdPaese><IdCodice>" + piva + "</IdCodice></IdTrasmittente><ProgressivoInvio>" + num
				+ "</ProgressivoInvio><FormatoTrasmissione>FPR12</FormatoTrasmissione><CodiceDestinatario>0000000</CodiceDestinatario></DatiTrasmissione>"
				+ "<CedentePrestatore><DatiAnagrafici><IdFiscaleIVA><IdPaese>IT</IdPaese><IdCodice>" + piva + "</IdCodice></IdFiscaleIVA>"
				+ "<Anagrafica><Denominazione>Fornitore</Denominazione></Anagrafica><RegimeFiscale>RF01</RegimeFiscale></DatiAnagrafici></CedentePrestatore>"
				+ "<CessionarioCommittente><DatiAnagrafici><IdFiscaleIVA><IdPaese>IT</IdPaese><IdCodice>01234567890</IdCodice></IdFiscaleIVA>"
				+ "<Anagrafica><Denominazione>Azienda di prova</Denominazione></Anagrafica></DatiAnagrafici></CessionarioCommittente></FatturaElettronicaHeader>"
				+ "<FatturaElettronicaBody><DatiGenerali><DatiGeneraliDocumento><TipoDocumento>TD01</TipoDocumento><Divisa>EUR</Divisa><Data>2026-03-01</Data>"
				+ "<Numero>" + num + "</Numero><ImportoTotaleDocumento>" + total + "</ImportoTotaleDocumento></DatiGeneraliDocumento></DatiGenerali>"
				+ "</FatturaElettronicaBody></p:FatturaElettronica>");
		return f;
	}

	@Test
	void supplierInvoicesAreImported() throws Exception {
		Fixture.behindLicence();
		clean();
		// clifor_ragpiva matches the VAT number of the first two invoices; the third one uses a
		// number that has no registry row.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva) VALUES (1, 98011, 'Fornitore Uno srl', '05544332211')");
		File[] files = { invoice("05544332211", "101", "122.00"), invoice("05544332211", "102", "61.00"), invoice("07766554433", "9", "10.00") };
		// The main window is built only when it isn't already showing, since other tests in the
		// same run may have opened it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("fel0100");
		MyButton imp = Fixture.find(MyButton.class, b -> "Import. Massiva XML".equals(b.getText()), 5000);
		// invokeLater rather than invokeAndWait, because the click opens a modal chooser; waiting
		// for it would block until the chooser closes, and the test could never fill it.
		SwingUtilities.invokeLater(imp::doClick);
		// The first chooser found is taken as the import one, since no other chooser is open yet.
		JFileChooser fc = Fixture.find(JFileChooser.class, c -> true, 5000);
		SwingUtilities.invokeAndWait(() -> {
			fc.setSelectedFiles(files);
			fc.approveSelection();
		});
		// Waits up to ten seconds for the completion message and dismisses it before the database
		// is read.
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		Forms.shot("fel0100-import");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcfel WHERE arcfel_clifortype = 1 AND arcfel_cliforcode = 98011 ORDER BY arcfel_docnum");
		assertEquals(2, rows.size());
		assertEquals("101", rows.get(0).get("arcfel_docnum"));
		assertEquals("122.0", rows.get(0).get("arcfel_imptotdoc"));
		// Ordering by arcfel_docnum puts 101 before 102, so index 1 is the second invoice, stored
		// under its file name as written.
		assertEquals("IT05544332211_102.xml", rows.get(1).get("arcfel_xmlname"));
		assertEquals("2026-03-01", rows.get(1).get("arcfel_docdate"));
		// the unknown supplier's invoice is not archived
		assertEquals(0, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcfel WHERE arcfel_xmlname = 'IT07766554433_9.xml'").size());
		// an attachment added while changing an archived invoice is saved with it
		Forms.edit(app, "arcfel_docnum", "101");
		Forms.set(app, "arcfel_archfileid", "7");
		MyButton add = Forms.field(app, "btn_taballeg_add");
		SwingUtilities.invokeLater(add::doClick);
		// Filtered on isShowing, unlike the first lookup, so that the chooser from the import is
		// not picked again.
		JFileChooser alleg = Fixture.find(JFileChooser.class, c -> c.isShowing(), 5000);
		SwingUtilities.invokeAndWait(() -> {
			// The first invoice file itself is reused as the attachment, so its name is what
			// arcfelalleg_allegname must hold.
			alleg.setSelectedFile(files[0]);
			alleg.approveSelection();
		});
		// A null result from Forms.save is expected; the attachment row is then looked up by
		// supplier and document 101.
		assertEquals(null, Forms.save(app));
		rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM arcfelalleg WHERE arcfelalleg_clifortype = 1 AND arcfelalleg_cliforcode = 98011 AND arcfelalleg_docnum = 101");
		assertEquals(1, rows.size());
		assertEquals("IT05544332211_101.xml", rows.get(0).get("arcfelalleg_allegname"));
	}
}
