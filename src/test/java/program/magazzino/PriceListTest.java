package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The price lists (ges5500) from Main, behind the licence: a list without a code is refused, a new
 * list is saved, then a product's price in it.
 */
class PriceListTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		sql("DELETE FROM listin WHERE listin_code = 'LZ1'");
		sql("DELETE FROM anapro WHERE anapro_code = 'LZP1'");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges5500'");
	}

	@Test
	void listAndItsPriceAreSaved() throws Exception {
		Fixture.behindLicence();
		close();
		sql("INSERT INTO anapro (anapro_code, anapro_descript, anapro_iva) VALUES ('LZP1', 'Chiave inglese', '22')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges5500 app = (ges5500) Fixture.open("ges5500");
		HashMap<String, MyTextField> txt = ProductListTest.fields(app);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		enter(txt.get("listin_descript"), "Listino ingrosso");
		assertEquals("Codice listino obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		enter(txt.get("listin_descript"), "Listino ingrosso");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		String m = Fixture.message(1500);
		assertEquals(null, m);
		assertEquals("Listino ingrosso", row("SELECT listin_descript FROM listin WHERE listin_code = 'LZ1' AND listin_pro = ''"));

		// the product's price in the list
		SwingUtilities.invokeAndWait(() -> app.baseform.tabbedpane.setSelectedIndex(1));
		Thread.sleep(1000);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		enter(txt.get("listin_pro"), "LZP1");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> txt.get("listin_prezatt").setText("12,5"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		m = Fixture.message(1500);
		assertEquals(null, m);
		assertEquals("12.5", row("SELECT listin_prezatt FROM listin WHERE listin_code = 'LZ1' AND listin_pro = 'LZP1'"));
	}

	private static void enter(MyTextField f, String text) throws Exception {
		SwingUtilities.invokeLater(() -> {
			f.setText(text);
			KeyEvent enter = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : f.getKeyListeners())
				l.keyPressed(enter);
		});
	}

	private static String row(String query) throws Exception {
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement(); ResultSet rs = st.executeQuery(query)) {
			assertTrue(rs.next(), query);
			return rs.getString(1);
		}
	}

	private static void sql(String sql) throws Exception {
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.executeUpdate(sql);
		}
	}
}
