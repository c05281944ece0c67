/*
 * Drives the work-order screen cml0100 on the Swing event thread against the company database.
 * Fixture rows are inserted first. The form is then filled by setting fields and calling their
 * listeners. Each outcome is checked through the dialog message Fixture reports, or by reading the
 * saved tables back with SQL. Both tests share the main window and the database, and clean runs
 * before the first test's inserts and again in close, so the same codes can be reused on each run.
 */
package program.commesselav;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A work order (cml0100) typed in the main window behind the licence: its document type, date and
 * number, the customer (a row before it is refused), two rows of processing services with their quantities and prices; saved, its totals and
 * rows read back; printed with its layout; a file attached to it (none chosen is refused) is archived
 * with its content, listed among its attachments and deleted from there; a machine's cost in a
 * service's details becomes the row's cost and margin.
 */
class CmlOrderTest {

	/**
	 * The company's accounting currency as read before the first test switches it to EUR; close
	 * writes it back to the table and to Globs.AZIENDA.
	 */
	private static String valconto;

	/**
	 * Runs once after both tests: screens are closed before the rows they show are deleted, then
	 * the currency is restored in the table and in the in-memory company map, and Gest_Val is made
	 * again after that restore.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = ?", valconto);
		Globs.AZIENDA.put("azienda_valconto", valconto);
		Main.gv = new Gest_Val();
	}

	@Test
	void orderIsSavedWithItsRows() throws Exception {
		Fixture.behindLicence();
		// Removes what an earlier run may have left, since the inserts below reuse the same codes
		// and keys.
		clean();
		// Fixtures the document type needs: a VAT code, a deposit and a stock cause on it, a
		// protocol, the goods account 40-10-8, and type TCL naming that cause, protocol and
		// account. Then its parameters, one customer, one machine cost centre at 4.5, and two
		// services taxed at 22%.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('T22', 'IVA 22', 22)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMC', 'Magazzino commesse')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt) VALUES ('TCM', 'Scarico commesse', 0, 2, 'TMC', 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('TCP', 2026, 'Commesse')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 8, 'Merci commesse')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('TCL', 'Commessa di lavorazione', 10, 'TCM', 'TCP', '40-10-8')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('TCL', 'Commessa di lavorazione')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9701, 'Officina Rossi')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cencostab (cencostab_code, cencostab_descript, cencostab_costomacch, cencostab_costotipmacc) VALUES ('TMC1', 'Laser 3 kW', 4.5, 1)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavserv (comlavserv_code, comlavserv_descript, comlavserv_codiva) VALUES ('TSV1', 'Taglio laser', 'T22'), ('TSV2', 'Piegatura', 'T22')");
		// the company keeps its accounts in euro, two decimals
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT IGNORE INTO azienda.valute (valute_code, valute_descript, valute_moneta, valute_cambioeur, valute_decimali) VALUES ('EUR', 'Euro', 'EUR', 1, 2)");
		// Kept before the change so close can put it back.
		valconto = Globs.AZIENDA.getString("azienda_valconto");
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_valconto = 'EUR'");
		Globs.AZIENDA.put("azienda_valconto", "EUR");
		// The main window is built on the event thread only when no earlier test left one showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// Made again after the currency is set to EUR, as close does after restoring it.
		Main.gv = new Gest_Val();
		cml0100 app = (cml0100) Fixture.open("cml0100");
		// The document type is chosen first by typing its code and firing Enter; Nuovo then starts
		// a blank order of that type, and each pause lets the screen finish before the next step.
		MyTextField code = Forms.fields(app).get("comlavtes_doccode");
		SwingUtilities.invokeAndWait(() -> code.setText("TCL"));
		SwingUtilities.invokeAndWait(() -> Forms.enter(code));
		Thread.sleep(800);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		Thread.sleep(800);
		// invokeLater, not invokeAndWait: Enter on the number opens a modal question, and waiting
		// on this block would stall the test thread that must answer it.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("comlavtes_docdate").setMyText("2026-07-01");
			Forms.fields(app).get("comlavtes_docnum").setText("1");
			Forms.enter(Forms.fields(app).get("comlavtes_docnum"));
		});
		// No TCL order with this date and number exists, so the screen offers to create it and Si
		// accepts.
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		Thread.sleep(800);
		MyButton add = (MyButton) Forms.field(app, "btn_corpo_add");
		// a row before the customer
		SwingUtilities.invokeLater(add::doClick);
		assertEquals("Selezionare prima il cliente!", Fixture.message(10000));
		Fixture.answer(null);
		// The customer code is set and its focus listeners are called by hand, so the lookup run
		// on leaving the field happens without the window needing real focus.
		SwingUtilities.invokeAndWait(() -> {
			MyTextField cli = Forms.fields(app).get("comlavtes_cliforcode");
			cli.setText("9701");
			for (FocusListener l : cli.getFocusListeners())
				l.focusLost(new FocusEvent(cli, FocusEvent.FOCUS_LOST));
		});
		MyTableInput table = (MyTableInput) Forms.field(app, "table_corpo");
		// Each entry is service code, quantity and unit price, written to columns 1, 4 and 7; only
		// the code cell is passed true.
		String[][] rows = { { "TSV1", "10", "12" }, { "TSV2", "3", "5" } };
		for (int r = 0; r < rows.length; r++) {
			// Each click adds row r before its cells are written; the pause lets the new row
			// appear.
			SwingUtilities.invokeLater(add::doClick);
			Thread.sleep(500);
			Forms.cell(table, r, 1, rows[r][0], true);
			Forms.cell(table, r, 4, rows[r][1], false);
			Forms.cell(table, r, 7, rows[r][2], false);
		}
		Forms.shot(app, "cml0100");
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// The save must raise no message.
		assertEquals(null, Fixture.message(3000));
		Forms.shot(app, "cml0100");
		// Totals traced: 10 x 12 = 120 and 3 x 5 = 15 give a taxable 135; 22% of it is 29.7, and
		// the document total is 164.7. Adding 0E0 turns the decimals into doubles, so they print
		// without trailing zeros.
		assertEquals("Officina Rossi|135|29.7|164.7", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', comlavtes_clifordesc, comlavtes_totimpon + 0E0, comlavtes_totimpos + 0E0, comlavtes_totdocum + 0E0)"
				+ " FROM comlavtes WHERE comlavtes_doccode = 'TCL'"));
		// Rows are numbered 1 and 2 in typing order, each with the service's description from its
		// table and a net amount of quantity times price.
		assertEquals("1 TSV1 Taglio laser 10 120|2 TSV2 Piegatura 3 15", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', comlavmov_docriga, comlavmov_procode, comlavmov_prodesc, comlavmov_proqtacons + 0E0,"
				+ " comlavmov_imponettiva + 0E0) ORDER BY comlavmov_docriga SEPARATOR '|') FROM comlavmov WHERE comlavmov_doccode = 'TCL'"));
		// printed with its layout
		String text = ListPdf.print(app);
		// ListPdf.print returns the printed text; header, rows and total are matched as
		// substrings, with amounts shown to one decimal.
		assertTrue(text.contains("Commessa TCL 2026-07-01 1 Cliente Officina Rossi"), text);
		assertTrue(text.contains("TSV1 Taglio laser 10.0 12.0 120.0") && text.contains("TSV2 Piegatura 3.0 5.0 15.0") && text.contains("Totale imponibile 135.0"), text);
		// a file attached to the saved order: none chosen is refused, then one chosen in the file window is archived
		File file = Files.writeString(Files.createTempFile("scheda", ".txt"), "Scheda di lavorazione TCL").toFile();
		// btn_vett is declared in Application and read through that class; it maps names to the
		// screen's buttons.
		MyButton reg = (MyButton) ((Map<?, ?>) Forms.field(Application.class, app, "btn_vett")).get("cmlalleg_reg");
		SwingUtilities.invokeLater(reg::doClick);
		// The attachment window's save button is found by its trimmed text; pressing it before any
		// file is chosen brings the refusal.
		AbstractButton save = Fixture.find(AbstractButton.class, c -> c.isShowing() && "Salva documento".equals(c.getText() == null ? null : c.getText().trim()), 10000);
		SwingUtilities.invokeLater(save::doClick);
		assertEquals("Nessun file da archiviare!", Fixture.message(10000));
		Fixture.answer(null);
		// The browse button is found by its tooltip; the JFileChooser it opens gets its selection
		// set and approved directly.
		MyButton browse = Fixture.find(MyButton.class, c -> c.isShowing() && "Seleziona un file dal PC.".equals(c.getToolTipText()), 5000);
		SwingUtilities.invokeLater(browse::doClick);
		JFileChooser chooser = Fixture.find(JFileChooser.class, c -> c.isShowing(), 10000);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		SwingUtilities.invokeAndWait(save::doClick);
		// Stored as attachment number 1 under the file's own name, with all 25 bytes of content.
		assertEquals("1 " + file.getName() + " 25", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', comlavalleg_allegnum, comlavalleg_allegname, LENGTH(comlavalleg_allegblob)) FROM comlavalleg WHERE comlavalleg_doccode = 'TCL'"));
		// listed among the order's attachments, and deleted from there
		MyButton vis = (MyButton) ((Map<?, ?>) Forms.field(Application.class, app, "btn_vett")).get("cmlalleg_vis");
		SwingUtilities.invokeLater(vis::doClick);
		// Waits for a table with rows inside the attachment list window; column 2 shows the file
		// name.
		JTable list = Fixture.find(JTable.class, t -> t.isShowing() && SwingUtilities.getWindowAncestor(t) instanceof Popup_CmlAllegLis && t.getRowCount() > 0, 10000);
		assertEquals(file.getName(), String.valueOf(list.getValueAt(0, 2)).trim());
		SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(0, 0));
		AbstractButton delete = Fixture.find(AbstractButton.class, c -> c.isShowing() && "Elimina".equals(c.getText() == null ? null : c.getText().trim()), 5000);
		SwingUtilities.invokeLater(delete::doClick);
		// Elimina asks first; the trailing newline is part of the message text.
		assertEquals("Confermare la cancellazione degli allegati selezionati?\n", Fixture.message(10000));
		Fixture.answer("Si");
		// the list reloaded without it
		for (int x = 0; x < 50 && list.getRowCount() > 0; x++)
			Thread.sleep(100);
		Thread.sleep(500);
		// The database holds no attachment for TCL after the delete.
		assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM comlavalleg WHERE comlavalleg_doccode = 'TCL'"));
		// Esci is looked for only inside the attachment list window, so a button with the same
		// text elsewhere is not taken.
		AbstractButton exit = Fixture.find(AbstractButton.class, c -> c.isShowing() && SwingUtilities.getWindowAncestor(c) instanceof Popup_CmlAllegLis && "Esci".equals(c.getText().trim()), 5000);
		SwingUtilities.invokeAndWait(exit::doClick);
		// a machine in the first service's details: its cost (quantity 10 at 4.5) becomes the row's cost
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(800);
		SwingUtilities.invokeAndWait(() -> table.changeSelection(0, 1, false, false));
		MyButton det = (MyButton) ((Map<?, ?>) Forms.field(Application.class, app, "btn_vett")).get("btn_gestcomp");
		SwingUtilities.invokeLater(det::doClick);
		// The details window has its own table and buttons, reached by name like the main form's.
		Popup_Comlavdet pop = Fixture.find(Popup_Comlavdet.class, d -> d.isShowing(), 10000);
		MyTableInput dt = (MyTableInput) Forms.field(pop, "table_corpo");
		SwingUtilities.invokeLater(((MyButton) Forms.field(pop, "btn_corpo_add"))::doClick);
		Thread.sleep(500);
		// The movement type is chosen before the code is typed; index 1 is stored as typemov 1.
		SwingUtilities.invokeAndWait(() -> ((MyComboBox) Forms.field(pop, "cell_typemov")).setSelectedIndex(1));
		Thread.sleep(500);
		// TMC1 costs 4.5 per unit; the detail row has the service row's quantity 10, so its cost
		// is 10 x 4.5 = 45.
		Forms.cell(dt, 0, 1, "TMC1", true);
		SwingUtilities.invokeAndWait(((MyButton) Forms.field(pop, "btn_conferma"))::doClick);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertEquals(null, Fixture.message(3000));
		assertEquals("1 TMC1 Laser 3 kW 10 45", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', comlavdet_typemov, comlavdet_procode, comlavdet_prodesc, comlavdet_proqtacons + 0E0, comlavdet_costotot + 0E0)"
				+ " FROM comlavdet WHERE comlavdet_doccode = 'TCL'"));
		// The service row now carries that cost, and its margin is its net 120 less 45, that is
		// 75.
		assertEquals("45|75", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', comlavmov_costotot + 0E0, comlavmov_margine + 0E0) FROM comlavmov WHERE comlavmov_doccode = 'TCL' AND comlavmov_docriga = 1"));
		// an order's two rows of one service renumbered on saving, a row of that service added above them: the rows of another document
		// that refer to them follow each its own row
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavmov (comlavmov_doccode, comlavmov_docdate, comlavmov_docnum, comlavmov_docriga, comlavmov_procode) VALUES"
				+ " ('TCL', '2026-07-02', 2, 1, 'TSV1'), ('TCL', '2026-07-02', 2, 2, 'TSV1')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO comlavmov (comlavmov_doccode, comlavmov_docdate, comlavmov_docnum, comlavmov_docriga, comlavmov_docrifcode, comlavmov_docrifdate,"
				+ " comlavmov_docrifnum, comlavmov_docrifriga, comlavmov_procode) VALUES ('TCX', '2026-07-03', 1, 1, 'TCL', '2026-07-02', 2, 1, 'TSV1'), ('TCX', '2026-07-03', 1, 2, 'TCL', '2026-07-02', 2, 2, 'TSV1')");
		List<MyHashMap> mov = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM comlavmov WHERE comlavmov_doccode = 'TCL' AND comlavmov_docnum = 2 ORDER BY comlavmov_docriga");
		MyHashMap added = new MyHashMap();
		added.put("comlavmov_procode", "TSV1");
		// The order's row list is replaced by a blank TSV1 row in front of the two stored ones,
		// then written straight through scrivi_comlavmov, which must return true.
		app.gestcml.vett_cmlmov = new ArrayList<>(List.of(added, mov.get(0), mov.get(1)));
		assertTrue(app.gestcml.scrivi_comlavmov(Globs.DB.CONN_DBAZI, null, "cml0100", "TCL", "2026-07-02", 2, false));
		// The write numbers the rows 1, 2 and 3, so the old rows 1 and 2 become 2 and 3, and TCX's
		// references move with them.
		assertEquals("2|3", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(comlavmov_docrifriga ORDER BY comlavmov_docriga SEPARATOR '|') FROM comlavmov WHERE comlavmov_doccode = 'TCX'"));
		// The screen is closed on the event thread.
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** Nuovo's mode, then the list's, is on the toolbar once the form's setOpenMode returns (a button's change takes the tree lock, held here meanwhile). */
	@Test
	void toolbarTakesTheModeAtOnce() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Main.gv = new Gest_Val();
		cml0100 app = (cml0100) Fixture.open("cml0100");
		Forms.loaded(app);
		// A two-cell array lets the lambda hand back the two readings taken on the event thread.
		boolean[] exit = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			synchronized (app.getTreeLock()) {
				app.baseform.setOpenMode(Globs.MODE_NEW, true);
				exit[0] = app.baseform.getToolBar().btntb_exit.isEnabled();
				app.baseform.setOpenMode(Globs.MODE_VIS, true);
				exit[1] = app.baseform.getToolBar().btntb_exit.isEnabled();
			}
		});
		// Exit is off while a new record is being entered and back on in the list's mode.
		assertFalse(exit[0]);
		assertTrue(exit[1]);
		// the list that the list's mode reloads, read before the screen closes
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/**
	 * Order rows, details and attachments go before their heads, then the stock movements for TCL
	 * and the fixtures; record locks held by cml0100 are cleared last.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavalleg WHERE comlavalleg_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavdet WHERE comlavdet_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cencostab WHERE cencostab_code = 'TMC1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavmov WHERE comlavmov_doccode IN ('TCL', 'TCX')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavtes WHERE comlavtes_doccode = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM comlavserv WHERE comlavserv_code IN ('TSV1', 'TSV2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9701");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'TCL'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 8");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'TCP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'TCM'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'TMC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabiva WHERE tabiva_code = 'T22'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'cml0100'");
	}
}
