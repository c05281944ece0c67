package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static program.macellazione.MacRegistryTest.form;
import static program.macellazione.MacRegistryTest.loaded;
import static program.macellazione.MacRegistryTest.save;
import static program.macellazione.MacRegistryTest.sql;
import static program.macellazione.MacRegistryTest.txt;
import static program.macellazione.MacRegistryTest.value;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Registry;
import program.globs.Application;
import program.vari.Main;

/**
 * The production phases' settings (prod0050) behind the licence: the screen makes its one row on
 * first opening (its key is hidden and it offers no "new"); the lot protocol, the weight tolerance
 * and the person in charge are changed, saved and read back.
 */
class ProdFasiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		sql("DELETE FROM prodfasi");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0050'");
	}

	@Test
	void phaseSettingsAreChangedAndSaved() throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM prodfasi");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prod0050");
		loaded(app);
		assertEquals("0", value("SELECT prodfasi_code FROM prodfasi"));
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("prodfasi_codeprot").setText("LOT");
			txt(app).get("prodfasi_tollpeso").setText("2,5");
			txt(app).get("prodfasi_responsabile").setText("admin");
		});
		save(app);
		Registry.shot(app, "prod0050");
		assertEquals("0|LOT|2.5|admin", value("SELECT CONCAT_WS('|', prodfasi_code, prodfasi_codeprot, prodfasi_tollpeso + 0E0, prodfasi_responsabile) FROM prodfasi"));
	}
}
