package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The slaughter of a head of cattle, entered in its registry (mac0100) in the main window, behind
 * the licence: a wrong ear tag is refused, then a new bovine with its owner, category, birth and
 * slaughter data (a carcass weight with decimals) is saved,
 * read back and printed in the registry print of the heads (mac2500) and in the
 * slaughter register (mac1000).
 */
class MacCapiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	@SuppressWarnings("unchecked")
	void slaughteredBovineIsSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO maccatspe (maccatspe_codespecie, maccatspe_codecatspe, maccatspe_descript) VALUES ('BOV', 'TVIT', 'Vitelloni')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (1, 990001, 'Allevamento di prova')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac0100");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// Waits for the screen to finish loading before New is pressed.
		Forms.loaded(app);
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		// Pressing New must raise no message.
		assertNull(Fixture.message(1000));
		// invokeLater because the save can open a modal message.
		SwingUtilities.invokeLater(() -> {
			Forms.cmb(app).get("anacap_specie").setSelectedItem("BOV");
			// An ear tag of this form is refused with the message checked below.
			txt.get("anacap_codcapo").setText("IT12345");
			Forms.form(app).getToolBar().btntb_salva.doClick(); // in a new record the first save checks the key
		});
		assertEquals("Codice Individuale Capo Errato!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			txt.get("anacap_codcapo").setText("IT099000000001");
			Forms.form(app).getToolBar().btntb_salva.doClick(); // in a new record the first save checks the key
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		// "Si" turns the unknown key into a new record.
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("anacap_propr").setText("990001");
			txt.get("anacap_catspec").setText("TVIT");
			txt.get("anacap_dtnasc").setText("01/03/2025");
			txt.get("anacap_dtingsta").setText("01/04/2025");
			txt.get("anacap_pesovivo").setText("300");
			txt.get("anacap_dtuscsta").setText("10/11/2026");
			// For these combos the stored value equals the selected index: 2 here, and 1 for
			// anacap_catmac.
			Forms.cmb(app).get("anacap_motusc").setSelectedIndex(2);
			txt.get("anacap_dtmac").setText("10/11/2026");
			txt.get("anacap_macnum").setText("7");
			txt.get("anacap_carcnum").setText("7");
			// A decimal comma in the field is stored as 350.5.
			txt.get("anacap_carcpeso").setText("350,5");
			Forms.cmb(app).get("anacap_catmac").setSelectedIndex(1);
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// A complete save shows no message.
		assertNull(Fixture.message(3000));
		Forms.loaded(app);
		// Adding 0E0 turns the decimal into a double, so a stored 350.50 reads back as 350.5.
		assertEquals("990001|TVIT|2025-03-01|2026-11-10|2|7|7|350.5|1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', anacap_propr, anacap_catspec, anacap_dtnasc, anacap_dtmac,"
				+ " anacap_motusc, anacap_macnum, anacap_carcnum, anacap_carcpeso + 0E0, anacap_catmac) FROM anacap WHERE anacap_specie = 'BOV' AND anacap_codcapo = 'IT099000000001'"));

		// the registry print of the heads (mac2500) prints it with its layout
		Application list = Fixture.open("mac2500");
		SwingUtilities.invokeAndWait(() -> {
			((Map<String, MyCheckBox>) Forms.field(Application.class, list, "chk_vett")).get("allprops").setSelected(true);
			Forms.fields(list).get("codcapoiniz").setText("IT099000000001");
			Forms.fields(list).get("codcapofine").setText("IT099000000001");
		});
		String text = ListPdf.print(list);
		assertTrue(text.contains("Marca auricolare") && text.contains("IT099000000001"), text);

		// and the slaughter register (mac1000)
		Application reg = Fixture.open("mac1000");
		SwingUtilities.invokeAndWait(() -> Forms.fields(reg).get("codcapoiniz").setText("IT099000000001"));
		text = ListPdf.print(reg);
		// The slaughter number, date, ear tag, category and carcass weight appear on one line.
		assertTrue(text.contains("Registro di macellazione") && text.contains("7 2026-11-10 IT099000000001 TVIT 350.5"), text);
	}

	/** The screen's print exported in the format of the export window's item, and the file it wrote (ext). */
	static byte[] export(Application app, int item, String ext) throws Exception {
		// item is the position of the format in the export window; ext is the extension of the
		// file written.
		return java.nio.file.Files.readAllBytes(ListPdf.export(app, item, ext).toPath());
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anacap WHERE anacap_codcapo = 'IT099000000001'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maccatspe WHERE maccatspe_codecatspe = 'TVIT'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code = 'BOV'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 1 AND clifor_code = 990001");
		// Lock rows of mac0100 are deleted so a later run can open the record.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'mac0100'");
	}
}
