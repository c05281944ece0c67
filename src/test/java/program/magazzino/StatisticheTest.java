/*
 * Seeds, once for the whole class, two customers, two products of group SG and category SC, the
 * sales cause FTS with invoice type FS, and two invoices dated today with three movement rows. It
 * then prints reports mag2700 and mag2800 through ListPdf.pdfText and reads their text. A third
 * test adds an invoice three years back and checks the fatturato table that mag2800 fills. Screens
 * are closed after each test, while the seeded rows stay for the whole class.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.vari.Main;

/**
 * Two invoices of the year to two customers: the turnover by customer of their products (mag2700)
 * and the monthly statistics by product (mag2800, products with their group and category) add up
 * their rows.
 */
class StatisticheTest {

	/**
	 * Today's date in database format, shared by the seed and by the three-year test.
	 */
	static String oggi;

	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code IN (903, 904)");
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('ST1', 'ST2')");
			st.execute("DELETE FROM causmag WHERE causmag_code = 'FTS'");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code = 'FS'");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code = 'FS'");
			st.execute("DELETE FROM movmag WHERE movmag_code = 'FS'");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 903, 'Bar Centrale'), (0, 904, 'Forno Rossi')");
			st.execute("DELETE FROM grpprod WHERE grpprod_code = 'SG'");
			st.execute("DELETE FROM catprod WHERE catprod_code = 'SC'");
			st.execute("INSERT INTO grpprod (grpprod_code, grpprod_descript) VALUES ('SG', 'Bar')");
			st.execute("INSERT INTO catprod (catprod_code, catprod_descript) VALUES ('SC', 'Coloniali')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_gruppo, anapro_categ_1) VALUES ('ST1', 'Caffe in grani', 'SG', 'SC'), ('ST2', 'Zucchero di canna', 'SG', 'SC')");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_giacatt, causmag_qtaven) VALUES ('FTS', 'Vendita', 0, 2, 2, 1)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('FS', 'Fattura', 4, 'FTS')");
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag) VALUES"
					+ " ('FS', ?, 1, 0, 903, 'Bar Centrale', 'FTS'), ('FS', ?, 2, 0, 904, 'Forno Rossi', 'FTS')", oggi, oggi);
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
					+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_imponettiva) VALUES ";
			// Invoice 1 to customer 903 has ST1, 10 pieces for 150, and ST2, 5 pieces for 20;
			// invoice 2 to customer 904 has ST1, 4 pieces for 60.
			Sql.sql(Globs.DB.CONN_DBAZI, mov + "('FTS', 'FS', ?, 1, 1, 0, 903, 0, 'ST1', 'Caffe in grani', 10, 150),"
					+ " ('FTS', 'FS', ?, 1, 2, 0, 903, 0, 'ST2', 'Zucchero di canna', 5, 20),"
					+ " ('FTS', 'FS', ?, 2, 1, 0, 904, 0, 'ST1', 'Caffe in grani', 4, 60)", oggi, oggi, oggi);
		}
	}

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void fatturatoProdotti() throws Exception {
		Application app = Fixture.open("mag2700");
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 of tipostampa is the choice whose output, totals per customer, the assertion
			// below expects.
			Forms.cmb(app).get("tipostampa").setSelectedIndex(1);
			Forms.fields(app).get("codepro_iniz").setText("ST1");
			Forms.fields(app).get("codepro_fine").setText("ST2");
		});
		String pdf = ListPdf.pdfText(app);
		// Customer 903 sums its two rows, 10+5 pieces and 150+20, to 15.0 and 170.0; customer 904
		// has 4.0 and 60.0.
		assertTrue(pdf.contains("903 - Bar Centrale 15.0 170.0\n904 - Forno Rossi 4.0 60.0"), pdf);
	}

	@Test
	void statisticaMensile() throws Exception {
		Application app = Fixture.open("mag2800");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codepro_iniz").setText("ST1");
			Forms.fields(app).get("codepro_fine").setText("ST2");
		});
		String pdf = ListPdf.pdfText(app);
		// Per product: ST1 adds both invoices, 10+4 pieces and 150+60, to 14.0 and 210.0; ST2 has
		// 5.0 and 20.0.
		assertTrue(pdf.contains("ST1 Caffe in grani 14.0 210.0\nST2 Zucchero di canna 5.0 20.0"), pdf);
	}

	/** Compared with three earlier years, the third earlier year's turnover has its own columns (8, then difference and percent). */
	@Test
	void statisticaTreAnniConfronto() throws Exception {
		// The date must begin with its four-digit year; subtracting 3 and keeping the rest moves
		// it to the same day three years back.
		String treAnniFa = (Integer.parseInt(oggi.substring(0, 4)) - 3) + oggi.substring(4);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag)"
				+ " VALUES ('FS', ?, 3, 0, 903, 'Bar Centrale', 'FTS')", treAnniFa);
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
				+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_imponettiva) VALUES ('FTS', 'FS', ?, 3, 1, 0, 903, 0, 'ST1', 'Caffe in grani', 2, 30)", treAnniFa);
		Application app = Fixture.open("mag2800");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codepro_iniz").setText("ST1");
			Forms.fields(app).get("codepro_fine").setText("ST1");
			// Index 3 of anniconfr compares with three earlier years, which brings in columns 8
			// and 9.
			Forms.cmb(app).get("anniconfr").setSelectedIndex(3);
		});
		// The PDF is produced only so the report fills fatturato; its text is not checked here.
		ListPdf.pdfText(app);
		// ST1's current total is 210. The third earlier year's 30, from invoice 3, lands in column
		// 8, and column 9 holds the difference, 210 - 30 = 180.
		assertEquals("210/210/30/180", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(ROUND(fatturato_imponib_1), '/', ROUND(fatturato_imponib_6), '/', ROUND(fatturato_imponib_8),"
				+ " '/', ROUND(fatturato_imponib_9)) FROM fatturato WHERE fatturato_procode = 'ST1'"));
	}
}
