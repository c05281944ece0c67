package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static program.macellazione.MacRegistryTest.cmb;
import static program.macellazione.MacRegistryTest.form;
import static program.macellazione.MacRegistryTest.loaded;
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
 * A drug typed in mac0750, then its treatment of a head in mac0770 in the main window, behind the
 * licence: refused without the end date of the treatment, then saved and read back.
 */
class MacFarmTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void drugAndTreatmentAreSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		sql("INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('TFAR', 'Specie dei trattamenti')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application farmaci = Fixture.open("mac0750");
		newKey(farmaci, "macfarmart_code", "TAMX");
		SwingUtilities.invokeAndWait(() -> {
			txt(farmaci).get("macfarmart_descript").setText("Amoxicillina");
			txt(farmaci).get("macfarmart_sospgior").setText("14");
		});
		save(farmaci);
		assertEquals("Amoxicillina|14", value("SELECT CONCAT_WS('|', macfarmart_descript, macfarmart_sospgior) FROM macfarmart WHERE macfarmart_code = 'TAMX'"));

		Application app = Fixture.open("mac0770");
		loaded(app);
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			cmb(app).get("macfarmmov_specie").setSelectedItem("TFAR");
			txt(app).get("macfarmmov_codcapo").setText("IT099000000002");
			txt(app).get("macfarmmov_numprogr").setText("1");
			form(app).getToolBar().btntb_salva.doClick(); // in a new record the first save checks the key
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("macfarmmov_codefarm").setText("TAMX");
			txt(app).get("macfarmmov_dtsommin").setText("02/11/2026");
		});
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Data scadenza trattamento obbligatoria!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt(app).get("macfarmmov_dtscaden").setText("16/11/2026"));
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		loaded(app);
		assertEquals("TAMX|2026-11-02|2026-11-16", value("SELECT CONCAT_WS('|', macfarmmov_codefarm, macfarmmov_dtsommin, macfarmmov_dtscaden) FROM macfarmmov"
				+ " WHERE macfarmmov_specie = 'TFAR' AND macfarmmov_codcapo = 'IT099000000002' AND macfarmmov_numprogr = 1"));
	}

	private static void clean() throws Exception {
		sql("DELETE FROM macfarmmov WHERE macfarmmov_specie = 'TFAR'");
		sql("DELETE FROM macfarmart WHERE macfarmart_code = 'TAMX'");
		sql("DELETE FROM macspecie WHERE macspecie_code = 'TFAR'");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac0750', 'mac0770')");
	}
}
