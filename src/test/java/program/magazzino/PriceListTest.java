package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The price lists (ges5500) from Main, behind the licence: a list without a code is refused, a new
 * list is saved, then a product's price in it.
 */
class PriceListTest {

	/**
	 * Also called at the start of the test. The list, the product and any ges5500 record lock left
	 * by an earlier run go before new ones are made.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM listin WHERE listin_code = 'LZ1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code = 'LZP1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges5500'");
	}

	@Test
	void listAndItsPriceAreSaved() throws Exception {
		Fixture.behindLicence();
		close();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_iva) VALUES ('LZP1', 'Chiave inglese', '22')");
		// Opens Main only when it is not already showing, so tests sharing one JVM reuse it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges5500 app = (ges5500) Fixture.open("ges5500");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// Waits up to 10 s (100 × 100 ms) for table_update to become null before pressing Nuovo.
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// Enter on the description with no code must be refused with the message below.
		Forms.enter(txt.get("listin_descript"), "Listino ingrosso");
		assertEquals("Codice listino obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		Forms.enter(txt.get("listin_descript"), "Listino ingrosso");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		// Saved with invokeLater, so a message from the save would not block this thread. A null
		// after 1.5 s means the save raised none.
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		String m = Fixture.message(1500);
		assertEquals(null, m);
		// The list itself is the row whose listin_pro is empty. A product's price is a row of the
		// same code with the product filled in.
		assertEquals("Listino ingrosso", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT listin_descript FROM listin WHERE listin_code = 'LZ1' AND listin_pro = ''"));

		// the product's price in the list
		SwingUtilities.invokeAndWait(() -> app.baseform.tabbedpane.setSelectedIndex(1));
		Thread.sleep(1000);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		Forms.enter(txt.get("listin_pro"), "LZP1");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		// Typed with a decimal comma, as the form takes it. The database holds it as 12.5.
		SwingUtilities.invokeAndWait(() -> txt.get("listin_prezatt").setText("12,5"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		m = Fixture.message(1500);
		assertEquals(null, m);
		assertEquals("12.5", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT listin_prezatt FROM listin WHERE listin_code = 'LZ1' AND listin_pro = 'LZP1'"));
	}
}
