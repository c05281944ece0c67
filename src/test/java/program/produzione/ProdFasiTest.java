package program.produzione;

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
 * The production phases' settings (prod0050) behind the licence: the screen makes its one row on
 * first opening (its key is hidden and it offers no "new"); the lot protocol, the weight tolerance
 * and the person in charge are changed, saved and read back.
 */
class ProdFasiTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// prodfasi is emptied whole: the screen keeps a single row in it.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0050'");
	}

	@Test
	void phaseSettingsAreChangedAndSaved() throws Exception {
		Fixture.behindLicence();
		// Emptied first so the check below sees the row the screen makes on opening, not one left
		// from before.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("prod0050");
		Forms.loaded(app);
		// The row made on first opening has code "0".
		assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT prodfasi_code FROM prodfasi"));
		// The screen offers no "new", so the made row is edited.
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("prodfasi_codeprot").setText("LOT");
			Forms.fields(app).get("prodfasi_tollpeso").setText("2,5");
			Forms.fields(app).get("prodfasi_responsabile").setText("admin");
		});
		// Null means saving raised no message.
		assertNull(Forms.save(app));
		Forms.shot(app, "prod0050");
		// "2,5" typed with a comma comes back as 2.5 through "+ 0E0".
		assertEquals("0|LOT|2.5|admin", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', prodfasi_code, prodfasi_codeprot, prodfasi_tollpeso + 0E0, prodfasi_responsabile) FROM prodfasi"));
	}
}
