/*
 * Drives ges3100 directly instead of through the Screen helper. It opens the main window only if
 * its tab is not showing, opens the application with Fixture, reads its text fields from the
 * txt_vett map held by Application, and takes the first MyTableInput as the instalment grid.
 * Actions that raise a modal dialog are posted with invokeLater so that Fixture.message can read
 * the dialog; the rest run with invokeAndWait. A tabdoc row RB with type 55 gives the instalment a
 * payment document. Before the test and in @AfterAll, the term T30, RB and ges3100's lockrec rows
 * are removed.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The payment terms screen (ges3100) in the main window, behind the licence: a new term typed in
 * its fields and its instalment grid through the grid's cell editors, refused while the
 * instalment's document is not a payment document, then saved and read back.
 */
class PaymentTermsTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'T30'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'RB'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges3100'");
	}

	@Test
	void newTermWithItsInstalmentIsSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges3100'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabpag WHERE tabpag_code = 'T30'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'RB'");
		// RB with type 55 is the payment document that the second save accepts; the first try with
		// FT is refused.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('RB', 'Ricevuta bancaria', 55)");
		// Builds the main window only when none is showing, so a window left open by an earlier
		// test is reused.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges3100 app = (ges3100) Fixture.open("ges3100");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		MyTableInput table = (MyTableInput) Fixture.all(app).stream().filter(c -> c instanceof MyTableInput).findFirst().get();
		Forms.loaded(app);
		MyButton simula = button(app, "Simula");
		// The Simula button's icon must be exactly one text line high in the button's own font.
		assertEquals(simula.getFontMetrics(simula.getFont()).getHeight(), simula.getIcon().getIconHeight(), "icona alta una riga");

		// Nuovo raises no dialog, so it can run with invokeAndWait.
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		MyTextField code = txt.get("tabpag_code");
		// invokeLater because Enter on the code raises the modal "insert?" question, which must be
		// read and answered from the test thread.
		SwingUtilities.invokeLater(() -> {
			code.setText("T30");
			Forms.enter(code);
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("tabpag_descript").setText("Ricevuta bancaria 30 gg fine mese");
			txt.get("tabpag_scadfiss").setText("31");
			txt.get("tabpag_scocass").setText("2,5");
			// the new instalment opens its document code for typing; the other cells are typed in turn
			button(app, "segno_piu.png").doClick();
			type(table, 1, "FT");
			type(table, 2, "30");
			type(table, 3, "100");
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// FT has no payment-document row, so saving is refused.
		assertEquals("Inserire un codice documento di pagamento valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> type(table, 1, "RB"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// A null message within three seconds means the save raised no dialog.
		assertNull(Fixture.message(3000));
		Forms.loaded(app);

		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT * FROM tabpag WHERE tabpag_code = 'T30'");
			 ResultSet rs = ps.executeQuery()) {
			assertTrue(rs.next(), "pagamento salvato");
			assertEquals("Ricevuta bancaria 30 gg fine mese", rs.getString("tabpag_descript"));
			assertEquals(31, rs.getInt("tabpag_scadfiss"));
			assertEquals(2.5, rs.getDouble("tabpag_scocass"));
			assertEquals("RB", rs.getString("tabpag_codedoc_1"));
			assertEquals(30, rs.getInt("tabpag_gioscad_1"));
			assertEquals(100.0, rs.getDouble("tabpag_percrata_1"));
			// Only the first instalment is filled, so the second document code is stored as an
			// empty string.
			assertEquals("", rs.getString("tabpag_codedoc_2"));
		}
		// the screen shows the saved term again, its instalment with its simulated due date
		assertEquals("T30", code.getText());
		// After the save, the grid shows the one instalment, with 30 days in column 2 and the
		// simulated due date in column 4.
		assertEquals(1, table.getRowCount());
		assertEquals(Integer.valueOf(30), table.getValueAt(0, 2));
		assertNotNull(table.getValueAt(0, 4));
	}

	/** Types into the cell of the first row as its editor shows it, and commits it. */
	private static void type(MyTableInput table, int col, String text) {
		// editCellAt runs only if that column is not already being edited, so it does not replace
		// an editor the screen opened itself; stopCellEditing then commits the text to the model.
		if (!table.isEditing() || table.getEditingColumn() != col) table.editCellAt(0, col);
		((MyTextField) table.getEditorComponent()).setText(text);
		table.getCellEditor().stopCellEditing();
	}

	/**
	 * Matches either the button's text or its imgname, so both "Simula" and "segno_piu.png" work;
	 * get() throws if no button matches.
	 */
	private static MyButton button(Application app, String textOrImage) {
		return (MyButton) Fixture.all(app).stream()
				.filter(c -> c instanceof MyButton && (textOrImage.equals(((MyButton) c).getText()) || textOrImage.equals(((MyButton) c).imgname)))
				.findFirst().get();
	}
}
