package program.commzinc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Lista;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The beams of the galvanizing plant (cmz0200) behind the licence: a new beam without code is
 * refused, two beams are saved, a third with a code already used is refused; two orders are hung on
 * the first, one with its binding data, which go to its zinc process and its start date; the whole
 * beam untied with its data frees the positions and ends the order's zinc process and the order;
 * the second beam's description changed, then the beam deleted.
 */
class CmzBeamTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void beamsAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzlav (cmzlav_lavcode, cmzlav_descript, cmzlav_typelav) VALUES ('TZL', 'Zincatura a caldo', 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmztes (cmztes_commcode, cmztes_commdate, cmztes_clifordesc) VALUES ('TZB1', '2026-05-04', 'Serramenti Verdi'), ('TZB2', '2026-05-05', 'Ferro Battuto Neri')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cmzmov (cmzmov_commcode, cmzmov_lavcode, cmzmov_lavidxord) VALUES ('TZB1', 'TZL', 1), ('TZB2', 'TZL', 1)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("cmz0200");
		// The screen builds its buttons and table after opening. Without the wait the search can
		// start on an empty window.
		Thread.sleep(1000);
		// Matched on trimmed text and limited to this screen's window, since another open screen
		// could have a button with the same label.
		AbstractButton nuova = Fixture.find(AbstractButton.class, b -> "Nuova Trave".equals(b.getText() == null ? null : b.getText().trim()) && SwingUtilities.isDescendingFrom(b, app), 5000);
		assertNotNull(nuova);
		SwingUtilities.invokeLater(nuova::doClick);
		// An empty code is refused before anything is written.
		type("", "");
		assertEquals("Inserire il codice della trave!", Fixture.message(10000));
		Fixture.answer(null);
		type("TT1", "Trave lunga 12 m");
		// Lets the save finish before the next click opens a new window.
		Thread.sleep(1000);
		SwingUtilities.invokeLater(nuova::doClick);
		type("TT2", "Trave corta 6 m");
		Thread.sleep(1000);
		SwingUtilities.invokeLater(nuova::doClick);
		// TT1 again, refused, so only the two first beams are in the table.
		type("TT1", "Doppione");
		assertEquals("Il codice trave è già utilizzato!", Fixture.message(10000));
		Fixture.answer(null);
		Thread.sleep(1000);
		assertEquals("TT1 Trave lunga 12 m|TT2 Trave corta 6 m", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', cmztravi_travcode, cmztravi_travdesc) ORDER BY cmztravi_travcode SEPARATOR '|')"
				+ " FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'"));
		// two orders hung on beam TT1, the first with its binding data (complete binding)
		JTable table = (JTable) Forms.field(app, "table");
		hang(table, "TZB1", 3, true);
		hang(table, "TZB2", 4, false);
		Forms.shot(app, "cmz0200");
		assertEquals("TZB1|TZB2", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', cmztravi_codcomm_3, cmztravi_codcomm_4) FROM cmztravi WHERE cmztravi_travcode = 'TT1'"));
		String process = "SELECT GROUP_CONCAT(CONCAT_WS(' ', cmzmov_commcode, cmzmov_statolav, cmzmov_leginizuser, cmzmov_legfineuser, cmzmov_dateinizlav = CURDATE(), cmzmov_slegfineuser,"
				+ " cmzmov_datefinelav = CURDATE(), cmztes_dateinizlav = CURDATE(), cmztes_datefinelav = CURDATE()) ORDER BY cmzmov_commcode SEPARATOR '|')"
				+ " FROM cmzmov JOIN cmztes ON cmztes_commcode = cmzmov_commcode WHERE cmzmov_commcode LIKE 'TZB%'";
		// CONCAT_WS drops NULLs but keeps empty strings, so the double spaces in TZB2's part
		// require its users to be empty, not NULL. The comparisons with CURDATE() give 1 for a
		// date set today and 0 for another date. TZB1, bound with data: state 1, both binding
		// users, and the start dates set today.
		assertEquals("TZB1 1 admin admin 1  0 1 0|TZB2 0   0  0 0 0", Sql.value(Globs.DB.CONN_DBAZI, process));
		// the whole beam untied, with the untying data
		AbstractButton untie = (AbstractButton) ((Map<?, ?>) Forms.field(Application.class, app, "btn_vett")).get("btn_trave_sleg");
		SwingUtilities.invokeLater(untie::doClick);
		confirm(true);
		// "|" means both positions hold empty strings; had they been NULL, CONCAT_WS would give an
		// empty result.
		assertEquals("|", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', cmztravi_codcomm_3, cmztravi_codcomm_4) FROM cmztravi WHERE cmztravi_travcode = 'TT1'"));
		// Untying with data moves TZB1 to state 2, writes the untying user and sets both end dates
		// today. TZB2, hung without data, is untouched.
		assertEquals("TZB1 2 admin admin 1 admin 1 1 1|TZB2 0   0  0 0 0", Sql.value(Globs.DB.CONN_DBAZI, process));
		// beam TT2's description changed, then TT2 deleted
		Map<?, ?> buttons = (Map<?, ?>) Forms.field(Application.class, app, "btn_vett");
		select(table, "TT2", 0);
		SwingUtilities.invokeLater(((AbstractButton) buttons.get("btn_trave_mod"))::doClick);
		// A null code leaves the code field alone, as the edit window only changes the
		// description.
		type(null, "Trave corta 5 m");
		Thread.sleep(1000);
		assertEquals("Trave corta 5 m", Sql.value(Globs.DB.CONN_DBAZI, "SELECT cmztravi_travdesc FROM cmztravi WHERE cmztravi_travcode = 'TT2'"));
		select(table, "TT2", 0);
		SwingUtilities.invokeLater(((AbstractButton) buttons.get("btn_trave_del"))::doClick);
		assertEquals("Confermi l'eliminazione della trave \"TT2\"?", Fixture.message(10000));
		Fixture.answer("Si");
		Thread.sleep(1000);
		assertEquals("TT1", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(cmztravi_travcode) FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'"));
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** An order chosen in the active orders' list by a double click on a free position of the selected beam, and confirmed. */
	private static void hang(JTable table, String order, int pos, boolean data) throws Exception {
		select(table, "TT1", pos);
		SwingUtilities.invokeLater(() -> {
			// A synthetic double click (click count 2) handed straight to the table's listeners on
			// the event thread, so no real mouse is needed.
			MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2, false, MouseEvent.BUTTON1);
			for (MouseListener l : table.getMouseListeners())
				l.mouseClicked(e);
		});
		// The popup list is taken only once it has rows, since it may show before it is filled.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		SwingUtilities.invokeAndWait(() -> {
			for (int x = 0; x < list.getRowCount(); x++)
				for (int y = 0; y < list.getColumnCount(); y++)
					if (order.equals(String.valueOf(list.getValueAt(x, y)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		confirm(data);
	}

	/** The cell of a beam's row selected. */
	private static void select(JTable table, String beam, int col) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (beam.equals(((MyHashMap) table.getValueAt(r, 0)).getString("rowdes"))) table.changeSelection(r, col, false, false);
		});
	}

	/** The confirmation with its option to write the data into the order, OK. */
	private static void confirm(boolean data) throws Exception {
		// The option is the only checkbox inside the option pane.
		MyCheckBox flag = Fixture.find(MyCheckBox.class, c -> SwingUtilities.getAncestorOfClass(JOptionPane.class, c) != null, 10000);
		assertNotNull(flag);
		SwingUtilities.invokeAndWait(() -> flag.setSelected(data));
		Fixture.answer("OK");
		// Gives the writes that follow OK time to reach the database before it is queried.
		Thread.sleep(1500);
	}

	private static void clean() throws Exception {
		// Beams first, then order rows, headers and the process they refer to.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztravi WHERE cmztravi_travcode LIKE 'TT%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzmov WHERE cmzmov_commcode LIKE 'TZB%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmztes WHERE cmztes_commcode LIKE 'TZB%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cmzlav WHERE cmzlav_lavcode = 'TZL'");
	}

	/** The beam's window: code (a new beam) and description typed, OK. */
	private static void type(String code, String desc) throws Exception {
		MyTextField first = Fixture.find(MyTextField.class, t -> SwingUtilities.getAncestorOfClass(JOptionPane.class, t) != null, 10000);
		assertNotNull(first);
		JOptionPane pane = (JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, first);
		List<MyTextField> fields = Fixture.all(pane).stream().filter(c -> c instanceof MyTextField).map(c -> (MyTextField) c).collect(Collectors.toList());
		// Lets the dialog finish laying out before its fields are filled.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {
			// The fields come in the pane's order: the first is the code, the second the
			// description.
			if (code != null) fields.get(0).setText(code);
			fields.get(1).setText(desc);
		});
		Fixture.answer("OK");
	}
}
