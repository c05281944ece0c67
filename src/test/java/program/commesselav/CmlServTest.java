package program.commesselav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static program.macellazione.MacRegistryTest.form;
import static program.macellazione.MacRegistryTest.newKey;
import static program.macellazione.MacRegistryTest.save;
import static program.macellazione.MacRegistryTest.sql;
import static program.macellazione.MacRegistryTest.txt;
import static program.macellazione.MacRegistryTest.value;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.vari.Main;

/**
 * The processing services of the work orders (cml1000) in the main window, behind the licence: a
 * service with an accounting index over 20 is refused, then two services are saved and read back.
 */
class CmlServTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void servicesAreSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cml1000");
		newKey(app, "comlavserv_code", "TTAG");
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("comlavserv_descript").setText("Taglio laser");
			txt(app).get("comlavserv_indicontab").setText("21");
		});
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Indice di Contabilizzazione Errato", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt(app).get("comlavserv_indicontab").setText("3"));
		save(app);
		newKey(app, "comlavserv_code", "TPIE");
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("comlavserv_descript").setText("Piegatura");
			txt(app).get("comlavserv_indicontab").setText("4");
		});
		save(app);
		assertEquals("Taglio laser|3", value("SELECT CONCAT_WS('|', comlavserv_descript, comlavserv_indicontab) FROM comlavserv WHERE comlavserv_code = 'TTAG'"));
		assertEquals("Piegatura|4", value("SELECT CONCAT_WS('|', comlavserv_descript, comlavserv_indicontab) FROM comlavserv WHERE comlavserv_code = 'TPIE'"));
	}

	private static void clean() throws Exception {
		sql("DELETE FROM comlavserv WHERE comlavserv_code IN ('TTAG', 'TPIE')");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml1000'");
	}
}
