/*
 * Sets up a default CSV layout for mag9500 in table flussi of the general database, and one
 * transport document with two rows in the company database. It then runs the export over the
 * document code range EX–EX, answers its dialogs and compares the written file with the expected
 * lines. The layout rows live in CONN_DBGEN and the documents in CONN_DBAZI, so each is cleaned
 * through its own connection. close removes the layout again once every window is closed.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * The rows of a document exported to a CSV file (mag9500) by the user's default layout (table
 * flussi), confirmed in its dialog, and read back.
 */
class ExportDocumentiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		try (Statement st = Globs.DB.CONN_DBGEN.createStatement()) {
			st.execute("DELETE FROM flussi WHERE flussi_code = 'DOCCSV'");
		}
	}

	@Test
	void esportazioneCsv() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// Any other default layout of mag9500 is deleted first, so the one inserted below is
			// the only default of that screen.
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'DOCCSV' OR (flussi_applic = 'mag9500' AND flussi_predefinito = 1)");
			gen.execute("DELETE FROM parapps WHERE parapps_applic LIKE 'mag9500%'");
			// Row 0 of the layout is its header: the base table tesdoc, the joins that bring in
			// the movements and related tables, the output file name and ';' as separator.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_tablejoin, flussi_predefinito,"
					+ " flussi_descript, flussi_filename, flussi_typefluss, flussi_sepcarcsv) VALUES ('DOCCSV', 'mag9500', 0, 0, 0, 'tesdoc',"
					+ " ' LEFT JOIN movmag ON movmag_codemov = tesdoc_codmovmag AND movmag_code = tesdoc_code AND movmag_date = tesdoc_date AND movmag_num = tesdoc_num"
					+ " AND movmag_group = tesdoc_group AND movmag_typesogg = tesdoc_typesogg AND movmag_cliforcode = tesdoc_cliforcode"
					+ " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code LEFT JOIN causmag ON causmag_code = tesdoc_codmovmag"
					+ " LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode LEFT JOIN tabiva ON tabiva_code = movmag_codiva', 1, 'Documenti in CSV', 'documenti.csv', 0, ';')");
			// Rows 1 to 3 name the fields and their position in each line: document number,
			// product code, quantity. So the movement of EX1 with quantity 12 in document 7
			// becomes 7;EX1;12.0.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES"
					+ " ('DOCCSV', 'mag9500', 1, 1, 2, 'tesdoc_num', 1), ('DOCCSV', 'mag9500', 2, 1, 2, 'movmag_codepro', 2), ('DOCCSV', 'mag9500', 3, 1, 2, 'movmag_quantita', 3)");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'EXS'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'EX'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'EX'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'EX'");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg) VALUES ('EXS', 'Vendita', 0)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('EX', 'Documento di trasporto', 0, 'EXS')");
			// Document 7 of customer 905 with reason EXS. Its two movements below share its code,
			// date, number, subject type and customer, which are the columns the layout's join
			// matches on.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_codmovmag) VALUES ('EX', ?, 7, 0, 905, 'EXS')", oggi);
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_codepro, movmag_quantita)"
					+ " VALUES ('EXS', 'EX', ?, 7, 1, 0, 905, 'EX1', 12), ('EXS', 'EX', ?, 7, 2, 0, 905, 'EX2', 3)", oggi, oggi);
		}
		// Deleted before the run, so a file left by an earlier run cannot satisfy the final check.
		File out = new File(Globs.PATH_FLUSSI, "documenti.csv");
		out.getParentFile().mkdirs();
		out.delete();

		Application app = Fixture.open("mag9500");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("doccodeiniz").setText("EX");
			Forms.fields(app).get("doccodefine").setText("EX");
		});
		Forms.clickLater("Genera File ASCII");
		Forms.clickLater("Ok");
		// a document not invoiced yet is exported when the user goes on
		assertTrue(Fixture.message(30000).startsWith("Documento (EX) " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi) + " numero 7 non fatturato!"));
		// Answering the warning lets the export go on to its completion message.
		Fixture.answer(null);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
		Fixture.answer(null);
		// Carriage returns are removed, so the comparison holds whichever line ending the file
		// uses. Quantities come out with one decimal, so 12 is written as 12.0.
		assertEquals("7;EX1;12.0\n7;EX2;3.0\n", new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace("\r", ""));
	}
}
