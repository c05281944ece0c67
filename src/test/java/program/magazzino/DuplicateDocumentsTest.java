/*
 * Duplicates quotes into orders through mag0190. Two DQ0 quotes, numbers 1 and 2 with one row
 * each, and the protocol DQ at 2 are written straight to the database. The form is then driven
 * twice: Genera with no destination code must be refused; after DQ0 and DQ1 are set, the run is
 * confirmed. The database is polled until the protocol reaches 4, and the new headers, rows and
 * counter are compared in one string.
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
 * Duplication of documents (mag0190): the two quotes of code DQ0, for two customers, duplicated
 * as orders DQ1 (official run): each with its rows, numbered by the protocol; Genera without the
 * code to generate is refused.
 */
class DuplicateDocumentsTest {

	@AfterAll
	static void close() throws Exception {
		// Only the form's lock row is removed here; the DQ rows are deleted at the start of the
		// next run.
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mag0190'");
	}

	@Test
	void quotesDuplicatedAsOrders() throws Exception {
		Fixture.behindLicence();
		// A currency handler is created only when no earlier test in the same JVM has set one.
		if (Main.gv == null) Main.gv = new Gest_Val();
		// Today's date in database format, used for every inserted header and row.
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		// Each DELETE precedes its INSERT, so a rerun does not meet the rows of the last one.
		for (String s : new String[] {
				"DELETE FROM tesdoc WHERE tesdoc_code IN ('DQ0', 'DQ1')", "DELETE FROM movmag WHERE movmag_code IN ('DQ0', 'DQ1')",
				"DELETE FROM causmag WHERE causmag_code = 'DQM'", "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov) VALUES ('DQM', 'Impegno', 0, 2)",
				"DELETE FROM tabprot WHERE tabprot_code = 'DQ'", "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('DQ', YEAR(CURDATE()), 'Preventivi e ordini', 2)",
				"DELETE FROM tabdoc WHERE tabdoc_code IN ('DQ0', 'DQ1')",
				"INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES"
						+ " ('DQ0', 'Preventivo', 0, 'DQM', 'DQ', '0-0-0'), ('DQ1', 'Ordine cliente', 1, 'DQM', 'DQ', '0-0-0')",
				"DELETE FROM pardoc WHERE pardoc_code IN ('DQ0', 'DQ1')", "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('DQ0', 'Preventivo'), ('DQ1', 'Ordine cliente')",
				"DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (75, 76)",
				"INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 75, 'Azzurri Carla'), (0, 76, 'Marroni Dino')" })
			Sql.sql(Globs.DB.CONN_DBAZI, s);
		// Headers for the two quotes, numbers 1 and 2, dated today for customers 75 and 76.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag) VALUES"
						+ " ('DQ0', ?, 1, 0, 75, 'Azzurri Carla', 'DQM'), ('DQ0', ?, 2, 0, 76, 'Marroni Dino', 'DQM')", oggi, oggi);
		// One row per quote, 40 × 1.2 and 15 × 2; the orders must carry these quantities and
		// prices unchanged.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_preznettiva) VALUES"
						+ " ('DQ0', ?, 1, 0, 75, 1, 'DQM', 'TEG1', 'Tegola rossa', 40, 1.2), ('DQ0', ?, 2, 0, 76, 1, 'DQM', 'COPP', 'Coppo', 15, 2)", oggi, oggi);
		Application app = Fixture.open("mag0190");
		// Clicked later because the refusal is a dialog that the test thread reads.
		Forms.clickLater("Genera");
		assertEquals("Codice documento da generare obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		// settaText after each setText runs the form's own handling of a typed code; no dialog
		// within 2 s means both codes were accepted.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("codedocdest").setText("DQ1");
			app.settaText(Forms.fields(app).get("codedocdest"));
			Forms.fields(app).get("codedocorig").setText("DQ0");
			app.settaText(Forms.fields(app).get("codedocorig"));
			// Entry 1 of stampaprouff, the official run.
			Forms.cmb(app).get("stampaprouff").setSelectedIndex(1);
			((mag0190) app).setAllDocs(true);
		});
		assertEquals(null, Fixture.message(2000));
		Forms.shot("mag0190");
		Forms.clickLater("Genera");
		assertEquals("Confermi l'elaborazione con i dati selezionati?\n", Fixture.message(10000));
		Fixture.answer("Si");
		// The lambda throws while the result is incomplete, and the last SELECT part reads the
		// protocol counter.
		String done = ListPdf.await(() -> {
			String doc = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT((SELECT GROUP_CONCAT(CONCAT_WS(' ', tesdoc_num, tesdoc_cliforcode, tesdoc_clifordesc) ORDER BY tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'DQ1'), '/',"
					+ " (SELECT GROUP_CONCAT(CONCAT_WS(' ', movmag_num, movmag_codepro, movmag_quantita, movmag_preznettiva) ORDER BY movmag_num) FROM movmag WHERE movmag_code = 'DQ1'), '/',"
					+ " (SELECT MAX(tabprot_lastprot) FROM tabprot WHERE tabprot_code = 'DQ'))");
			// The counter starts at 2 and each new order takes the next number, so 3 and 4 are
			// used and the string ends in /4 only once both are written.
			if (doc == null || !doc.endsWith("/4")) throw new IllegalStateException("in corso: " + doc);
			return doc;
		});
		// Order 3 copies customer 75's quote and order 4 customer 76's, each with its product,
		// quantity and price.
		assertEquals("3 75 Azzurri Carla,4 76 Marroni Dino/3 TEG1 40 1.2,4 COPP 15 2/4", done);
	}
}
