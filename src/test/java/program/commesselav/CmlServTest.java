/*
 * Drives the cml1000 services form on the Swing event thread and checks what it writes to the
 * company database. The test types a key and two fields, presses save, and reads the stored rows
 * back with Sql.value. clean removes the two test codes and the form's lock rows. It runs before
 * the test, so leftovers from an earlier run cannot clash with the new keys, and again after all
 * tests.
 */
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
		// The form lives inside the main window, so one is built on the event thread only when
		// Main.tabprog is null or not showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cml1000");
		Forms.newKey(app, "comlavserv_code", "TTAG");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("comlavserv_descript").setText("Taglio laser");
			Forms.fields(app).get("comlavserv_indicontab").setText("21");
		});
		// invokeLater rather than invokeAndWait: the save opens a modal message, which would keep
		// an invokeAndWait call from returning. The test thread waits for that message through
		// Fixture.message instead.
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Indice di Contabilizzazione Errato", Fixture.message(10000));
		Fixture.answer(null);
		// With the index lowered from 21 to 3 the same record is saved again, and the assertion
		// expects Forms.save to give back null.
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("comlavserv_indicontab").setText("3"));
		assertNull(Forms.save(app));
		Forms.newKey(app, "comlavserv_code", "TPIE");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("comlavserv_descript").setText("Piegatura");
			Forms.fields(app).get("comlavserv_indicontab").setText("4");
		});
		assertNull(Forms.save(app));
		// CONCAT_WS joins description and index with '|', so one query checks both columns; the
		// first record reads back as "Taglio laser|3".
		assertEquals("Taglio laser|3", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', comlavserv_descript, comlavserv_indicontab) FROM comlavserv WHERE comlavserv_code = 'TTAG'"));
		assertEquals("Piegatura|4", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', comlavserv_descript, comlavserv_indicontab) FROM comlavserv WHERE comlavserv_code = 'TPIE'"));
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavserv WHERE comlavserv_code IN ('TTAG', 'TPIE')");
		// The lock rows are matched by the form's application code cml1000 and live in the azienda
		// schema.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml1000'");
	}
}
