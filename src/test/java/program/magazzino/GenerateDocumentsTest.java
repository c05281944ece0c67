/*
 * Drives the document generation screen through its window: delivery notes are set up in the
 * company database, an official run turns them into invoices, and the written invoices are read
 * back from the tables. The test first rebuilds every row it depends on (movement reason,
 * protocols, document types and parameters, two customers), so an earlier run cannot interfere,
 * then adds three notes of today with one row each. The run keeps writing after its confirmation,
 * so the result is polled until complete. close drops the record locks left for mag0150.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * Generation of documents (mag0150): the delivery notes GD3 of two customers, two for the first,
 * invoiced as documents GF4 (official run): one invoice a customer with the rows of its notes,
 * numbered by the protocol; Genera without the code to generate is refused.
 */
class GenerateDocumentsTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0150'");
	}

	@Test
	void deliveryNotesInvoiced() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		// Protocol GQ starts at 3 and GF at 0, both for the current year, so two invoices must
		// leave GF at 2.
		for (String s : new String[] {
				"DELETE FROM tesdoc WHERE tesdoc_code IN ('GD3', 'GF4')", "DELETE FROM movmag WHERE movmag_code IN ('GD3', 'GF4')",
				"DELETE FROM causmag WHERE causmag_code = 'GDM'", "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov) VALUES ('GDM', 'Impegno', 0, 2)",
				"DELETE FROM tabprot WHERE tabprot_code IN ('GQ', 'GF')", "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('GQ', YEAR(CURDATE()), 'Bolle', 3), ('GF', YEAR(CURDATE()), 'Fatture', 0)",
				"DELETE FROM tabdoc WHERE tabdoc_code IN ('GD3', 'GF4')",
				"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES"
						+ " ('GD3', 'Documento di trasporto', 3, 'GDM', 'GQ', '0-0-0'), ('GF4', 'Fattura differita', 4, 'GDM', 'GF', '0-0-0')",
				"DELETE FROM pardoc WHERE pardoc_code IN ('GD3', 'GF4')", "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('GD3', 'Documento di trasporto'), ('GF4', 'Fattura differita')",
				"DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (77, 78)",
				"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 77, 'Azzurri Carla'), (0, 78, 'Marroni Dino')" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// Notes 1 and 3 belong to customer 77 and note 2 to customer 78, so customer 77 gets one
		// invoice for two notes.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag) VALUES"
						+ " ('GD3', ?, 1, 0, 77, 'Azzurri Carla', 'GDM'), ('GD3', ?, 2, 0, 78, 'Marroni Dino', 'GDM'), ('GD3', ?, 3, 0, 77, 'Azzurri Carla', 'GDM')", oggi, oggi, oggi);
		// One row a note: 40 TEG1 at 1.2, 15 COPP at 2, and 5 COPP at 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_preznettiva) VALUES"
						+ " ('GD3', ?, 1, 0, 77, 1, 'GDM', 'TEG1', 'Tegola rossa', 40, 1.2), ('GD3', ?, 2, 0, 78, 1, 'GDM', 'COPP', 'Coppo', 15, 2), ('GD3', ?, 3, 0, 77, 1, 'GDM', 'COPP', 'Coppo', 5, 2)", oggi, oggi, oggi);
		Application app = Fixture.open("mag0150");
		// Genera before any destination code is refused.
		Forms.clickLater("Genera");
		assertEquals("Codice documento da generare obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		// Each code is typed and then passed to settaText. The check below asserts that no message
		// appears within 2 seconds.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("codedocdest").setText("GF4");
			app.settaText(Forms.fields(app).get("codedocdest"));
			Forms.fields(app).get("codedocorig").setText("GD3");
			app.settaText(Forms.fields(app).get("codedocorig"));
			// Index 1 of stampaprouff is the official run, which numbers the invoices by protocol.
			Forms.cmb(app).get("stampaprouff").setSelectedIndex(1);
			((mag0150) app).setAllDocs(true);
		});
		assertEquals(null, Fixture.message(2000));
		Forms.shot("mag0150");
		Forms.clickLater("Genera");
		assertEquals("Confermi l'elaborazione con i dati selezionati?\n", Fixture.message(10000));
		// The confirmation is answered Si.
		Fixture.answer("Si");
		// The lambda throws until the invoice protocol reaches 2 and three product rows exist.
		// Rows with an empty product code are left out, and the result joins heads, rows and
		// protocol with slashes.
		String done = ListPdf.await(() -> {
			String doc = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT((SELECT GROUP_CONCAT(CONCAT_WS(' ', tesdoc_num, tesdoc_cliforcode, tesdoc_clifordesc) ORDER BY tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'GF4'), '/',"
					+ " (SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_num, movmag_codepro, movmag_quantita, movmag_preznettiva) ORDER BY movmag_num, movmag_riga) FROM movmag WHERE movmag_code = 'GF4' AND movmag_codepro <> ''), '/',"
					+ " (SELECT MAX(tabprot_lastprot) FROM tabprot WHERE tabprot_code = 'GF'))");
			// the rows of a document are written after its head and its protocol number: done once the notes' three rows are in
			if (doc == null || !doc.endsWith("/2") || !"3".equals(Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM movmag WHERE movmag_code = 'GF4' AND movmag_codepro <> ''")))
				throw new IllegalStateException("in corso: " + doc);
			return doc;
		});
		// the rows of each note, after the line of its reference
		assertEquals("1 77 Azzurri Carla,2 78 Marroni Dino/1 TEG1 40 1.2,1 COPP 5 2,2 COPP 15 2/2", done);
	}
}
