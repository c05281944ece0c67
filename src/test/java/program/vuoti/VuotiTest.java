/*
 * Tests the stock of returnable empties in giavuo for one customer, 98101. clean removes every row
 * the tests add, including a leftover vuo0700 record lock, and runs before each test and after all
 * of them. The first test enters two stocks in vuo0700, with an unknown product refused, and
 * checks vuo1400's print. The other two feed vuo1400 the same year's movements: one restore
 * replaces the stored stock, the other adds to it. Every test reuses the main window when it is
 * already showing.
 */
package program.vuoti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import javax.swing.AbstractButton;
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
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** The stock of returnable empties (vuo0700): a customer's empties typed by customer and product, refused for a product that doesn't exist, printed (vuo1400), and restored from the year's movements (vuo1400). */
class VuotiTest {

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giavuo WHERE giavuo_cliforcode = 98101");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98101");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('VUO-CASSA', 'VUO-FUSTO')");
		// Only movements that carry an empties code are removed, so the customer's other movements
		// stay.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_cliforcode = 98101 AND movmag_vuoticode <> ''");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'VUC'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'vuo0700'");
	}

	@Test
	void emptiesOfACustomerAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98101, 'Bar Centrale')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('VUO-CASSA', 'Cassa vuota'), ('VUO-FUSTO', 'Fusto vuoto')");
		// The main window is built only when it is missing or hidden, because the tests share it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("vuo0700");
		Forms.loaded(app);
		Forms.toolbar(app, "btntb_nuovo", true);
		// VUO-NONE is not in anapro, so saving answers "Record inesistente"; with VUO-CASSA the
		// key is valid and only the record is new, so the program offers to insert it.
		Forms.set(app, "giavuo_codetype", "0", "giavuo_cliforcode", "98101", "giavuo_codepro", "VUO-NONE");
		Forms.toolbar(app, "btntb_salva", false);
		assertEquals("Record inesistente", program.Fixture.message(5000));
		program.Fixture.answer(null);
		// the right product: the record is new
		Forms.set(app, "giavuo_codepro", "VUO-CASSA");
		Forms.toolbar(app, "btntb_salva", false);
		assertEquals("Record inesistente, vuoi inserirlo?", program.Fixture.message(5000));
		program.Fixture.answer("Si");
		// The deposit is typed with a decimal comma, "3,5", and is read back as 3.5.
		Forms.set(app, "giavuo_giaciniz", "10", "giavuo_giacatt", "24", "giavuo_cauzione", "3,5");
		assertNull(Forms.saveMessage(app));
		Forms.nuovo(app, "giavuo_codetype", "0", "giavuo_cliforcode", "98101", "giavuo_codepro", "VUO-FUSTO");
		Forms.set(app, "giavuo_giacatt", "2", "giavuo_cauzione", "30");
		assertNull(Forms.saveMessage(app));
		Forms.shot("vuo0700");
		List<MyHashMap> rows = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM giavuo WHERE giavuo_cliforcode = 98101 ORDER BY giavuo_codepro");
		assertEquals(2, rows.size());
		assertEquals("VUO-CASSA", rows.get(0).get("giavuo_codepro"));
		// Quantities are read back as text of a decimal number, so 24 becomes "24.0".
		assertEquals("24.0", rows.get(0).get("giavuo_giacatt"));
		assertEquals("3.5", rows.get(0).get("giavuo_cauzione"));
		assertEquals("30.0", rows.get(1).get("giavuo_cauzione"));
		// their print (vuo1400) by product, each with the customer's stock, and the totals
		Application lis = Fixture.open("vuo1400");
		Forms.set(lis, "codepro_iniz", "VUO-CASSA", "codepro_fine", "VUO-FUSTO", "clifor_iniz", "98101", "clifor_fine", "98101");
		String pdf = ListPdf.pdfTextOrNothing(lis);
		// Each line shows the customer, then giavuo_giaciniz, then giavuo_giacatt: 10.0 and 24.0
		// for the crate, and 0.0 and 2.0 for the keg, whose starting stock was never typed.
		assertTrue(pdf.contains("VUO-CASSA - Cassa vuota") && pdf.contains("98101 - Bar Centrale 10.0 24.0") && pdf.contains("98101 - Bar Centrale 0.0 2.0"), pdf);
	}

	@Test
	void stockIsRestoredFromTheMovements() throws Exception {
		Fixture.behindLicence();
		clean();
		// Movements are dated in the company's working year, so they fall inside the 01/01 to
		// 31/12 range given to vuo1400.
		String year = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98101, 'Bar Centrale')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('VUO-CASSA', 'Cassa vuota')");
		// a stock gone wrong, and the movements of the year: 10 crates delivered, 4 given back
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO giavuo (giavuo_codetype, giavuo_cliforcode, giavuo_codepro, giavuo_giacatt, giavuo_qtacons) VALUES (0, 98101, 'VUO-CASSA', 99, 99)");
		// With both flags at 1, the VUC cause counts both delivered and returned empties.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_qtavuoticons, causmag_qtavuotiresi) VALUES ('VUC', 'Vuoti', 1, 1)");
		for (Object[] m : new Object[][] { { 1, "-03-01", 10, 0 }, { 2, "-03-05", 0, 4 } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codemov, movmag_vuoticode, movmag_vuoticons, movmag_vuotiresi)"
					+ " VALUES ('VUD', ?, ?, 0, 98101, 1, 'VUC', 'VUO-CASSA', ?, ?)", year + m[1], m[0], m[2], m[3]);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("vuo1400");
		// With tipostampa 2 the stock is rebuilt from the movements alone: giacatt = 10 - 4 = 6,
		// qtacons 10, qtareso 4, and the stored 99 is dropped.
		Forms.set(app, "tipostampa", "2");
		Forms.set(app, "codepro_iniz", "VUO-CASSA", "codepro_fine", "VUO-CASSA", "clifor_iniz", "98101", "clifor_fine", "98101",
				"docdateiniz", "01/01/" + year, "docdatefine", "31/12/" + year);
		MyButton ripristino = (MyButton) Forms.field(app, "btn_ripristinogiac");
		// The first pass types "SI", is refused with "Parola non valida!" and is cancelled; the
		// second pass types "OK", the word that starts the restore.
		for (String word : new String[] { "SI", "OK" }) {
			SwingUtilities.invokeLater(ripristino::doClick);
			MyTextField conferma = Fixture.find(MyTextField.class, t -> t.isShowing() && SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
			SwingUtilities.invokeAndWait(() -> conferma.setText(word));
			SwingUtilities.invokeLater(button("Ok")::doClick);
			if (word.equals("SI")) {
				// the confirmation word mistyped
				assertEquals("Parola non valida!", Fixture.message(5000));
				Fixture.answer(null);
				SwingUtilities.invokeAndWait(button("Annulla")::doClick);
			}
		}
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		MyHashMap row = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM giavuo WHERE giavuo_cliforcode = 98101 AND giavuo_codepro = 'VUO-CASSA'").get(0);
		assertEquals("6.0", row.get("giavuo_giacatt"));
		assertEquals("10.0", row.get("giavuo_qtacons"));
		assertEquals("4.0", row.get("giavuo_qtareso"));
	}

	@Test
	void stockIsUpdatedFromTheMovements() throws Exception {
		Fixture.behindLicence();
		clean();
		String year = program.globs.Globs.AZIENDA.getString("azienda_annogest");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98101, 'Bar Centrale')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('VUO-CASSA', 'Cassa vuota'), ('VUO-FUSTO', 'Fusto vuoto')");
		// two stored stocks, and the year's movements of the kegs: 10 delivered, 4 given back
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO giavuo (giavuo_codetype, giavuo_cliforcode, giavuo_codepro, giavuo_giacatt, giavuo_qtacons) VALUES (0, 98101, 'VUO-CASSA', 99, 99), (0, 98101, 'VUO-FUSTO', 5, 5)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_qtavuoticons, causmag_qtavuotiresi) VALUES ('VUC', 'Vuoti', 1, 1)");
		for (Object[] m : new Object[][] { { 1, "-03-01", 10, 0 }, { 2, "-03-05", 0, 4 } })
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_code, movmag_date, movmag_num, movmag_typesogg, movmag_cliforcode, movmag_riga, movmag_codemov, movmag_vuoticode, movmag_vuoticons, movmag_vuotiresi)"
					+ " VALUES ('VUD', ?, ?, 0, 98101, 1, 'VUC', 'VUO-FUSTO', ?, ?)", year + m[1], m[0], m[2], m[3]);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// the restore that adds the movements to the stored stock, the operation left at its first item
		Application app = Fixture.open("vuo1400");
		Forms.set(app, "typerestore", "1");
		Forms.set(app, "codepro_iniz", "VUO-FUSTO", "codepro_fine", "VUO-FUSTO", "clifor_iniz", "98101", "clifor_fine", "98101",
				"docdateiniz", "01/01/" + year, "docdatefine", "31/12/" + year);
		MyButton ripristino = (MyButton) Forms.field(app, "btn_ripristinogiac");
		SwingUtilities.invokeLater(ripristino::doClick);
		MyTextField conferma = Fixture.find(MyTextField.class, t -> t.isShowing() && SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		SwingUtilities.invokeAndWait(() -> conferma.setText("OK"));
		SwingUtilities.invokeLater(button("Ok")::doClick);
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
		Fixture.answer(null);
		MyHashMap row = Sql.rows(Globs.DB.CONN_DBAZI, "SELECT * FROM giavuo WHERE giavuo_cliforcode = 98101 AND giavuo_codepro = 'VUO-FUSTO'").get(0);
		// typerestore 1 adds the movements to the stored keg stock: giacatt 5 + (10 - 4) = 11, and
		// qtacons 5 + 10 = 15.
		assertEquals("11.0", row.get("giavuo_giacatt"));
		assertEquals("15.0", row.get("giavuo_qtacons"));
	}

	/**
	 * Finds a button by its label, but only inside the Popup_ConfMulti confirmation, waiting up to
	 * 5 s for it to appear.
	 */
	private static AbstractButton button(String text) throws Exception {
		return Fixture.find(AbstractButton.class, b -> text.equals(b.getText()) && SwingUtilities.getWindowAncestor(b) instanceof Popup_ConfMulti, 5000);
	}
}
