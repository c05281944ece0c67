/*
 * Tests the document import of mag4970 in two ways. One test builds the reader impDocAscii
 * directly on a pipe-separated file and reads its row. The other runs the whole form, which must
 * refuse to start without a destination document code, then asks for confirmation and writes the
 * movements. Both rebuild their flow in flussi first, and the second also recreates the product,
 * customer, causmag, tabdoc and pardoc rows it needs after deleting earlier copies. The teardown
 * removes only the flows and the parapps row; the company rows stay until the next run deletes
 * them.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * A customer document generated from the rows of a CSV file with headers (mag4970) by the layout
 * and file the user chose last (parapps): one row a product with the file's quantity and price,
 * numbered by the document's protocol.
 */
class ImportDocumentiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code IN ('DOCIMP', 'DOCPIPE')");
			gen.execute("DELETE FROM parapps WHERE parapps_applic = 'mag4970'");
		}
	}

	/** A file without headers whose flow separates the fields by a pipe: each field is read whole, an accented one as written. */
	@Test
	void fileSeparatoDaPipe() throws Exception {
		Fixture.behindLicence();
		// getAbsoluteFile makes getPath below give an absolute path, which is what the reader
		// receives.
		File in = new File("target/documento_pipe.txt").getAbsoluteFile();
		// A single line with no header: code, quantity, price and an accented description, encoded
		// as UTF-8.
		Files.write(in.toPath(), "IF1|4|2.5|Caffè\n".getBytes(StandardCharsets.UTF_8));
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'DOCPIPE'");
			// flussi_expcolcsv is 0 here, against 1 in the CSV flow, because the file's first line
			// is already data; the separator is the pipe.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('DOCPIPE', 'mag4970', 0, 0, 0, 'Documento separato da pipe', 0, '|', 0)");
			// Positions 1, 2 and 4 are mapped and column 3, the price, is skipped, so the price
			// never reaches a field.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES"
					+ " ('DOCPIPE', 'mag4970', 1, 2, 2, 'movmag_codepro', 1), ('DOCPIPE', 'mag4970', 2, 2, 2, 'movmag_quantita', 2), ('DOCPIPE', 'mag4970', 3, 2, 2, 'movmag_descript', 4)");
		}
		// The reader is built from the flow code, application and file path alone, with no form
		// open, and getRow gives the line's values keyed by field name.
		MyHashMap row = new impDocAscii(null, null, "DOCPIPE", "mag4970", in.getPath()).getRow();
		// Joined with spaces so one comparison covers all three fields; the accented word must
		// come through unchanged.
		assertEquals("IF1 4 Caffè", row.getString("movmag_codepro") + " " + row.getString("movmag_quantita") + " " + row.getString("movmag_descript"));
	}

	@Test
	void documentoDaFile() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		File in = new File("target/documento_imp.csv").getAbsoluteFile();
		// The header names equal the target field names. The flow maps only movmag_codepro, yet
		// quantity and net price are expected in the movements below.
		Files.write(in.toPath(), ("movmag_codepro;movmag_quantita;movmag_preznettiva\nIF1;4;2.5\nIF2;10;1.2\n").getBytes(StandardCharsets.UTF_8));
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'DOCIMP'");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('DOCIMP', 'mag4970', 0, 0, 0, 'Documento da CSV', 0, ';', 1)");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES ('DOCIMP', 'mag4970', 1, 2, 2, 'movmag_codepro', 1)");
			// Deleting tabprot and earlier documents for IF makes protocol numbering start again,
			// so the generated document is expected as number 1.
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('IF1', 'IF2')");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 96901");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'IFC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'IF'");
			st.execute("DELETE FROM pardoc WHERE pardoc_code = 'IF'");
			st.execute("DELETE FROM tabprot WHERE tabprot_code = 'IF'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'IF'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'IF'");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis) VALUES ('IF1', 'Farina', 'KG'), ('IF2', 'Lievito', 'PZ')");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 96901, 'Ristorante Sole')");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg) VALUES ('IFC', 'Vendita', 0)");
			// The IF type links causmag IFC and protocol IF. No tabprot row is seeded, so the last
			// protocol of 1 checked below must be written by the generation.
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('IF', 'Documento di trasporto', 0, 'IFC', 'IF', '0-0-0')");
			st.execute("INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('IF', 'Documento di trasporto')");
		}
		MyHashMap values = new MyHashMap();
		values.put("parapps_layout", "DOCIMP");
		values.put("parapps_pathfile", in.getPath());
		Parapps.setRecord(null, "mag4970", values);

		Application app = Fixture.open("mag4970");
		Forms.clickLater("Genera");
		// The first Genera without codedocdest must be refused with this required-field message.
		assertEquals("Codice documento da generare obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		// Runs on the event thread and waits, so both fields hold their values before the
		// screenshot and the second Genera; each setText is followed by settaText on the same
		// field.
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codedocdest").setText("IF");
			app.settaText(Forms.fields(app).get("codedocdest"));
			Forms.fields(app).get("cliforiniz").setText("96901");
			app.settaText(Forms.fields(app).get("cliforiniz"));
		});
		Forms.shot("mag4970");
		Forms.clickLater("Genera");
		assertEquals("Confermi l'elaborazione con i dati selezionati?\n", Fixture.message(10000));
		// After Si the generation carries on while the test moves ahead, which is why the result
		// is polled below.
		Fixture.answer("Si");
		Forms.clickLater("Nessuna operazione");
		// Expected: two movements of document 1 for customer 96901 in file order, each with the
		// file's quantity and price, and /1 as the protocol's last number.
		assertEquals("1 96901 IF1 4 2.5,1 96901 IF2 10 1.2/1", ListPdf.await(() -> {
			String doc = Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT((SELECT GROUP_CONCAT(CONCAT(movmag_num, ' ', movmag_cliforcode, ' ', movmag_codepro, ' ', movmag_quantita, ' ', movmag_preznettiva) ORDER BY movmag_riga)"
					+ " FROM movmag WHERE movmag_code = 'IF'), '/', (SELECT MAX(tabprot_lastprot) FROM tabprot WHERE tabprot_code = 'IF'))");
			// MySQL's CONCAT gives NULL while either part is missing; throwing until the text ends
			// in /1 makes await ask again while generation is still running.
			if (doc == null || !doc.endsWith("/1")) throw new IllegalStateException("in corso: " + doc);
			return doc;
		}));
		// The header's customer name comes from clifor, since the file carries no name.
		assertEquals("Ristorante Sole", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT tesdoc_clifordesc FROM tesdoc WHERE tesdoc_code = 'IF' AND tesdoc_num = 1"));
	}
}
