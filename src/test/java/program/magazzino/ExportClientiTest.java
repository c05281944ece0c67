/*
 * Exports customers through mag4965 with a layout stored in flussi and checks the CSV text that
 * results. Each test removes any default layout of mag4965 and its parapps rows. It then inserts
 * its own default layout, a row with numprog 0 plus one row per field with its position, along
 * with a few clifor rows. It calls export, which drives the dialogs and reads the file back. close
 * removes both layouts, the customer rows and the file.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * The customers (not the suppliers) exported to a CSV file by mag4965's "Esporta clienti" through
 * the user's default layout (table flussi), and read back.
 */
class ExportClientiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// flussi is in the CONN_DBGEN database and clifor in CONN_DBAZI, so two statements are
		// opened together.
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code IN ('CLICSV', 'CLIFMT')");
			st.execute("DELETE FROM clifor WHERE clifor_code IN (96501, 96502, 96503)");
		}
		// The result of delete is ignored, so a missing file does not fail the teardown.
		new File(Globs.PATH_FLUSSI, "clienti.csv").delete();
	}

	@Test
	void esportazioneClienti() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// Any other layout marked predefinito for mag4965 is removed, so this one is the only
			// default left for the export.
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLICSV' OR (flussi_applic = 'mag4965' AND flussi_predefinito = 1)");
			// Clearing the parapps rows of mag4965 means no rows stored for the program by an
			// earlier run remain.
			gen.execute("DELETE FROM parapps WHERE parapps_applic LIKE 'mag4965%'");
			// Row numprog 0 holds the file settings: table clifor, file clienti.csv and separator
			// ';'.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_predefinito,"
					+ " flussi_descript, flussi_filename, flussi_typefluss, flussi_sepcarcsv) VALUES ('CLICSV', 'mag4965', 0, 0, 0, 'clifor', 1, 'Clienti in CSV', 'clienti.csv', 0, ';')");
			// Field rows 1 to 3 put cod_cli, nome_cli and p_iva at positions 1, 2 and 3 of each
			// line.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES"
					+ " ('CLICSV', 'mag4965', 1, 2, 2, 'cod_cli', 1), ('CLICSV', 'mag4965', 2, 2, 2, 'nome_cli', 2), ('CLICSV', 'mag4965', 3, 2, 2, 'p_iva', 3)");
			st.execute("DELETE FROM clifor WHERE clifor_code IN (96501, 96502)");
			// Customer 96501 has only a VAT number and 96502 only a tax code, while supplier type
			// 1 reuses code 96501.
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragcf) VALUES (0, 96501, 'Bar Sport', '01234567890', ''),"
					+ " (0, 96502, 'Luca Neri', '', 'NRELCU80A01H501U'), (1, 96501, 'Fornitore Uno', '09876543210', '')");
		}
		String csv = export();
		// the VAT number, else the tax code; a supplier with the same code is not exported
		assertTrue(csv.contains("96501;Bar Sport;01234567890\n"), csv);
		assertTrue(csv.contains("96502;Luca Neri;NRELCU80A01H501U\n"), csv);
		assertFalse(csv.contains("Fornitore Uno"), csv);
	}

	@Test
	void esportazioneConFormatoETaglio() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLIFMT' OR (flussi_applic = 'mag4965' AND flussi_predefinito = 1)");
			gen.execute("DELETE FROM parapps WHERE parapps_applic LIKE 'mag4965%'");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_predefinito,"
					+ " flussi_descript, flussi_filename, flussi_typefluss, flussi_sepcarcsv) VALUES ('CLIFMT', 'mag4965', 0, 0, 0, 'clifor', 1, 'Clienti formattati', 'clienti.csv', 0, ';')");
			// the name padded to 12 by its pattern, the VAT number without its first two characters
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos, flussi_fmttype, flussi_fmttext, flussi_charfirst) VALUES"
					+ " ('CLIFMT', 'mag4965', 1, 2, 2, 'cod_cli', 1, 0, '', 0), ('CLIFMT', 'mag4965', 2, 2, 2, 'nome_cli', 2, 0, '%-12s', 0), ('CLIFMT', 'mag4965', 3, 2, 2, 'p_iva', 3, 0, '', 3)");
			st.execute("DELETE FROM clifor WHERE clifor_code IN (96501, 96502, 96503)");
			// a customer with neither VAT number nor tax code
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragcf) VALUES (0, 96501, 'Bar Sport', 'IT01234567890', ''), (0, 96503, 'Anna Blu', '', '')");
		}
		String csv = export();
		// Bar Sport has nine characters, so '%-12s' adds three spaces, and Anna Blu has eight, so
		// it gets four. With flussi_charfirst 3, IT01234567890 is written from its third character
		// as 01234567890.
		assertTrue(csv.contains("96501;Bar Sport   ;01234567890\n"), csv);
		assertTrue(csv.contains("96503;Anna Blu    ;"), csv);
	}

	/** Exports the customers from mag4965 with the default layout: the file written. */
	private static String export() throws Exception {
		// The file is looked up in Globs.PATH_FLUSSI under the name the layout gives. The
		// directory is created and any old file removed, so the read at the end sees only this
		// export.
		File out = new File(Globs.PATH_FLUSSI, "clienti.csv");
		out.getParentFile().mkdirs();
		out.delete();

		Fixture.open("mag4965");
		// Esporta clienti and then Ok are queued in order, and the success message is awaited for
		// up to thirty seconds.
		Forms.clickLater("Esporta clienti");
		Forms.clickLater("Ok");
		assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
		Forms.shot("mag4965");
		// The message is dismissed before the file is read.
		Fixture.answer(null);
		// Carriage returns are dropped, so the assertions can match lines ending in \n whatever
		// line ending the export writes.
		return new String(Files.readAllBytes(out.toPath()), StandardCharsets.UTF_8).replace("\r", "");
	}
}
