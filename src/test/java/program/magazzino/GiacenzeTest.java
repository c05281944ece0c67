/*
 * Checks the stock programs against a fixed set of movements. A class-level setup creates five
 * products, a deposit, a load cause and an unload cause with their document types, and one subject
 * as both customer and supplier. It also inserts seven movmag rows dated today: GT1 and GT2 loaded
 * with lots, GT1 partly unloaded, GT4 and GT5 loaded and unloaded without lots, and GT3 never
 * moved. The restore tests rebuild giacen or gialot through ripristino and print the result
 * through stampa. The other tests print movements, a summary and unmoved stock from the same rows.
 * Because setup runs only once, later tests see giacen as earlier ones left it.
 */
package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;
import java.util.Map;

import javax.swing.JCheckBox;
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
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Stock from the movements: products loaded and unloaded in one deposit; the restore of
 * mag1400 rebuilds giacen from them; its print lists them.
 */
class GiacenzeTest {

	/**
	 * Today's date in database format, reused to build the expected date text in
	 * movimentazioneProdotti.
	 */
	static String oggi;

	@BeforeAll
	static void data() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// LIKE 'GT%' clears every product, stock and lot row of this class with one statement
			// each.
			st.execute("DELETE FROM anapro WHERE anapro_code LIKE 'GT%'");
			st.execute("DELETE FROM tabdepos WHERE tabdepos_code = 'GT'");
			st.execute("DELETE FROM causmag WHERE causmag_code IN ('GTC', 'GTS')");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code IN ('GTC', 'GTS')");
			st.execute("DELETE FROM movmag WHERE movmag_code IN ('GTC', 'GTS')");
			st.execute("DELETE FROM giacen WHERE giacen_codepro LIKE 'GT%'");
			st.execute("DELETE FROM gialot WHERE gialot_codepro LIKE 'GT%'");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript, anapro_unitamis) VALUES ('GT1', 'Vite inox', 'PZ'), ('GT2', 'Bullone zincato', 'PZ'), ('GT3', 'Dado cieco', 'PZ'), ('GT4', 'Rondella piana', 'PZ'), ('GT5', 'Tassello nylon', 'PZ')");
			st.execute("DELETE FROM clifor WHERE clifor_code = 901");
			// Code 901 exists as customer (type 0) and as supplier (type 1). Loads use the
			// supplier and unloads the customer, which decides the name that mag2300 prints.
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 901, 'Cliente Prove'), (1, 901, 'Fornitore Prove')");
			st.execute("INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('GT', 'Deposito prove')");
			// GTC and GTS differ in typemov, giacatt and lotqtaatt. Each sets only its own
			// counter: qtaacq for the load and qtaven for the unload.
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typemov, causmag_giacatt, causmag_lotqtaatt, causmag_qtaacq, causmag_ultdtcar) VALUES ('GTC', 'Carico', 1, 1, 1, 1, 3)");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typemov, causmag_giacatt, causmag_lotqtaatt, causmag_qtaven, causmag_ultdtscar) VALUES ('GTS', 'Scarico', 2, 2, 2, 1, 3)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('GTC', 'Carico', 0, 'GTC'), ('GTS', 'Scarico', 0, 'GTS')");
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
					+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_codedep, movmag_numlotto, movmag_quantita, movmag_imponettiva) VALUES ";
			// Document 1 moves GT1 (100 in and 30 out, lot L1) and GT2 (40 in, lot L2). Document 2
			// moves GT4 (60 in, 25 out) and GT5 (80 in, 45 out) with no lot. All seven ? marks
			// take oggi.
			Sql.sql(Globs.DB.CONN_DBAZI, mov + "('GTC', 'GTC', ?, 1, 1, 1, 901, 0, 'GT1', 'Vite inox', 'GT', 'L1', 100, 50),"
					+ " ('GTC', 'GTC', ?, 1, 2, 1, 901, 0, 'GT2', 'Bullone zincato', 'GT', 'L2', 40, 20),"
					+ " ('GTS', 'GTS', ?, 1, 1, 0, 901, 0, 'GT1', 'Vite inox', 'GT', 'L1', 30, 24),"
					+ " ('GTC', 'GTC', ?, 2, 1, 1, 901, 0, 'GT4', 'Rondella piana', 'GT', '', 60, 6), ('GTS', 'GTS', ?, 2, 1, 0, 901, 0, 'GT4', 'Rondella piana', 'GT', '', 25, 5),"
					+ " ('GTC', 'GTC', ?, 2, 2, 1, 901, 0, 'GT5', 'Tassello nylon', 'GT', '', 80, 8), ('GTS', 'GTS', ?, 2, 2, 0, 901, 0, 'GT5', 'Tassello nylon', 'GT', '', 45, 9)", oggi, oggi, oggi, oggi, oggi, oggi, oggi);
		}
	}

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void ripristinoGiacenze() throws Exception {
		Application app = ripristino("mag1400");
		// For GT1, 100 loaded minus 30 unloaded leaves 70 in stock, with 100 bought and 30 sold.
		assertEquals("70/100/30", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(giacen_giacatt, '/', giacen_qtaacq, '/', giacen_qtaven) FROM giacen WHERE giacen_codepro = 'GT1' AND giacen_codedep = 'GT'"));
		// GT2 was only loaded, giving 40 in stock, 40 bought and nothing sold.
		assertEquals("40/40/0", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(giacen_giacatt, '/', giacen_qtaacq, '/', giacen_qtaven) FROM giacen WHERE giacen_codepro = 'GT2' AND giacen_codedep = 'GT'"));

		// the progressive stock, printed from giacen by its layout
		String pdf = stampa(app);
		assertTrue(pdf.contains("GT1 - Vite inox") && pdf.contains("GT - Deposito prove 70"), pdf);
		assertTrue(pdf.contains("GT2 - Bullone zincato") && pdf.contains("GT - Deposito prove 40"), pdf);

		// under its minimum stock, GT1 alone is listed by mag1400_p
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			// A minimum of 80 puts GT1, at 70, below its minimum by 10, while GT2 at 40 stays
			// above its 10.
			st.execute("UPDATE giacen SET giacen_scortamin = 80 WHERE giacen_codepro = 'GT1'");
			st.execute("UPDATE giacen SET giacen_scortamin = 10 WHERE giacen_codepro = 'GT2'");
		}
		Application sotto = Fixture.open("mag1400_p");
		SwingUtilities.invokeAndWait(() -> {
			// Index 1 of sottoscorta limits the print to stock below its minimum.
			Forms.cmb(sotto).get("sottoscorta").setSelectedIndex(1);
			Forms.fields(sotto).get("codepro_iniz").setText("GT1");
			Forms.fields(sotto).get("codepro_fine").setText("GT2");
		});
		pdf = ListPdf.pdfText(sotto);
		assertTrue(pdf.startsWith("Giacenze e sottoscorta"), pdf);
		// Stock, minimum and difference print as 70.0, 80.0 and -10.0.
		assertTrue(pdf.contains("GT1 - Vite inox") && pdf.contains("GT - Deposito prove 70.0 80.0 -10.0"), pdf);
		assertFalse(pdf.contains("Deposito prove 40"), pdf);
	}

	/** The restore of all filtered stock with no column to reset picked stops at its warning. */
	@Test
	void ripristinoSenzaColonne() throws Exception {
		Application app = Fixture.open("mag1400");
		SwingUtilities.invokeAndWait(() -> {
			// Index 2 of tipostampa is the restore, as in ripristino, and typerestore 1 together
			// with allselectgiac covers all filtered stock.
			Forms.cmb(app).get("tipostampa").setSelectedIndex(2);
			// doClick fires the checkbox's listeners as a user click would, and no column checkbox
			// is ticked.
			Forms.cmb(app).get("typerestore").setSelectedIndex(1);
			((JCheckBox) ((Map<?, ?>) Forms.field(Application.class, app, "chk_vett")).get("allselectgiac")).doClick();
		});
		Forms.clickLater("Ripristino Giacenze");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof program.globs.Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		// After the confirmation word, the run ends at this warning.
		assertEquals("Selezionare almeno una colonna da modificare!", Fixture.message(30000));
		Fixture.answer(null);
		// No further message appears within five seconds, so the restore does not continue past
		// the warning.
		assertEquals(null, Fixture.message(5000));
	}

	@Test
	void ripristinoGiacenzeLotti() throws Exception {
		Application app = ripristino("mag1405");
		// Lot L1 of GT1 holds 70 after receiving 100, and lot L2 of GT2 holds 40.
		assertEquals("70/100", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(gialot_giacatt, '/', gialot_qtaentrata) FROM gialot WHERE gialot_codepro = 'GT1' AND gialot_numlotto = 'L1'"));
		assertEquals("40", Sql.valueFound(Globs.DB.CONN_DBAZI, "SELECT CONCAT(gialot_giacatt) FROM gialot WHERE gialot_codepro = 'GT2' AND gialot_numlotto = 'L2'"));
		String pdf = stampa(app);
		// The lot print prefixes each deposit line with its lot number.
		assertTrue(pdf.contains("GT1 - Vite inox") && pdf.contains("Lotto: L1 GT - Deposito prove 70"), pdf);
		assertTrue(pdf.contains("Lotto: L2 GT - Deposito prove 40"), pdf);
	}

	@Test
	void movimentazioneProdotti() throws Exception {
		Application app = Fixture.open("mag2300");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codepro_iniz").setText("GT1");
			Forms.fields(app).get("codepro_fine").setText("GT2");
		});
		String pdf = ListPdf.pdfText(app);
		// The product heading is followed by the GTC load with today's date in display format,
		// number 1, supplier 901 and quantity 100.
		assertTrue(pdf.contains("GT1 - Vite inox\nGTC del " + Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi) + " n. 1 901 - Fornitore Prove 100"), pdf);
		// The 30 unloaded shows the customer's name, and the double space is part of the expected
		// layout.
		assertTrue(pdf.contains(" n. 1 901 - Cliente Prove  30"), pdf);
		assertTrue(pdf.contains("GT2 - Bullone zincato\nGTC del "), pdf);

		// a product range with no movements
		SwingUtilities.invokeAndWait(() -> Forms.fields(app).get("codepro_iniz").setText("GT3"));
		// The preview is queued so that the test thread can read the no-data message.
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		assertEquals("La stampa richiesta non contiene dati!", Fixture.message(30000));
		Fixture.answer(null);
	}

	/** mag2310, mag2300's summary: each product bought and sold once, with its totals in and out, and no document or subject. */
	@Test
	void schedaSintetica() throws Exception {
		Application app = Fixture.open("mag2310");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codepro_iniz").setText("GT4");
			Forms.fields(app).get("codepro_fine").setText("GT5");
		});
		String pdf = ListPdf.pdfText(app);
		Forms.shot(app, "mag2310");
		// Each line gives total in and then total out, 60 and 25 for GT4 and 80 and 45 for GT5,
		// with no document or subject, so "Prove" must not appear.
		assertTrue(pdf.contains("GT4 Rondella piana 60.0 25.0\nGT5 Tassello nylon 80.0 45.0"), pdf);
		assertFalse(pdf.contains("Prove"), pdf);
	}

	/** mag2400 lists the stock that had no movements in the period: GT3 alone. */
	@Test
	void prodottiNonMovimentati() throws Exception {
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM giacen WHERE giacen_codepro = 'GT3'");
			// GT3 gets 12 in stock. GT1 is inserted only if missing, because ON DUPLICATE KEY
			// keeps an existing giacatt unchanged.
			st.execute("INSERT INTO giacen (giacen_codepro, giacen_codedep, giacen_giacatt) VALUES ('GT3', 'GT', 12), ('GT1', 'GT', 70)"
					+ " ON DUPLICATE KEY UPDATE giacen_giacatt = giacen_giacatt");
		}
		Application app = Fixture.open("mag2400");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("codepro_iniz").setText("GT1");
			Forms.fields(app).get("codepro_fine").setText("GT3");
		});
		String pdf = ListPdf.pdfText(app);
		assertTrue(pdf.contains("GT3 Dado cieco GT 12.0"), pdf);
		// GT1 has movements today, so it is left out even though it has stock.
		assertFalse(pdf.contains("GT1"), pdf);
	}

	/**
	 * Prints with tipostampa 0 for GT1 to GT2 and returns the PDF text, on the application a
	 * restore test has just used.
	 */
	private static String stampa(Application app) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Forms.cmb(app).get("tipostampa").setSelectedIndex(0);
			Forms.fields(app).get("codepro_iniz").setText("GT1");
			Forms.fields(app).get("codepro_fine").setText("GT2");
		});
		return ListPdf.pdfText(app);
	}

	/** The restore from the movements, confirmed with its word. */
	private static Application ripristino(String code) throws Exception {
		Application app = Fixture.open(code);
		// tipostampa 2 selects the restore before its button is pressed.
		SwingUtilities.invokeAndWait(() -> Forms.cmb(app).get("tipostampa").setSelectedIndex(2));
		Forms.clickLater("Ripristino Giacenze");
		// OK is typed into the popup's text field, and Ok then confirms it.
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof program.globs.Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		Forms.clickLater("Ok");
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(30000));
		Forms.shot(code);
		// The message is dismissed only after the screenshot, and the same application is returned
		// for printing.
		Fixture.answer(null);
		return app;
	}
}
