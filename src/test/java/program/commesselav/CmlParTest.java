package program.commesselav;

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
 * The work orders' parameters (cml0050) behind the licence: the screen makes its one row on first
 * opening (it offers no "new"); an accounting index over 20 is refused, then the price list and
 * the index are changed, saved and read back.
 */
class CmlParTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavpar");
		// Drops any record lock the screen left, so later openings are not held.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml0050'");
	}

	@Test
	void parametersAreChangedAndSaved() throws Exception {
		Fixture.behindLicence();
		// Emptied first so that opening the screen has to make its one row, whose code is then
		// read as "0".
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavpar");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cml0050");
		Forms.loaded(app);
		assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT comlavpar_code FROM comlavpar"));
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("comlavpar_codlis").setText("LC1");
			Forms.fields(app).get("comlavpar_indicontab").setText("21");
		});
		// Later rather than AndWait: the save raises a modal message, and waiting on the event
		// thread would block until it is closed.
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// 21 is one over the highest index the screen takes.
		assertEquals("Indice di Contabilizzazione Errato", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("comlavpar_indicontab").setText("7"));
		assertNull(Forms.save(app));
		Forms.shot(app, "cml0050");
		assertEquals("0|LC1|7|admin", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', comlavpar_code, comlavpar_codlis, comlavpar_indicontab, comlavpar_utlastagg) FROM comlavpar"));
	}
}
