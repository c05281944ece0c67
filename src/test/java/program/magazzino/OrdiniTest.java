package program.magazzino;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Statement;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.Gest_Val;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * Two customer orders, the first partly delivered by a transport document that refers to its
 * row: the ordered products print with what is left to deliver (mag5100); the orders never
 * delivered are deleted (mag5300).
 */
class OrdiniTest {

	static String oggi;

	@BeforeEach
	void data() throws Exception {
		Fixture.behindLicence();
		if (Main.gv == null) Main.gv = new Gest_Val(); // come Main dopo il login
		oggi = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		try (Statement st = Globs.DB.CONN_DBAZI.createStatement()) {
			st.execute("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 902");
			st.execute("DELETE FROM anapro WHERE anapro_code IN ('OR1', 'OR2')");
			st.execute("DELETE FROM causmag WHERE causmag_code IN ('ORT', 'DTS')");
			st.execute("DELETE FROM tabdoc WHERE tabdoc_code IN ('OT', 'DT')");
			st.execute("DELETE FROM tesdoc WHERE tesdoc_code IN ('OT', 'DT')");
			st.execute("DELETE FROM movmag WHERE movmag_code IN ('OT', 'DT')");
			st.execute("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 902, 'Cliente Ordini')");
			st.execute("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('OR1', 'Farina 00'), ('OR2', 'Zucchero')");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_qtaimpcli) VALUES ('ORT', 'Ordine cliente', 0, 1)");
			st.execute("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_giacatt, causmag_qtaimpcli) VALUES ('DTS', 'Vendita', 0, 2, 2, 2)");
			st.execute("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag) VALUES ('OT', 'Ordine cliente', 1, 'ORT'), ('DT', 'Documento di trasporto', 0, 'DTS')");
			String tes = "INSERT INTO tesdoc (tesdoc_code, tesdoc_date, tesdoc_num, tesdoc_typesogg, tesdoc_cliforcode, tesdoc_clifordesc, tesdoc_codmovmag) VALUES ";
			st.execute(tes + "('OT', '" + oggi + "', 1, 0, 902, 'Cliente Ordini', 'ORT'), ('OT', '" + oggi + "', 2, 0, 902, 'Cliente Ordini', 'ORT'),"
					+ " ('DT', '" + oggi + "', 1, 0, 902, 'Cliente Ordini', 'DTS')");
			String mov = "INSERT INTO movmag (movmag_codemov, movmag_code, movmag_date, movmag_num, movmag_riga, movmag_typesogg, movmag_cliforcode,"
					+ " movmag_typemov, movmag_codepro, movmag_descpro, movmag_quantita, movmag_codedocorder, movmag_dtdocorder, movmag_numdocorder,"
					+ " movmag_rigadocorder, movmag_statusorder) VALUES ";
			st.execute(mov + "('ORT', 'OT', '" + oggi + "', 1, 1, 0, 902, 0, 'OR1', 'Farina 00', 10, '', '" + Globs.DEF_DATE + "', 0, 0, 0),"
					+ " ('ORT', 'OT', '" + oggi + "', 2, 1, 0, 902, 0, 'OR2', 'Zucchero', 5, '', '" + Globs.DEF_DATE + "', 0, 0, 0),"
					+ " ('DTS', 'DT', '" + oggi + "', 1, 1, 0, 902, 0, 'OR1', 'Farina 00', 4, 'OT', '" + oggi + "', 1, 1, 2)");
		}
	}

	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@Test
	void stampaProdottiOrdinati() throws Exception {
		Application app = Fixture.open("mag5100");
		SwingUtilities.invokeAndWait(() -> {
			GiacenzeTest.txt(app).get("doccodeiniz").setText("OT");
			GiacenzeTest.txt(app).get("doccodefine").setText("OT");
		});
		String pdf = Stampa.pdf(app);
		String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
		assertTrue(pdf.contains("OR1 - Farina 00\nOT del " + data + " n. 1 902 - Cliente Ordini 10.0 6.0"), pdf);
		assertTrue(pdf.contains("OR2 - Zucchero\nOT del " + data + " n. 2 902 - Cliente Ordini 5.0 5.0"), pdf);
	}

	@Test
	void stampaEvasioneOrdini() throws Exception {
		Application app = Fixture.open("mag5000");
		SwingUtilities.invokeAndWait(() -> {
			GiacenzeTest.txt(app).get("doccodeiniz").setText("OT");
			GiacenzeTest.txt(app).get("doccodefine").setText("OT");
			GiacenzeTest.cmb(app).get("valprezzo").setSelectedIndex(6);
		});
		// valued by a price list without its code: refused
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		assertEquals("Inserire un codice listino valido!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> GiacenzeTest.cmb(app).get("valprezzo").setSelectedIndex(0));
		String pdf = Stampa.pdf(app);
		GiacenzeTest.shot("mag5000");
		String data = Globs.convdate(Globs.DATE_VIS, Globs.TYPE_DATE, oggi);
		// the first order, with the transport document that delivered 4 of its 10; the second, never delivered, has no row
		assertTrue(pdf.contains("Documento (DT) num. 1 del " + data + " 902 - Cliente Ordini\nOR1 Farina 00 10.0 4.0"), pdf);
		assertTrue(!pdf.contains("Zucchero"), pdf);
	}

	@Test
	void eliminazioneOrdiniInevasi() throws Exception {
		Application app = Fixture.open("mag5300");
		SwingUtilities.invokeAndWait(() -> {
			GiacenzeTest.txt(app).get("doccodeiniz").setText("OT");
			GiacenzeTest.txt(app).get("doccodefine").setText("OT");
			GiacenzeTest.cmb(app).get("ordevas").setSelectedIndex(1);
		});
		// the orders that would go, printed first
		String pdf = Stampa.pdf(app);
		assertTrue(pdf.contains(" n. 2 Cliente Ordini") && !pdf.contains(" n. 1 "), pdf);
		GiacenzeTest.click("Elimina ordini");
		MyTextField conf = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 5000);
		assertNotNull(conf);
		SwingUtilities.invokeAndWait(() -> conf.setText("OK"));
		GiacenzeTest.click("Ok");
		assertEquals("Elaborazione terminata con successo!", Fixture.message(30000));
		Fixture.answer(null);
		assertEquals("1/1", GiacenzeTest.valore("SELECT CONCAT((SELECT GROUP_CONCAT(tesdoc_num) FROM tesdoc WHERE tesdoc_code = 'OT'), '/',"
				+ " (SELECT GROUP_CONCAT(movmag_num) FROM movmag WHERE movmag_code = 'OT'))"));
	}
}
