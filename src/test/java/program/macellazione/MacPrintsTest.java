/*
 * Drives the slaughter screens through their real Swing windows against the company database, and
 * most tests check one print. The class setup adds a species with two heads of one owner and
 * category, plus a species with no heads, and opens the main window once. Most tests call print,
 * which opens a screen, picks the species, fills fields and returns either the PDF text or the
 * message the screen showed instead. Rows that one test changes stay for the tests after it,
 * because clean runs only around the whole class.
 */
package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.poi.xssf.extractor.XSSFExcelExtractor;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Flussi;
import program.globs.anteprima.Print_Preview;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The prints of the heads in the main window, behind the licence, on two heads of a species of
 * their own, with their layouts: each prints both heads to PDF; a species with no heads prints
 * nothing and says so.
 */
class MacPrintsTest {

	@BeforeAll
	static void heads() throws Exception {
		Fixture.behindLicence();
		// Clearing first lets the inserts below succeed even when an earlier run ended before
		// close.
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('PRS', 'Bovini stampe'), ('PRV', 'Specie vuota')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO maccatspe (maccatspe_codespecie, maccatspe_codecatspe, maccatspe_descript) VALUES ('PRS', 'PVIT', 'Vitelloni')");
		// Owner 990021 is the one both heads name in anacap_propr.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (1, 990021, 'Allevamento delle stampe')");
		// Two heads of category PVIT. The first is sex 0 with a zero calving date and the second
		// is sex 1 and calved. Their slaughter numbers are 31 and 32 and their carcass weights
		// 350.5 and 298.0, which the weight and cost prints add up.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_propr, anacap_catspec, anacap_sesso, anacap_dtnasc, anacap_dtingsta, anacap_moting,"
				+ " anacap_dtuscsta, anacap_motusc, anacap_dtmac, anacap_macnum, anacap_carcpeso, anacap_numcapi, anacap_dtparto) VALUES"
				+ " ('PRS', 'IT099000000021', 0, 0, 990021, 'PVIT', 0, '2024-03-01', '2024-04-01', 1, '2026-11-09', 2, '2026-11-10', 31, 350.5, 1, '0000-00-00'),"
				+ " ('PRS', 'IT099000000022', 0, 0, 990021, 'PVIT', 1, '2024-05-01', '2024-06-01', 1, '2026-11-09', 2, '2026-11-10', 32, 298.0, 1, '2025-10-01')");
		// The main window is built on the event thread, and only when none is showing, so a window
		// left open earlier is reused.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	/**
	 * Windows are closed before the fixture rows go, and the rows deleted include those single
	 * tests add, such as place LPR1, the movements and the protocols.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	@SuppressWarnings("unchecked")
	void loadRegister() throws Exception {
		String text = print("mac1200", "PRS");
		assertTrue(text.contains("Registro di carico e scarico") && text.contains("IT099000000021 PVIT 2024-04-01") && text.contains("IT099000000022 PVIT"), text);
		// An empty species yields the no-data message instead of a PDF.
		assertEquals("La stampa richiesta non contiene dati!", print("mac1200", "PRV"));
		// and to CSV, a line a head
		Application app = Fixture.open("mac1200");
		// The screen is opened again by hand because the export needs its instance, and the sleep
		// lets it load before its fields are set.
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
			((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops").setSelected(true);
		});
		// The bytes that MacCapiTest.export returns are decoded as UTF-8.
		String csv = new String(MacCapiTest.export(app, 3, ".txt"), StandardCharsets.UTF_8);
		// Each head is one semicolon-separated line, and the first head's line is checked field by
		// field up to its carcass weight and count.
		assertTrue(csv.contains("PRS;IT099000000021;0;0;PVIT;2024-04-01;1;0;2026-11-09;2;0;;350.5;1") && csv.contains("PRS;IT099000000022;"), csv);
	}

