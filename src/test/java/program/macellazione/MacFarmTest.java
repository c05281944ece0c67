/*
 * Drives two screens of the main window through the test helpers. A drug record is typed and saved
 * in mac0750 and then read back from the database. A treatment of one head is then entered in
 * mac0770, and its save is refused until the end date is filled. The species 'TFAR' is inserted
 * directly so that the treatment screen's species combo can offer it. clean() deletes the test
 * rows and the record locks of both screens, both before the test and after all tests.
 */
package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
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
		// Clearing first removes rows left by an earlier run that stopped halfway, so the inserts
		// below start from nothing.
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO macspecie (macspecie_code, macspecie_descript) VALUES ('TFAR', 'Specie dei trattamenti')");
		// The main window is built only when it is not already showing, so tests that run one
		// after another reuse it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application farmaci = Fixture.open("mac0750");
		Forms.newKey(farmaci, "macfarmart_code", "TAMX");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(farmaci).get("macfarmart_descript").setText("Amoxicillina");
			Forms.fields(farmaci).get("macfarmart_sospgior").setText("14");
		});
		assertNull(Forms.save(farmaci));
		assertEquals("Amoxicillina|14", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', macfarmart_descript, macfarmart_sospgior) FROM macfarmart WHERE macfarmart_code = 'TAMX'"));

		Application app = Fixture.open("mac0770");
		Forms.loaded(app);
		// invokeAndWait is safe here because no dialog follows. The steps below use invokeLater
		// because the save opens a modal message, which would otherwise block the test thread
		// before Fixture.message could read it.
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			Forms.cmb(app).get("macfarmmov_specie").setSelectedItem("TFAR");
			Forms.fields(app).get("macfarmmov_codcapo").setText("IT099000000002");
			Forms.fields(app).get("macfarmmov_numprogr").setText("1");
			Forms.form(app).getToolBar().btntb_salva.doClick(); // in a new record the first save checks the key
		});
		// In a new record the key check asks whether to insert it; answering "Si" lets the
		// remaining fields be filled.
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("macfarmmov_codefarm").setText("TAMX");
			Forms.fields(app).get("macfarmmov_dtsommin").setText("02/11/2026");
		});
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// Drug and administration date are filled but the end date is not, so this save is
		// refused.
		assertEquals("Data scadenza trattamento obbligatoria!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("macfarmmov_dtscaden").setText("16/11/2026"));
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// No message within three seconds means the save went through without an error dialog.
		assertNull(Fixture.message(3000));
		Forms.loaded(app);
		// The dates are typed day first, so "02/11/2026" is stored as 2026-11-02 and "16/11/2026"
		// as 2026-11-16.
		assertEquals("TAMX|2026-11-02|2026-11-16", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', macfarmmov_codefarm, macfarmmov_dtsommin, macfarmmov_dtscaden) FROM macfarmmov"
				+ " WHERE macfarmmov_specie = 'TFAR' AND macfarmmov_codcapo = 'IT099000000002' AND macfarmmov_numprogr = 1"));
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macfarmmov WHERE macfarmmov_specie = 'TFAR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macfarmart WHERE macfarmart_code = 'TAMX'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code = 'TFAR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac0750', 'mac0770')");
	}
}
