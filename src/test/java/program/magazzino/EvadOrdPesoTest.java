/*
 * Drives the weighed fulfilment dialog of a customer order and checks the rows it writes back.
 * evasioneAPeso builds a self-contained order from a VAT code, a cause, document parameters and
 * type, a customer, one tesdoc header and three movmag rows. pesa reads that header with the
 * list's joins, opens Popup_EvadOrdPeso on it, types one weight and clicks Salva. After each pass
 * the test asserts the stored quantities and the fulfilment date. pesateDelDocumentoCancellate
 * checks on its own that Gest_Mag.annulla_movpes removes every weighing under one document key.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Sql;
import program.db.Database;
import program.globs.Gest_Lancio;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * Evasione a peso di un ordine cliente, aperta come mag5710 la apre sulla riga dell'elenco
 * (tesdoc con clifor, tabdoc e varind): un articolo pesato e uno no lasciano l'ordine non evaso e
 * l'articolo senza peso con la quantita' ordinata; pesati tutti, l'ordine ha la data di evasione.
 */
class EvadOrdPesoTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void evasioneAPeso() throws Exception {
		Fixture.behindLicence();
		Main.gv = new Gest_Val();  // come Main dopo il login
		Connection azi = Globs.DB.CONN_DBAZI;
		String oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		// Each delete pairs with an insert below, so the test can run again on the same database.
		try (Statement st = azi.createStatement()) {
			st.execute("DELETE FROM tabiva WHERE tabiva_code = '22'");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'ORC'");
			st.execute("DELETE FROM pardoc WHERE pardoc_code = 'OC'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'OC'");
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 1");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'OC'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'OC'");
			st.execute("INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('22', 'IVA 22', 22)");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg) VALUES ('ORC', 'Ordine cliente', 0)");
			st.execute("INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('OC', 'Ordine cliente')");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('OC', 'Ordine cliente', 1, 'ORC')");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 1, 'Cliente Uno')");
			// The header points its tesdoc_codmovmag at cause ORC and leaves tesdoc_dtconford
			// unset, and the first pass expects that date to stay Globs.DEF_DATE.
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag)"
					+ " VALUES ('OC', ?, 1, 0, 1, 'Cliente Uno', 'ORC')", oggi);
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
					+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_unitamis, movmag_quantita, movmag_preznettiva, movmag_codiva) VALUES ";
			// Row 1 orders 10 KG at 5, row 2 is a note with no product and quantity 0, and row 3
			// orders 3 KG at 8. This gives the three grid rows that pesa waits for.
			Sql.sql(Globs.DB.CONN_DBAZI, mov + "('ORC', 'OC', ?, 1, 1, 0, 1, 0, 'PROS', 'Prosciutto', 'KG', 10, 5, '22'),"
					+ " ('ORC', 'OC', ?, 1, 2, 0, 1, 1, '', 'consegna al mattino', '', 0, 0, ''),"
					+ " ('ORC', 'OC', ?, 1, 3, 0, 1, 0, 'SAL', 'Salame', 'KG', 3, 8, '22')", oggi, oggi, oggi);

			// Grid index 0 is movement row 1. Weighing 9.8 of the 10 ordered leaves row 3
			// unweighed, so the dialog raises a message about it.
			pesa(0, 9.8);
			// Only the first line of the message is compared, and it names row 3 by product code
			// and description.
			assertEquals("Articolo riga 3: SAL - Salame", Fixture.message(5000).split("\n")[0]);
			// Answering Si lets the save continue with row 3 unweighed. The sleep gives the queued
			// save time to reach the database before the checks run.
			Fixture.answer("Si");
			Thread.sleep(1000);
			// With one product still unweighed, the order's fulfilment date stays at the default.
			assertEquals(Globs.DEF_DATE, Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT tesdoc_dtconford FROM tesdoc WHERE tesdoc_code = 'OC'"));
			// movmag_quantita holds the weight and movmag_quantita2 the ordered amount, so row 1
			// reads 9.8/10.
			assertEquals("9.8/10", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(movmag_quantita, '/', movmag_quantita2) FROM movmag WHERE movmag_code = 'OC' AND movmag_riga = 1"));
			// Row 3 was not weighed, so it keeps its ordered 3 with 0 as its second quantity.
			assertEquals("3/0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(movmag_quantita, '/', movmag_quantita2) FROM movmag WHERE movmag_code = 'OC' AND movmag_riga = 3"));

			// Grid index 2 is movement row 3. With both products now weighed, no message is
			// answered before the checks.
			pesa(2, 2.95);
			Thread.sleep(1000);
			// Every product row is weighed now, so the order carries today's date as its
			// fulfilment date.
			assertEquals(oggi, Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT tesdoc_dtconford FROM tesdoc WHERE tesdoc_code = 'OC'"));
			// Row 3 stores 2.95 against the 3 ordered, in the same weight/ordered form as row 1.
			assertEquals("2.95/3", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(movmag_quantita, '/', movmag_quantita2) FROM movmag WHERE movmag_code = 'OC' AND movmag_riga = 3"));
		}
	}

	// le pesate di un documento con numero e serie si cancellano prima di riscriverle
	@Test
	void pesateDelDocumentoCancellate() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movpes WHERE movpes_code = 'OF'");
		// Two weighings, rigapes 1 and 2, of the same movement row under one document key.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movpes (movpes_code, movpes_date, movpes_num, movpes_group, movpes_clifortype, movpes_cliforcode, movpes_rigamov,"
				+ " movpes_rigapes, movpes_codepro, movpes_pesonetto) VALUES ('OF', '2026-01-15', 7, 'B', 1, 3, 1, 1, 'PROS', 9.8), ('OF', '2026-01-15', 7, 'B', 1, 3, 1, 2, 'PROS', 4.1)");
		// The key carries every column that identifies the document: code, date, number, group,
		// subject type and subject code.
		MyHashMap keys = new MyHashMap();
		keys.put("movpes_code", "OF");
		keys.put("movpes_date", "2026-01-15");
		keys.put("movpes_num", 7);
		keys.put("movpes_group", "B");
		keys.put("movpes_clifortype", 1);
		keys.put("movpes_cliforcode", 3);
		// The call must return true and leave no row with code OF.
		assertTrue(Gest_Mag.annulla_movpes(Globs.DB.CONN_DBAZI, null, "mag5710", keys));
		assertEquals("0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM movpes WHERE movpes_code = 'OF'"));
	}

	// apre l'evasione sulla riga dell'elenco di mag5710, pesa una riga e salva
	private static void pesa(int riga, double peso) throws Exception {
		// putRowRS copies the single joined row with the flag false. assertTrue(rs.next()) fails
		// first if the header is missing.
		MyHashMap row = new MyHashMap();
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement();
			 ResultSet rs = st.executeQuery("SELECT * FROM tesdoc LEFT JOIN clifor ON clifor_codetype = tesdoc_typesogg AND clifor_code = tesdoc_cliforcode"
					 + " LEFT JOIN tabdoc ON tabdoc_code = tesdoc_code LEFT JOIN varind ON varind_type = 0 AND varind_cliforcode = tesdoc_cliforcode AND varind_code = tesdoc_coddes_1"
					 + " WHERE tesdoc_code = 'OC'")) {
			assertTrue(rs.next());
			row.putRowRS(rs, false);
		}
		Gest_Lancio gl = new Gest_Lancio("mag5710");
		// The dialog gets its own connection from Globs.DB.connetti rather than CONN_DBAZI.
		Connection conn = Globs.DB.connetti(Database.DBAZI, Database.multiConn);
		// showDialog is queued, not awaited, so the test thread stays free to find and drive the
		// dialog while it is open.
		SwingUtilities.invokeLater(() -> Popup_EvadOrdPeso.showDialog(conn, gl, Popup_EvadOrdPeso.MODEDLG_NORM, row));
		// The grid is found once it holds the three movement rows, with a wait of up to ten
		// seconds.
		MyTableInput table = Fixture.find(MyTableInput.class, t -> t.getRowCount() == 3, 10000);
		assertNotNull(table);
		// The weight goes into column 7 of the model, and riga is the 0-based grid index.
		SwingUtilities.invokeAndWait(() -> table.getModel().setValueAt(peso, riga, 7));
		MyButton salva = Fixture.find(MyButton.class, b -> "Salva".equals(b.getText()), 5000);
		// The click is queued so that the caller can answer a message raised during the save, as
		// evasioneAPeso does with Si.
		SwingUtilities.invokeLater(salva::doClick);
	}
}
