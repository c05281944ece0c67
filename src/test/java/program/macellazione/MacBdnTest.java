/*
 * Drives the screens mac1590, mac1500 and mac3200, and the heads' window of a lot, through Swing.
 * Rows are seeded with SQL before each action and checked with SQL after it. Each test first calls
 * clean, which deletes the BDN rows and the fixed codes inserted here, so no test depends on
 * another having run. Buttons are clicked with invokeLater so the test thread stays free to read
 * and answer, one by one through Fixture, the messages those clicks show. The vetinfo helper may
 * append to the configuration file, and close writes its saved text back after all tests.
 */
package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfWriter;

import program.DbSetup;
import program.Fixture;
import program.Forms;
import program.Http;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Flussi;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The slaughters of mac1590 in the main window, behind the licence: the heads of a document of
 * accompaniment, read from its VetInfo address (the cattle registry's stand-in, at vetinfo_url),
 * are entered with their owner; an address of no document is refused. The files of the
 * registry written by mac1500 (slaughters) and mac3200 (treatments, also printed). The heads of a
 * lot added in its window; a document that cannot be downloaded adds none.
 */
class MacBdnTest {

	/**
	 * Configuration file that vetinfo may append to, resolved against the working directory.
	 */
	private static final Path CONFIG = Paths.get("config/global.properties");
	/**
	 * Original text of CONFIG, kept only when vetinfo appended a key; null means the file was not
	 * touched and close leaves it as it is.
	 */
	private static String config;

	@AfterAll
	static void close() throws Exception {
		// Windows are closed before the rows are deleted, and the configuration is restored last
		// so later runs read the file as it was.
		Fixture.closeAll();
		clean();
		if (config != null) Files.write(CONFIG, config.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	@SuppressWarnings("unchecked")
	void headsOfLoadModelAreEnteredFromVetinfo() throws Exception {
		Fixture.behindLicence();
		// Runs before seeding so that a row left by an earlier failed run cannot clash with the
		// inserts below.
		clean();
		vetinfo();
		// a farm issues its document of accompaniment for two heads
		String doc = issue("codazi=099TO001&ragsoc=Allevamento Bdn&codfis=RSSMRA70A01L219X&capi=IT099000000011,IT099000000012");

		// The species is seeded here because clean removed it, and BDN has to exist to be chosen
		// in the species combo below.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BDN', 'Bovini BDN')");
		// Main is built only when its window is not already showing, so every test in one run
		// shares the same main window.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac1590");
		// Fixed pause so the screen has finished opening before its fields are touched.
		Thread.sleep(1500);
		// btn_vett maps button names to buttons and is read by reflection to reach the add-head
		// button.
		MyButton add = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("btn_capo_add");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("maccapidett_specie").setSelectedItem("BDN");
			Forms.fields(app).get("maccapidett_macdate").setText("05/11/2026");
			Forms.fields(app).get("txt_capo_add").setText("https://www.vetinfo.it/mod4/stampa?id=999");
		});
		// Clicked later on the event thread because the click leads to messages that must be
		// answered; invokeAndWait here would block the test thread until they were.
		SwingUtilities.invokeLater(add::doClick);
		// An address that points to no document gives the download error and then a second
		// message, and both are dismissed with the default answer.
		assertEquals("Errore scaricamento modello di carico!", Fixture.message(10000));
		Fixture.answer(null);
		// The text of this second message is not checked; it only has to appear within 3 seconds
		// so that it can be answered.
		Fixture.message(3000);
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("txt_capo_add").setText("https://www.vetinfo.it/" + doc));
		SwingUtilities.invokeLater(add::doClick);
		assertEquals("Operazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		// Each head is stored with its lot number in document order (1, then 2) and with the
		// owner's name, fiscal code and farm code taken from the document, joined here in order of
		// head code.
		assertEquals("IT099000000011|1|Allevamento Bdn|RSSMRA70A01L219X|099TO001,IT099000000012|2|Allevamento Bdn|RSSMRA70A01L219X|099TO001",
				Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', maccapidett_codsing, maccapidett_maclott, maccapidett_prop_ragsoc, maccapidett_prop_codfis,"
						+ " maccapidett_prop_codazi) ORDER BY maccapidett_codsing) FROM maccapidett WHERE maccapidett_specie = 'BDN'"));

		// a PDF chosen on the disk that is no document of accompaniment is refused
		Path other = Paths.get(Globs.PATH_STAMPE, "altro.pdf");
		// Writes a readable one-paragraph PDF into PATH_STAMPE, so the refusal below comes from
		// what the file contains and not from a broken file.
		Document pdf = new Document();
		PdfWriter.getInstance(pdf, Files.newOutputStream(other));
		pdf.open();
		pdf.add(new Paragraph("Fattura n. 1"));
		pdf.close();
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("btn_capo_pdf")::doClick);
		// The PDF button opens a file chooser; the first chooser found within 5 seconds is used,
		// and approving the selection starts the check.
		JFileChooser chooser = Fixture.find(JFileChooser.class, c -> true, 5000);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(other.toFile());
			chooser.approveSelection();
		});
		assertEquals("Il file PDF selezionato non \u00e8 un documento di accompagnamento valido!", Fixture.message(10000));
		Fixture.answer(null);

		// and written in the registry's file, from the slaughterhouse of the screen: refused without it
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE macspecie SET macspecie_bdncode = '0121' WHERE macspecie_code = 'BDN'");
		// tabmat_aslcode, tabmat_rgcode and tabmat_bolcemac of slaughterhouse MBDN become the
		// sixth to eighth fields of each line.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabmat (tabmat_code, tabmat_ragsoc, tabmat_aslcode, tabmat_rgcode, tabmat_bolcemac) VALUES ('MBDN', 'Mattatoio BDN', '201', '01', 'IT123M')");
		MyButton genera = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("dtupbdn");
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("dtupbdn").setText("06/11/2026"));
		Path file = Paths.get(Globs.PATH_FLUSSI, "bdn_partite.csv");
		// Deleted first, so the file read below can only be this run's output.
		Files.deleteIfExists(file);
		SwingUtilities.invokeLater(genera::doClick);
		// With no slaughterhouse in anacap_matmac the run stops before any file is written.
		assertEquals("Mattatoio di Macellazione obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("anacap_matmac").setText("MBDN"));
		SwingUtilities.invokeLater(genera::doClick);
		// Confirming the Popup_Flussi dialog is what writes the file; its Ok button is matched by
		// its text and by the window that holds it.
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(10000));
		Fixture.answer(null);
		// One line per head in order of head code: record type I, head code, species code, the
		// slaughter date from the screen, lot number, the three slaughterhouse codes, then the
		// farm code and fiscal code from the document. Carriage returns are dropped so the check
		// holds whatever line ending is written.
		assertEquals("I;IT099000000011;0121;05/11/2026;1;201;01;IT123M;099TO001;RSSMRA70A01L219X\nI;IT099000000012;0121;05/11/2026;2;201;01;IT123M;099TO001;RSSMRA70A01L219X\n",
				new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).replace("\r", ""));
		// Both heads are stamped with the send date typed in dtupbdn, which is stored as an ISO
		// date.
		assertEquals("2026-11-06,2026-11-06", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(maccapidett_updtmac ORDER BY maccapidett_codsing) FROM maccapidett WHERE maccapidett_specie = 'BDN'"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void slaughtersAreWrittenInTheRegistrysFile() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BDN', 'Bovini BDN')");
		// Two heads slaughtered on the same day with different weights and different catmac and
		// abbatt values, so their lines differ in the letter fields and in the weight.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_dtmac, anacap_carcpeso, anacap_catmac, anacap_abbatt) VALUES"
				+ " ('BDN', 'IT099000000041', 0, 0, '2026-11-10', 350.5, 1, 0), ('BDN', 'IT099000000042', 0, 0, '2026-11-10', 298, 2, 1)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac1500");
		Thread.sleep(500);
		MyButton genera = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("dtupbdn");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BDN");
			Forms.fields(app).get("dtmaciniz").setText("10/11/2026");
			Forms.fields(app).get("dtmacfine").setText("10/11/2026");
			// The send date is cleared so that the check for a missing send date is reached.
			Forms.fields(app).get("dtupbdn").setText("");
			((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops").setSelected(true);
		});
		SwingUtilities.invokeLater(genera::doClick);
		// The same button refuses to run while the send date is empty.
		assertEquals("Data di spedizione a Banca dati nazionale obbligatoria!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("dtupbdn").setText("11/11/2026"));
		Path file = Paths.get(Globs.PATH_FLUSSI, "bdn_macellazioni.csv");
		Files.deleteIfExists(file);
		SwingUtilities.invokeLater(genera::doClick);
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(10000));
		Fixture.answer(null);
		// The second field is the head code with IT replaced by 0380. The letter pair is M;A on
		// the first line and P;B on the second. Weights keep one decimal, so 298 is written as
		// 298.0, and each line ends with an empty field.
		assertEquals("I;0380099000000041;IT099000000041;10/11/2026;M;A;350.5;\nI;0380099000000042;IT099000000042;10/11/2026;P;B;298.0;\n",
				new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).replace("\r", ""));
		// anacap_updtmac takes the send date on both heads.
		assertEquals("2026-11-11,2026-11-11", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(anacap_updtmac ORDER BY anacap_codcapo) FROM anacap WHERE anacap_specie = 'BDN'"));
		// and printed, with those already sent, with the day they were sent
		SwingUtilities.invokeAndWait(() -> ((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("reinvio").setSelected(true));
		String text = ListPdf.print(app);
		// Checked by substrings, so the spacing of the columns in the report text does not matter.
		assertTrue(text.contains("IT099000000041 2026-11-10 A - ") && text.contains("350.5 2026-11-11") && text.contains("IT099000000042"), text);
	}

	@Test
	@SuppressWarnings("unchecked")
	void stallEntriesSentAreStampedInTheirOwnColumn() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BDN', 'Bovini BDN')");
		// This head has a birth date, a stall-entry date and a mod4car value but no slaughter
		// date, so only the stall-entry range can select it.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_dtnasc, anacap_dtingsta, anacap_mod4car) VALUES"
				+ " ('BDN', 'IT099000000045', 0, 0, '2026-01-05', '2026-11-12', 'M4BDN45')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac1500");
		Thread.sleep(500);
		MyButton genera = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("dtupbdn");
		// the birth and stall-entry dates shown, the slaughter's hidden
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BDN");
			// With both slaughter-date fields not visible, the run selects heads on the
			// stall-entry range filled in next.
			Forms.fields(app).get("dtmaciniz").setVisible(false);
			Forms.fields(app).get("dtmacfine").setVisible(false);
			Forms.fields(app).get("dtingstainiz").setText("12/11/2026");
			Forms.fields(app).get("dtingstafine").setText("12/11/2026");
			Forms.fields(app).get("dtupbdn").setText("13/11/2026");
			((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops").setSelected(true);
		});
		Files.deleteIfExists(Paths.get(Globs.PATH_FLUSSI, "bdn_macellazioni.csv"));
		SwingUtilities.invokeLater(genera::doClick);
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(10000));
		Fixture.answer(null);
		// Only anacap_updtingsta takes the send date; anacap_updtiscriz keeps its zero date, so
		// sending the stall entry marks no other column of the head.
		assertEquals("2026-11-13,0000-00-00", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT(anacap_updtingsta, ',', anacap_updtiscriz) FROM anacap WHERE anacap_codcapo = 'IT099000000045'"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void treatmentsArePrintedAndWrittenInTheRegistrysFile() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BDN', 'Bovini BDN')");
		// The drug TBDN that both treatments below refer to; clean removes it by its code.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macfarmart (macfarmart_code, macfarmart_descript, macfarmart_sospgior) VALUES ('TBDN', 'Ossitetraciclina', 10)");
		// anacap_sesso 0 and 1 come out as M and F in the file.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_sesso, anacap_dtfarm) VALUES"
				+ " ('BDN', 'IT099000000043', 0, 0, 0, '2026-11-02'), ('BDN', 'IT099000000044', 0, 0, 1, '2026-11-03')");
		// One treatment per head, each with progressive 1, an administration date and a later
		// expiry date.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macfarmmov (macfarmmov_specie, macfarmmov_codcapo, macfarmmov_anno, macfarmmov_numint, macfarmmov_numprogr, macfarmmov_codefarm,"
				+ " macfarmmov_dtsommin, macfarmmov_dtscaden) VALUES ('BDN', 'IT099000000043', 0, 0, 1, 'TBDN', '2026-11-02', '2026-11-12'),"
				+ " ('BDN', 'IT099000000044', 0, 0, 1, 'TBDN', '2026-11-03', '2026-11-13')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac3200");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BDN");
			((Map<String, MyCheckBox>) Forms.field(Application.class, app, "chk_vett")).get("allprops").setSelected(true);
		});
		String text = ListPdf.print(app);
		// A printed treatment line shows the head, the progressive, the drug code and the
		// administration and expiry dates, in that order.
		assertTrue(text.contains("Trattamenti farmacologici") && text.contains("IT099000000043 1 TBDN 2026-11-02 2026-11-12") && text.contains("IT099000000044"), text);

		MyButton genera = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("generacsv");
		SwingUtilities.invokeLater(genera::doClick);
		// The file needs a drug in macfarmmov_codefarm; without one nothing is generated.
		assertEquals("Farmaco somministrato obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("macfarmmov_codefarm").setText("TBDN");
			Forms.fields(app).get("dtupbdn").setText("14/11/2026");
		});
		Path file = Paths.get(Globs.PATH_FLUSSI, "bdn_trattamenti.csv");
		Files.deleteIfExists(file);
		SwingUtilities.invokeLater(genera::doClick);
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(ok::doClick);
		assertEquals("Operazione eseguita correttamente.", Fixture.message(10000));
		Fixture.answer(null);
		// One line per treatment in order of head: head code, sex letter, drug code, then the two
		// dates converted from ISO to dd/MM/yyyy.
		assertEquals("IT099000000043;M;TBDN;02/11/2026;12/11/2026\nIT099000000044;F;TBDN;03/11/2026;13/11/2026\n",
				new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).replace("\r", ""));
		// macfarmmov_bdnupdtfarm is stamped with the send date on both rows.
		assertEquals("2026-11-14,2026-11-14", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(macfarmmov_bdnupdtfarm ORDER BY macfarmmov_codcapo) FROM macfarmmov WHERE macfarmmov_specie = 'BDN'"));
	}

	@Test
	void headsOfLotAreAddedFromVetinfo() throws Exception {
		Fixture.behindLicence();
		clean();
		vetinfo();
		// The document's farm code 099TO001 differs from 099TO002, the code that lot gives the
		// lot's owner, and this difference brings up the question answered below.
		String doc = issue("codazi=099TO001&ragsoc=Allevamento Bdn&codfis=RSSMRA70A01L219X&capi=IT099000000051,IT099000000052");
		Popup_Capidett pop = lot("LOTTO51");
		MyTextField add = (MyTextField) Forms.field(Popup_Capidett.class, pop, "txt_capo_add");
		SwingUtilities.invokeAndWait(() -> add.setText("https://www.vetinfo.it/" + doc));
		SwingUtilities.invokeLater(((MyButton) Forms.field(Popup_Capidett.class, pop, "btn_capo_add"))::doClick);
		assertTrue(Fixture.message(10000).startsWith("Il codice aziendale specificato nel Documento di Accompagnamento (099TO001)"));
		// Answering Si accepts the difference in farm code, and the heads are then added.
		Fixture.answer("Si");
		assertEquals("Operazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		// Both of the document's heads are now linked to LOTTO51.
		assertEquals("IT099000000051,IT099000000052", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(maccapidett_codsing ORDER BY maccapidett_codsing) FROM maccapidett"
				+ " WHERE maccapidett_specie = 'BDN' AND maccapidett_codcapo = 'LOTTO51'"));
		SwingUtilities.invokeAndWait(pop::dispose);
	}

	@Test
	void failedDownloadAddsNoHeadsToTheLot() throws Exception {
		Fixture.behindLicence();
		clean();
		vetinfo();
		// Here the document's farm code matches the owner's code 099TO002, so no question is asked
		// and the add succeeds at once.
		String doc = issue("codazi=099TO002&ragsoc=Allevamento Bdn&codfis=RSSMRA70A01L219X&capi=IT099000000053");
		Popup_Capidett pop = lot("LOTTO53");
		MyTextField add = (MyTextField) Forms.field(Popup_Capidett.class, pop, "txt_capo_add");
		MyButton btn = (MyButton) Forms.field(Popup_Capidett.class, pop, "btn_capo_add");
		SwingUtilities.invokeAndWait(() -> add.setText("https://www.vetinfo.it/" + doc));
		SwingUtilities.invokeLater(btn::doClick);
		assertEquals("Operazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		// a second document that cannot be downloaded: the one downloaded before is not read again
		SwingUtilities.invokeAndWait(() -> add.setText("https://www.vetinfo.it/mod4/stampa?id=999"));
		SwingUtilities.invokeLater(btn::doClick);
		// The failed download is followed by the interruption message, and both messages must be
		// answered in turn.
		assertEquals("Errore scaricamento modello di carico!", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals("Operazione interrotta!", Fixture.message(5000));
		Fixture.answer(null);
		// Only the first document's head is there: the failed add wrote nothing and did not add
		// the earlier head a second time.
		assertEquals("IT099000000053", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(maccapidett_codsing) FROM maccapidett WHERE maccapidett_codcapo = 'LOTTO53'"));
		SwingUtilities.invokeAndWait(pop::dispose);
	}

	/** The lot of two heads of an owner whose farm code is another one, in the heads' window as the registry of the heads (mac0100) opens it. */
	private static Popup_Capidett lot(String codcapo) throws Exception {
		// Owner 990051 with farm code 099TO002; clean deletes it by code type and code.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_macazi) VALUES (1, 990051, 'Allevamento del lotto', '099TO002')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BDN', 'Bovini BDN')");
		// The lot's row, with anacap_numcapi 2 and this owner; the head code is bound to the ?
		// parameter.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_numcapi, anacap_propr) VALUES ('BDN', ?, 0, 0, 2, 990051)", codcapo);
		// Holds the same values as the inserted row and is passed to the window as the record
		// being changed under TYPE_MOD.
		MyHashMap lot = new MyHashMap();
		lot.put("anacap_specie", "BDN");
		lot.put("anacap_codcapo", codcapo);
		lot.put("anacap_anno", "0");
		lot.put("anacap_numint", 0);
		lot.put("anacap_numcapi", 2);
		lot.put("anacap_propr", 990051);
		// Opened later on the event thread so this thread can go on and find the window, waiting
		// up to 10 seconds for it.
		SwingUtilities.invokeLater(() -> Popup_Capidett.showDialog(Globs.DB.CONN_DBAZI, new Gest_Lancio("mac0100"), null, Popup_Capidett.TYPE_MOD, lot));
		return Fixture.find(Popup_Capidett.class, p -> true, 10000);
	}

	/** vetinfo_url in the configuration, on this machine's stand-in (restored after the tests). */
	private static void vetinfo() throws Exception {
		// The key is added only when it is absent, and the original text is saved first so close
		// can write it back. When the key already exists, config stays null and the file is never
		// rewritten.
		if (DbSetup.config("vetinfo_url") == null) {
			config = new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8);
			// The value is server_root followed by vetinfo/, the same base that issue posts to.
			Files.write(CONFIG, (config + "\nvetinfo_url=" + DbSetup.config("server_root") + "vetinfo/\n").getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A farm issues its document of accompaniment for some heads: the path of its print. */
	private static String issue(String form) throws Exception {
		// Posts the form fields (farm code, name, fiscal code and comma-separated heads) to
		// vetinfo/mod4 under server_root. The tests append the reply to the base address and use
		// the result as the document to download.
		return Http.request(null, DbSetup.config("server_root") + "vetinfo/mod4", form);
	}

	/**
	 * Removes every row the tests insert, found by the BDN species or by the fixed codes TBDN,
	 * MBDN and 990051, so it can run before each test and after all of them whatever was left
	 * behind. macspecie is deleted after the rows of that species.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maccapidett WHERE maccapidett_specie = 'BDN'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anacap WHERE anacap_specie = 'BDN'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macfarmmov WHERE macfarmmov_specie = 'BDN'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macfarmart WHERE macfarmart_code = 'TBDN'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabmat WHERE tabmat_code = 'MBDN'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code = 990051");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code = 'BDN'");
		// Clears the lockrec rows left by the three applications these tests open.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac1590', 'mac1500', 'mac3200')");
		// the file of mac1590's last run, saved with its flow (parapps), may lie in another checkout
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM parapps WHERE parapps_applic = 'mac1590'");
	}
}