	@Test
	void registerByAge() throws Exception {
		// With neither the minimum nor the maximum age filled, the screen refuses to print.
		assertEquals("Impostare almeno un campo tra et\u00e0 minima / massima dei capi!", print("mac1100", "PRS"));
		Application app = Fixture.open("mac1100");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
			Forms.fields(app).get("etamin").setText("31"); // months: the first head is 32 months old at its slaughter, the second 30
		});
		String text = ListPdf.print(app);
		// Only the first head passes the minimum of 31 months, so the second must be absent.
		assertTrue(text.contains("31 2026-11-10 IT099000000021 2024-03-01 PVIT 350.5") && !text.contains("IT099000000022"), text);
	}

	@Test
	void slaughterCertificate() throws Exception {
		// The print is refused while the species names no certificate protocol.
		assertEquals("Protocollo Attestato di Macellazione inesistente per la specie PRS!", print("mac1600", "PRS"));
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE macspecie SET macspecie_protatt = 'PATT' WHERE macspecie_code = 'PRS'");
		// Protocol PATT has last number 4, so the next certificate takes 5.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('PATT', '2026', 'Attestati', 4)");
		String text = print("mac1600", "PRS", "anacap_propr", "990021");
		assertTrue(text.contains("Attestato di macellazione") && text.contains("IT099000000021") && text.contains("298"), text);
		// the heads have the certificate's number, the next of its protocol
		assertEquals("IT099000000021|2026|5,IT099000000022|2026|5", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', anacap_codcapo, anacap_attann, anacap_attmac)"
				+ " ORDER BY anacap_codcapo) FROM anacap WHERE anacap_specie = 'PRS'"));
		// One certificate for both heads moved the protocol by one, from 4 to 5.
		assertEquals("5", Sql.value(Globs.DB.CONN_DBAZI, "SELECT tabprot_lastprot FROM tabprot WHERE tabprot_code = 'PATT'"));
	}

	@Test
	void reprintedCertificateKeepsItsProtocol() throws Exception {
		// the certificate 7 of 2026 printed again, by its year and number: the protocol stays at 7
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE macspecie SET macspecie_protatt = 'PATR' WHERE macspecie_code = 'PRS'");
		// REPLACE instead of INSERT, so a PATR row left by an earlier run does not fail the
		// insert.
		Sql.sql(Globs.DB.CONN_DBAZI, "REPLACE INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_lastprot) VALUES ('PATR', '2026', 'Attestati', 7)");
		// Only the first head carries certificate 7, so a reprint by that number must leave the
		// second head out.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_attann = '2026', anacap_attmac = 7 WHERE anacap_codcapo = 'IT099000000021'");
		try {
			Application app = Fixture.open("mac1600");
			Thread.sleep(500);
			SwingUtilities.invokeAndWait(() -> {
				Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
				// Index 1 of anacap_attmac_type is the print by year and number, and the species
				// is selected once more after it.
				Forms.cmb(app).get("anacap_attmac_type").setSelectedIndex(1);
				Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
				Forms.fields(app).get("anacap_attann").setText("2026");
				Forms.fields(app).get("anacap_attmac").setText("7");
			});
			String text = ListPdf.print(app);
			assertTrue(text.contains("IT099000000021") && !text.contains("IT099000000022"), text);
			// The protocol staying at 7 shows that a reprint takes no new number.
			assertEquals("7", Sql.value(Globs.DB.CONN_DBAZI, "SELECT tabprot_lastprot FROM tabprot WHERE tabprot_code = 'PATR'"));
		} finally {
			// The species link, the PATR row and the first head's certificate year and number are
			// restored even when an assertion failed, because later tests print the same heads.
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE macspecie SET macspecie_protatt = '' WHERE macspecie_code = 'PRS'");
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'PATR'");
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_attann = DEFAULT(anacap_attann), anacap_attmac = DEFAULT(anacap_attmac) WHERE anacap_codcapo = 'IT099000000021'");
		}
	}

	@Test
	void labelsOfSlaughteredHeads() throws Exception {
		String text = print("mac2400", "PRS");
		// The category description comes from the maccatspe row inserted by the setup.
		assertTrue(text.contains("Etichette capi macellati") && text.contains("IT099000000021 2024-03-01 2024-04-01 2026-11-10") && text.contains("Vitelloni"), text);
	}

	@Test
	@SuppressWarnings("unchecked")
	void listOfHeads() throws Exception {
		// the cows that have calved
		String text = print("mac2200", "PRS");
		// The first head, whose calving date is zero, must be missing.
		assertTrue(text.contains("Elenco capi") && text.contains("IT099000000022 Femmina 2024-05-01 PVIT") && !text.contains("IT099000000021"), text);
		// and to an Excel workbook
		Application app = Fixture.open("mac2200");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
			((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops").setSelected(true);
		});
		// The exported bytes are read back as a workbook, and XSSFExcelExtractor flattens its
		// cells to text; the try closes the workbook.
		try (XSSFWorkbook book = new XSSFWorkbook(new ByteArrayInputStream(MacCapiTest.export(app, 1, ".xlsx")))) {
			String cells = new XSSFExcelExtractor(book).getText();
			assertTrue(cells.contains("IT099000000022") && !cells.contains("IT099000000021"), cells);
		}
	}

	@Test
	void listOfHeadsOnTheDefaults() throws Exception {
		// with the default profile the screen opens at today's reference date: all owners ticked and printed, the cow that calved
		boolean made = "0".equals(Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM macdef"));
		// A default profile is added only when macdef is empty, and made records that, so the
		// finally deletes only a row this test created.
		if (made) Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macdef (macdef_codemacdef, macdef_defspecie) VALUES ('PRD', 'PRS')");
		try {
			String text = print("mac2200", "PRS");
			assertTrue(text.contains("IT099000000022 Femmina 2024-05-01 PVIT") && !text.contains("IT099000000021"), text);
		} finally {
			if (made) Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macdef WHERE macdef_codemacdef = 'PRD'");
		}
	}

	@Test
	void weightsOfSlaughteredHeads() throws Exception {
		// per category of the species: one male and one female, their carcass weights and totals
		String text = print("mac2100", "PRS");
		// Sex 0 and sex 1 give one head in each of the first two counts and 2 in all, and the
		// weights add 350.5 + 298.0 = 648.5.
		assertTrue(text.contains("Pesi dei capi macellati") && text.contains("Vitelloni 1 1 2 350.5 298.0 648.5"), text);
	}

	@Test
	void costsAndSalesOfHeads() throws Exception {
		// the first head: bought for 1000, slaughtered for 50, its carcass sold for 1500
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_costoacq = 1000, anacap_costomac = 50 WHERE anacap_codcapo = 'IT099000000021'");
		// A sale movement of 1500 for the first head.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macmov (macmov_codemov, macmov_code, macmov_date, macmov_num, macmov_group, macmov_type, macmov_cliforcode, macmov_riga, macmov_sottoriga,"
				+ " macmov_specie, macmov_codcapo, macmov_anno, macmov_numint, macmov_quantita, macmov_imponettiva) VALUES"
				+ " ('VEN', 'FTV', '2026-11-12', 7, '', 0, 990021, 1, 0, 'PRS', 'IT099000000021', 0, 0, 350.5, 1500)");
		String text = print("mac1700", "PRS");
		// Purchase 1000 plus slaughter 50 gives a cost of 1050.0, and sale 1500.0 less 1050.0
		// gives 450.0.
		assertTrue(text.contains("Costi e vendite dei capi") && text.contains("IT099000000021 2026-11-10 953") && text.contains("1050.0 1500.0 450.0"), text);
	}

	@Test
	void slaughterReportWithCosts() throws Exception {
		// both heads came with one load model and are slaughtered; the second one's carcass sold for 800
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_mod4car = 'M4PRS1' WHERE anacap_specie = 'PRS'");
		// The costs go on the first head only, and the sale below is on the second.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_costoacq = 1000, anacap_costomac = 50 WHERE anacap_codcapo = 'IT099000000021'");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macmov (macmov_codemov, macmov_code, macmov_date, macmov_num, macmov_group, macmov_type, macmov_cliforcode, macmov_riga, macmov_sottoriga,"
				+ " macmov_specie, macmov_codcapo, macmov_anno, macmov_numint, macmov_mod4car, macmov_quantita, macmov_imponettiva) VALUES"
				+ " ('VEN', 'FTV', '2026-11-13', 8, '', 0, 990021, 1, 0, 'PRS', 'IT099000000022', 0, 0, 'M4PRS1', 298, 800)");
		String text = print("mac1750", "PRS");
		// The model's result is sale 800 less costs 1050 = -250.0, and with both heads slaughtered
		// it shows 2.0 and 2.0 and reads closed.
		assertTrue(text.contains("Resoconto di macellazione") && text.contains("M4PRS1 2.0 2.0 Chiusa -250.0"), text);
	}

	@Test
	void headsPerPlace() throws Exception {
		// a bull and a cow kept in a place of 12.5 hectares
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO maclocstaz (maclocstaz_code, maclocstaz_descript, maclocstaz_ettari) VALUES ('LPR1', 'Stalla delle stampe', 12.5)");
		// INSERT IGNORE, since species BOV may already exist and clean does not remove it.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// One head in each of categories BOV1 and BOV2, with no owner, both kept in LPR1.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_catspec, anacap_locstaz, anacap_numcapi) VALUES"
				+ " ('BOV', 'IT099000000023', 0, 0, 'BOV1', 'LPR1', 1), ('BOV', 'IT099000000024', 0, 0, 'BOV2', 'LPR1', 1)");
		// The place range is LPR1 to LPR1, so only this place prints.
		String text = print("mac3000", "BOV", "locstaziniz", "LPR1", "locstazfine", "LPR1");
		// Runs of spaces are collapsed because the PDF text may hold several spaces between
		// columns: code, description, 12.5 hectares, one head of each category and 2.0 in all.
		assertTrue(text.replaceAll(" +", " ").contains("LPR1 Stalla delle stampe 12.5 1.0 1.0 2.0"), text);
	}

	@Test
	@SuppressWarnings("unchecked")
	void headsForLoadModel() throws Exception {
		// the heads of a load model of 1 November
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE anacap SET anacap_dtmod4car = '2026-11-01' WHERE anacap_specie = 'PRS'");
		// Both heads were given the same load-model date, and the range starts and ends on that
		// day, entered as day/month/year.
		String text = print("mac1900", "PRS", "dtmod4cariniz", "01/11/2026", "dtmod4carfine", "01/11/2026");
		assertTrue(text.contains("Capi per modello 4") && text.contains("IT099000000021 Maschio 2024-03-01 PVIT 1") && text.contains("IT099000000022 Femmina"), text);
		// and the file of the heads for the registry
		Application app = Fixture.open("mac1900");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("PRS");
			Forms.fields(app).get("dtmod4cariniz").setText("01/11/2026");
			Forms.fields(app).get("dtmod4carfine").setText("01/11/2026");
		});
		Path file = Paths.get(Globs.PATH_FLUSSI, "bdn_modello4.csv");
		// The file is deleted first so the read below can only see what this run writes.
		Files.deleteIfExists(file);
		// invokeLater, because the button opens a popup that would hold an invokeAndWait until
		// closed; the test then looks up to 10 seconds for its Ok button.
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("generacsv")::doClick);
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(10000));
		Fixture.answer(null);
		// One line a head with code, M or F from the sex and the birth date as day/month/year. It
		// is read as ISO-8859-1 with carriage returns removed, so either line ending passes.
		assertEquals("IT099000000021;M;01/03/2024\nIT099000000022;F;01/05/2024\n", new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).replace("\r", ""));
	}

	@Test
	void weightsForSectioning() throws Exception {
		// A starting head code above the ending one is refused before any print.
		assertEquals("Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!",
				print("mac2150", "PRS", "codcapoiniz", "IT099000000022", "codcapofine", "IT099000000021"));
		// the last head with its year and number, as its list fills them
		String text = print("mac2150", "PRS", "codcapoiniz", "IT099000000021", "codcapofine", "IT099000000022", "annofine", "0", "numintfine", "0");
		assertTrue(text.contains("Pesi per sezionamento") && text.contains("IT099000000021 2026-11-10 PVIT 350.5 1") && text.contains("IT099000000022 2026-11-10 PVIT 298.0 1"), text);
	}

	@Test
	void labelsOfArrivalsFromSupplier() throws Exception {
		// two heads arrived from a supplier on 5 November, in one document
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macmov (macmov_codemov, macmov_code, macmov_date, macmov_num, macmov_group, macmov_type, macmov_cliforcode, macmov_riga, macmov_sottoriga,"
				+ " macmov_specie, macmov_codcapo, macmov_anno, macmov_numint, macmov_lotmac, macmov_codepro, macmov_descpro) VALUES"
				+ " ('ACQ', 'DDA', '2026-11-05', 3, '', 1, 990021, 1, 1, 'PRS', 'IT099000000021', 0, 0, 'LPRS21', 'CAPO', 'Vitellone'),"
				+ " ('ACQ', 'DDA', '2026-11-05', 3, '', 1, 990021, 2, 1, 'PRS', 'IT099000000022', 0, 0, 'LPRS22', 'CAPO', 'Vitellone')");
		// Opened directly as mac2050 because the test reads its tableins table.
		mac2050 app = (mac2050) Fixture.open("mac2050");
		Thread.sleep(1000);
		// Typing the goods date and clicking its button loads that date's arrivals into the table.
		SwingUtilities.invokeAndWait(() -> {
			((MyTextField) Forms.field(app, "txt_dtmerce")).setText("05/11/2026");
			((MyButton) Forms.field(app, "btn_dtmerce")).doClick();
		});
		// Polls every 100 ms, at most 50 times, for the two rows.
		for (int x = 0; x < 50 && app.tableins.getRowCount() < 2; x++)
			Thread.sleep(100);
		assertEquals(2, app.tableins.getRowCount());
		MyButton stampa = (MyButton) Forms.field(app, "btn_corpo_etc");
		SwingUtilities.invokeLater(stampa::doClick);
		// With no label layout chosen, the print is refused.
		assertEquals("Selezionare il layout delle etichette!", Fixture.message(5000));
		Fixture.answer(null);
		// Old temp_ spool files are removed, so the files read afterwards belong to this print
		// only.
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			if (f.getName().startsWith("temp_")) f.delete();
		SwingUtilities.invokeAndWait(() -> {
			app.tableins.selectAll();
			((MyTextField) Forms.field(app, "txt_corpo_etc_layout")).setText("1");
		});
		SwingUtilities.invokeLater(stampa::doClick);
		// the labels in the preview, one page a head, as its spool holds them
		Thread.sleep(3000);
		// After the fixed three-second wait for the print to write, all temp_ files are joined and
		// searched for both codes, the document reference and the second lot.
		StringBuilder spool = new StringBuilder();
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			if (f.getName().startsWith("temp_")) spool.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		assertTrue(spool.indexOf("IT099000000021") >= 0 && spool.indexOf("IT099000000022") >= 0 && spool.indexOf("(DDA) del 05/11/2026 n. 3") >= 0
				&& spool.indexOf("LPRS22") >= 0, spool.toString());
		// The preview window must have opened, and it is disposed on the event thread.
		Print_Preview preview = Fixture.find(Print_Preview.class, w -> true, 5000);
		assertNotNull(preview, "anteprima");
		SwingUtilities.invokeAndWait(preview::dispose);
	}

	/**
	 * The slaughterhouses' list (mac1400, the table print lis0100 on its layout of table tabmat),
	 * opened by mac0200's print: two slaughterhouses by their codes, a range with none says so.
	 */
	@Test
	@SuppressWarnings("unchecked")
	void slaughterhousesList() throws Exception {
		// Two slaughterhouses, codes PRM1 and PRM2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabmat (tabmat_code, tabmat_ragsoc, tabmat_ragcom, tabmat_ragprv) VALUES ('PRM1', 'Mattatoio Alfa', 'Cuneo', 'CN'), ('PRM2', 'Mattatoio Beta', 'Asti', 'AT')");
		Application reg = Fixture.open("mac0200");
		Forms.loaded(reg);
		// invokeLater keeps the test thread free to find the list screen that the print button
		// opens.
		SwingUtilities.invokeLater(() -> Forms.form(reg).getToolBar().btntb_print.doClick());
		program.base.lis0100 list = Fixture.find(program.base.lis0100.class, a -> true, 10000);
		assertNotNull(list, "mac1400");
		Thread.sleep(500);
		// The list screen is a generic class, so the launching code is checked to be mac1400.
		assertEquals("mac1400", list.getGestLancio().applic);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(list).get("code1_iniz").setText("PRM1");
			Forms.fields(list).get("code1_fine").setText("PRM2");
			list.settaText(null);
		});
		program.Forms.shot(list, "mac1400");
		// The description label joins code and name with " - ".
		assertEquals("PRM1 - Mattatoio Alfa", ((Map<String, javax.swing.JLabel>) Forms.field(Application.class, list, "lbl_vett")).get("code1_iniz_des").getText());
		String text = program.ListPdf.print(list);
		assertTrue(text.contains("Elenco mattatoi") && text.contains("PRM1 Mattatoio Alfa Cuneo CN") && text.contains("PRM2 Mattatoio Beta Asti AT"), text);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(list).get("code1_iniz").setText("PRM3");
			Forms.fields(list).get("code1_fine").setText("PRM4");
		});
		// The range PRM3 to PRM4 matches no row, and the no-data message is awaited for up to 30
		// seconds.
		SwingUtilities.invokeLater(() -> list.stampa(program.globs.anteprima.Print_Export.EXP_PREVIEW));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
		Fixture.answer(null);
		// The list is finalized before the screen that opened it, both on the event thread.
		SwingUtilities.invokeAndWait(() -> list.finalize());
		SwingUtilities.invokeAndWait(() -> reg.finalize());
	}

	/** The screen's print for a species (and the values of some fields), its PDF's text, or the message that it gave. */
	@SuppressWarnings("unchecked")
	private static String print(String code, String specie, String... fields) throws Exception {
		Application app = Fixture.open(code);
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem(specie);
			MyCheckBox all = ((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops");
			// Not every screen has an allprops box, so it is ticked only when present.
			if (all != null) all.setSelected(true);
			// fields holds name and value pairs, so an odd length would fail on fields[x + 1].
			for (int x = 0; x < fields.length; x += 2)
				Forms.fields(app).get(fields[x]).setText(fields[x + 1]);
		});
		try {
			return ListPdf.print(app);
		} catch (AssertionError e) {
			// An AssertionError from ListPdf.print with a message showing is a refused print.
			// Without a message the error is rethrown.
			String mex = Fixture.message(0);
			if (mex == null) throw e;
			// The first message and any that follow within a second of each answer are dismissed
			// so no dialog is left for the next test; only the first is returned.
			for (String next = mex; next != null; next = Fixture.message(1000))
				Fixture.answer(null);
			return mex;
		}
	}

	/**
	 * Deletes by the fixed codes the tests use, heads before their species. It runs before the
	 * setup's inserts and after all tests.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anacap WHERE anacap_specie = 'PRS' OR anacap_codcapo IN ('IT099000000023', 'IT099000000024')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maclocstaz WHERE maclocstaz_code = 'LPR1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macmov WHERE macmov_specie = 'PRS'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code IN ('PATT', 'PATR')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code = 990021");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maccatspe WHERE maccatspe_codespecie = 'PRS'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code IN ('PRS', 'PRV')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabmat WHERE tabmat_code IN ('PRM1', 'PRM2')");
	}
}
