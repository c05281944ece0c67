/*
 * Tests the customer import of mag4965 from start to finish. Each test writes a CSV into target,
 * rebuilds the CLIIMP flow in flussi on the general database and seeds clifor and pconti in the
 * company database. It then stores the layout and path through Parapps as the application's last
 * choice, opens the form, starts the import and reads the messages the form shows. Both tests use
 * the same flow code, parapps row and ledger account, so each one deletes or re-inserts what it
 * needs first instead of relying on what the other test left behind.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.db.generali.Parapps;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.vari.Main;

/**
 * Customers imported from a CSV file with headers (mag4965's "Importa clienti") by the layout and
 * file the user chose last (parapps): new ones are saved, one with a known VAT number is counted
 * as existing, a row without a name is reported and skipped.
 */
class ImportClientiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLIIMP'");
			gen.execute("DELETE FROM parapps WHERE parapps_applic = 'mag4965'");
			// Customers are matched by name as well as by code because the imported ones get codes
			// chosen by the program, so the test knows only their names.
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND (clifor_code = 96511 OR clifor_ragsoc IN ('Trattoria Da Mario', 'Anna Verdi', 'Osteria Vecchia', 'Osteria Nuova'))");
			// Removes the ledger account that both tests insert with INSERT IGNORE for the
			// customers.
			st.execute("DELETE FROM pconti WHERE pconti_mastro = 96 AND pconti_conto = 5");
		}
	}

	/** The first code the import gives (288) is taken: the new customer gets a free one; its accented town comes in as written. */
	@Test
	void codiceOccupato() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		File in = new File("target/clienti_imp2.csv");
		// One data row under the header. The flow maps only nome_cli, yet the town in the ind2_cli
		// column is expected in clifor_ragcom, and the accented town is written as UTF-8.
		Files.write(in.toPath(), "nome_cli;ind1_cli;ind2_cli;p_iva;telefono;tel_cell\nOsteria Nuova;Via Verdi 5;Forlì;7654321;;\n".getBytes(StandardCharsets.UTF_8));
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLIIMP'");
			// Numprog 0 is the flow's header record: ';' is the separator, and flussi_expcolcsv 1
			// goes with a file whose first line holds column names.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('CLIIMP', 'mag4965', 0, 0, 0, 'Clienti da CSV', 0, ';', 1)");
			// Numprog 1 maps the first column to nome_cli, the field whose empty value the other
			// test expects to be reported.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES ('CLIIMP', 'mag4965', 1, 2, 2, 'nome_cli', 1)");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_ragsoc = 'Osteria Nuova'");
			// Customer 288 is taken in advance, and IGNORE keeps it if it is already there. The
			// import's first code therefore collides and the new customer must get another. Only
			// the name is checked later because that other code is not known here.
			st.execute("INSERT IGNORE INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 288, 'Osteria Vecchia')");
			// Seeds the customers' ledger account 96/5/0; IGNORE keeps a row left by an earlier
			// run from failing the insert.
			st.execute("INSERT IGNORE INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_typeco) VALUES (96, 5, 0, 'Clienti', 1)");
		}
		MyHashMap values = new MyHashMap();
		values.put("parapps_layout", "CLIIMP");
		values.put("parapps_pathfile", in.getAbsolutePath());
		// Saved as mag4965's last layout and file, so the form opens with both already chosen and
		// no file has to be picked.
		Parapps.setRecord(null, "mag4965", values);

		Application app = Fixture.open("mag4965");
		// The button is taken from the form's button map under impclifor and clicked later on the
		// event thread, which leaves this thread free to wait for the message the click raises.
		SwingUtilities.invokeLater(((MyButton) Forms.get(app, "btn_vett", "impclifor"))::doClick);
		String esito = Fixture.message(30000);
		// Only the saved count is checked: one saved customer shows that the taken code did not
		// stop the save.
		assertTrue(esito.contains("Clienti registrati = 1"), esito);
		Fixture.answer(null);
		Forms.clickLater("Nessuna operazione");
		// The accented town comes back as written, so the UTF-8 file was read as UTF-8.
		assertEquals("Forlì", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT clifor_ragcom FROM clifor WHERE clifor_codetype = 0 AND clifor_ragsoc = 'Osteria Nuova'"));
	}

	@Test
	void importazioneClienti() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		File in = new File("target/clienti_imp.csv");
		// Four rows. A company has a seven-digit VAT number. A person has a sixteen-character code
		// in the VAT column. Bar Noto's ten digits equal the seeded eleven-digit number once
		// padded. The last row has an empty name and is the file's fifth line counting the header.
		Files.write(in.toPath(), ("nome_cli;ind1_cli;ind2_cli;p_iva;telefono;tel_cell\n"
				+ "Trattoria Da Mario;Via Roma 1;Pisa;1234567;050111;333111\n"
				+ "Anna Verdi;Via Po 2;Torino;VRDNNA80A41L219X;;\n"
				+ "Bar Noto;Via Dante 3;Siena;9999999999;;\n"
				+ ";Via Senza Nome 4;Siena;12312312312;;\n").getBytes(StandardCharsets.UTF_8));
		try (Statement gen = Globs.DB.CONN_DBGEN.createStatement(); Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLIIMP'");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_descript, flussi_typefluss, flussi_sepcarcsv, flussi_expcolcsv)"
					+ " VALUES ('CLIIMP', 'mag4965', 0, 0, 0, 'Clienti da CSV', 0, ';', 1)");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param, flussi_campopos) VALUES ('CLIIMP', 'mag4965', 1, 2, 2, 'nome_cli', 1)");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND (clifor_code = 96511 OR clifor_ragsoc IN ('Trattoria Da Mario', 'Anna Verdi'))");
			// Bar Noto is seeded with the padded form of its file number, so the import counts it
			// as existing instead of saving it again; code 96511 lets the teardown find it.
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva) VALUES (0, 96511, 'Bar Noto', '09999999999')");
			st.execute("INSERT IGNORE INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_typeco) VALUES (96, 5, 0, 'Clienti', 1)");
		}
		MyHashMap values = new MyHashMap();
		values.put("parapps_layout", "CLIIMP");
		values.put("parapps_pathfile", in.getAbsolutePath());
		Parapps.setRecord(null, "mag4965", values);

		Fixture.open("mag4965");
		Forms.clickLater("Importa clienti");
		assertEquals("Dati del soggetto errati nella riga 5 del file!", Fixture.message(30000));
		Fixture.answer(null);
		// The summary comes after the error is answered, so the remaining rows were still
		// processed.
		String esito = Fixture.message(30000);
		Forms.shot("mag4965_imp");
		assertTrue(esito.startsWith("Operazione completata con successo!"), esito);
		// 4 rows processed = 2 saved + 1 already existing + 1 skipped for having no name.
		assertTrue(esito.contains("Clienti elaborati = 4\nClienti registrati = 2\nClienti già esistenti = 1"), esito);
		Fixture.answer(null);
		Forms.clickLater("Nessuna operazione");

		// Ordering by code makes the expected string assume that the file's order gives ascending
		// codes; the code itself is selected but left out of the comparison because the program
		// assigns it.
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement(); ResultSet rs = st.executeQuery("SELECT clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragcf, clifor_ragcom, clifor_telefono_2"
				+ " FROM clifor WHERE clifor_codetype = 0 AND clifor_ragsoc IN ('Trattoria Da Mario', 'Anna Verdi') ORDER BY clifor_code")) {
			// Empty fields in the expected text mean those columns hold empty strings, since a
			// NULL from getString would be appended as the word null; column 6 should hold the
			// file's tel_cell, 333111.
			StringBuilder sb = new StringBuilder();
			while (rs.next())
				sb.append(rs.getString(2) + "|" + rs.getString(3) + "|" + rs.getString(4) + "|" + rs.getString(5) + "|" + rs.getString(6) + "\n");
			// the short VAT number is padded to 11 digits, a longer code is the tax code
			assertEquals("Trattoria Da Mario|00001234567||Pisa|333111\nAnna Verdi||VRDNNA80A41L219X|Torino|\n", sb.toString());
		}
	}
}
