package program.contabilitue0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
 * balances it.
 */
class ManualEntryTest {

	private static String valconto;

	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('ZGI', 'Giroconto prova')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript, pconti_sezbil) VALUES (63, 0, 0, 'Disponibilita liquide', 1), "
				+ "(63, 1, 0, 'Cassa e banche', 1), (63, 1, 1, 'Cassa', 1), (63, 1, 2, 'Banca', 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO azienda.valute (valute_code, valute_descript, valute_moneta, valute_cambioeur, valute_decimali) VALUES ('ZLI', 'Lira prova', 'ZLI', 1936.27, 0)");
		valconto = Globs.AZIENDA.getString("azienda_valconto");
		currency("ZLI");
		Globs.AZIENDA.put("azienda_protnota", "ZPG");
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		currency(valconto);
		Globs.AZIENDA.put("azienda_protnota", "");
		clean();
	}

	static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_causconta = 'ZGI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM regcon WHERE regcon_causconta = 'ZGI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causcon WHERE causcon_code = 'ZGI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 63");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.valute WHERE valute_code = 'ZLI'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'ZPG'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'con0000'");
	}

	static void currency(String code) throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", code);
		Globs.AZIENDA.put("azienda_valconto", code);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Main.gv = new Gest_Val();
	}

	@Test
	void unbalancedEntryIsRefusedAndTheBalancedOneSaved() throws Exception {
		con0000 app = (con0000) Fixture.open("con0000");
		Forms.loaded(app);
		SwingUtilities.invokeAndWait(() -> Forms.form(app).getToolBar().btntb_nuovo.doClick());
		MyTextField caus = Forms.fields(app).get("regcon_causconta");
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("regcon_date").setText("10/04/2026");
			caus.setText("ZGI");
			Forms.enter(caus);
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		MyTableInput movcon = (MyTableInput) Forms.field(con0000.class, app, "table_movcon");
		MyButton add = (MyButton) Forms.field(con0000.class, app, "btn_movcon_add");
		row(movcon, add, 0, "1");
		type(movcon, 0, 5, "150");
		assertFalse(movcon.isEditing());
		assertEquals(150.0, movcon.getModel().getValueAt(0, 5));
		assertEquals("150", ((MyLabel) Forms.field(con0000.class, app, "lbl_movcon_differ")).getText());
		SwingUtilities.invokeLater(() -> Forms.form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Il totale dare non corrisponde al totale avere della registrazione.\n\nConfermi comunque la registrazione?\n", Fixture.message(10000));
		Fixture.answer("No");
		assertEquals("", rows("SELECT regcon_num FROM regcon WHERE regcon_causconta = 'ZGI'"));
		// the second row takes the difference in Avere
		row(movcon, add, 1, "2");
		save(app);
		assertEquals("1 63 1 1 150.0 0|2 63 1 2 150.0 1", rows("SELECT movcon_riga, movcon_mastro, movcon_conto, movcon_sottoconto, movcon_importo, movcon_sezione"
				+ " FROM movcon WHERE movcon_causconta = 'ZGI' ORDER BY movcon_riga"));
	}

	/** A new row of account 63 1 sottoconto. */
	private static void row(MyTableInput movcon, MyButton add, int row, String sottoconto) throws Exception {
		SwingUtilities.invokeAndWait(add::doClick);
		type(movcon, row, 1, "63");
		type(movcon, row, 2, "1");
		type(movcon, row, 3, sottoconto);
	}

	private static void type(MyTableInput movcon, int row, int col, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			movcon.editCellAt(row, col);
			((MyTextField) movcon.getEditorComponent()).setText(text);
			movcon.getCellEditor().stopCellEditing();
		});
	}
}
