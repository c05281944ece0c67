/*
 * Drives the utility batch screens uti0220, uti9000, uti0800 and uti5000 through their own Swing
 * controls, each over rows the test inserts with codes of its own into the company database. A
 * test seeds its rows, opens the screen, sets fields inside invokeAndWait and presses buttons
 * through invokeLater. Pressing through invokeLater leaves the test thread free to read and answer
 * the modal messages and confirmations with Fixture. Each test then checks the rows the job left.
 * The pick helper, shared by two tests, chooses a row in the Popup_Lista that a lookup button
 * opens.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/** The utility part's batch jobs, run over records of their own. */
class BatchTest {

	@AfterAll
	static void close() throws Exception {
		// accountingTotalsAreRebuilt has no finally of its own, so its customers 9920 and 9921 and
		// their movcon rows are deleted here, once every test has run.
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9920, 9921)");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_num = 9920");
	}

	/** uti0220: the customers' accounting totals rebuilt from their accounting rows, over a period; a wrong period is refused. */
	@Test
	void accountingTotalsAreRebuilt() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		// Leftovers from an earlier run are deleted first, so they cannot add to the totals
		// checked below.
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (9920, 9921)");
		Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 9920");
		// totals left wrong, and the accounting rows they come from
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_prgdare, clifor_prgavere) VALUES (0, 9920, 'Cliente uno', 999, 5), (0, 9921, 'Cliente due', 1, 1)");
		// Each row is movcon_riga, sottoconto, sezione (0 debit, 1 credit), amount. For January:
		// 9920 has a debit of 100 and a credit of 30, while riga 4's 20 falls on 1 February and is
		// excluded. 9921 has a debit of 40. The seeded totals 999/5 and 1/1 are there to be
		// overwritten.
		Object[][] rows = { { 1, 9920, 0, 100.0 }, { 2, 9920, 1, 30.0 }, { 3, 9921, 0, 40.0 }, { 4, 9920, 0, 20.0 } };
		for (Object[] r : rows)
			Sql.sql(azi, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_sottoconto, movcon_sezione, movcon_importo) VALUES (?, 9920, ?, 0, ?, ?, ?)",
					(Integer) r[0] == 4 ? "2026-02-01" : "2026-01-15", r[0], r[1], r[2], r[3]);
		// Unlike its siblings, this screen is opened with Forms.open, so the finally below must
		// close it.
		Application app = Forms.open("uti0220");
		try {
			HashMap<String, MyCheckBox> chk = Forms.vett(app, "chk_vett");
			MyComboBox tipo = Forms.<MyComboBox>vett(app, "cmb_vett").get("tipoconto");
			MyButton elabora = (MyButton) Forms.field(app, "btn_elabora");
			// Only the customer totals and the zero-value option are checked. The dates are
			// entered reversed so that the first run is refused.
			SwingUtilities.invokeAndWait(() -> {
				chk.get("sel_progrc").setSelected(true);
				chk.get("sel_zeroval").setSelected(true);
				chk.get("sel_espddtord").setSelected(false);
				chk.get("sel_espinsol").setSelected(false);
				tipo.setSelectedIndex(0);
				Forms.setText(app, "clifor_iniz", "9920");
				Forms.setText(app, "clifor_fine", "9921");
				Forms.setText(app, "regdateiniz", "31/01/2026");
				Forms.setText(app, "regdatefine", "01/01/2026");
			});
			// The click is queued on the event thread; the modal message it raises is read by
			// Fixture.message, which waits up to 10 seconds.
			SwingUtilities.invokeLater(elabora::doClick);
			assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
			Fixture.answer(null);
			// With the dates in order the same button now passes the check and asks for
			// confirmation.
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "regdateiniz", "01/01/2026");
				Forms.setText(app, "regdatefine", "31/01/2026");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			// the confirmation of a job over many records: OK typed
			Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, p -> true, 10000);
			assertNotNull(conf);
			// The confirmation only accepts the typed word OK followed by its Ok button, both
			// found among the popup's components.
			SwingUtilities.invokeAndWait(() -> {
				((MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyTextField).findFirst().get()).setText("OK");
				((MyButton) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get()).doClick();
			});
			assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
			Forms.shot(app, "uti0220");
			// The success message is answered before the checks, so a failed assertion cannot
			// leave it open.
			Fixture.answer(null);
			// the February row is outside the period
			MyHashMap uno = Sql.await(azi, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9920 AND clifor_prgdare = 100");
			assertNotNull(uno, "progressivi ricalcolati");
			assertEquals(30.0, Double.parseDouble(uno.getString("clifor_prgavere")));
			// 70 is the rebuilt debit of 100 minus the credit of 30.
			assertEquals(70.0, Double.parseDouble(uno.getString("clifor_espcontab")));
			MyHashMap due = Sql.row(azi, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9921");
			assertEquals(40.0, Double.parseDouble(due.getString("clifor_prgdare")));
			// 9921 had no credit rows in January, so its seeded 1 becomes 0.
			assertEquals(0.0, Double.parseDouble(due.getString("clifor_prgavere")));
		} finally {
			// The screen is closed even when an assertion fails, so it does not stay open for the
			// next test.
			Forms.close(app);
		}
	}

	/**
	 * uti9000: the units of measure whose code starts with ZQ get a new description, with the
	 * column chosen from the column titles (tabtit); one of them is then deleted; the job is refused
	 * without a table, and its confirmation word must be the right one.
	 */
	@Test
	void dataAreChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM tabum WHERE tabum_code LIKE 'ZQ%'");
		// XZQ contains ZQ but does not start with it, so it tells the "Inizia per" filter apart
		// from a plain contains.
		Sql.sql(azi, "INSERT INTO tabum (tabum_code, tabum_descript) VALUES ('ZQ1', 'vecchia'), ('ZQ2', 'vecchia'), ('XZQ', 'vecchia')");
		Application app = Forms.open("uti9000");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			SwingUtilities.invokeLater(btn.get("copiadati")::doClick);
			// No table is chosen yet, so after the OK the job is refused with a message.
			Forms.confirm("OK", false);
			assertEquals("Nessuna tabella selezionata!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> cmb.get("tablesel").setSelectedItem("tabum"));
			// In both tables the value sits in the last column. Row 0 of each is filled by the
			// pick calls below.
			javax.swing.JTable campi = (javax.swing.JTable) Forms.field(app, "listacampi"), filtri = (javax.swing.JTable) Forms.field(app, "listafiltri");
			pick(Forms.field(app, "btn_listacampi_add"), "tabum_descript");
			pick(Forms.field(app, "btn_listafiltri_add"), "tabum_code");
			SwingUtilities.invokeAndWait(() -> {
				// The new value of tabum_descript is written into row 0's last column.
				campi.getModel().setValueAt("nuova", 0, campi.getColumnCount() - 1);
				// "Inizia per"
				filtri.getModel().setValueAt(1, 0, 1);
				// ZQ matches ZQ1 and ZQ2 only, hence the count of 2 expected below.
				filtri.getModel().setValueAt("ZQ", 0, filtri.getColumnCount() - 1);
			});
			SwingUtilities.invokeLater(btn.get("copiadati")::doClick);
			// A wrong word is refused with a message, and the confirmation stays open after it.
			Forms.confirm("NO", false);
			assertEquals("Parola non valida!", Fixture.message(10000));
			Fixture.answer(null);
			// The confirmation still open is found at once (timeout 0) and cancelled. The
			// half-second pause lets it close before the next click.
			Popup_ConfMulti wrong = Fixture.find(Popup_ConfMulti.class, p -> true, 0);
			SwingUtilities.invokeLater(() -> ((MyButton) Fixture.all(wrong.getContentPane()).stream().filter(c -> c instanceof MyButton && "Annulla".equals(((MyButton) c).getText())).findFirst().get()).doClick());
			Thread.sleep(500);
			SwingUtilities.invokeLater(btn.get("copiadati")::doClick);
			Forms.confirm("OK", false);
			assertEquals("Elaborazione terminata con successo!\n\nRecords modificati = 2", Fixture.message(30000));
			Fixture.answer(null);
			assertEquals("nuova", Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'ZQ2'").getString("tabum_descript"));
			// XZQ keeps its value because the filter is "Inizia per", not a contains match.
			assertEquals("vecchia", Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'XZQ'").getString("tabum_descript"));
			// the deletion of ZQ2 alone: "Uguale a"
			SwingUtilities.invokeAndWait(() -> {
				// In the combo, index 1 is the operation that deletes records, as the message
				// checked below shows.
				cmb.get("typeoper").setSelectedIndex(1);
				filtri.getModel().setValueAt(0, 0, 1);
				filtri.getModel().setValueAt("ZQ2", 0, filtri.getColumnCount() - 1);
			});
			SwingUtilities.invokeLater(btn.get("copiadati")::doClick);
			Forms.confirm("OK", false);
			assertEquals("Elaborazione terminata con successo!\n\nRecords eliminati = 1", Fixture.message(30000));
			Forms.shot(app, "uti9000");
			Fixture.answer(null);
			assertEquals(null, Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'ZQ2'"));
			assertNotNull(Sql.row(azi, "SELECT * FROM tabum WHERE tabum_code = 'ZQ1'"));
		} finally {
			Forms.close(app);
			// All three codes are removed, including XZQ, which the job never touched.
			Sql.sql(azi, "DELETE FROM tabum WHERE tabum_code IN ('ZQ1', 'ZQ2', 'XZQ')");
		}
	}

	/**
	 * uti0800: the open items of a customer set again from its accounting rows: an invoice paid in
	 * full is closed, one left unpaid is open, whatever they said before; reversed dates refused.
	 */
	@Test
	void openItemsAreSetAgain() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9930");
		Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 9930");
		Sql.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 9930, 'Cliente partite')");
		// invoice 1 paid (left open), invoice 2 unpaid (left closed)
		Object[][] rows = { { 1, 1, 0, 100.0, 0 }, { 2, 1, 1, 100.0, 0 }, { 3, 2, 0, 50.0, 1 } };
		for (Object[] r : rows)
			Sql.sql(azi, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_sottoconto, movcon_rifdoccode, movcon_rifdocdate, movcon_rifdocnum, movcon_sezione, movcon_importo, movcon_typepartita) VALUES ('2026-01-20', 9930, ?, 0, 9930, 'FTZ', '2026-01-10', ?, ?, ?, ?)", r);
		Application app = Forms.open("uti0800");
		try {
			MyButton elabora = (MyButton) Forms.field(app, "btn_elabora");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "clifor_iniz", "9930");
				Forms.setText(app, "clifor_fine", "9930");
				// The document dates are entered reversed first, so that the first run is refused.
				Forms.setText(app, "docdateiniz", "31/01/2026");
				Forms.setText(app, "docdatefine", "01/01/2026");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "docdateiniz", "01/01/2026");
				Forms.setText(app, "docdatefine", "31/01/2026");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			Forms.confirm("OK", false);
			assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
			Forms.shot(app, "uti0800");
			Fixture.answer(null);
			// The paid invoice's row turns from 0 to 1 and the unpaid one's from 1 to 0, whatever
			// value they held before.
			assertEquals("1", Sql.row(azi, "SELECT * FROM movcon WHERE movcon_num = 9930 AND movcon_riga = 2").getString("movcon_typepartita"));
			assertEquals("0", Sql.row(azi, "SELECT * FROM movcon WHERE movcon_num = 9930 AND movcon_riga = 3").getString("movcon_typepartita"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9930");
			Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 9930");
		}
	}

	/**
	 * uti5000: a product's code replaced by another in the stock movements and, with the alternative units left out,
	 * in the price lists; a new code that is no product refused.
	 */
	@Test
	void productCodeIsReplaced() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM anapro WHERE anapro_code IN ('ZZOLD', 'ZZNEW')");
		Sql.sql(azi, "DELETE FROM movmag WHERE movmag_code = 'ZZS'");
		Sql.sql(azi, "DELETE FROM listin WHERE listin_code = 'ZZL'");
		Sql.sql(azi, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('ZZOLD', 'Vecchio'), ('ZZNEW', 'Nuovo')");
		Sql.sql(azi, "INSERT INTO listin (listin_code, listin_type, listin_clifor, listin_pro, listin_descript) VALUES ('ZZL', 0, 0, 'ZZOLD', 'Listino zz')");
		for (int riga = 1; riga <= 2; riga++)
			Sql.sql(azi, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_codepro, movmag_quantita) VALUES ('ZZC', 'ZZS', '2026-01-20', 99501, ?, 2, 'ZZOLD', 3)", riga);
		Application app = Forms.open("uti5000");
		try {
			MyButton elabora = (MyButton) Forms.field(app, "btn_elabora");
			MyComboBox typeoper = Forms.<MyComboBox>vett(app, "cmb_vett").get("typeoper");
			SwingUtilities.invokeAndWait(() -> {
				// Index 2 is the operation the product fields below belong to. It is set before
				// the codes, so they are filled on the form the operation shows.
				typeoper.setSelectedIndex(2);
				Forms.setText(app, "codepro_old", "ZZOLD");
				// ZZNONE has no row in anapro, so the job is refused before any change is made.
				Forms.setText(app, "codepro_new", "ZZNONE");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			assertEquals("Nuovo articolo non valido!", Fixture.message(10000));
			Fixture.answer(null);
			// The alternative-units box is found by its visible text. It is unchecked so that part
			// is left out.
			MyCheckBox units = Fixture.find(MyCheckBox.class, b -> "Unità di Misura Alternative".equals(b.getText().trim()), 5000);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "codepro_new", "ZZNEW");
				units.setSelected(false);
			});
			SwingUtilities.invokeLater(elabora::doClick);
			Forms.confirm("OK", false);
			// The message is read first and only asserted after it has been answered, so a
			// mismatch cannot leave the dialog open.
			String mex = Fixture.message(60000);
			Forms.shot(app, "uti5000");
			Fixture.answer(null);
			assertEquals("Elaborazione terminata con successo!", mex);
			// Both movmag rows now carry the new code.
			assertEquals("2", Sql.row(azi, "SELECT COUNT(*) n FROM movmag WHERE movmag_code = 'ZZS' AND movmag_codepro = 'ZZNEW'").getString("n"));
			assertEquals("ZZNEW", Sql.value(azi, "SELECT listin_pro FROM listin WHERE listin_code = 'ZZL'"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM anapro WHERE anapro_code IN ('ZZOLD', 'ZZNEW')");
			Sql.sql(azi, "DELETE FROM movmag WHERE movmag_code = 'ZZS'");
			Sql.sql(azi, "DELETE FROM listin WHERE listin_code = 'ZZL'");
		}
	}

	/** uti5000: with the codes empty, the old and new accounts are picked from their lists and their descriptions shown. */
	@Test
	void accountsArePickedFromTheirLists() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM pconti WHERE pconti_descript IN ('Cassa zz', 'Banca zz')");
		// The two accounts differ in mastro, so each description names a single row to pick.
		Sql.sql(azi, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (1, 1, 1, 'Cassa zz'), (2, 1, 1, 'Banca zz')");
		Application app = Forms.open("uti5000");
		try {
			HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			HashMap<String, javax.swing.JLabel> lbl = Forms.vett(app, "lbl_vett");
			pick(btn.get("pconti_old"), "Cassa zz");
			pick(btn.get("pconti_new"), "Banca zz");
			Forms.shot(app, "uti5000_pconti");
			// Each label shows the description of the account chosen from its button's list.
			assertEquals("Cassa zz|Banca zz", lbl.get("pconti_old").getText() + "|" + lbl.get("pconti_new").getText());
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM pconti WHERE pconti_descript IN ('Cassa zz', 'Banca zz')");
		}
	}

	/** The button's list of the table's columns: the column chosen with Enter. */
	static void pick(Object button, String column) throws Exception {
		// The click is queued so that the list popup can open while this thread waits for it.
		SwingUtilities.invokeLater(((MyButton) button)::doClick);
		// Only a table inside a Popup_Lista that already holds rows is taken, so a table from the
		// screen itself is never picked.
		program.globs.componenti.MyTable list = Fixture.find(program.globs.componenti.MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof program.globs.Popup_Lista && t.getRowCount() > 0, 10000);
		assertNotNull(list, "lista delle colonne");
		int[] row = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			// Every cell is compared after trimming. When several rows match, the last one wins.
			for (int x = 0; x < list.getRowCount(); x++)
				for (int y = 0; y < list.getColumnCount(); y++)
					if (column.equals(String.valueOf(list.getValueAt(x, y)).trim())) row[0] = x;
			list.setRowSelectionInterval(row[0], row[0]);
			// Enter on the selected row makes the choice, as a user would.
			Forms.enter(list);
		});
		// A short pause lets the popup close and its choice reach the screen before the caller
		// reads it.
		Thread.sleep(300);
	}
}
