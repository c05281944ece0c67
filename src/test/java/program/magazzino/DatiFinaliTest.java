/*
 * Fills the final stock table (datfinmag) with two products of deposit DF, year 2026. It then
 * checks mag4800 twice: it must refuse to refresh while deposit and year are empty, and once they
 * are typed it must list both rows. A real stock is then set through the table model, and the
 * saved real stock and difference are read back.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Statement;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * The final stock data of a deposit and year (mag4800): listed, and the real stock counted typed
 * in its column, saved with its difference from the book stock; without a deposit it says so.
 */
class DatiFinaliTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void giacenzaReale() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM datfinmag WHERE datfinmag_codedep = 'DF'");
			st.execute("INSERT INTO datfinmag (datfinmag_codedep, datfinmag_anno, datfinmag_codepro, datfinmag_descpro, datfinmag_giaccont) VALUES"
					+ " ('DF', '2026', 'DF1', 'Vernice bianca', 10), ('DF', '2026', 'DF2', 'Pennello piatto', 4)");
		}
		Application app = Fixture.open("mag4800");
		// Deposit and year are still empty at this point.
		Forms.clickLater("Aggiorna");
		assertEquals("Codice deposito / anno mancanti!", Fixture.message(5000));
		Fixture.answer(null);

		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("datfinmag_codedep").setText("DF");
			Forms.fields(app).get("datfinmag_anno").setText("2026");
		});
		Forms.clickLater("Aggiorna");
		// Waits up to ten seconds for a table inside this screen that has both DF rows.
		JTable table = Fixture.find(JTable.class, t -> SwingUtilities.isDescendingFrom(t, app) && t.getRowCount() == 2, 10000);
		assertNotNull(table);
		SwingUtilities.invokeAndWait(() -> {
			int col = table.getColumnModel().getColumnIndex("Giacenza Reale");
			// The row is found by any cell reading "DF1". The value is set in the model,
			// converting view indices, because sorting or moved columns can make view and model
			// indices differ.
			for (int r = 0; r < table.getRowCount(); r++)
				for (int c = 0; c < table.getColumnCount(); c++)
					if ("DF1".equals(String.valueOf(table.getValueAt(r, c)))) table.getModel().setValueAt(8.0, table.convertRowIndexToModel(r), table.convertColumnIndexToModel(col));
		});
		// The book stock of DF1 is 10, so a real stock of 8 is stored with a difference of 8 - 10
		// = -2.
		assertEquals("8/-2", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(datfinmag_giacreal, '/', datfinmag_giacdiff) FROM datfinmag WHERE datfinmag_codedep = 'DF' AND datfinmag_codepro = 'DF1'"));
	}
}
