/*
 * Drives the bank-bill screen end to end through its Swing widgets: fixed rows for one customer,
 * one bank and two bills are inserted into the company database, then the flat-file generation is
 * run three times. The first two runs must fail on a missing CAB; the third must write the file
 * and stamp the bills. The generate helper walks the popups each run needs. The rows are removed
 * before and after, so a run can repeat against the same database.
 */
package program.effetti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.Popup_Flussi;
import program.globs.Popup_Lista;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The customers' bills sent to the bank as a RiBa flat file (lis7000, "Distinta per le banche",
 * "Genera telematico" with the maker's RiBa flow layout, code 1): refused for a bill without its
 * CAB, first or second (the first then keeps no flow date), then written with its IB, 14-70 and
 * EF records of 120 characters.
 */
class RibaTest {

	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		// Clearing first removes rows left by an earlier aborted run, which would otherwise clash
		// with the inserts below.
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_ragpiva, clifor_ragind, clifor_ragcom, clifor_ragcap) VALUES (0, 9711, 'Cliente RiBa Srl', '01234567897', 'Via Verdi 1', 'Milano', '20100')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc) VALUES ('RB', 'Ricevuta bancaria', 51)");
		// The bank's SIA code A1B2C and ABI 05428 are the values the IB and EF records are later
		// expected to start with; its ABI and CAB also appear in each 14 record.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO banchecc (banchecc_code, banchecc_descript, banchecc_abi, banchecc_cab, banchecc_numconto, banchecc_codsia) VALUES ('BRB', 'Banca RiBa', '05428', '11101', '000000123456', 'A1B2C')");
		String eff = "INSERT INTO effett (effett_code, effett_date, effett_num, effett_type, effett_cliforcode, effett_clifordesc, effett_numrata, effett_typerata, effett_typepag,"
				+ " effett_dtscaden, effett_imprata, effett_abi, effett_cab, effett_bancadis, effett_distinta) VALUES ";
		// Both bills sit in distinta 7 on bank BRB, the number behind "RIBA-7" in the header. Bill
		// 901 starts with an empty CAB so the first run is refused; bill 902 already has one.
		Sql.sql(Globs.DB.CONN_DBAZI, eff + "('FR', '2026-03-31', 901, 0, 9711, 'Cliente RiBa Srl', 1, 1, 'RB', '2026-04-30', 250, '03069', '', 'BRB', 7),"
				+ " ('FR', '2026-03-31', 902, 0, 9711, 'Cliente RiBa Srl', 1, 1, 'RB', '2026-05-31', 1000, '03069', '01600', 'BRB', 7)");
		// The main window is built only when it is not already showing, so several test classes
		// can share one instance.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void clean() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM effett WHERE effett_cliforcode = 9711");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code = 9711");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'RB'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM banchecc WHERE banchecc_code = 'BRB'");
	}

	@Test
	void billsAreWrittenToTheRibaFile() throws Exception {
		File riba = new File(Globs.PATH_FLUSSI + "riba.txt");
		// Deleting first makes the existence checks below reflect only this run.
		riba.delete();
		lis7000 app = (lis7000) Fixture.open("lis7000");
		@SuppressWarnings("unchecked")
		HashMap<String, MyTextField> txt = (HashMap<String, MyTextField>) Forms.field(Application.class, app, "txt_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyComboBox> cmb = (HashMap<String, MyComboBox>) Forms.field(Application.class, app, "cmb_vett");
		@SuppressWarnings("unchecked")
		HashMap<String, MyButton> btn = (HashMap<String, MyButton>) Forms.field(Application.class, app, "btn_vett");
		// The widgets are changed on the event thread, and invokeAndWait makes sure they hold
		// these values before the button is clicked.
		SwingUtilities.invokeAndWait(() -> {
			cmb.get("tipostampa").setSelectedIndex(3);
			cmb.get("effett_type").setSelectedIndex(0);
			txt.get("clifor_iniz").setText("9711");
			txt.get("clifor_fine").setText("9711");
			txt.get("effscadiniz").setMyText("01/01/2026");
		});
		// the first bill has no CAB: refused, no file
		generate(btn.get("dtflusso"));
		String mex = Fixture.message(30000);
		assertTrue(mex.startsWith("Mancano codici ABI/CAB nell'effetto!") && mex.contains("901"), mex);
		Fixture.answer(null);
		assertEquals("Errore Generico nella stampa.", Fixture.message(10000));
		Fixture.answer(null);
		// The loop polls up to 20 times at 100 ms, so about two seconds, before asserting that no
		// file is left.
		for (int x = 0; x < 20 && riba.exists(); x++)
			Thread.sleep(100);
		assertTrue(!riba.exists(), "nessun file");
		// the second bill has no CAB: refused after the first was written, which keeps no flow date
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE effett SET effett_cab = IF(effett_num = 901, '01600', '') WHERE effett_cliforcode = 9711");
		generate(btn.get("dtflusso"));
		mex = Fixture.message(30000);
		assertTrue(mex.startsWith("Mancano codici ABI/CAB nell'effetto!") && mex.contains("902"), mex);
		Fixture.answer(null);
		assertEquals("Errore Generico nella stampa.", Fixture.message(10000));
		Fixture.answer(null);
		// The count is 0 because the failed run must leave no flow date on either bill, including
		// 901.
		assertEquals("0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT COUNT(*) FROM effett WHERE effett_cliforcode = ? AND effett_dtflusso = CURRENT_DATE", 9711));
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE effett SET effett_cab = '01600' WHERE effett_cliforcode = 9711");
		generate(btn.get("dtflusso"));
		assertEquals("Operazione eseguita correttamente.", Fixture.message(30000));
		Fixture.answer(null);
		List<String> rows = Files.readAllLines(riba.toPath(), StandardCharsets.ISO_8859_1);
		String day = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false).replace("/", "");
		// The date is cut to six digits: a date shown as 15/04/2026 becomes 15042026 and then
		// 150426.
		day = day.substring(0, 4) + day.substring(6);
		// The expected 16 lines are one IB record, seven records for each of the two bills and one
		// EF record, which is why the second bill starts at row 8.
		assertEquals(16, rows.size(), String.join("\n", rows));
		for (String row : rows)
			assertEquals(120, row.length(), row);
		assertTrue(rows.get(0).startsWith(" IBA1B2C05428" + day + "RIBA-7 "), rows.get(0));
		// 300426 is the due date 2026-04-30, and 000000000025000 is the amount 250 in cents. These
		// are followed by the bank's ABI and CAB, its account, and the customer's ABI and CAB.
		assertTrue(rows.get(1).startsWith(" 140000001            300426300000000000025000-05428111010000001234560306901600"), rows.get(1));
		assertTrue(rows.get(3).startsWith(" 300000001Cliente RiBa Srl") && rows.get(3).contains("01234567897"), rows.get(3));
		assertTrue(rows.get(4).startsWith(" 400000001Via Verdi 1") && rows.get(4).contains("20100Milano"), rows.get(4));
		assertTrue(rows.get(5).startsWith(" 500000001Saldo docum. num. 901 del 31/03/2026"), rows.get(5));
		assertTrue(rows.get(8).startsWith(" 140000002            310526300000000000100000-"), rows.get(8));
		// Characters 45 to 89 hold a bill count of 2, a total of 125000 cents (250 + 1000) and a
		// record count of 16.
		assertTrue(rows.get(15).startsWith(" EFA1B2C05428" + day + "RIBA-7") && rows.get(15).substring(45, 89).equals("00000020000000001250000000000000000000000016"), rows.get(15));
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement("SELECT COUNT(*) FROM effett WHERE effett_cliforcode = 9711 AND effett_dtflusso = CURRENT_DATE");
			 ResultSet rs = ps.executeQuery()) {
			rs.next();
			// Only the successful run sets today's flow date on both bills.
			assertEquals(2, rs.getInt(1), "data flusso scritta sugli effetti");
		}
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/** "Genera telematico"; in the file's window the RiBa flow (code 1) chosen from its list, then Ok. */
	private static void generate(MyButton genera) throws Exception {
		// invokeLater keeps the test thread free to find the popup while the click is still being
		// handled on the event thread.
		SwingUtilities.invokeLater(genera::doClick);
		MyButton cerca = Fixture.find(MyButton.class, b -> "Ricerca Modulo Coordinate Telematico".equals(b.getToolTipText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		SwingUtilities.invokeLater(cerca::doClick);
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		SwingUtilities.invokeAndWait(() -> {
			// The loop selects the row whose first column trims to "1"; if several match, the last
			// one stays selected.
			for (int x = 0; x < list.getRowCount(); x++)
				if ("1".equals(String.valueOf(list.getValueAt(x, 0)).trim())) list.setRowSelectionInterval(x, x);
			Forms.enter(list);
		});
		MyButton ok = Fixture.find(MyButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_Flussi, 10000);
		Popup_Flussi pop = (Popup_Flussi) SwingUtilities.getWindowAncestor(ok);
		// Reading the code back checks that the list choice reached the popup before Ok is
		// pressed.
		assertEquals("1", pop.getCode());
		SwingUtilities.invokeLater(ok::doClick);
	}
}
