/*
 * Drives the price-list screen ges5500 through its toolbar and fields, then checks the rows it
 * writes to listin. A second test calls Gest_Listin directly to choose a customer's list and to
 * price a quantity in it. Both tests first run close(), which is also the @AfterAll cleanup. That
 * way rows left by an earlier run (lists LZ1 and LZ2, customer 901, document LZD, product LZP1 and
 * the screen's lockrec rows) never clash with the inserts. Clicks that may raise a message go
 * through invokeLater, and the message is then read and answered from the test thread.
 */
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
import program.globs.MyHashMap;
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
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM listin WHERE listin_code IN ('LZ1', 'LZ2')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 901");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'LZD'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code = 'LZP1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'ges5500'");
	}

	@Test
	void listAndItsPriceAreSaved() throws Exception {
		Fixture.behindLicence();
		close();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_iva) VALUES ('LZP1', 'Chiave inglese', '22')");
		// Main is built on the event thread only when its tab window is missing or hidden, so one
		// Main is reused across the tests.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		ges5500 app = (ges5500) Fixture.open("ges5500");
		HashMap<String, MyTextField> txt = Forms.fields(app);
		// Polls every 100 ms, at most 100 times (about 10 seconds), until table_update is null;
		// New is pressed only after that.
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		Forms.enter(txt.get("listin_descript"), "Listino ingrosso");
		// Enter on the description while the code is still empty must be refused with this text;
		// answering null just closes the message.
		assertEquals("Codice listino obbligatorio!", Fixture.message(5000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		Forms.enter(txt.get("listin_descript"), "Listino ingrosso");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		// invokeLater, not invokeAndWait: if saving opened a modal message, invokeAndWait would
		// block the test thread until someone closed it.
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		String m = Fixture.message(1500);
		// No message within 1500 ms counts as a save without errors.
		assertEquals(null, m);
		// The list header is the listin row whose listin_pro is empty; the product prices in the
		// same table carry the product code there instead.
		assertEquals("Listino ingrosso", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT listin_descript FROM listin WHERE listin_code = 'LZ1' AND listin_pro = ''"));

		// the product's price in the list
		SwingUtilities.invokeAndWait(() -> app.baseform.tabbedpane.setSelectedIndex(1));
		// Tab 1 holds the list's product prices; the pause and the loop below let its table settle
		// before New is pressed.
		Thread.sleep(1000);
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeAndWait(() -> txt.get("listin_code").setText("LZ1"));
		Forms.enter(txt.get("listin_pro"), "LZP1");
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(5000));
		Fixture.answer("Si");
		Thread.sleep(500);
		// The price is typed with a decimal comma, and the query below expects 12.5 in the
		// database.
		SwingUtilities.invokeAndWait(() -> txt.get("listin_prezatt").setText("12,5"));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		m = Fixture.message(1500);
		assertEquals(null, m);
		assertEquals("12.5", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT listin_prezatt FROM listin WHERE listin_code = 'LZ1' AND listin_pro = 'LZP1'"));
	}

	/**
	 * A customer with its own list gets its price from it, not from the company's sales list, and
	 * 50 pieces earn the tier of 10 pieces even when a tier of 100 is set.
	 */
	@Test
	void customerListAndQuantityTier() throws Exception {
		Fixture.behindLicence();
		close();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript, anapro_iva) VALUES ('LZP1', 'Chiave inglese', '22')");
		// Both rows are list headers, with listin_pro empty: LZ1 is given to customer 901 below,
		// and LZ2 becomes the company's sales list.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_descript, listin_arrotond) VALUES"
				+ " ('LZ1', 0, 0, '', 'Listino del cliente', 2), ('LZ2', 0, 0, '', 'Listino vendita', 2)");
		// LZ1 prices LZP1 at 100 with two quantity tiers, 5% from 10 pieces and 20% from 100
		// pieces; LZ2 prices it at 120 with no tiers.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_prezatt, listin_sconqta_1, listin_qtascon_1,"
				+ " listin_sconqta_4, listin_qtascon_4) VALUES ('LZ1', 0, 0, 'LZP1', 100, 10, 5, 100, 20), ('LZ2', 0, 0, 'LZP1', 120, 0, 0, 0, 0)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_codlis) VALUES (0, 901, 'Ferramenta Rossi', 'LZ1')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typeprez) VALUES ('LZD', 'Vendita', 0)");
		// The company's sales list sits in the shared Globs.AZIENDA map, so its value is kept here
		// and put back in the finally block for the other tests.
		String codlisven = Globs.AZIENDA.getString("azienda_codlisven");
		Globs.AZIENDA.put("azienda_codlisven", "LZ2");
		try {
			// For document LZD and customer 901, the customer's own list LZ1 must win over the
			// company list LZ2.
			String codlis = Gest_Listin.getListinDoc(null, Globs.DB.CONN_DBAZI, "LZD", 0, 901);
			assertEquals("LZ1", codlis);
			MyHashMap values = new Gest_Listin(Globs.DB.CONN_DBAZI, 0).getValues(codlis, "2026-01-15", 0, 901, "LZP1", "", "", "", 50.0, "", "");
			// 50 pieces reach the 10-piece tier but not the 100-piece one, so 100 less 5% gives
			// 95.0; the sales list would have given 120.
			assertEquals(95.0, values.getDouble("listin_prezatt"));
		} finally {
			Globs.AZIENDA.put("azienda_codlisven", codlisven);
		}
	}
}
