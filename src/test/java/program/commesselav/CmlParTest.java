package program.commesselav;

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
 * The work orders' parameters (cml0050) behind the licence: the screen makes its one row on first
 * opening (it offers no "new"); an accounting index over 20 is refused, then the price list and
 * the index are changed, saved and read back.
 */
class CmlParTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		sql("DELETE FROM comlavpar");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml0050'");
	}

	@Test
	void parametersAreChangedAndSaved() throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM comlavpar");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cml0050");
		loaded(app);
		assertEquals("0", value("SELECT comlavpar_code FROM comlavpar"));
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("comlavpar_codlis").setText("LC1");
			txt(app).get("comlavpar_indicontab").setText("21");
		});
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Indice di Contabilizzazione Errato", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt(app).get("comlavpar_indicontab").setText("7"));
		save(app);
		Registry.shot(app, "cml0050");
		assertEquals("0|LC1|7|admin", value("SELECT CONCAT_WS('|', comlavpar_code, comlavpar_codlis, comlavpar_indicontab, comlavpar_utlastagg) FROM comlavpar"));
	}
}
