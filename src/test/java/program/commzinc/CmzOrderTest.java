/*
 * Takes one galvanizing order through four screens on the Swing event thread. cmz0100 creates,
 * details, saves, edits, prints and deletes it; cmz0200 hangs it on a beam, cmz1000 finds it, and
 * cmz5000 opens and prints it. Input is given by setting fields and calling their focus, key and
 * mouse listeners directly, and dialogs are answered through Fixture. The helpers pick rows from
 * lists, press named buttons and check the order as opened in a dialog. clean runs before the test
 * and after all tests, and its TZ.% pattern clears any order the protocol may have numbered.
 */
package program.commzinc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextArea;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * A galvanizing order made in cmz0100 behind the licence: refused while the parameters have no
 * protocol, then numbered by it; refused without its customer; its processes from its group and
 * from their table, the first one's detail; saved and read back; a photo attached to the second
 * process; its weight changed; found through the list and printed; then hung on a beam in cmz0200
 * and opened from there, found and opened in cmz1000, opened by cmz5000's F7 and printed by it;
 * at last deleted, its processes and its photo with it.
 */
class CmzOrderTest {

	@AfterAll
	static void close() throws Exception {
		// Screens are closed before the rows they show are deleted.
		Fixture.closeAll();
		clean();
	}

	@Test
	@SuppressWarnings("unchecked")
	void orderIsMadeAndFound() throws Exception {
		Fixture.behindLicence();
		// Removes an earlier run's order, fixtures and every parameter row.
		clean();
		// Two processes, a group holding only the first, and one customer.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzlav (cmzlav_lavcode, cmzlav_descript, cmzlav_typelav) VALUES ('TZO1', 'Sabbiatura', 0), ('TZO2', 'Zincatura a caldo', 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzlavgrp (cmzlavgrp_lavgrpcode, cmzlavgrp_descript, cmzlavgrp_codlav_1) VALUES ('TZG', 'Solo sabbiatura', 'TZO1')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9811, 'Carpenteria Bianchi')");
		// the orders' protocol of this year: TZ.1, TZ.2, ...
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript, tabprot_preftype, tabprot_preftext, tabprot_prefchar) VALUES ('TZP', YEAR(CURDATE()), 'Commesse zincatura', 1, 'TZ', 4)");
		// A parameter row with no protocol, which is why the first Nuovo is refused.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzpar (cmzpar_code) VALUES ('0')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		cmz0100 app = (cmz0100) Fixture.open("cmz0100");
		Thread.sleep(1000);
		// invokeLater because the refusal is a modal message that this thread must answer.
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_nuovo::doClick);
		assertEquals("Codice protocollo non valido su tabella parametri commesse!", Fixture.message(10000));
		Fixture.answer(null);
		// With the protocol set, Nuovo takes its next number and fills the order code with the
		// prefix, a dot and the number.
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE cmzpar SET cmzpar_protcomm = 'TZP'");
		SwingUtilities.invokeAndWait(app.baseform.getToolBar().btntb_nuovo::doClick);
		assertEquals("TZ.1", Forms.fields(app).get("cmztes_commcode").getText());
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_salva::doClick);
		// The first save offers to insert the new record; Si accepts, and the next save meets the
		// customer check.
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		Thread.sleep(500);
		// saved without its customer
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_salva::doClick);
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		// the customer, the group's process, a second one from the table
		leave(Forms.fields(app).get("cmztes_cliforcode"), "9811");
		// saved without a process
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_salva::doClick);
		// With a customer but no process rows, the save is refused.
		assertEquals("Inserire almeno una lavorazione!", Fixture.message(10000));
		Fixture.answer(null);
		// Leaving the group field with TZG brings in its one process TZO1 as the first row.
		leave(Forms.fields(app).get("cmztes_lavgrpcode"), "TZG");
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("cmztes_numpezzi").setText("12"));
		// The add button opens a list, and pick chooses TZO2 from it, giving two rows.
		SwingUtilities.invokeLater(button(app, "btn_lav_add")::doClick);
		pick("TZO2");
		JTable rows = (JTable) Forms.field(app, "table_lav");
		assertEquals(2, rows.getRowCount());
		// the first process's detail
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(button(app, "btn_lav_det")::doClick);
		// The detail window of the selected row keeps its combos, fields, areas and buttons in
		// maps keyed by column name.
		Popup_CmzmovDett det = Fixture.find(Popup_CmzmovDett.class, d -> d.isShowing(), 10000);
		Thread.sleep(500);
		// Status index 1, a start date and notes are set before Conferma writes them back to the
		// row.
		SwingUtilities.invokeAndWait(() -> {
			((Map<String, MyComboBox>) Forms.field(det, "cmb_vett")).get("cmzmov_statolav").setSelectedIndex(1);
			((Map<String, MyTextField>) Forms.field(det, "txt_vett")).get("cmzmov_dateinizlav").setMyText("2026-07-02");
			((Map<String, MyTextArea>) Forms.field(det, "txa_vett")).get("cmzmov_notegen").setText("Grado SA 2.5");
			((Map<String, MyButton>) Forms.field(det, "btn_vett")).get("btn_conferma").doClick();
		});
		Thread.sleep(800);
		// the second process's detail closed by its window's close button: its row stays as it was
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(1, 1));
		SwingUtilities.invokeLater(button(app, "btn_lav_det")::doClick);
		Popup_CmzmovDett closed = Fixture.find(Popup_CmzmovDett.class, d -> d.isShowing(), 10000);
		Thread.sleep(500);
		// WINDOW_CLOSING is dispatched as the title bar's close button would send it.
		SwingUtilities.invokeAndWait(() -> closed.dispatchEvent(new WindowEvent(closed, WindowEvent.WINDOW_CLOSING)));
		Thread.sleep(800);
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_salva::doClick);
		// The save raises no message.
		assertEquals(null, Fixture.message(3000));
		Forms.shot(app, "cmz0100");
		// Header read back: code, customer, group, 12 pieces, and admin as the registering user.
		assertEquals("TZ.1|9811|Carpenteria Bianchi|TZG|12|admin", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', cmztes_commcode, cmztes_cliforcode, cmztes_clifordesc, cmztes_lavgrpcode, cmztes_numpezzi + 0E0, cmztes_utregcomm) FROM cmztes WHERE cmztes_commcode LIKE 'TZ.%'"));
		// Row 1 carries status 1, the date and notes from its detail; row 2 keeps status 0, the
		// zero date and empty notes, since closing its window changed nothing.
		assertEquals("1 TZO1 1 2026-07-02 Grado SA 2.5|2 TZO2 0 0000-00-00 ", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', cmzmov_lavidxord, cmzmov_lavcode, cmzmov_statolav, cmzmov_dateinizlav, cmzmov_notegen)"
				+ " ORDER BY cmzmov_lavidxord SEPARATOR '|') FROM cmzmov WHERE cmzmov_commcode = 'TZ.1'"));
		// The protocol's counter stands at 1 after this one order.
		assertEquals("1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT tabprot_lastprot FROM tabprot WHERE tabprot_code = 'TZP'"));
		// a photo of the second process, chosen in the file window
		File photo = Files.writeString(Files.createTempFile("trave", ".jpg"), "foto della trave").toFile();
		SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(1, 1));
		// The image window opens for the selected second process.
		SwingUtilities.invokeLater(button(app, "btn_img_add")::doClick);
		Popup_Cmzimgdoc img = Fixture.find(Popup_Cmzimgdoc.class, d -> d.isShowing(), 10000);
		Thread.sleep(500);
		// a file highlighted and the file window cancelled: no file is taken
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(img, "btn_vett")).get("cmzimgdoc_filename")::doClick);
		JFileChooser cancelled = Fixture.find(JFileChooser.class, c -> c.isShowing(), 10000);
		SwingUtilities.invokeAndWait(() -> {
			cancelled.setSelectedFile(photo);
			cancelled.cancelSelection();
		});
		Forms.idle();
		// The name stays empty after the cancel even though a file was selected in the chooser.
		assertEquals("", ((Map<String, MyTextField>) Forms.field(img, "txt_vett")).get("cmzimgdoc_filename").getText());
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(img, "btn_vett")).get("cmzimgdoc_filename")::doClick);
		JFileChooser chooser = Fixture.find(JFileChooser.class, c -> c.isShowing(), 10000);
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(photo);
			chooser.approveSelection();
		});
		// Operation type index 2 and a description; the type is stored as 2.
		SwingUtilities.invokeAndWait(() -> {
			((Map<String, MyComboBox>) Forms.field(img, "cmb_vett")).get("cmzimgdoc_typeoper").setSelectedIndex(2);
			((Map<String, MyTextField>) Forms.field(img, "txt_vett")).get("cmzimgdoc_filedesc").setText("Trave legata");
		});
		SwingUtilities.invokeLater(((Map<String, MyButton>) Forms.field(img, "btn_vett")).get("btn_conferma")::doClick);
		// Conferma saves the image by itself and reports it.
		assertEquals("Salvataggio eseguito correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		// The image is tied to process TZO2 at position 2, with the file's name, its description
		// and all 16 bytes.
		assertEquals("TZO2|2|2|" + photo.getName() + "|Trave legata|16", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', cmzimgdoc_lavcode, cmzimgdoc_lavidxord, cmzimgdoc_typeoper, cmzimgdoc_filename,"
				+ " cmzimgdoc_filedesc, LENGTH(cmzimgdoc_filedata)) FROM cmzimgdoc WHERE cmzimgdoc_commcode = 'TZ.1'"));
		// its final weight changed
		SwingUtilities.invokeAndWait(app.baseform.getToolBar().btntb_modifica::doClick);
		// Typed with a decimal comma; read back as 352.25.
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("cmztes_pesofine").setText("352,25"));
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_salva::doClick);
		assertEquals(null, Fixture.message(3000));
		assertEquals("352.25", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmztes_pesofine + 0E0 FROM cmztes WHERE cmztes_commcode = 'TZ.1'"));
		// found through the toolbar's list, shown with its rows and its photo, printed
		SwingUtilities.invokeLater(app.baseform.getToolBar().btntb_findlist::doClick);
		pick("TZ.1");
		Thread.sleep(800);
		// Loaded back: the code, its two process rows and its one image row.
		assertEquals("TZ.1 2 1", Forms.fields(app).get("cmztes_commcode").getText() + " " + rows.getRowCount() + " " + ((JTable) Forms.field(app, "table_img")).getRowCount());
		String text = ListPdf.print(app);
		assertTrue(text.contains("Commessa TZ.1") && text.contains("Cliente Carpenteria Bianchi"), text);
		// Statuses print as words, and the unstarted process's zero date is not printed.
		assertTrue(text.contains("1 TZO1 Sabbiatura In lavorazione 2026-07-02") && text.contains("2 TZO2 Zincatura a caldo Non iniziata") && !text.contains("0000-00-00"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());

		// hung on a beam in cmz0200, opened from there
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmztravi (cmztravi_travcode, cmztravi_travdesc) VALUES ('TZT', 'Trave di prova')");
		Application beams = Fixture.open("cmz0200");
		Thread.sleep(1000);
		// Column 0 of each row holds a MyHashMap whose rowdes is the beam code; the matching row
		// is selected.
		JTable beam = (JTable) Forms.field(beams, "table");
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < beam.getRowCount(); r++)
				if ("TZT".equals(((MyHashMap) beam.getValueAt(r, 0)).getString("rowdes"))) beam.changeSelection(r, 1, false, false);
		});
		// The double click opens a list of orders. After TZ.1 is picked, a question with a
		// checkbox appears, and it is unticked before OK.
		doubleClick(beam);
		pick("TZ.1");
		MyCheckBox flag = Fixture.find(MyCheckBox.class, c -> SwingUtilities.getAncestorOfClass(JOptionPane.class, c) != null, 10000);
		SwingUtilities.invokeAndWait(() -> flag.setSelected(false));
		Fixture.answer("OK");
		Thread.sleep(1000);
		// The order lands in the beam's first order slot.
		assertEquals("TZ.1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmztravi_codcomm_1 FROM cmztravi WHERE cmztravi_travcode = 'TZT'"));
		// btn_comm_ges opens the beam's order in a cmz0100 dialog, which opened checks and closes.
		SwingUtilities.invokeLater(button(beams, "btn_comm_ges")::doClick);
		opened();
		SwingUtilities.invokeAndWait(() -> beams.finalize());
		// found in cmz1000, opened by a double click
		Application search = Fixture.open("cmz1000");
		// Waits for the background load started on opening before any refresh is pressed.
		listed(search);
		// A message raised on opening is dismissed if one shows within the short wait.
		if (Fixture.message(500) != null) Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			// A wide date range, so the order is listed whenever the test runs.
			Forms.fields(search).get("dateiniz").setMyText("2000-01-01");
			Forms.fields(search).get("datefine").setMyText("2099-12-31");
		});
		SwingUtilities.invokeAndWait(button(search, "btn_agglista")::doClick);
		listed(search);
		// Column 1 holds the order code; the TZ.1 row is selected before the double click opens
		// it.
		JTable found = (JTable) Forms.field(search, "tableins");
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < found.getRowCount(); r++)
				if ("TZ.1".equals(String.valueOf(found.getValueAt(r, 1)).trim())) found.setRowSelectionInterval(r, r);
		});
		doubleClick(found);
		opened();
		SwingUtilities.invokeAndWait(() -> search.finalize());
		// cmz5000: F7 on the order range opens it, and its print lists the order
		Application print = Fixture.open("cmz5000");
		MyTextField from = Forms.fields(print).get("commcodeiniz");
		SwingUtilities.invokeAndWait(() -> {
			// The window is brought forward and focus is asked for; focus arrives later, so the
			// loop waits up to 3 s for it.
			SwingUtilities.getWindowAncestor(from).toFront();
			from.requestFocus();
		});
		for (int i = 0; i < 30 && KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner() != from; i++)
			Thread.sleep(100);
		// The F7 press is handed straight to the field's key listeners, inside invokeLater because
		// it opens the order in a modal dialog that opened then checks.
		SwingUtilities.invokeLater(() -> {
			KeyEvent f7 = new KeyEvent(from, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_F7, KeyEvent.CHAR_UNDEFINED);
			for (KeyListener l : from.getKeyListeners())
				l.keyPressed(f7);
		});
		opened();
		// Both code bounds are TZ.1 and the dates span wide, so the print covers only this order.
		SwingUtilities.invokeAndWait(() -> {
			from.setText("TZ.1");
			Forms.fields(print).get("commcodefine").setText("TZ.1");
			Forms.fields(print).get("commdateiniz").setMyText("2000-01-01");
			Forms.fields(print).get("commdatefine").setMyText("2099-12-31");
		});
		text = ListPdf.print(print);
		// The printed line shows the customer and the 12 pieces, and the summary counts one order.
		assertTrue(text.contains(" Carpenteria Bianchi 12.0 0.0 0.0") && text.contains("Commesse stampate 1"), text);
		SwingUtilities.invokeAndWait(() -> print.finalize());
		// deleted: its processes and its photo go with it
		cmz0100 again = (cmz0100) Fixture.open("cmz0100");
		Thread.sleep(1000);
		SwingUtilities.invokeLater(again.baseform.getToolBar().btntb_findlist::doClick);
		pick("TZ.1");
		Thread.sleep(800);
		SwingUtilities.invokeLater(again.baseform.getToolBar().btntb_delete::doClick);
		// Delete warns first; after Si, a Popup_ConfMulti asks for a word to be typed.
		assertTrue(Fixture.message(10000).contains("Confermi comunque la cancellazione"));
		Fixture.answer("Si");
		// the word that confirms a delete
		MyTextField word = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		Forms.enter(word, "OK");
		Thread.sleep(1500);
		// Head, processes and image are all gone.
		assertEquals("0 0 0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS(' ', (SELECT COUNT(*) FROM cmztes WHERE cmztes_commcode = 'TZ.1'),"
				+ " (SELECT COUNT(*) FROM cmzmov WHERE cmzmov_commcode = 'TZ.1'), (SELECT COUNT(*) FROM cmzimgdoc WHERE cmzimgdoc_commcode = 'TZ.1'))"));
		SwingUtilities.invokeAndWait(() -> again.finalize());
	}

	/** Nuovo's mode, then the list's, is on the toolbar once the form's setOpenMode returns (a button's change takes the tree lock, held here meanwhile). */
	@Test
	void toolbarTakesTheModeAtOnce() throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		cmz0100 app = (cmz0100) Fixture.open("cmz0100");
		Forms.loaded(app);
		boolean[] exit = new boolean[2];
		SwingUtilities.invokeAndWait(() -> {
			synchronized (app.getTreeLock()) {
				app.baseform.setOpenMode(Globs.MODE_NEW, true);
				exit[0] = app.baseform.getToolBar().btntb_exit.isEnabled();
				app.baseform.setOpenMode(Globs.MODE_VIS, true);
				exit[1] = app.baseform.getToolBar().btntb_exit.isEnabled();
			}
		});
		assertFalse(exit[0]);
		assertTrue(exit[1]);
		// the list that the list's mode reloads, read before the screen closes
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** The order's screen opened as a dialog by its caller: the order TZ.1 shown with its processes, then closed. */
	private static void opened() throws Exception {
		// Waits up to 15 s for a cmz0100 shown inside a JDialog, then up to 5 s for its two
		// process rows to load.
		cmz0100 dlg = Fixture.find(cmz0100.class, c -> c.isShowing() && SwingUtilities.getWindowAncestor(c) instanceof JDialog, 15000);
		JTable rows = (JTable) Forms.field(dlg, "table_lav");
		for (int i = 0; i < 50 && rows.getRowCount() < 2; i++)
			Thread.sleep(100);
		// Code, customer and row count are checked as one string.
		assertEquals("TZ.1 Carpenteria Bianchi 2", Forms.fields(dlg).get("cmztes_commcode").getText() + " " + Forms.fields(dlg).get("cmztes_clifordesc").getText() + " " + rows.getRowCount());
		SwingUtilities.invokeAndWait(() -> dlg.finalize());
	}

	/** cmz1000's list loaded in the background (a refresh asked for meanwhile would be dropped). */
	static void listed(Application search) throws Exception {
		// Polls tasklist, the screen's SwingWorker, for up to 10 s until it is done; the pause and
		// the empty invokeAndWait let the events it queued run before the caller goes on.
		for (int i = 0; i < 100 && !((SwingWorker<?, ?>) Forms.field(search, "tasklist")).isDone(); i++)
			Thread.sleep(100);
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** A value typed into a field, then the field left. */
	private static void leave(MyTextField field, String text) throws Exception {
		// On the event thread: the text first, then each focus listener's focusLost, so the
		// field's leave handling runs without real focus.
		SwingUtilities.invokeAndWait(() -> {
			field.setText(text);
			for (FocusListener l : field.getFocusListeners())
				l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
		});
	}

	@SuppressWarnings("unchecked")
	private static MyButton button(Application app, String name) {
		// btn_vett is declared in Application and maps names to the screen's buttons.
		return ((Map<String, MyButton>) Forms.field(Application.class, app, "btn_vett")).get(name);
	}

	/** The row showing code chosen in the open list, with Enter. */
	private static void pick(String code) throws Exception {
		// Waits for a table with rows inside a Popup_Lista. Every cell is compared, so the last
		// matching row stays selected, and Enter is fired even if nothing matched.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < list.getRowCount(); x++)
				for (int y = 0; y < list.getColumnCount(); y++)
					if (code.equals(String.valueOf(list.getValueAt(x, y)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		Thread.sleep(500);
	}

	private static void doubleClick(JTable table) {
		SwingUtilities.invokeLater(() -> {
			// A double click (click count 2) built by hand and given to each mouse listener;
			// callers select the row first.
			MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1);
			for (MouseListener l : table.getMouseListeners())
				l.mouseClicked(e);
		});
	}

	/**
	 * Images and processes go before their orders, then beams, processes, group, customer,
	 * protocol, every parameter row, and locks left by cmz0100 and cmz0200.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzimgdoc WHERE cmzimgdoc_commcode LIKE 'TZ.%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzmov WHERE cmzmov_commcode LIKE 'TZ.%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztes WHERE cmztes_commcode LIKE 'TZ.%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztravi WHERE cmztravi_travcode = 'TZT'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzlav WHERE cmzlav_lavcode IN ('TZO1', 'TZO2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzlavgrp WHERE cmzlavgrp_lavgrpcode = 'TZG'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9811");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'TZP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzpar");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('cmz0100', 'cmz0200')");
	}
}
