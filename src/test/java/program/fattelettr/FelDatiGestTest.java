/*
 * Drives two screens of the main window against the company database. fel0200 saves two
 * management-data rows under the test kind TD-PROVA, and fel0350 saves one correlated row for a
 * test customer. Each step sets fields, asks for a save and checks the message it shows, where
 * null means no message. A refused save is dismissed with Fixture.answer before its fields are
 * corrected. clean runs before the test and after all tests, so rows left by an earlier run do not
 * change the counts.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * The e-invoice's other management data (fel0200): two data of one kind, an administration
 * reference refused over 20 characters; and a customer's correlated data (fel0350), refused
 * without the column it fills.
 */
class FelDatiGestTest {

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM feldatigest WHERE feldatigest_tipodato = 'TD-PROVA'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM feldatigestcorr WHERE feldatigestcorr_tipodato = 'TD-PROVA'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98401");
		// The record locks taken by the two screens are removed too, so a later run can open the
		// same records.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('fel0200', 'fel0350')");
	}

	@Test
	void managementDataAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		// The customer with type 0 and code 98401 is the one fel0350 refers to below; inserting it
		// after clean means it exists exactly once.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98401, 'Comune di Prova')");
		// Main is built on the event thread only when its tab window is not already showing, so
		// tests in one JVM share a single window.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("fel0200");
		Forms.nuovo(app, "feldatigest_tipodato", "TD-PROVA");
		Forms.set(app, "feldatigest_type", "1", "feldatigest_rifertesto", "Ufficio acquisti e contratti della sede");
		// Type 1 with a text of 39 characters is refused; the 16-character text set next passes
		// the 20-character limit.
		assertEquals("Con la tipologia 'Riferimento Amministrazione' Il campo Riferimento Testo non può superare i 20 caratteri.", Forms.saveMessage(app));
		Fixture.answer(null);
		Forms.set(app, "feldatigest_rifertesto", "Ufficio acquisti");
		assertNull(Forms.saveMessage(app));
		Forms.nuovo(app, "feldatigest_tipodato", "TD-PROVA");
		Forms.set(app, "feldatigest_type", "0", "feldatigest_rifertesto", "Ordine interno", "feldatigest_rifernumer", "42");
		assertNull(Forms.saveMessage(app));
		Forms.shot("fel0200");
		// Ordering by feldatigest_idprogr gives save order, so index 0 is the type-1 row and index
		// 1 the type-0 row with the number 42.
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM feldatigest WHERE feldatigest_tipodato = 'TD-PROVA' ORDER BY feldatigest_idprogr");
		assertEquals(2, rows.size());
		assertEquals("Ufficio acquisti", rows.get(0).get("feldatigest_rifertesto"));
		assertEquals("42.0", rows.get(1).get("feldatigest_rifernumer"));
		// finalize is run on the event thread, which closes fel0200 before fel0350 is opened.
		SwingUtilities.invokeAndWait(app::finalize);

		Application corr = Fixture.open("fel0350");
		Forms.nuovo(corr, "feldatigestcorr_clifortype", "0", "feldatigestcorr_cliforcode", "98401", "feldatigestcorr_tipodato", "TD-PROVA", "feldatigestcorr_typeoper", "0");
		// Without a column name the save stops on the required-field message; setting
		// tesdoc_rifdocnum with column type 1 then lets it save.
		assertEquals("Campo Obbligatorio", Forms.saveMessage(corr));
		Fixture.answer(null);
		Forms.set(corr, "feldatigestcorr_colname", "tesdoc_rifdocnum", "feldatigestcorr_typecol", "1");
		assertNull(Forms.saveMessage(corr));
		Forms.shot("fel0350");
		rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM feldatigestcorr WHERE feldatigestcorr_tipodato = 'TD-PROVA'");
		assertEquals(1, rows.size());
		assertEquals("tesdoc_rifdocnum", rows.get(0).get("feldatigestcorr_colname"));
		assertEquals("98401", rows.get(0).get("feldatigestcorr_cliforcode"));
	}
}
