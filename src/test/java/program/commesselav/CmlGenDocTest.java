/*
 * Generates a sales document from closed work orders through cml0150. The test seeds a movement
 * cause, a protocol, document types TCL and GF5, GF5's print parameters, a customer, and two TCL
 * orders. Order 1 has an end date and rows worth 120 + 15 = 135; order 2 has a zero end date.
 * Genera is first pressed with no destination code, then with GF5 from TCL over all documents, and
 * confirmed with "Si". The test polls until order 1 records its generated document, checks tesdoc,
 * movmag and comlavtes, closes the window shown after the save and prints the new document.
 */
package program.commesselav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyComboBox;
import program.vari.Main;

/**
 * Documents from work orders (cml0150) behind the licence: Genera without the code to generate is
 * refused; the closed order of a customer becomes a document GF5 with the order's rows and is
 * marked as done; the order still in progress is left out. The document is printed with the layout
 * its type names, with its totals.
 */
class CmlGenDocTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void closedOrderBecomesDocument() throws Exception {
		Fixture.behindLicence();
		// Creates Main.gv when no earlier test has.
		if (Main.gv == null) Main.gv = new Gest_Val();
		clean();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov) VALUES ('GCM', 'Vendita', 0, 2)");
		// The protocol for the current year starts at 0; the assertions below expect the document
		// numbered 1.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('GCP', YEAR(CURDATE()), 'Fatture', 0)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES"
				+ " ('TCL', 'Commessa', 10, '', '', '0-0-0'), ('GF5', 'Fattura commesse', 4, 'GCM', 'GCP', '0-0-0')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript, pardoc_coordilist) VALUES ('GF5', 'Fattura commesse', '1-mag0100-false')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9711, 'Officina Verdi')");
		// Order 1 has an end date, order 2 '0000-00-00'; only order 1 is expected to become a
		// document. The three placeholders are each filled with today.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavtes (comlavtes_doccode, comlavtes_docdate, comlavtes_docnum, comlavtes_cliforcode, comlavtes_clifordesc, comlavtes_datefinelavd, comlavtes_totimpon) VALUES"
				+ " ('TCL', ?, 1, 9711, 'Officina Verdi', ?, 135), ('TCL', ?, 2, 9711, 'Officina Verdi', '0000-00-00', 50)", oggi, oggi, oggi);
		// Order 1's rows give 10 × 12 = 120 and 3 × 5 = 15, matching its 135 taxable amount; order
		// 2 has a single row of 50.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavmov (comlavmov_doccode, comlavmov_docdate, comlavmov_docnum, comlavmov_docriga, comlavmov_cliforcode, comlavmov_procode, comlavmov_prodesc, comlavmov_proqtacons, comlavmov_preznettiva, comlavmov_imponettiva) VALUES"
				+ " ('TCL', ?, 1, 1, 9711, 'TSV1', 'Saldatura', 10, 12, 120), ('TCL', ?, 1, 2, 9711, 'TSV2', 'Verniciatura', 3, 5, 15),"
				+ " ('TCL', ?, 2, 1, 9711, 'TSV1', 'Saldatura', 5, 10, 50)", oggi, oggi, oggi);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		cml0150 app = (cml0150) Fixture.open("cml0150");
		// clickLater returns at once, so the refusal is read through Fixture.message.
		Forms.clickLater("Genera");
		assertEquals("Codice documento da generare obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		MyComboBox stampa = Forms.get(app, "cmb_vett", "stampaprouff");
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("codedocdest").setText("GF5");
			// All four fields, the print choice and setAllDocs run in one EDT task, so no other
			// event runs between them.
			app.settaText(Forms.fields(app).get("codedocdest"));
			Forms.fields(app).get("codedocorig").setText("TCL");
			app.settaText(Forms.fields(app).get("codedocorig"));
			stampa.setSelectedIndex(1);
			app.setAllDocs(true);
		});
		// Filling the fields must raise no message within 2 s.
		assertEquals(null, Fixture.message(2000));
		Forms.shot(app, "cml0150");
		Forms.clickLater("Genera");
		// The confirmation text ends with a newline.
		assertEquals("Confermi l'elaborazione con i dati selezionati?\n", Fixture.message(10000));
		Fixture.answer("Si");
		// Polls up to 100 × 200 ms = 20 s until order 1 shows GF5 1 as its generated document.
		for (int i = 0; i < 100 && !"GF5 1".equals(Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', comlavtes_gendoccode, comlavtes_gendocnum) FROM comlavtes WHERE comlavtes_doccode = 'TCL' AND comlavtes_docnum = 1")); i++)
			Thread.sleep(200);
		// GROUP_CONCAT over every GF5 head would show any second document as an extra
		// comma-separated entry.
		assertEquals("1 9711 Officina Verdi", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', tesdoc_num, tesdoc_cliforcode, tesdoc_clifordesc)) FROM tesdoc WHERE tesdoc_code = 'GF5'"));
		// the order's reference line, then its rows (services: rows with no product)
		assertEquals("1 ** Commessa TCL num. 1|2 Saldatura 10 12|3 Verniciatura 3 5", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_riga, SUBSTRING_INDEX(movmag_descpro, ' del', 1),"
				+ " IF(movmag_quantita = 0, NULL, 0 + movmag_quantita), IF(movmag_quantita = 0, NULL, 0 + movmag_preznettiva)) ORDER BY movmag_riga SEPARATOR '|') FROM movmag WHERE movmag_code = 'GF5'"));
		// NULLIF turns order 2's empty code into NULL, which CONCAT_WS skips, leaving "2 0".
		assertEquals("1 GF5 1|2 0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', comlavtes_docnum, NULLIF(comlavtes_gendoccode, ''), comlavtes_gendocnum) ORDER BY comlavtes_docnum SEPARATOR '|') FROM comlavtes WHERE comlavtes_doccode = 'TCL'"));
		// the generated document printed with the layout of its type, once the window after the save is closed
		assertNotNull(Fixture.find(AbstractButton.class, b -> "Nessuna operazione".equals(b.getText()), 10000));
		Forms.clickLater("Nessuna operazione");
		String text = ListPdf.print(app);
		// With VAT at 0, the document total equals the 135 taxable amount.
		assertTrue(text.contains("9711 Officina Verdi") && text.contains("Saldatura 10.0 12.0 120.0") && text.contains("Verniciatura 3.0 5.0 15.0")
				&& text.contains("Imponibile 135.0 IVA 0.0 Totale documento 135.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/**
	 * Rows go before their heads, and the types before their cause and protocol.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'GF5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'GF5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavmov WHERE comlavmov_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavtes WHERE comlavtes_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code IN ('TCL', 'GF5')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code = 'GF5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'GCP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'GCM'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9711");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml0150'");
	}
}
