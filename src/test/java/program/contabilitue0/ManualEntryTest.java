package program.contabilitue0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static program.contabilitue0.PrimaNotaTest.click;
import static program.contabilitue0.PrimaNotaTest.header;
import static program.contabilitue0.PrimaNotaTest.rows;
import static program.contabilitue0.PrimaNotaTest.save;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A journal entry typed row by row in con0000 (a causal with no VAT register), in the main window
 * behind the licence, for a company whose currency has no decimals: the amount typed in Dare is
 * taken; the entry of that row alone is refused on save as unbalanced, and saved once a second row
 * balances it. A row whose cost centres come to more than its amount is refused, and saved once a
 * centre's share is lowered.
 */
class ManualEntryTest {

	/**
	 * The company's own currency, put back in close after the tests ran with ZLI.
	 */
	private static String valconto;

	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		clean();
		// ZGI does not ask for cost centres, ZCC does (causcon_abilcentricosto 1).
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript, causcon_abilcentricosto) VALUES ('ZGI', 'Giroconto prova', 0), ('ZCC', 'Spese per reparto prova', 1)");
		// Account 63 at every level, from mastro to sottoconto, so each row's account is found.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezbil) VALUES (63, 0, 0, 'Disponibilita liquide', 1), "
				+ "(63, 1, 0, 'Cassa e banche', 1), (63, 1, 1, 'Cassa', 1), (63, 1, 2, 'Banca', 1)");
		// an expense account whose cost centres are two departments at half each
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezbil, pconti_typeco, pconti_ragrcen) VALUES (63, 1, 3, 'Spese', 2, 3, 'ZR')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cencostab (cencostab_code, cencostab_descript) VALUES ('ZC1', 'Reparto uno'), ('ZC2', 'Reparto due')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cencostabrg (cencostabrg_code, cencostabrg_descript, cencostabrg_codecosto_1, cencostabrg_percincid_1, cencostabrg_codecosto_2, cencostabrg_percincid_2) "
				+ "VALUES ('ZR', 'Reparti prova', 'ZC1', 50, 'ZC2', 50)");
		// A currency with no decimals, so amounts and cost-centre shares are rounded to whole
		// units.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.valute (valute_code, valute_descript, valute_moneta, valute_cambioeur, valute_decimali) VALUES ('ZLI', 'Lira prova', 'ZLI', 1936.27, 0)");
		valconto = Globs.AZIENDA.getString("azienda_valconto");
		currency("ZLI");
		// Set in memory only; the save uses it as the entry's protocol.
		Globs.AZIENDA.put("azienda_protnota", "ZPG");
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		// The original currency comes back before the rows are deleted, so the company no longer
		// points at ZLI.
		currency(valconto);
		// Reset to an empty protocol, the value PrimaNotaTest also leaves behind.
		Globs.AZIENDA.put("azienda_protnota", "");
		clean();
	}

	static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_causconta IN ('ZGI', 'ZCC')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_causconta IN ('ZGI', 'ZCC')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causcon WHERE causcon_code IN ('ZGI', 'ZCC')");
		// Cost-centre movements go before the centres and the grouping they refer to.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencosmov WHERE cencosmov_codecosto IN ('ZC1', 'ZC2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencostab WHERE cencostab_code IN ('ZC1', 'ZC2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencostabrg WHERE cencostabrg_code = 'ZR'");
		// Every account of mastro 63, all four levels made in data.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 63");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.valute WHERE valute_code = 'ZLI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'ZPG'");
		// A lock left by con0000 would stop the next run from opening a new entry.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'con0000'");
	}

	static void currency(String code) throws Exception {
		// Both the database and the in-memory company row are changed, so screens reading either
		// see the same currency.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", code);
		Globs.AZIENDA.put("azienda_valconto", code);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// Gest_Val is built again after the currency changes, so the screens opened later use one
		// made after the switch.
		Main.gv = new Gest_Val();
	}

	@Test
	void unbalancedEntryIsRefusedAndTheBalancedOneSaved() throws Exception {
		con0000 app = entry("ZGI");
		MyTableInput movcon = (MyTableInput) Forms.field(con0000.class, app, "table_movcon");
		row(app, 0, "1", "150");
		// The cell editor was stopped, not left open, so the amount reached the model.
		assertFalse(movcon.isEditing());
		// Column 5 holds Dare; the typed 150 is stored as a double.
		assertEquals(150.0, movcon.getModel().getValueAt(0, 5));
		// The difference shows 150 with no decimals, the currency's setting.
		assertEquals("150", ((MyLabel) Forms.field(con0000.class, app, "lbl_movcon_differ")).getText());
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Il totale dare non corrisponde al totale avere della registrazione.\n\nConfermi comunque la registrazione?\n", Fixture.message(10000));
		// No refuses the unbalanced save, so no entry of ZGI may exist.
		Fixture.answer("No");
		assertEquals("", rows("SELECT regcon_num FROM regcon WHERE regcon_causconta = 'ZGI'"));
		// the second row takes the difference in Avere
		row(app, 1, "2", null);
		// Row 2 is given no amount; it takes the 150 difference on its own.
		save(app);
		// Row 1 with 150 in Dare (section 0), row 2 with the same 150 in Avere (section 1):
		// balanced.
		assertEquals("1 63 1 1 150.0 0|2 63 1 2 150.0 1", rows("SELECT movcon_riga, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_importo, movcon_sezione"
				+ " FROM movcon WHERE movcon_causconta = 'ZGI' ORDER BY movcon_riga"));
	}

	@Test
	void costCentresOverTheRowAreRefusedAndTheLoweredShareSaved() throws Exception {
		con0000 app = entry("ZCC");
		// the expense of 151 split in half between the departments: each half, rounded to the currency's no decimals, is 76
		row(app, 0, "3", "151");
		// The balancing row takes 151 in Avere, so the entry is balanced and only the centres can
		// refuse it.
		row(app, 1, "2", null);
		// click, not save, because the save is expected to be refused with a message.
		click(app);
		// 76 + 76 makes 152, one more than the row's 151.
		assertEquals("L'importo dei centri di costo non può superare l'importo della riga contabile!", Fixture.message(10000));
		Fixture.answer(null);
		// The refusal saved nothing.
		assertEquals("", rows("SELECT regcon_num FROM regcon WHERE regcon_causconta = 'ZCC'"));
		// the second department's share lowered to 75 in the cost centres' tab
		SwingUtilities.invokeAndWait(() -> Forms.form(app).tabbedpane.setSelectedIndex(1));
		// Row 1, column 3 is the second centre's amount; 76 + 75 makes 151, the row's amount.
		type((MyTableInput) Forms.field(con0000.class, app, "table_cencos"), 1, 3, "75");
		Forms.shot(app, "con0000_cencos");
		save(app);
		// Both centres on the row of account 63 1 3, ZC1 kept at 76 and ZC2 lowered to 75.
		assertEquals("1 63 1 3 ZC1 76.0|1 63 1 3 ZC2 75.0", rows("SELECT cencosmov_riga, cencosmov_mastro, cencosmov_conto, cencosmov_sottoconto, cencosmov_codecosto, cencosmov_importo"
				+ " FROM cencosmov WHERE cencosmov_codecosto IN ('ZC1', 'ZC2') ORDER BY cencosmov_rigacosto"));
	}

	/** A new entry of the causal, dated 10/04/2026, in con0000 opened as the menu opens it. */
	private static con0000 entry(String causal) throws Exception {
		con0000 app = (con0000) Fixture.open("con0000");
		// The screen's list has to finish loading before New, or it would overwrite the new
		// record.
		Forms.loaded(app);
		header(app, causal, "10/04/2026");
		return app;
	}

	/** A new row of account 63 1 sottoconto, and its amount in Dare where one is given. */
	private static void row(con0000 app, int row, String sottoconto, String dare) throws Exception {
		MyTableInput movcon = (MyTableInput) Forms.field(con0000.class, app, "table_movcon");
		SwingUtilities.invokeAndWait(((MyButton) Forms.field(con0000.class, app, "btn_movcon_add"))::doClick);
		type(movcon, row, 1, "63");
		type(movcon, row, 2, "1");
		type(movcon, row, 3, sottoconto);
		if (dare != null) type(movcon, row, 5, dare);
	}

	/** Types the cell's text once the table lets it be edited (a refused save, a row's centres, come back on the event thread). */
	private static void type(MyTableInput table, int row, int col, String text) throws Exception {
		// An array, since a lambda cannot assign a local; it also ends the loop once the edit is
		// taken.
		boolean[] typed = new boolean[1];
		// Up to 50 tries 100 ms apart, about 5 seconds, while a refused save or a row's centres
		// hold the table.
		for (int x = 0; x < 50 && !typed[0]; x++) {
			if (x > 0) Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				// editCellAt answers false while the table refuses editing; nothing is typed until
				// it answers true.
				if (typed[0] = table.editCellAt(row, col)) {
					((MyTextField) table.getEditorComponent()).setText(text);
					table.getCellEditor().stopCellEditing();
				}
			});
		}
	}
}
