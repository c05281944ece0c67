package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.sql.Connection;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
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
		Fixture.closeAll();
		Forms.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_code IN (9920, 9921)");
		Forms.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movcon WHERE movcon_num = 9920");
	}

	/** uti0220: the customers' accounting totals rebuilt from their accounting rows, over a period; a wrong period is refused. */
	@Test
	void accountingTotalsAreRebuilt() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Forms.sql(azi, "DELETE FROM clifor WHERE clifor_code IN (9920, 9921)");
		Forms.sql(azi, "DELETE FROM movcon WHERE movcon_num = 9920");
		// totals left wrong, and the accounting rows they come from
		Forms.sql(azi, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc, clifor_prgdare, clifor_prgavere) VALUES (0, 9920, 'Cliente uno', 999, 5), (0, 9921, 'Cliente due', 1, 1)");
		Object[][] rows = { { 1, 9920, 0, 100.0 }, { 2, 9920, 1, 30.0 }, { 3, 9921, 0, 40.0 }, { 4, 9920, 0, 20.0 } };
		for (Object[] r : rows)
			Forms.sql(azi, "INSERT INTO movcon (movcon_date, movcon_num, movcon_riga, movcon_tipoconto, movcon_sottoconto, movcon_sezione, movcon_importo) VALUES (?, 9920, ?, 0, ?, ?, ?)",
					(Integer) r[0] == 4 ? "2026-02-01" : "2026-01-15", r[0], r[1], r[2], r[3]);
		Application app = Forms.open("uti0220");
		try {
			HashMap<String, MyCheckBox> chk = Forms.vett(app, "chk_vett");
			MyComboBox tipo = Forms.<MyComboBox>vett(app, "cmb_vett").get("tipoconto");
			MyButton elabora = (MyButton) field(app, "btn_elabora");
			SwingUtilities.invokeAndWait(() -> {
				chk.get("sel_progrc").setSelected(true);
				chk.get("sel_zeroval").setSelected(true);
				chk.get("sel_espddtord").setSelected(false);
				chk.get("sel_espinsol").setSelected(false);
				tipo.setSelectedIndex(0);
				Forms.txt0(app, "clifor_iniz", "9920");
				Forms.txt0(app, "clifor_fine", "9921");
				Forms.txt0(app, "regdateiniz", "31/01/2026");
				Forms.txt0(app, "regdatefine", "01/01/2026");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			assertEquals("Data finale non può essere antecedente a data iniziale!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				Forms.txt0(app, "regdateiniz", "01/01/2026");
				Forms.txt0(app, "regdatefine", "31/01/2026");
			});
			SwingUtilities.invokeLater(elabora::doClick);
			// the confirmation of a job over many records: OK typed
			Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, p -> true, 10000);
			assertNotNull(conf);
			SwingUtilities.invokeAndWait(() -> {
				((MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyTextField).findFirst().get()).setText("OK");
				((MyButton) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get()).doClick();
			});
			assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
			Forms.shot(app, "uti0220");
			Fixture.answer(null);
			// the February row is outside the period
			MyHashMap uno = Forms.await(azi, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9920 AND clifor_prgdare = 100");
			assertNotNull(uno, "progressivi ricalcolati");
			assertEquals(30.0, Double.parseDouble(uno.getString("clifor_prgavere")));
			assertEquals(70.0, Double.parseDouble(uno.getString("clifor_espcontab")));
			MyHashMap due = Forms.row(azi, "SELECT * FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 9921");
			assertEquals(40.0, Double.parseDouble(due.getString("clifor_prgdare")));
			assertEquals(0.0, Double.parseDouble(due.getString("clifor_prgavere")));
		} finally {
			Forms.close(app);
		}
	}

	private static Object field(Object obj, String name) throws Exception {
		java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}
}
