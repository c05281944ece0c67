/*
 * Runs the same create-and-save sequence on the four code-table screens in TABLES, all in the
 * general database. On each screen a save with no code must show the required-field message.
 * Typing ZT1 must then prompt for insertion, and after "Si" the save with its description is read
 * back through descript. Only fel0012 also goes through change and delete. clean removes ZT1 from
 * all four tables and the screens' record locks.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
 * The e-invoice code tables (fel0010 document types, fel0011 payment types, fel0012 VAT natures,
 * fel0013 tax regimes): a code typed in each, refused without its code; one changed and deleted.
 */
class FelTabelleTest {

	/**
	 * Each pair is the screen code, then its table. The table name also prefixes the field and
	 * column names, as in fetabdoc_code.
	 */
	private static final String[][] TABLES = { { "fel0010", "fetabdoc" }, { "fel0011", "fetabpag" }, { "fel0012", "naturaiva" }, { "fel0013", "regfisc" } };

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		for (String[] t : TABLES)
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM " + t[1] + " WHERE " + t[1] + "_code = 'ZT1'");
		// The pattern fel001% matches the lock rows of all four screens.
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic LIKE 'fel001%'");
	}

	@Test
	void codesAreTypedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		for (String[] t : TABLES) {
			Application app = Fixture.open(t[0]);
			Forms.loaded(app);
			Forms.toolbar(app, "btntb_nuovo", true);
			Forms.toolbar(app, "btntb_salva", false);
			assertEquals("Campo Obbligatorio", Fixture.message(5000), t[0]);
			Fixture.answer(null);
			Forms.set(app, t[1] + "_code", "ZT1");
			Forms.toolbar(app, "btntb_salva", false);
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
			Fixture.answer("Si");
			Forms.set(app, t[1] + "_descript", "Codice di prova " + t[0]);
			assertNull(Forms.saveMessage(app), t[0]);
			// descript reads the row from the database, so the check shows the save reached the
			// table, not just the screen.
			assertEquals("Codice di prova " + t[0], descript(t[1]));
			if (t[0].equals("fel0012")) {
				Forms.shot("fel0012");
				Forms.toolbar(app, "btntb_modifica", true);
				Forms.set(app, "naturaiva_descript", "Natura cambiata");
				assertNull(Forms.saveMessage(app));
				assertEquals("Natura cambiata", descript(t[1]));
				Forms.toolbar(app, "btntb_delete", false);
				assertEquals("Confermi la cancellazione dei dati selezionati?", Fixture.message(5000));
				Fixture.answer("Si");
				Forms.loaded(app);
				// After the delete is confirmed and the screen reloads, the test waits 500 ms
				// before expecting the row to be gone.
				Thread.sleep(500);
				assertNull(descript(t[1]));
			}
			SwingUtilities.invokeAndWait(app::finalize);
		}
	}

	private static String descript(String table) throws Exception {
		// The table name is joined into the statement, so one query fits every table whose columns
		// follow the name_code and name_descript pattern. It returns null when no ZT1 row exists.
		try (PreparedStatement ps = Globs.DB.CONN_DBGEN.prepareStatement("SELECT " + table + "_descript FROM " + table + " WHERE " + table + "_code = 'ZT1'");
			 ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
