package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static program.macellazione.MacRegistryTest.cmb;
import static program.macellazione.MacRegistryTest.field;
import static program.macellazione.MacRegistryTest.form;
import static program.macellazione.MacRegistryTest.loaded;
import static program.macellazione.MacRegistryTest.save;
import static program.macellazione.MacRegistryTest.sql;
import static program.macellazione.MacRegistryTest.txt;
import static program.macellazione.MacRegistryTest.value;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The batch jobs of the heads in the main window, behind the licence: the categories of two
 * bovines updated from their age and sex (mac9050); a reversed range of heads refused. The
 * defaults of slaughter (mac0400) saved.
 */
class MacBatchTest {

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
		sql("INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		// a male of 18 months, a female of more than 3 years, both still on the farm
		sql("INSERT INTO anacap (anacap_specie, anacap_codcapo, anacap_anno, anacap_numint, anacap_sesso, anacap_dtnasc, anacap_catspec) VALUES"
				+ " ('BOV', 'IT099000000031', 0, 0, 0, DATE_SUB(CURDATE(), INTERVAL 18 MONTH), ''),"
				+ " ('BOV', 'IT099000000032', 0, 0, 1, '2022-01-01', 'BOV5')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac9050");
		Thread.sleep(500);
		MyButton elabora = ((Map<String, MyButton>) field(app, "btn_vett")).get("elabora");
		SwingUtilities.invokeAndWait(() -> {
			cmb(app).get("anacap_specie").setSelectedItem("BOV");
			txt(app).get("codcapoiniz").setText("IT099000000032");
			txt(app).get("codcapofine").setText("IT099000000031");
		});
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Il codice capo iniziale non pu\u00f2 essere maggiore di quello finale!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("codcapoiniz").setText("IT099000000031");
			txt(app).get("codcapofine").setText("IT099000000032");
		});
		SwingUtilities.invokeLater(elabora::doClick);
		MyTextField ok = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		assertNotNull(ok, "conferma");
		SwingUtilities.invokeAndWait(() -> ok.setText("OK"));
		MyButton conferma = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeLater(conferma::doClick);
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals("IT099000000031|BOV3,IT099000000032|BOV2", value("SELECT GROUP_CONCAT(CONCAT_WS('|', anacap_codcapo, anacap_catspec) ORDER BY anacap_codcapo)"
				+ " FROM anacap WHERE anacap_codcapo IN ('IT099000000031', 'IT099000000032')"));
	}

	@Test
	void defaultsOfSlaughterAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		sql("INSERT IGNORE INTO macspecie (macspecie_code, macspecie_descript) VALUES ('BOV', 'Bovini')");
		sql("INSERT INTO tabmat (tabmat_code, tabmat_ragsoc) VALUES ('MDEF', 'Mattatoio predefinito')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("mac0400");
		loaded(app);
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			cmb(app).get("macdef_defspecie").setSelectedItem("BOV");
			txt(app).get("macdef_defmatmac").setText("MDEF");
			txt(app).get("macdef_defmatsez").setText("MDEF");
		});
		save(app);
		assertEquals("BOV|MDEF|MDEF", value("SELECT CONCAT_WS('|', macdef_defspecie, macdef_defmatmac, macdef_defmatsez) FROM macdef"));
	}

	private static void clean() throws Exception {
		sql("DELETE FROM anacap WHERE anacap_codcapo IN ('IT099000000031', 'IT099000000032')");
		sql("DELETE FROM tabmat WHERE tabmat_code = 'MDEF'");
		sql("UPDATE macdef SET macdef_defspecie = '', macdef_defmatmac = '', macdef_defmatsez = ''");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac9050', 'mac0400')");
		sql("DELETE FROM macspecie WHERE macspecie_code = 'BOV' AND NOT EXISTS (SELECT 1 FROM anacap WHERE anacap_specie = 'BOV')");
	}
}
