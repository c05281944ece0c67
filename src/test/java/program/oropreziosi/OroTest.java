/*
 * Drives the gold-savings forms end to end through the shared Fixture and Forms helpers. Each test
 * first clears its own rows with clean, then seeds what it needs straight into the company
 * database (CONN_DBAZI) or the general one (CONN_DBGEN). It opens a form on top of a single Main
 * window, types into it, and checks the stored rows, the printed PDF text, a list window's table
 * or the files written under Globs.PATH_FLUSSI. Every message a form raises is read with
 * Fixture.message and dismissed with Fixture.answer before the test goes on. The tests share fixed
 * codes (TC-0001, TC-0002, 98201, 98202, ORD, ORO-AN1), so clean runs before each one and once
 * more after the last.
 */
package program.oropreziosi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.vari.Main;

/**
 * Gold: the parameters screen (oro0010) opens on a new company with its default row made, and the
 * treasure accounts (oro0100) of two customers are typed, refused without their customer, with
 * two instalments (oro0200) printed by oro5000; the Orogest export (export_orogest) of customers
 * (fields split by ';', then by a tab), and of the year's orders and payments with their
 * customers and products, each to its flow's file.
 */
class OroTest {

	/**
	 * Runs once after all tests: closes every form still open, removes the seeded rows, and drops
	 * every export_orogest flow, including those the export tests inserted into flussi.
	 */
	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
		try (java.sql.Statement gen = program.globs.Globs.DB.CONN_DBGEN.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_applic = 'export_orogest'");
		}
	}

	/**
	 * Deletes only rows keyed by the fixed codes this class seeds, except in movmag, tesdoc and
	 * tabdoc, where every row with document code ORD goes. Each test calls it first, so no test
	 * depends on the order they run in or on an earlier run that stopped half-way. The lockrec
	 * rows under the three form names are cleared too.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM orotescnt WHERE orotescnt_numconto IN ('TC-0001', 'TC-0002')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM oromovcnt WHERE oromovcnt_numconto IN ('TC-0001', 'TC-0002')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (98201, 98202)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'ORD'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tesdoc WHERE tesdoc_code = 'ORD'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'ORD'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code = 'ORO-AN1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('oro0010', 'oro0100', 'oro0200')");
	}

	@Test
	void parametersOpenAndAccountsAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		// Empties the parameters table so oro0010 opens on a company with no parameter row; the
		// later get(0) reads the row the form itself made.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM oroparams");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98201, 'Mario Rossi'), (0, 98202, 'Anna Bianchi')");
		// Main is built once on the Swing thread and reused by later tests while it is still
		// showing.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application par = Fixture.open("oro0010");
		// No message within a second of opening: the missing parameter row does not raise an
		// error.
		assertNull(Fixture.message(1000));
		Forms.loaded(par);
		Forms.toolbar(par, "btntb_modifica", true);
		Forms.set(par, "oroparams_freqaggprez", "60");
		assertNull(Forms.saveMessage(par));
		Forms.shot("oro0010");
		// The 60 typed is what the only parameter row now holds.
		assertEquals("60", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT oroparams_freqaggprez FROM oroparams").get(0).get("oroparams_freqaggprez"));
		// finalize closes the form on the Swing thread before the next form opens.
		SwingUtilities.invokeAndWait(par::finalize);

		Application app = Fixture.open("oro0100");
		// An account with only its number is refused with the required-field message, because no
		// customer is given. After answer(null) the form keeps what was typed, so the next set
		// only adds the customer and the fixed instalment, and TC-0001 is then saved.
		Forms.nuovo(app, "orotescnt_numconto", "TC-0001");
		assertEquals("Campo Obbligatorio", Forms.saveMessage(app));
		Fixture.answer(null);
		Forms.set(app, "orotescnt_clifortype", "0", "orotescnt_cliforcode", "98201", "orotescnt_ratafissa", "100");
		assertNull(Forms.saveMessage(app));
		// The second account has a customer but no fixed instalment, and it is still accepted.
		Forms.nuovo(app, "orotescnt_numconto", "TC-0002");
		Forms.set(app, "orotescnt_clifortype", "0", "orotescnt_cliforcode", "98202");
		assertNull(Forms.saveMessage(app));
		Forms.shot("oro0100");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM orotescnt WHERE orotescnt_numconto IN ('TC-0001', 'TC-0002') ORDER BY orotescnt_numconto");
		assertEquals(2, rows.size());
		assertEquals("98201", rows.get(0).get("orotescnt_cliforcode"));
		// The decimal column comes back as text with one decimal place: 100 typed, 100.0 read.
		assertEquals("100.0", rows.get(0).get("orotescnt_ratafissa"));
		assertEquals("98202", rows.get(1).get("orotescnt_cliforcode"));
		SwingUtilities.invokeAndWait(app::finalize);

		// two instalments on the first account, and the print of the accounts' movements
		String anno = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		Application mov = Fixture.open("oro0200");
		Forms.nuovo(mov, "oromovcnt_numconto", "TC-0001", "oromovcnt_numoperaz", "1");
		// Same pattern as the accounts: a movement with only its account and operation number is
		// refused until the customer is filled in.
		assertEquals("Campo Obbligatorio", Forms.saveMessage(mov));
		Fixture.answer(null);
		Forms.set(mov, "oromovcnt_clifortype", "0", "oromovcnt_cliforcode", "98201", "oromovcnt_dtoperaz", "15/01/" + anno, "oromovcnt_grammirata", "1,5", "oromovcnt_importorata", "100");
		assertNull(Forms.saveMessage(mov));
		Forms.nuovo(mov, "oromovcnt_numconto", "TC-0001", "oromovcnt_numoperaz", "2");
		Forms.set(mov, "oromovcnt_clifortype", "0", "oromovcnt_cliforcode", "98201", "oromovcnt_dtoperaz", "15/02/" + anno, "oromovcnt_grammirata", "1,45", "oromovcnt_importorata", "100");
		assertNull(Forms.saveMessage(mov));
		Forms.shot("oro0200");
		// Both operations, 1 and 2, are stored under TC-0001.
		assertEquals(2, Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM oromovcnt WHERE oromovcnt_numconto = 'TC-0001'").size());
		// oro5000 limited to the range TC-0001 to TC-0001 prints the title and one line per
		// movement, each beginning with the account and its operation number.
		Application lis = Fixture.open("oro5000");
		Forms.set(lis, "contoiniz", "TC-0001", "contofine", "TC-0001");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		assertTrue(pdf.contains("Movimenti conti tesoro") && pdf.contains("TC-0001 1") && pdf.contains("TC-0001 2"), pdf);
	}

	/** oro0100's "Movimenti" (Popup_OromovLis): the two movements of the account shown, the latest first; a new account not yet numbered is refused. */
	@Test
	void accountMovementsAreListed() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98201, 'Mario Rossi')");
		// Seeds the account and its two movements directly. Operation 2 is later than 1 and has
		// fewer grams, so the list order can be told from either column.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO orotescnt (orotescnt_numconto, orotescnt_clifortype, orotescnt_cliforcode, orotescnt_ratafissa) VALUES ('TC-0001', 0, 98201, 100)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO oromovcnt (oromovcnt_numconto, oromovcnt_numoperaz, oromovcnt_clifortype, oromovcnt_cliforcode, oromovcnt_dtoperaz, oromovcnt_grammirata, oromovcnt_importorata)"
				+ " VALUES ('TC-0001', 1, 0, 98201, '2026-01-15', 1.5, 100), ('TC-0001', 2, 0, 98201, '2026-02-15', 1.45, 100)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("oro0100");
		Forms.loaded(app);
		program.globs.Gest_Table accounts = Forms.form(app).gest_table;
		// The browse is narrowed to TC-0001 through the table's DB_FILTRO and reloaded in view
		// mode on the Swing thread, so the form shows that account. The sleep that follows gives
		// the fields time to fill before they are read.
		SwingUtilities.invokeAndWait(() -> {
			accounts.DB_FILTRO = " @AND orotescnt_numconto = 'TC-0001'";
			accounts.execQuery(0, null, program.globs.Globs.MODE_VIS, true, false);
		});
		Forms.loaded(app);
		Thread.sleep(500);
		assertEquals("TC-0001", ((javax.swing.JTextField) Forms.get(app, "txt_vett", "orotescnt_numconto")).getText());
		program.globs.componenti.MyButton movimenti = (program.globs.componenti.MyButton) program.Forms.field(app, "btn_reg_lis");
		// Uses invokeLater rather than invokeAndWait, so the test thread stays free to look for
		// the list window while the click is still running.
		SwingUtilities.invokeLater(movimenti::doClick);
		Popup_OromovLis list = Fixture.find(Popup_OromovLis.class, p -> true, 10000);
		Thread.sleep(500);
		program.Forms.shot(app, "oro0100_movimenti");
		javax.swing.JTable table = (javax.swing.JTable) program.Forms.field(list, "table");
		assertEquals(2, table.getRowCount());
		// Latest first: operation 2 (1.45 grams) sits above operation 1 (1.5 grams); column 0
		// holds the operation and column 4 the grams.
		assertEquals("2|1", table.getValueAt(0, 0) + "|" + table.getValueAt(1, 0));
		assertEquals("1.45|1.5", table.getValueAt(0, 4) + "|" + table.getValueAt(1, 4));
		SwingUtilities.invokeAndWait(((program.globs.componenti.MyButton) program.Forms.field(list, "btn_conferma"))::doClick);
		// In new mode no account number is set, so the same button shows the invalid-account
		// message instead of a list. The new record is then cancelled, and answerAll dismisses any
		// prompt the cancel raises.
		Forms.toolbar(app, "btntb_nuovo", true);
		SwingUtilities.invokeLater(movimenti::doClick);
		assertEquals("Conto Tesoro da visualizzare non valido!", Fixture.message(10000));
		Fixture.answer(null);
		Forms.toolbar(app, "btntb_annulla", false);
		Fixture.answerAll(1000);
		SwingUtilities.invokeAndWait(app::finalize);
	}

	@Test
	void customersAreExportedToTheirFile() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98201, 'Mario Rossi'), (0, 98202, 'Anna Bianchi')");
		// the file's layout, as the user's export flows (table flussi) hold it: the customer's code and name
		try (java.sql.Statement gen = program.globs.Globs.DB.CONN_DBGEN.createStatement()) {
			gen.execute("DELETE FROM flussi WHERE flussi_code = 'CLIFOR' AND flussi_applic = 'export_orogest'");
			// The header row (numprog 0) names the table, the file name and the separator. Each
			// following numprog row adds one column, written in numprog order, so every line is
			// code then name.
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_predefinito, flussi_descript, flussi_filename, flussi_sepcarcsv)"
					+ " VALUES ('CLIFOR', 'export_orogest', 0, 0, 0, 'clifor', 1, 'Clienti Orogest', 'orogest_clienti.txt', ';')");
			gen.execute("INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param) VALUES"
					+ " ('CLIFOR', 'export_orogest', 1, 1, 2, 'clifor_code'), ('CLIFOR', 'export_orogest', 2, 1, 2, 'clifor_ragsoc')");
		}
		// The file is deleted first, so the lines read later come only from this run.
		java.io.File file = new java.io.File(program.globs.Globs.PATH_FLUSSI + "orogest_clienti.txt");
		file.delete();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("export_orogest");
		// The export button is taken from btn_vett under the key exparc.
		program.globs.componenti.MyButton elabora = Forms.get(app, "btn_vett", "exparc");
		// the orders need their period
		Forms.set(app, "regdateiniz", "");
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		assertEquals("Data iniziale non valida!", Fixture.message(5000));
		Fixture.answer(null);
		// With exparc set to 1 and the customer range 98201 to 98202, the same run succeeds
		// although regdateiniz is still empty. The file holds both customers in code order.
		Forms.set(app, "exparc", "1");
		Forms.set(app, "clifor_code_iniz", "98201", "clifor_code_fine", "98202");
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		Forms.shot("export_orogest");
		assertEquals(List.of("98201;Mario Rossi", "98202;Anna Bianchi"), java.nio.file.Files.readAllLines(file.toPath()));
		// a flow whose separator is the tab, written as \t: a tab between the fields
		Sql.sql(Globs.DB.CONN_DBGEN, "UPDATE flussi SET flussi_sepcarcsv = ? WHERE flussi_code = 'CLIFOR' AND flussi_applic = 'export_orogest' AND flussi_numprog = 0", "\\t");
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		assertEquals(List.of("98201\tMario Rossi", "98202\tAnna Bianchi"), java.nio.file.Files.readAllLines(file.toPath()));
	}

	@Test
	void ordersAndPaymentsAreExportedWithTheirCustomersAndProducts() throws Exception {
		Fixture.behindLicence();
		clean();
		String anno = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		// the parameters' row, as oro0010 makes it
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM oroparams");
		// One parameter row, so the export has a row to write its date into; the last assertion
		// reads it back.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO oroparams (oroparams_code) VALUES ('0')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98201, 'Mario Rossi'), (0, 98202, 'Anna Bianchi')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('ORO-AN1', 'Anello oro')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('ORD', 'Ordine oro', 1)");
		// The order's head and its one line share code, date, number and customer, so the MOVMAG
		// flow's join finds the head. The payment on TC-0002 is dated in the same year.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode) VALUES ('ORD', ?, 3, 0, 98201)", anno + "-03-02");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codepro, movmag_quantita) VALUES ('ORD', ?, 3, 0, 98201, 1, 'ORO-AN1', 2)", anno + "-03-02");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO oromovcnt (oromovcnt_numconto, oromovcnt_numoperaz, oromovcnt_dtoperaz, oromovcnt_clifortype, oromovcnt_cliforcode, oromovcnt_importorata) VALUES ('TC-0002', 1, ?, 0, 98202, 150)", anno + "-03-05");
		// the four flows of the export, as the user's export flows hold them
		try (java.sql.Statement gen = program.globs.Globs.DB.CONN_DBGEN.createStatement()) {
			// Every export_orogest flow is removed first, so only the four below run and nothing
			// left by the customer test changes their separator.
			gen.execute("DELETE FROM flussi WHERE flussi_applic = 'export_orogest'");
			// Each entry is code, table, join clause, then the columns in output order; an empty
			// join means the table is read alone.
			String[][] flows = { { "MOVMAG", "movmag", "LEFT JOIN tesdoc ON tesdoc_code = movmag_code AND tesdoc_date = movmag_date AND tesdoc_num = movmag_num AND tesdoc_group = movmag_group"
					+ " AND tesdoc_typesogg = movmag_typesogg AND tesdoc_cliforcode = movmag_cliforcode LEFT JOIN tabdoc ON tabdoc_code = movmag_code LEFT JOIN anapro ON anapro_code = movmag_codepro",
					"movmag_num", "movmag_cliforcode", "movmag_codepro", "movmag_quantita" },
					{ "MOVCNT", "oromovcnt", "", "oromovcnt_numconto", "oromovcnt_cliforcode", "oromovcnt_importorata" },
					{ "CLIFOR", "clifor", "", "clifor_code", "clifor_ragsoc" }, { "ANAPRO", "anapro", "", "anapro_code", "anapro_descript" } };
			for (String[] f : flows) {
				// Each flow's header writes to orogest_ plus its table name, for example
				// orogest_movmag.txt, with ';' between fields.
				Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_tablegen, flussi_tablejoin, flussi_predefinito, flussi_filename, flussi_sepcarcsv)"
						+ " VALUES (?, 'export_orogest', 0, 0, 0, ?, ?, 1, ?, ';')", f[0], f[1], f[2], "orogest_" + f[1] + ".txt");
				// Columns get numprog 1, 2 and so on from their place in the entry: x = 3 gives 1,
				// so movmag_num comes first in the MOVMAG file.
				for (int x = 3; x < f.length; x++)
					Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO flussi (flussi_code, flussi_applic, flussi_numprog, flussi_object, flussi_type, flussi_param) VALUES (?, 'export_orogest', ?, 1, 2, ?)", f[0], (x - 2), f[x]);
			}
		}
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("export_orogest");
		// The period is the whole management year, which covers both the order and the payment.
		Forms.set(app, "regdateiniz", "01/01/" + anno, "regdatefine", "31/12/" + anno);
		program.globs.componenti.MyButton elabora = Forms.get(app, "btn_vett", "exparc");
		SwingUtilities.invokeLater(elabora::doClick);
		Fixture.answer("Si");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(10000));
		Fixture.answer(null);
		String dir = program.globs.Globs.PATH_FLUSSI;
		// the year's orders and payments not yet sent: the company's other ones too, where it has them
		assertTrue(java.nio.file.Files.readAllLines(java.nio.file.Paths.get(dir, "orogest_movmag.txt")).contains("3;98201;ORO-AN1;2.0"));
		assertTrue(java.nio.file.Files.readAllLines(java.nio.file.Paths.get(dir, "orogest_oromovcnt.txt")).contains("TC-0002;98202;150.0"));
		assertTrue(java.nio.file.Files.readAllLines(java.nio.file.Paths.get(dir, "orogest_clifor.txt")).containsAll(List.of("98201;Mario Rossi", "98202;Anna Bianchi")));
		assertTrue(java.nio.file.Files.readAllLines(java.nio.file.Paths.get(dir, "orogest_anapro.txt")).contains("ORO-AN1;Anello oro"));
		// the order and the payment are marked exported
		assertEquals("1", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT tesdoc_sendserver FROM tesdoc WHERE tesdoc_code = 'ORD'").get(0).get("tesdoc_sendserver"));
		assertTrue(!"0000-00-00".equals(Sql.rows(Globs.DB.CONN_DBAZI, "SELECT oromovcnt_exportdate FROM oromovcnt WHERE oromovcnt_numconto = 'TC-0002'").get(0).get("oromovcnt_exportdate")));
		assertEquals(anno + "-12-31", Sql.rows(Globs.DB.CONN_DBAZI, "SELECT oroparams_exportdate FROM oroparams").get(0).get("oroparams_exportdate"));
	}
}
