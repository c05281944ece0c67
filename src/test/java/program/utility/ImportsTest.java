/*
 * Exercises import screens of the utility package on files built in the layouts their code reads:
 * fixed-width lines from line(), delimited rows from csv(), a UTF-8 text file and an Excel
 * workbook written with Apache POI. A test opens a form, points it at the folder or file
 * (chooseFolder drives the chooser), queues the click and answers the modal messages through
 * Fixture. finish() answers the per-row duplicate prompts until the closing message. Results are
 * read back from the company or general database. Rows use reserved codes that close() and the
 * finally blocks delete.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

/** The imports of the utility part, on files made in the formats their code reads. */
class ImportsTest {

	@AfterAll
	static void close() throws Exception {
		// Runs once after all tests of the class, passed or failed; any screen still open is
		// closed before the rows are removed.
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM abicab WHERE abicab_codabi = '99999'");
		// Covers the codes of both CSV customer imports, 9901 to 9909, and the three-character
		// code 991.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9901 AND 9909 OR clifor_code = 991");
		osraClean();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code LIKE 'ZZZUC%'");
	}

	/**
	 * Called before the product import and again by close(), so that import starts with no
	 * product, price, unit ZZC or category ZZ9 of its own.
	 */
	private static void osraClean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code LIKE 'ZZOSRA%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM listin WHERE listin_pro LIKE 'ZZOSRA%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabum WHERE tabum_code = 'ZZC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM catprod WHERE catprod_code = 'ZZ9'");
	}

	/** The nine lines of a product in OSRA's ARTICOLI listing. */
	private static String osraProduct(String code, String descr, String descr2, String price, String iva) {
		return String.join("\r\n",
				line(1, code, 17, descr, 100, "||Mag.Princip..:", 178, price),
				line(17, descr2, 64, "ZZC", 68, "Confezione", 178, price),
				line(0, "-"),
				line(115, iva),
				line(0, "-"), line(0, "-"), line(0, "-"), line(0, "-"),
				line(64, "ZZ9", 68, "Categoria di prova"));
	}

	/** osra_import: two products of OSRA's ARTICOLI listing, their unit, category and prices. */
	@Test
	void osraProductsAreImported() throws Exception {
		Fixture.behindLicence();
		osraClean();
		// File.deleteOnExit deletes in reverse order of registration, so the file, registered
		// after the directory, is deleted first and the directory is empty by then.
		File dir = Files.createTempDirectory("osra").toFile();
		dir.deleteOnExit();
		File articoli = new File(dir, "ARTICOLI");
		articoli.deleteOnExit();
		// ISO-8859-1 writes one byte per char, so the column offsets given to line() are also byte
		// offsets in the file.
		Files.write(articoli.toPath(), String.join("\r\n",
				osraProduct("ZZOSRA1", "VITE ZINCATA", "DA 10 MM", "12,50", "22"),
				osraProduct("ZZOSRA2", "DADO", "", "3,00", "10")).getBytes(StandardCharsets.ISO_8859_1));

		Application app = Forms.open("osra_import");
		try {
			MyButton elabora = Forms.<MyButton>vett(app, "btn_vett").get("imparc");
			SwingUtilities.invokeLater(elabora::doClick);
			// The first click, before any folder is chosen, must be refused.
			assertEquals("Selezionare la cartella degli archivi.", Fixture.message(10000));
			Fixture.answer(null);
			// The cast reaches the screen's own Sfoglia button.
			chooseFolder(((program.utility.convosra.osra_import) app).btn_sfoglia, dir);
			SwingUtilities.invokeLater(elabora::doClick);
			assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: ARTICOLI - Archivio Prodotti"));
			Fixture.answer("Si");
			String done = Fixture.message(30000);
			// The count of 2 matches the two products written.
			assertTrue(done.startsWith("Operazione completata con successo!") && done.contains("Records elaborati = 2"), done);
			Forms.shot(app, "osra_import");
			Fixture.answer(null);
			Forms.idle();
			MyHashMap vite = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = ?", "ZZOSRA1");
			// The two description lines are joined with one space: "VITE ZINCATA" and "DA 10 MM".
			assertEquals("VITE ZINCATA DA 10 MM", vite.getString("anapro_descript"));
			assertEquals("ZZC", vite.getString("anapro_unitamis"));
			assertEquals("22", vite.getString("anapro_iva"));
			assertEquals("ZZ9", vite.getString("anapro_categ_1"));
			assertEquals("Confezione", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM tabum WHERE tabum_code = 'ZZC'").getString("tabum_descript"));
			assertEquals("Categoria di prova", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM catprod WHERE catprod_code = 'ZZ9'").getString("catprod_descript"));
			// The price typed with a decimal comma, "12,50", is read as 12.5; list 1 is checked
			// for the first product and list 2 for the second.
			assertEquals(12.5, Double.parseDouble(Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM listin WHERE listin_code = '1' AND listin_pro = ?", "ZZOSRA1").getString("listin_prezatt")));
			assertEquals(3.0, Double.parseDouble(Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM listin WHERE listin_code = '2' AND listin_pro = ?", "ZZOSRA2").getString("listin_prezatt")));
			assertEquals("10", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = ?", "ZZOSRA2").getString("anapro_iva"));
			// imported again, Replace picked for the first product and Annulla for the last: nothing is kept
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anapro SET anapro_descript = 'cambiato' WHERE anapro_code LIKE 'ZZOSRA%'");
			SwingUtilities.invokeLater(elabora::doClick);
			assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: ARTICOLI"));
			Fixture.answer("Si");
			// The answers are used in order, one per duplicate prompt; a third prompt would run
			// past the array and fail the test.
			String[] choices = { "Sostituisci", "Annulla" };
			int asked = 0;
			// Every message before the one starting with "Operazione" is answered; messages other
			// than the prompts are closed with null.
			while ((done = Fixture.message(30000)) != null && !done.startsWith("Operazione"))
				Fixture.answer(done.startsWith("Record della riga") ? choices[asked++] : null);
			// Annulla on the second prompt cancels the whole run, so the Sostituisci given for the
			// first product is not kept either.
			assertTrue(done != null && done.startsWith("Operazione annullata"), done);
			Fixture.answer(null);
			Forms.idle();
			assertEquals("cambiato", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = ?", "ZZOSRA1").getString("anapro_descript"));
		} finally {
			Forms.close(app);
		}
	}

	/** A row of a Mago archive: the fields of its layout, those given put at their index. */
	private static String csv(int fields, Object... at) {
		String[] row = new String[fields];
		// Every cell starts empty, so the row always has fields - 1 separators; csv(3, 1, "x")
		// gives ";x;".
		java.util.Arrays.fill(row, "");
		for (int x = 0; x < at.length; x += 2)
			row[(Integer) at[x]] = (String) at[x + 1];
		return String.join(";", row);
	}

	/**
	 * The messages of an import up to its last: a row already there is told as an insert error,
	 * then asked about, and answered with the choice given.
	 */
	private static String finish(String choice) throws Exception {
		while (true) {
			String mex = Fixture.message(30000);
			// A null message is returned as it is, so the caller's assertion reports the missing
			// message.
			if (mex == null || mex.startsWith("Operazione")) return mex;
			// Only prompts starting with "Record della riga" receive the choice; the insert-error
			// messages before them are closed with null.
			Fixture.answer(mex.startsWith("Record della riga") ? choice : null);
		}
	}

	/** The folder chosen in the screen's file chooser, as "Sfoglia..." opens it. */
	static void chooseFolder(program.globs.componenti.MyButton sfoglia, File dir) throws Exception {
		// The chooser is modal, so the click is queued to keep the test thread free to find it.
		SwingUtilities.invokeLater(sfoglia::doClick);
		javax.swing.JFileChooser fc = Fixture.find(javax.swing.JFileChooser.class, c -> true, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// The chooser is approved on the event thread, as the user's OK would do.
			fc.setSelectedFile(dir);
			fc.approveSelection();
		});
		Forms.idle();
	}

	/** mago_import: customers and suppliers of Mago's CSV archives; imported again, the rows already there are kept. */
	@Test
	void magoArchivesAreImported() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9901 AND 9903 OR clifor_code = 991");
		File dir = Files.createTempDirectory("mago").toFile();
		dir.deleteOnExit();
		// PROGR is used as the number of fields in each row, header rows included.
		int n = program.utility.convmago.tracciati.ANACF.PROGR;
		Files.write(new File(dir, "Clienti.csv").toPath(), String.join("\r\n", csv(n, 1, "CliFor", 2, "RagSoc"),
				csv(n, 0, "C", 1, "9901", 2, "Rossi Mario Srl", 3, "01234567890", 6, "Via Roma 1", 7, "20100", 8, "Milano", 9, "MI", 17, "IT", 11, "02123456", 16, "rossi@zz.test", 30, "EUR"),
				csv(n, 0, "C", 1, "9902", 2, "Bianchi Spa", 3, "09876543210", 6, "Corso Italia 5", 7, "10100", 8, "Torino", 9, "TO", 17, "IT", 27, "BB30", 30, "EUR"),
				csv(n, 0, "C", 1, "991", 2, "Gallo Bar", 17, "IT", 30, "EUR")).getBytes(StandardCharsets.ISO_8859_1));
		// A foreign supplier: country FR, no postcode, and its VAT code at index 40.
		Files.write(new File(dir, "Fornitori.csv").toPath(), String.join("\r\n", csv(n, 1, "CliFor"),
				csv(n, 0, "F", 1, "9903", 2, "Verdi Forniture", 6, "Via Po 3", 8, "Parigi", 17, "FR", 40, "FR123456789", 30, "EUR")).getBytes(StandardCharsets.ISO_8859_1));
		for (File f : dir.listFiles())
			f.deleteOnExit();

		Application app = Forms.open("mago_import");
		try {
			MyButton elabora = Forms.<MyButton>vett(app, "btn_vett").get("imparc");
			SwingUtilities.invokeLater(elabora::doClick);
			assertEquals("Selezionare la cartella degli archivi.", Fixture.message(10000));
			Fixture.answer(null);
			chooseFolder(((program.utility.convmago.mago_import) app).btn_sfoglia, dir);
			// The combo lists the archives found in the chosen folder; two are expected, one for
			// each CSV written.
			program.globs.componenti.MyComboBox archivi = Forms.<program.globs.componenti.MyComboBox>vett(app, "cmb_vett").get("imparc");
			Forms.shot(app, "choose");
			assertEquals(2, archivi.getItemCount(), String.valueOf(archivi.getItemAt(0)));
			// Clienti is imported twice: the second run meets existing rows and answers Ignora
			// Tutto, so the name edited in between must survive.
			for (String archivio : new String[] { "Clienti.csv - Clienti", "Fornitori.csv - Fornitori", "Clienti.csv - Clienti" }) {
				SwingUtilities.invokeAndWait(() -> archivi.setSelectedItem(archivio));
				SwingUtilities.invokeLater(elabora::doClick);
				assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: " + archivio));
				Fixture.answer("Si");
				String done = finish("Ignora Tutto");
				assertTrue(done.startsWith("Operazione completata con successo!"), done);
				Forms.shot(app, "mago_import");
				Fixture.answer(null);
				// the import commits once its message is closed
				assertNotNull(Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_code = ?", archivio.startsWith("Clienti") ? 9902 : 9903));
				// The edit happens after the supplier run and before the second customer run.
				if (archivio.startsWith("Fornitori"))
					// the customers imported again: the rows there are kept
					Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE clifor SET clifor_ragsoc = 'Rossi cambiato' WHERE clifor_codetype = 0 AND clifor_code = 9901");
			}
			MyHashMap rossi = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = ?", 9901);
			assertEquals("Rossi cambiato", rossi.getString("clifor_ragsoc"));
			assertEquals("Milano", rossi.getString("clifor_ragcom"));
			assertEquals("01234567890", rossi.getString("clifor_ragpiva"));
			// The file gives 9901 no payment code at index 27 and the test expects RD; 9902's BB30
			// is kept as written.
			assertEquals("RD", rossi.getString("clifor_codpag"));
			assertEquals("rossi@zz.test", rossi.getString("clifor_email_gen"));
			assertEquals("BB30", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = ?", 9902).getString("clifor_codpag"));
			// a code shorter than four characters: the code as it is
			assertEquals("Gallo Bar", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = ?", 991).getString("clifor_ragsoc"));
			MyHashMap verdi = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 1 AND clifor_code = ?", 9903);
			assertEquals("Verdi Forniture", verdi.getString("clifor_ragsoc"));
			// a foreign supplier: its foreign VAT code
			assertEquals("FR123456789", verdi.getString("clifor_ragpiva"));
			assertEquals("23", verdi.getString("clifor_mastro"));
			// the customers imported again, each row there replaced when Replace is picked
			SwingUtilities.invokeAndWait(() -> archivi.setSelectedItem("Clienti.csv - Clienti"));
			SwingUtilities.invokeLater(elabora::doClick);
			assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: Clienti.csv"));
			Fixture.answer("Si");
			String done = finish("Sostituisci");
			assertTrue(done.startsWith("Operazione completata con successo!"), done);
			Fixture.answer(null);
			// The name from the file is back, so Sostituisci replaced the row changed earlier.
			assertNotNull(Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9901 AND clifor_ragsoc = 'Rossi Mario Srl'"));
			// the customers' opening balances, offered once their archive is in the folder: a row of the opening entry each
			File saldi = new File(dir, "SaldiClienti.csv");
			saldi.deleteOnExit();
			Files.write(saldi.toPath(), "C|0000009901|Rossi Mario Srl|||1500.00|".getBytes(StandardCharsets.ISO_8859_1));
			// The folder is chosen again so the combo lists the new file.
			chooseFolder(((program.utility.convmago.mago_import) app).btn_sfoglia, dir);
			SwingUtilities.invokeAndWait(() -> archivi.setSelectedItem("SaldiClienti.csv - Saldi Clienti"));
			SwingUtilities.invokeLater(elabora::doClick);
			assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: SaldiClienti.csv"));
			Fixture.answer("Si");
			done = Fixture.message(30000);
			assertTrue(done.startsWith("Operazione completata con successo!"), done);
			Fixture.answer(null);
			// The query fixes the opening entry's date and number 1; finally deletes entries with
			// those same values.
			MyHashMap saldo = Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM movcon WHERE movcon_date = '2017-01-01' AND movcon_num = 1 AND movcon_sottoconto = 9901");
			assertNotNull(saldo);
			// The amount comes from the sixth field, 1500.00.
			assertEquals(1500.0, Double.parseDouble(saldo.getString("movcon_importo")));
		} finally {
			Forms.close(app);
			// The customers' rows are left to close().
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_date = '2017-01-01' AND movcon_num = 1");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_date = '2017-01-01' AND regcon_num = 1");
		}
	}

	/** A fixed-width line of the file, blank-padded: the text put at each offset. */
	private static String line(Object... at) {
		// Each text overwrites exactly its own length from its offset, so line(178, "12,50") fills
		// columns 178 to 182; StringBuilder.replace lengthens the line when text passes column
		// 220.
		StringBuilder s = new StringBuilder(" ".repeat(220));
		for (int x = 0; x < at.length; x += 2)
			s.replace((Integer) at[x], (Integer) at[x] + ((String) at[x + 1]).length(), (String) at[x + 1]);
		return s.toString();
	}

	/** import_abicab: a bank with two branches, refused without a file and without a date; imported again, nothing new. */
	@Test
	void abiCabFileIsImported() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM abicab WHERE abicab_codabi = '99999'");
		File file = File.createTempFile("abicab", ".txt");
		file.deleteOnExit();
		// Lines are joined with bare LF. A line starting 11 gives the bank's name, 21 a branch's
		// address (ABI at 2, CAB at 7), and 31 the branch name keyed by ABI and CAB joined into
		// ten digits.
		Files.write(file.toPath(), String.join("\n",
				line(0, "11", 2, "99999", 13, "BANCA DI PROVA ZZ"),
				line(0, "21", 2, "99999", 7, "00101", 20, "VIA ROMA 1", 140, "MILANO", 180, "20100", 185, "MI"),
				line(0, "31", 2, "9999900101", 12, "FILIALE CENTRO"),
				line(0, "21", 2, "99999", 7, "00202", 20, "PIAZZA GARIBALDI 2", 140, "TORINO", 180, "10100", 185, "TO"),
				line(0, "31", 2, "9999900202", 12, "AGENZIA 2")).getBytes(StandardCharsets.ISO_8859_1));

		// The cast reaches the screen's chooser and path label.
		import_abicab app = (import_abicab) Forms.open("import_abicab");
		try {
			MyButton elabora = Forms.<MyButton>vett(app, "btn_vett").get("elabora");
			SwingUtilities.invokeLater(() -> elabora.doClick());
			assertEquals("Selezionare il file da importare.", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				// the file as "Sfoglia..." chooses it
				app.fc.setSelectedFile(file);
				app.lbl_pathfile.setText(file.getPath());
				// the date it proposes, cleared
				Forms.setText(app, "abicab_dtagg", "");
			});
			SwingUtilities.invokeLater(() -> elabora.doClick());
			assertEquals("Inserire la data di aggiornamento.", Fixture.message(10000));
			Fixture.answer(null);
			// The date is typed day first; abicab_dtagg is checked later in year-month-day form.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "abicab_dtagg", "01/12/2026"));
			// The first run inserts both branches; the second inserts none, since both keys are
			// already there.
			for (String inserted : new String[] { "2", "0" }) {
				SwingUtilities.invokeLater(() -> elabora.doClick());
				assertTrue(Fixture.message(10000).endsWith("Procedere con l'importazione?"));
				Fixture.answer("Si");
				String done = Fixture.message(30000);
				assertTrue(done.startsWith("Operazione completata con successo!") && done.endsWith("Records nuovi inseriti = " + inserted), done);
				Forms.shot(app, "import_abicab");
				Fixture.answer(null);
				Forms.idle();
			}
			// One row joins the bank name from the 11 line, the address from the 21 line and the
			// branch name from the 31 line.
			MyHashMap one = Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM abicab WHERE abicab_codabi = '99999' AND abicab_codcab = ?", "00101");
			assertEquals("BANCA DI PROVA ZZ", one.getString("abicab_ragsoc"));
			assertEquals("VIA ROMA 1", one.getString("abicab_ragind"));
			assertEquals("FILIALE CENTRO", one.getString("abicab_ragfil"));
			assertEquals("MILANO", one.getString("abicab_ragcom"));
			assertEquals("20100", one.getString("abicab_ragcap"));
			assertEquals("MI", one.getString("abicab_ragprv"));
			assertEquals("2026-12-01", one.getString("abicab_dtagg"));
			MyHashMap two = Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM abicab WHERE abicab_codabi = '99999' AND abicab_codcab = ?", "00202");
			assertEquals("AGENZIA 2", two.getString("abicab_ragfil"));
			assertEquals("TO", two.getString("abicab_ragprv"));
		} finally {
			Forms.close(app);
		}
	}

	/** uti9100's import: a word in the file that its export writes (UTF-8) comes in as written; imported again, it is replaced when Replace is picked. */
	@Test
	void dictionaryIsImported() throws Exception {
		Fixture.behindLicence();
		String word = "SELECT dizionario_dtagg FROM dizionario WHERE dizionario_lingua = 'zz' AND dizionario_parola = ?";
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_lingua = 'zz'");
		Application app = Forms.open("uti9100");
		try {
			// The first file is answered No; the second inserts the word; the third finds it and
			// replaces it, so its date becomes the third one.
			for (String date : new String[] { "", "2026-12-10", "2026-12-11" }) {
				File csv = File.createTempFile("dizionario", ".txt");
				csv.deleteOnExit();
				// The header uses semicolons and the data row tabs; UTF-8 writes "é" as two bytes,
				// so reading "perché" back shows the import decodes UTF-8.
				Files.write(csv.toPath(), ("dizionario_lingua;dizionario_parola;dizionario_dtagg\nzz\tperché\t" + date + "\n").getBytes(StandardCharsets.UTF_8));
				chooseFolder(Forms.<MyButton>vett(app, "btn_vett").get("btn_import"), csv);
				assertTrue(Fixture.message(10000).endsWith("Procedere con l'importazione?"));
				if (date.isEmpty()) {
					// answered No, nothing is imported and the wait window closes
					Fixture.answer("No");
					Forms.idle();
					// No wait window may appear within the timeout.
					assertNull(Fixture.find(program.globs.Popup_Attesa.class, w -> true, 1000));
					continue;
				}
				Fixture.answer("Si");
				if (date.endsWith("11")) {
					assertTrue(Fixture.message(10000).startsWith("Record della riga 1 già esistente"));
					Fixture.answer("Sostituisci");
				}
				String done = Fixture.message(10000);
				Fixture.answer(null);
				assertTrue(done.startsWith("Operazione completata con successo!"), done);
				// The runs that reach this check have a non-empty date, and that date must be
				// stored.
				assertEquals(date, Sql.value(Globs.DB.CONN_DBGEN, word, "perché"));
			}
		} finally {
			Forms.close(app);
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_lingua = 'zz'");
		}
	}

	/** uti9100's export read back by its import: a word with a tab and a Windows line break in it comes in as it was. */
	@Test
	void dictionaryExportIsImportedBack() throws Exception {
		Fixture.behindLicence();
		// The tab and CRLF are the same characters the file uses as separators, so the round trip
		// shows the export keeps them apart.
		String word = "uno\tdue\r\ntre";
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_lingua = 'zz'");
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO dizionario (dizionario_lingua, dizionario_parola) VALUES ('zz', ?)", word);
		Application app = Forms.open("uti9100");
		try {
			File txt = File.createTempFile("dizionario", ".txt");
			txt.deleteOnExit();
			// chooseFolder only sets the selected file and approves, so it also serves the
			// export's save chooser.
			chooseFolder(Forms.<MyButton>vett(app, "btn_vett").get("btn_export"), txt);
			assertTrue(Fixture.message(10000).endsWith("Procedere con l'esportazione?"));
			Fixture.answer("Si");
			// no filter: the whole table
			javax.swing.AbstractButton all = Fixture.find(javax.swing.AbstractButton.class,
					b -> "Annulla".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof program.globs.Popup_Ricerca, 10000);
			SwingUtilities.invokeLater(all::doClick);
			assertTrue(Fixture.message(10000).startsWith("Inizio = "));
			Fixture.answer(null);
			Forms.idle();

			// The table is emptied so the import inserts rather than prompting.
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_lingua = 'zz'");
			chooseFolder(Forms.<MyButton>vett(app, "btn_vett").get("btn_import"), txt);
			assertTrue(Fixture.message(10000).endsWith("Procedere con l'importazione?"));
			Fixture.answer("Si");
			String done = finish("Ignora Tutto");
			Fixture.answer(null);
			Forms.idle();
			assertTrue(done.startsWith("Operazione completata con successo!"), done);
			// The single zz row holds the tab and line break restored exactly.
			assertEquals(word, Sql.value(Globs.DB.CONN_DBGEN, "SELECT dizionario_parola FROM dizionario WHERE dizionario_lingua = 'zz'"));
		} finally {
			Forms.close(app);
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM dizionario WHERE dizionario_lingua = 'zz'");
		}
	}

	/** zucc_import: customers and suppliers of Zucchetti's ANACF.CSV; its ARTICOLI.CSV imported twice, the second time replacing the products. */
	@Test
	void zucchettiArchivesAreImported() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code BETWEEN 9904 AND 9909");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code LIKE 'ZZZUC%'");
		File dir = Files.createTempDirectory("zucchetti").toFile();
		dir.deleteOnExit();
		// Row widths and field positions come from the layout constants, so these rows follow the
		// layout the import reads.
		int n = program.utility.convzucchetti.tracciati.ANACF.PROGR, m = program.utility.convzucchetti.tracciati.ARTICOLI.PROGR;
		int clfr = program.utility.convzucchetti.tracciati.ANACF.CLFR, codcf = program.utility.convzucchetti.tracciati.ANACF.CODCF;
		int ragsoc = program.utility.convzucchetti.tracciati.ANACF.RAGSOC, local = program.utility.convzucchetti.tracciati.ANACF.LOCAL;
		int codart = program.utility.convzucchetti.tracciati.ARTICOLI.CODART, desart = program.utility.convzucchetti.tracciati.ARTICOLI.DESART;
		int unmis = program.utility.convzucchetti.tracciati.ARTICOLI.UNMIS, aliva = program.utility.convzucchetti.tracciati.ARTICOLI.ALIVA;
		File anacf = new File(dir, "ANACF.CSV"), articoli = new File(dir, "ARTICOLI.CSV");
		anacf.deleteOnExit();
		articoli.deleteOnExit();
		Files.write(anacf.toPath(), String.join("\r\n", csv(n, clfr, "CLFR", codcf, "CODCF"),
				csv(n, clfr, "C", codcf, "9904", ragsoc, "Gialli Snc", local, "Padova"),
				csv(n, clfr, "F", codcf, "9905", ragsoc, "Neri Trasporti", local, "Verona")).getBytes(StandardCharsets.ISO_8859_1));
		Files.write(articoli.toPath(), String.join("\r\n", csv(m, codart, "CODART"),
				csv(m, codart, "ZZZUC1", desart, "Bullone", unmis, "PZ", aliva, "22"),
				csv(m, codart, "ZZZUC2", desart, "Rondella", unmis, "PZ", aliva, "22")).getBytes(StandardCharsets.ISO_8859_1));

		Application app = Forms.open("zucc_import");
		try {
			MyButton elabora = Forms.<MyButton>vett(app, "btn_vett").get("imparc");
			chooseFolder(((program.utility.convzucchetti.zucc_import) app).btn_sfoglia, dir);
			program.globs.componenti.MyComboBox archivi = Forms.<program.globs.componenti.MyComboBox>vett(app, "cmb_vett").get("imparc");
			Forms.shot(app, "choose");
			assertEquals(2, archivi.getItemCount(), String.valueOf(archivi.getItemAt(0)));
			// ARTICOLI is imported twice; its products are edited between the two runs, so the
			// second run with Sostituisci Tutto must restore the file's text.
			String[] runs = { "ANACF.CSV - Clienti/Fornitori", "ARTICOLI.CSV - Articoli", "ARTICOLI.CSV - Articoli" };
			for (int run = 0; run < runs.length; run++) {
				String archivio = runs[run];
				SwingUtilities.invokeAndWait(() -> archivi.setSelectedItem(archivio));
				SwingUtilities.invokeLater(elabora::doClick);
				assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: " + archivio));
				Fixture.answer("Si");
				String done = finish("Sostituisci Tutto");
				assertTrue(done.startsWith("Operazione completata con successo!"), done);
				Forms.shot(app, "zucc_import");
				Fixture.answer(null);
				// the import commits once its message is closed; then the products are changed, to be replaced by the next run
				if (run == 0) assertNotNull(Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 1 AND clifor_code = 9905"));
				// The edit runs only once the last product is committed; run before that, the
				// import's commit could overwrite it.
				if (run == 1 && Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = 'ZZZUC2'") != null)
					Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anapro SET anapro_descript = 'cambiato' WHERE anapro_code LIKE 'ZZZUC%'");
			}
			assertEquals("Gialli Snc", Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = ?", 9904).getString("clifor_ragsoc"));
			MyHashMap neri = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 1 AND clifor_code = ?", 9905);
			assertEquals("Verona", neri.getString("clifor_ragcom"));
			// Awaited, since the last run commits only after its message is closed.
			assertNotNull(Sql.await(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = ? AND anapro_descript = 'Bullone'", "ZZZUC1"));
			MyHashMap rondella = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM anapro WHERE anapro_code = ?", "ZZZUC2");
			assertEquals("Rondella", rondella.getString("anapro_descript"));
			assertEquals("PZ", rondella.getString("anapro_unitamis"));
			// a row cut short: the import says so and keeps nothing of the file
			Files.write(anacf.toPath(), String.join("\r\n", csv(n, clfr, "CLFR"), csv(n, clfr, "C", codcf, "9906", ragsoc, "Blu Srl"), "C;9907").getBytes(StandardCharsets.ISO_8859_1));
			SwingUtilities.invokeAndWait(() -> archivi.setSelectedItem(runs[0]));
			SwingUtilities.invokeLater(elabora::doClick);
			assertTrue(Fixture.message(10000).startsWith("Archivio Selezionato: " + runs[0]));
			Fixture.answer("Si");
			String mex = Fixture.message(30000);
			assertTrue(mex != null && mex.startsWith("Si sono verificati errori in fase di importazione"), mex);
			Fixture.answer(null);
			Forms.idle();
			assertNull(Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9906"));
		} finally {
			Forms.close(app);
		}
	}

	/**
	 * uti6000: a sheet of units of measure imported by a flow of its own (the flow's general row on
	 * tabum, two cyclic fields at columns 1 and 2); refused without flow and without file.
	 */
	@Test
	void sheetIsImportedByAFlow() throws Exception {
		Fixture.behindLicence();
		java.sql.Connection gen = Globs.DB.CONN_DBGEN, azi = Globs.DB.CONN_DBAZI;
		Sql.sql(gen, "DELETE FROM flussi WHERE flussi_code = 'ZZI'");
		Sql.sql(azi, "DELETE FROM tabum WHERE tabum_code LIKE 'ZQ%'");
		// The flow's general row (numprog 0) names the target table tabum and the file um.xls.
		Sql.sql(gen, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_descript, flussi_typefluss, flussi_object, flussi_tablegen, flussi_filename) VALUES ('ZZI', 'uti6000', 0, 'Unita di misura da foglio', 2, 0, 'tabum', 'um.xls')");
		// Each triple binds numprog, flussi_param and flussi_campopos in that order; campopos is
		// 1-based, so column 1 reads sheet cell 0 into tabum_code.
		Object[][] cols = { { 1, "tabum_code", 1 }, { 2, "tabum_descript", 2 } };
		for (Object[] c : cols)
			Sql.sql(gen, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_type, flussi_object, flussi_param, flussi_campopos) VALUES ('ZZI', 'uti6000', ?, 2, 1, ?, ?)", c);
		File xls = File.createTempFile("unita", ".xls");
		xls.deleteOnExit();
		// Try-with-resources closes both the workbook and the stream; HSSF writes the .xls format.
		try (org.apache.poi.hssf.usermodel.HSSFWorkbook wb = new org.apache.poi.hssf.usermodel.HSSFWorkbook(); java.io.FileOutputStream out = new java.io.FileOutputStream(xls)) {
			org.apache.poi.ss.usermodel.Sheet sheet = wb.createSheet();
			// The sheet has no header row, so both rows are data, hence the count of 2 checked
			// below.
			String[][] data = { { "ZQA", "Cartoni" }, { "ZQB", "Bancali" } };
			for (int r = 0; r < data.length; r++) {
				org.apache.poi.ss.usermodel.Row row = sheet.createRow(r);
				for (int c = 0; c < 2; c++)
					row.createCell(c).setCellValue(data[r][c]);
			}
			wb.write(out);
		}
		Application app = Forms.open("uti6000");
		try {
			MyButton imp = Forms.<MyButton>vett(app, "btn_vett").get("import");
			SwingUtilities.invokeLater(imp::doClick);
			assertEquals("Selezionare un tracciato valido!", Fixture.message(10000));
			Fixture.answer(null);
			// The pick helper of BatchTest sets flow ZZI through the btn_flusso field.
			BatchTest.pick(Forms.field(app, "btn_flusso"), "ZZI");
			SwingUtilities.invokeLater(imp::doClick);
			assertEquals("Selezionare un file valido!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_sfoglia"))::doClick);
			javax.swing.JFileChooser fc = Fixture.find(javax.swing.JFileChooser.class, c -> true, 10000);
			SwingUtilities.invokeAndWait(() -> {
				fc.setSelectedFile(xls);
				fc.approveSelection();
			});
			Thread.sleep(300);
			SwingUtilities.invokeLater(imp::doClick);
			// The confirmation dialog must be answered by typing OK in its first text field and
			// then pressing its Ok button.
			program.globs.Popup_ConfMulti conf = Fixture.find(program.globs.Popup_ConfMulti.class, p -> true, 10000);
			SwingUtilities.invokeAndWait(() -> {
				((program.globs.componenti.MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof program.globs.componenti.MyTextField).findFirst().get()).setText("OK");
				((MyButton) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get()).doClick();
			});
			String mex = Fixture.message(30000);
			Forms.shot(app, "uti6000");
			Fixture.answer(null);
			// The message is HTML, so the count is matched together with its table-cell markup.
			assertTrue(mex.contains("Elaborazione terminata correttamente!") && mex.contains("Records importati:</td><td align=\"right\">2"), mex);
			assertEquals("Bancali", Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'ZQB'").getString("tabum_descript"));
			assertNotNull(Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'ZQA' AND tabum_descript = 'Cartoni'"));
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM flussi WHERE flussi_code = 'ZZI'");
			Sql.sql(azi, "DELETE FROM tabum WHERE tabum_code LIKE 'ZQ%'");
		}
	}
}
