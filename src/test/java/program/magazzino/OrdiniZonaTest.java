/*
 * Seeds two zones and three customers, each with one destination: two in zone Z9 and one in Z8. It
 * then drives mag5700. Aggiorna with no zone must report the zone as invalid. With zone Z9 and
 * customers 906 to 908, the table must list only the two customers of Z9.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * The customers to call for orders in a zone (mag5700): those with a destination in the zone are
 * listed; without a zone it says so.
 */
class OrdiniZonaTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void clientiDellaZona() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (906, 907, 908)");
			st.execute("DELETE FROM varind WHERE varind_type = 0 AND varind_cliforcode IN (906, 907, 908)");
			st.execute("DELETE FROM tabzone WHERE tabzone_code IN ('Z9', 'Z8')");
			st.execute("INSERT INTO tabzone (tabzone_code, tabzone_descript) VALUES ('Z9', 'Zona mare'), ('Z8', 'Zona monti')");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 906, 'Lido Azzurro'), (0, 907, 'Hotel Bellavista'), (0, 908, 'Rifugio Alpino')");
			st.execute("INSERT INTO varind (varind_type, varind_cliforcode, varind_code, varind_ragsoc, varind_zona) VALUES"
					+ " (0, 906, '1', 'Lido Azzurro', 'Z9'), (0, 907, '1', 'Hotel Bellavista', 'Z9'), (0, 908, '1', 'Rifugio Alpino', 'Z8')");
		}
		Application app = Fixture.open("mag5700");
		Forms.clickLater("Aggiorna");
		assertEquals("Zona non valida!", Fixture.message(5000));
		Fixture.answer(null);

		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("zonadest").setText("Z9");
			Forms.fields(app).get("clifor_iniz").setText("906");
			Forms.fields(app).get("clifor_fine").setText("908");
		});
		Forms.clickLater("Aggiorna");
		// The table is looked for among the screen's own components, and only once it has rows,
		// for up to 10 seconds.
		MyTableInput table = Fixture.find(MyTableInput.class, t -> SwingUtilities.isDescendingFrom(t, app) && t.getRowCount() > 0, 10000);
		assertNotNull(table);
		StringBuilder rows = new StringBuilder();
		for (int r = 0; r < table.getRowCount(); r++)
			rows.append(table.getModel().getValueAt(r, 0)).append(';');
		// Customer 908 is in the code range but its destination is in Z8, so it is left out. 907
		// comes before 906, which is the order of their names.
		assertEquals("<HTML>907 - Hotel Bellavista</HTML>;<HTML>906 - Lido Azzurro</HTML>;", rows.toString());
	}
}
