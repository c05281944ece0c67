/*
 * Drives the document-parameters form ges0500 through the Swing event thread, step by step. A row
 * inserted straight into pardoc is selected and shown. A new record is refused without its code,
 * then inserted, saved and checked in the database. It is reopened, changed with a layout picked
 * from a popup list, saved again and finally deleted. Each step reads the form's dialogs through
 * Fixture.message and the stored columns through Sql.valueFound. The helper select must run before
 * each step that acts on an existing record, since the toolbar buttons work on the row it picks.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The document parameters (ges0500) from Main, behind the licence: a row written with the table's
 * defaults is shown; a new record without a code is refused, then typed, saved, read back,
 * changed (its print layout chosen from the list of the layouts) and deleted.
 */
class DocumentParamsTest {

	@AfterAll
	static void close() throws Exception {
		// JUnit runs this after the test even when the test fails, so the PDA and PDB rows and the
		// form's lock row do not stay behind for later test classes.
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code IN ('PDA', 'PDB')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0500'");
	}

	@Test
	void parametersAreTypedSavedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		// The same rows are cleared again before the form opens, so a run that stopped halfway
		// still starts from the same table contents.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges0500'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code IN ('PDA', 'PDB')");
		// parameters written by another job, with the table's defaults
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('PDA', 'Parametri di default')");
		// A Main already shown by an earlier test in the same JVM is reused instead of creating a
		// second one.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges0500 app = (ges0500) Fixture.open("ges0500");
		// Both maps are keyed by column name, read from the form's txt_vett and cmb_vett fields,
		// so the test types and reads each field by its pardoc column.
		HashMap<String, MyTextField> txt = Forms.vett(app, "txt_vett");
		HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
		Forms.loaded(app);
		select(app, "PDA");
		// No dialog within 1.5 s means selecting the row raised no error.
		assertNull(Fixture.message(1500));
		assertEquals("Parametri di default", txt.get("pardoc_descript").getText());
		// PDA was inserted with only its code and description, so this index comes from the
		// column's default as the form shows it.
		assertEquals(1, cmb.get("pardoc_abilritacconto").getSelectedIndex());

		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// Enter on the next field with the code still empty triggers the required-field check on
		// the code.
		Forms.enter(txt.get("pardoc_utigroup"), "");
		assertEquals("Campo Obbligatorio", Fixture.message(5000));
		Fixture.answer(null);
		// invokeAndWait, so the code is in the field before the next Enter is sent.
		SwingUtilities.invokeAndWait(() -> txt.get("pardoc_code").setText("PDB"));
		Forms.enter(txt.get("pardoc_utigroup"), "");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		// Answering Si puts the form in insert mode for PDB; the sleep gives it time to clear and
		// enable the fields.
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			txt.get("pardoc_descript").setText("Bolle di vendita");
			// Index 0 differs from the default seen on PDA, so the query below proves the choice
			// was saved and not defaulted.
			cmb.get("pardoc_abilritacconto").setSelectedIndex(0);
		});
		// invokeLater keeps the test thread free: a dialog opened by the save would block an
		// invokeAndWait call until someone answered it.
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(2000));
		Forms.loaded(app);
		assertEquals("Bolle di vendita 0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', pardoc_descript, pardoc_abilritacconto) FROM pardoc WHERE pardoc_code = 'PDB'"));

		select(app, "PDB");
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> txt.get("pardoc_descript").setText("Bolle di vendita al banco"));
		// the list's button with no layout row chosen yet: the layout picked in the list is added
		SwingUtilities.invokeLater(((MyButton) Forms.field(ges0500.class, app, "btn_table_lis"))::doClick);
		// Waits up to 10 s for a table with rows inside a Popup_Lista, the list of layouts opened
		// by the button.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// Selects the row whose second column is mag0100; if none matches, nothing is selected
			// and the row count check below fails.
			for (int x = 0; x < list.getRowCount(); x++)
				if ("mag0100".equals(list.getValueAt(x, 1))) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		Thread.sleep(500);
		assertEquals(1, ((MyTableInput) Forms.field(ges0500.class, app, "tablayout")).getRowCount());
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(2000));
		Forms.loaded(app);
		// The layout is stored as the same string that DocumentKindsTest writes directly into
		// pardoc_coordilist.
		assertEquals("Bolle di vendita al banco 1-mag0100-false", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', pardoc_descript, pardoc_coordilist) FROM pardoc WHERE pardoc_code = 'PDB'"));

		select(app, "PDB");
		// Delete asks for confirmation in a dialog, so it is clicked with invokeLater and answered
		// from the test thread.
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_delete.doClick());
		String ask = Fixture.message(5000);
		// Only checks that the dialog is a question, not its wording.
		assertTrue(ask != null && ask.contains("?"), ask);
		Fixture.answer("Si");
		Thread.sleep(1000);
		assertFalse(Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM pardoc WHERE pardoc_code = 'PDB'"));
	}

	/**
	 * Scans the form's list model for the row with the given pardoc_code and selects it; with no
	 * match nothing changes. The 800 ms sleep lets the form load the selected record into its
	 * fields before the caller acts on it.
	 */
	private static void select(ges0500 app, String code) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < app.baseform.gest_table.getModel().getRowCount(); x++)
				if (code.equals(app.baseform.gest_table.getModel().getRowAt(x).getString("pardoc_code"))) app.baseform.gest_table.changeRowSel(x, 0, true);
		});
		Thread.sleep(800);
	}
}
