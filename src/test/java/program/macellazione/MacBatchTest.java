/*
 * Runs the livestock batch and maintenance screens behind the licence, each test on its own.
 * clean() first deletes the fixture heads, registry rows, documents and movements. The test then
 * inserts the rows it needs, opens the screen from the main window, fills fields on the event
 * thread, clicks, and answers the dialogs through Fixture. Results are read back from the tables,
 * often as one GROUP_CONCAT string so that several rows compare in a single assertion.
 * madeDefaults links the slaughter-defaults test to clean(), so that macdef is deleted only when
 * that test created its row; clean() also clears the record locks of the six screens and runs once
 * more after all tests.
 */
package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The batch jobs of the heads in the main window, behind the licence: the categories of two
 * bovines updated from their age and sex, and of one slaughtered at twelve months (mac9050); a
 * reversed range of heads refused. The defaults of slaughter (mac0400) saved. Two heads
 * transferred to another owner (mac0250). The slaughter movements of a sales document rewritten
 * from its rows (mac9100), and one typed by hand (mac9200). The calvings of a cow rebuilt from
 * its calves (mac0500).
 */
class MacBatchTest {

	/**
	 * True only after defaultsOfSlaughterAreSaved found macdef empty; clean() reads it to choose
	 * between deleting the row and blanking its three fields, then resets it.
	 */
	private static boolean madeDefaults;

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	@SuppressWarnings("unchecked")
	void categoriesOfBovinesFollowTheirAge() throws Exception {
		Fixture.behindLicence();
		clean();
		// INSERT IGNORE keeps an existing BOV species row; clean() removes the species only if no
		// BOV head is left.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// a male of 18 months, a female of more than 3 years, both still on the farm
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_sesso, anacap_dtnasc, anacap_catspec) VALUES"
				+ " ('BOV', 'IT099000000031', 0, 0, 0, DATE_SUB(CURDATE(), INTERVAL 18 MONTH), ''),"
				+ " ('BOV', 'IT099000000032', 0, 0, 1, '2022-01-01', 'BOV5')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac9050");
		// The only wait for the screen to finish opening before its fields are touched.
		Thread.sleep(500);
		// btn_vett is a map of buttons declared on Application, read through Forms.field with that
		// class, hence the unchecked cast.
		MyButton elabora = ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("elabora");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BOV");
			// Start 32 and end 31 form a reversed range, so the first click must be refused.
			Forms.fields(app).get("codcapoiniz").setText("IT099000000032");
			Forms.fields(app).get("codcapofine").setText("IT099000000031");
		});
		// invokeLater, because the click opens a modal message that Fixture.message waits for.
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codcapoiniz").setText("IT099000000031");
			Forms.fields(app).get("codcapofine").setText("IT099000000032");
		});
		SwingUtilities.invokeLater(elabora::doClick);
		// The confirmation is a Popup_ConfMulti: "OK" is typed into its text field, then its Ok
		// button is clicked.
		MyTextField ok = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		assertNotNull(ok, "conferma");
		SwingUtilities.invokeAndWait(() -> ok.setText("OK"));
		MyButton conferma = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeLater(conferma::doClick);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		// One code|category string per head, ordered by code. The male, born 18 months before
		// CURDATE so its age stays the same on any run day, goes from an empty category to BOV3.
		// The female, born on a fixed date, goes from BOV5 to BOV2.
		assertEquals("IT099000000031|BOV3,IT099000000032|BOV2", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', anacap_codcapo, anacap_catspec) ORDER BY anacap_codcapo)"
				+ " FROM anacap WHERE anacap_codcapo IN ('IT099000000031', 'IT099000000032')"));
	}

	@Test
	@SuppressWarnings("unchecked")
	void bovineSlaughteredAtTwelveMonthsIsAnAdult() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// slaughtered on the day it was twelve months old
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_sesso, anacap_dtnasc, anacap_dtmac, anacap_catspec) VALUES"
				+ " ('BOV', 'IT099000000033', 0, 0, 0, '2025-03-10', '2026-03-10', '')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac9050");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BOV");
			Forms.cmb(app).get("abilmac").setSelectedIndex(2);
			// Start and end are the same code, so only head 33 is processed.
			Forms.fields(app).get("codcapoiniz").setText("IT099000000033");
			Forms.fields(app).get("codcapofine").setText("IT099000000033");
		});
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get("elabora")::doClick);
		MyTextField ok = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		SwingUtilities.invokeAndWait(() -> ok.setText("OK"));
		MyButton conferma = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeLater(conferma::doClick);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		// Birth and slaughter dates are exactly twelve months apart, and the expected category is
		// BOV4, not the BOV3 given to the 18-month male still on the farm.
		assertEquals("BOV4", Sql.value(Globs.DB.CONN_DBAZI, "SELECT anacap_catspec FROM anacap WHERE anacap_codcapo = 'IT099000000033'"));
	}

	@Test
	void defaultsOfSlaughterAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// MDEF is used as both slaughterhouse codes of the defaults.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabmat (tabmat_code, tabmat_ragsoc) VALUES ('MDEF', 'Mattatoio predefinito')");
		// the screen makes the default profile where there is none: the prints then filter by today, so it goes again with the test
		madeDefaults = "0".equals(Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM macdef"));
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac0400");
		Forms.loaded(app);
		// The form is put into edit mode before its fields are set.
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("macdef_defspecie").setSelectedItem("BOV");
			Forms.fields(app).get("macdef_defmatmac").setText("MDEF");
			Forms.fields(app).get("macdef_defmatsez").setText("MDEF");
		});
		assertNull(Forms.save(app));
		// Sql.value reads a single value, so macdef is treated as holding one row.
		assertEquals("BOV|MDEF|MDEF", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', macdef_defspecie, macdef_defmatmac, macdef_defmatsez) FROM macdef"));
	}

	@Test
	void headsAreTransferredToAnotherOwner() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// 990061 is the owner before the transfer, 990062 the one after.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (1, 990061, 'Allevamento di partenza'), (1, 990062, 'Allevamento di arrivo')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_propr) VALUES"
				+ " ('BOV', 'IT099000000061', 0, 0, 990061), ('BOV', 'IT099000000062', 0, 0, 990061)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		mac0250 app = (mac0250) Fixture.open("mac0250");
		Thread.sleep(500);
		MyTextField scan = (MyTextField) Forms.field(app, "txt_dest_scanbc");
		MyButton add = (MyButton) Forms.field(app, "btn_dest_scanbc");
		SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("anacap_specie").setSelectedItem("BOV"));
		// a head that isn't there, then the two heads read
		for (String capo : new String[] { "IT099000000069", "IT099000000061", "IT099000000062" }) {
			// Each code is typed and then added; the first, 69, has no anacap row.
			SwingUtilities.invokeAndWait(() -> scan.setText(capo));
			SwingUtilities.invokeLater(add::doClick);
			// Only the missing code ends in 9, so only it takes the message branch; the two real
			// heads get 300 ms each to be added.
			if (capo.endsWith("9")) {
				assertEquals("Codice capo IT099000000069 non trovato!", Fixture.message(5000));
				Fixture.answer(null);
			} else
				Thread.sleep(300);
		}
		SwingUtilities.invokeAndWait(() -> {
			// Dates are typed in the form's day/month/year format and read back from the table
			// year first.
			Forms.fields(app).get("anacap_propr").setText("990062");
			Forms.fields(app).get("anacap_dtingsta").setText("20/11/2026");
			Forms.fields(app).get("anacap_mod4car").setText("M4TRAS");
			Forms.fields(app).get("anacap_dtmod4car").setText("19/11/2026");
		});
		SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_elabora"))::doClick);
		// The question ends in a newline, which must match exactly.
		assertEquals("Confermi l'elaborazione?\n", Fixture.message(5000));
		Fixture.answer("Si");
		assertEquals("Operazione eseguita con successo!", Fixture.message(10000));
		Fixture.answer(null);
		// Both heads must show the new owner, the entry date and the model code.
		assertEquals("IT099000000061|990062|2026-11-20|M4TRAS,IT099000000062|990062|2026-11-20|M4TRAS", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', anacap_codcapo,"
				+ " anacap_propr, anacap_dtingsta, anacap_mod4car) ORDER BY anacap_codcapo) FROM anacap WHERE anacap_codcapo IN ('IT099000000061', 'IT099000000062')"));
	}

	@Test
	void movementsOfHeadsAreRewrittenFromDocuments() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// a sales document type that writes the slaughter movements, and one of its documents with the lots of two heads
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typemov) VALUES ('M9C', 'Vendita carni', 1)");
		// Document type M9D points to movement cause M9C.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codeprot, tabdoc_codecausmag, tabdoc_contrmerci) VALUES ('M9D', 'Vendita carni', 1, 'M9D', 'M9C', '0-0-0')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_flagmacell) VALUES ('M9D', 1)");
		// Each head carries the lot of one document row: L9071 for row 1, L9072 for row 2.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_lotmac) VALUES"
				+ " ('BOV', 'IT099000000071', 0, 0, 'L9071'), ('BOV', 'IT099000000072', 0, 0, 'L9072')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_group, tesdoc_typesogg, tesdoc_cliforcode) VALUES ('M9D', '2026-11-20', 1, '', 0, 990071)");
		// Row 3 has no lot and another product, and must yield no movement.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_group, movmag_riga, movmag_typesogg, movmag_cliforcode, movmag_numlotto,"
				+ " movmag_codepro, movmag_quantita, movmag_imponettiva) VALUES ('M9C', 'M9D', '2026-11-20', 1, '', 1, 0, 990071, 'L9071', 'CARNE', 300, 1200),"
				+ " ('M9C', 'M9D', '2026-11-20', 1, '', 2, 0, 990071, 'L9072', 'CARNE', 250, 1000), ('M9C', 'M9D', '2026-11-20', 1, '', 3, 0, 990071, '', 'SACCHI', 1, 5)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac9100");
		Thread.sleep(500);
		MyButton elabora = (MyButton) Forms.field(app, "btn_elabora");
		// "XXX" is tried first to get "Documento inesistente!", then M9D is accepted.
		for (String code : new String[] { "XXX", "M9D" }) {
			SwingUtilities.invokeLater(() -> {
				Forms.fields(app).get("doccodeiniz").setText(code);
				// settaText is called right after setText, so the field's check runs without a
				// focus change.
				app.settaText(Forms.fields(app).get("doccodeiniz"));
			});
			if (code.equals("XXX")) {
				assertEquals("Documento inesistente!", Fixture.message(5000));
				Fixture.answer(null);
			}
			Thread.sleep(500);
		}
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("docdateiniz").setText("20/11/2026");
			Forms.fields(app).get("docdatefine").setText("20/11/2026");
		});
		SwingUtilities.invokeLater(elabora::doClick);
		MyTextField ok = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		// Fixture.message(0) is evaluated at once and shown in the failure text if no confirmation
		// appeared.
		assertNotNull(ok, "conferma " + Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> ok.setText("OK"));
		MyButton conferma = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeLater(conferma::doClick);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		// riga|head|lot|quantity|amount for rows 1 and 2 only. Adding 0E0 turns the decimal
		// columns into doubles, so 300 prints as 300 without trailing decimal zeros.
		assertEquals("1|IT099000000071|L9071|300|1200,2|IT099000000072|L9072|250|1000", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', macmov_riga, macmov_codcapo, macmov_lotmac,"
				+ " macmov_quantita + 0E0, macmov_imponettiva + 0E0) ORDER BY macmov_riga) FROM macmov WHERE macmov_code = 'M9D'"));
	}

	@Test
	void movementOfHeadIsTypedAndSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac9200");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		// invokeLater, because the save below asks a modal question.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("macmov_codemov").setText("M9C");
			Forms.fields(app).get("macmov_code").setText("M9E");
			Forms.fields(app).get("macmov_date").setText("21/11/2026");
			Forms.fields(app).get("macmov_num").setText("4");
			Forms.fields(app).get("macmov_riga").setText("1");
			Forms.fields(app).get("macmov_cliforcode").setText("990071");
			Forms.form(app).getToolBar().btntb_salva.doClick(); // in a new record the first save checks the key
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("macmov_specie").setSelectedItem("BOV");
			// A code too short to be a head code, which the save must refuse.
			Forms.fields(app).get("macmov_codcapo").setText("IT0990");
			Forms.fields(app).get("macmov_quantita").setText("310");
			Forms.fields(app).get("macmov_imponettiva").setText("1240");
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Codice Individuale Capo Errato!", Fixture.message(10000));
		Fixture.answer(null);
		// A full-length code is set, and this time the save is expected to pass.
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("macmov_codcapo").setText("IT099000000073"));
		assertNull(Forms.save(app));
		assertEquals("BOV|IT099000000073|310|1240", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', macmov_specie, macmov_codcapo, macmov_quantita + 0E0, macmov_imponettiva + 0E0)"
				+ " FROM macmov WHERE macmov_code = 'M9E' AND macmov_num = 4 AND macmov_riga = 1"));
	}

	@Test
	void calvingsAreRebuiltFromTheHeads() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// a cow that calved twins on 1 March 2026 and one calf a year before
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_sesso, anacap_dtparto, anacap_auricmadre, anacap_dtnasc) VALUES"
				+ " ('BOV', 'IT099000000081', 0, 0, 1, '2026-03-01', '', '2020-01-01'), ('BOV', 'IT099000000082', 0, 0, 0, '0000-00-00', 'IT099000000081', '2026-03-01'),"
				+ " ('BOV', 'IT099000000083', 0, 0, 1, '0000-00-00', 'IT099000000081', '2026-03-01'), ('BOV', 'IT099000000084', 0, 0, 1, '0000-00-00', 'IT099000000081', '2025-02-01')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac0500");
		Forms.loaded(app);
		MyButton genera = (MyButton) Forms.field(app, "btn_genparti");
		// "No" to the first question leaves the data alone; the second click asks again and "Si"
		// runs the rebuild.
		for (String answer : new String[] { "No", "Si" }) {
			SwingUtilities.invokeLater(genera::doClick);
			assertEquals("Vuoi procedere con l'elaborazione?", Fixture.message(5000));
			Fixture.answer(answer);
		}
		// Only the start is compared, since the message goes on past it.
		assertTrue(Fixture.message(10000).startsWith("Elaborazione terminata con successo!"));
		Fixture.answer(null);
		// Calvings are numbered in date order: number 1 on the earlier calf's birth date with one
		// born, and number 2 on the twins' date with two born (calves 82 and 83).
		assertEquals("1|2025-02-01|1,2|2026-03-01|2", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS('|', macparti_numprogr, macparti_dtparto, macparti_numnati) ORDER BY macparti_numprogr)"
				+ " FROM macparti WHERE macparti_codcapo = 'IT099000000081'"));
	}

	/**
	 * Deletes by fixed codes, so rows of other data in the same tables stay.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anacap WHERE anacap_codcapo IN ('IT099000000031', 'IT099000000032', 'IT099000000033', 'IT099000000061', 'IT099000000062')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code IN (990061, 990062)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabmat WHERE tabmat_code = 'MDEF'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anacap WHERE anacap_codcapo IN ('IT099000000071', 'IT099000000072', 'IT099000000081', 'IT099000000082', 'IT099000000083', 'IT099000000084')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macparti WHERE macparti_codcapo = 'IT099000000081'");
		// Removes both the movements rebuilt from M9D and the one typed under M9E.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macmov WHERE macmov_code IN ('M9D', 'M9E')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'M9D'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'M9D'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code = 'M9D'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'M9D'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'M9C'");
		// Deletes the row only when the defaults test created it; otherwise the existing row is
		// kept with its three default fields blanked.
		if (madeDefaults) Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macdef");
		else Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE macdef SET macdef_defspecie = '', macdef_defmatmac = '', macdef_defmatsez = ''");
		madeDefaults = false;
		// Clears the lock rows of the six screens in the azienda schema, so a lock left by an
		// interrupted run doesn't carry over.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac9050', 'mac0400', 'mac0250', 'mac9100', 'mac9200', 'mac0500')");
		// The species goes only when no BOV head is left in anacap.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code = 'BOV' AND NOT EXISTS (SELECT 1 FROM anacap WHERE anacap_specie = 'BOV')");
	}
}
