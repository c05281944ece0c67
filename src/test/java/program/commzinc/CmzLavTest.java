/*
 * Exercises the galvanizing process, painting cycle and process group tables, and the parameters
 * screen, through their forms. Each test opens the main window when it is not showing, then the
 * form by its code through Fixture.open. processesAreSavedAndReadBack checks a refused save, then
 * writes two processes and a cycle and reads them back by SQL. parametersAreChangedAndSaved
 * empties cmzpar so the form has to create its row, and groupsOfProcessesAreKept checks the empty
 * key before handing the record checks to Registry.use. clean removes the test codes and the lock
 * rows of all four form codes, at the start of the first test and after all tests.
 */
package program.commzinc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Registry;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.vari.Main;

/**
 * The galvanizing orders' table of processes (cmz0300) in the main window, behind the licence (its
 * package in the licence's vector): a process without description is refused, two processes are
 * saved and read back; a painting cycle (cmz0500) too.
 */
class CmzLavTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void processesAreSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz0300");
		Forms.newKey(app, "cmzlav_lavcode", "TZN1");
		// invokeLater keeps the event thread free while the modal message is open; Fixture.message
		// then waits up to ten seconds for it.
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		// Only the key has been typed, so the save stops on the empty description with the
		// required-field message.
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("cmzlav_descript").setText("Zincatura a caldo"));
		// Once the description is filled the same record saves, and the assertion expects
		// Forms.save to give back null.
		assertNull(Forms.save(app));
		Forms.newKey(app, "cmzlav_lavcode", "TVN1");
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("cmzlav_descript").setText("Verniciatura a polvere"));
		assertNull(Forms.save(app));
		assertEquals("Zincatura a caldo", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmzlav_descript FROM cmzlav WHERE cmzlav_lavcode = 'TZN1'"));
		assertEquals("Verniciatura a polvere", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmzlav_descript FROM cmzlav WHERE cmzlav_lavcode = 'TVN1'"));

		Application cicli = Fixture.open("cmz0500");
		// The cycle code is numeric, so the read-back query and clean compare it as the number
		// 901, not as text.
		Forms.newKey(cicli, "cmzcicliver_code", "901");
		SwingUtilities.invokeAndWait(() -> Forms.fields(cicli).get("cmzcicliver_descript").setText("Ciclo epossidico"));
		assertNull(Forms.save(cicli));
		assertEquals("Ciclo epossidico", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmzcicliver_descript FROM cmzcicliver WHERE cmzcicliver_code = 901"));
	}

	/** The parameters (cmz0050): their one row made on opening, the protocols and the painting plant's web service changed and saved. */
	@Test
	void parametersAreChangedAndSaved() throws Exception {
		Fixture.behindLicence();
		// Every cmzpar row is deleted so that opening the form has to make the single row, which
		// the query below reads back with code 0.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzpar");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz0050");
		Forms.loaded(app);
		assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmzpar_code FROM cmzpar"));
		// Modify is clicked before typing, so the fields of the loaded row are changed rather than
		// a new row being started.
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_modifica.doClick());
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("cmzpar_protcomm").setText("CZ");
			Forms.fields(app).get("cmzpar_cospro_wsapi").setText("http://127.0.0.1:1/cospro");
		});
		assertNull(Forms.save(app));
		// The three columns are joined with '|', so the row reads "0|CZ|" followed by the web
		// service URL typed above.
		assertEquals("0|CZ|http://127.0.0.1:1/cospro", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', cmzpar_code, cmzpar_protcomm, cmzpar_cospro_wsapi) FROM cmzpar"));
	}

	/** The groups of processes (cmz0400): an empty group code refused; two groups saved, found, changed and deleted. */
	@Test
	void groupsOfProcessesAreKept() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz0400");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		// Enter on the empty group code, right after New, raises the required-field message;
		// invokeLater avoids blocking on that modal message.
		SwingUtilities.invokeLater(() -> Forms.enter(Forms.fields(app).get("cmzlavgrp_lavgrpcode")));
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		// The form is closed here. The remaining checks go through Registry.use, given the screen
		// code, table, key field, two codes, their descriptions, the process codes for two slots,
		// and no expected message.
		SwingUtilities.invokeAndWait(() -> app.finalize());
		Registry.use("cmz0400", "cmzlavgrp", "cmzlavgrp_lavgrpcode", new String[] { "TG1", "TG2" }, "cmzlavgrp_descript",
				new String[] { "Zincatura e verniciatura", "Solo zincatura" }, Map.of("cmzlavgrp_codlav_1", "TZN1", "cmzlavgrp_codlav_2", "TVN1"), null);
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzlav WHERE cmzlav_lavcode IN ('TZN1', 'TVN1')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzcicliver WHERE cmzcicliver_code = 901");
		// Lock rows of every form the tests open are removed, matched by application code in the
		// azienda schema.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('cmz0300', 'cmz0500', 'cmz0050', 'cmz0400')");
	}
}
