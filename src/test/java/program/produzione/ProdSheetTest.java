/*
 * Drives prod0130 on the Swing event thread: it seeds lot TL7 with six phase headers and two raw
 * material rows of phase 1, loads the lot, enters edit mode, types the technical sheet and saves.
 * The test then checks the saved prodsctec row, the weight change spread over the prodmov rows and
 * the printed text. clean() runs before the seeding and again after all tests.
 */
package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The processing of a production lot (prod0130, phase 3) behind the licence: the lot's technical
 * sheet (meat quantity, cooling loss from the chilled meat, stuffing percentage and origin) is
 * saved, and the cooling loss goes to the weight change of the lot's first raw material; the
 * sheet is printed with its layout.
 */
class ProdSheetTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void technicalSheetIsSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		// Phase '0' points at document type TPR, which this class does not insert.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPR', 'admin')");
		for (int f = 1; f <= 6; f++)
			Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodtes (prodtes_dtlottoapert, prodtes_numlotto, prodtes_numfase, prodtes_procode, prodtes_prodesc, prodtes_proqta, prodtes_responsabile)"
					+ " VALUES ('2026-08-03', 'TL7', ?, 'TPF7', 'Salame', 50, 'admin')", f);
		// Two raw materials of phase 1: TMP1 as row 1 and TMP2 as row 2; row 1 is the one that
		// takes the weight change.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodmov (prodmov_dtlottoapert, prodmov_numlotto, prodmov_numfase, prodmov_numriga, prodmov_typemov, prodmov_procode, prodmov_quantita) VALUES"
				+ " ('2026-08-03', 'TL7', 1, 1, 0, 'TMP1', 50), ('2026-08-03', 'TL7', 1, 2, 0, 'TMP2', 2)");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0130 app = (prod0130) Fixture.open("prod0130");
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.baseform.gest_table.changeRowSel(0, 0, true));
		Thread.sleep(800);
		assertEquals("TL7", Forms.fields(app).get("prodtes_numlotto").getText());
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_modifica.doClick());
		Thread.sleep(500);
		// All fields are set in one event-thread call; the decimals are typed with a comma, as the
		// fields take them, and are read back as -2.5.
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("prodsctec_pronaz").setText("Italia");
			Forms.fields(app).get("prodsctec_carnqta").setText("52");
			Forms.fields(app).get("prodsctec_carnqtacaloraff").setText("-2,5");
			Forms.fields(app).get("prodsctec_sirperc").setText("3");
			// the chilled meat typed: the cooling loss follows, with its decimals
			MyTextField raf = Forms.fields(app).get("prodsctec_carnraffredd");
			// Calling the focus listeners around setText plays the user entering and leaving the
			// field, so whatever runs on focus loss runs now: 49,5 chilled from 52 gives 49.5 − 52
			// = −2.5, the loss checked below.
			for (FocusListener l : raf.getFocusListeners())
				l.focusGained(new FocusEvent(raf, FocusEvent.FOCUS_GAINED));
			raf.setText("49,5");
			for (FocusListener l : raf.getFocusListeners())
				l.focusLost(new FocusEvent(raf, FocusEvent.FOCUS_LOST));
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// No dialog within 3000 ms means the save went through.
		assertEquals(null, Fixture.message(3000));
		Forms.loaded(app.baseform.gest_table);
		Forms.shot(app, "prod0130");
		// Adding 0E0 turns the values into doubles, so they read without trailing zeros, as 52.
		assertEquals("Italia|52|-2.5|3", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', prodsctec_pronaz, prodsctec_carnqta + 0E0, prodsctec_carnqtacaloraff + 0E0, prodsctec_sirperc + 0E0)"
				+ " FROM prodsctec WHERE prodsctec_numlotto = 'TL7'"));
		// Only row 1 takes the loss; row 2's weight change stays 0.
		assertEquals("1 -2.5|2 0", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_numriga, prodmov_pesovar + 0E0) ORDER BY prodmov_numriga SEPARATOR '|') FROM prodmov WHERE prodmov_numlotto = 'TL7'"));
		// printed with its layout
		String text = ListPdf.print(app);
		assertTrue(text.contains("Lotto TL7 2026-08-03 Prodotto TPF7 Salame") && text.contains("Origine Italia") && text.contains("Carne fresca/congelata Kg 52.0")
				&& text.contains("Calo di raffreddamento in Kg -2.5") && text.contains("Siringatura in % 3.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	/**
	 * Child rows are deleted before their headers; every prodfasi row is cleared, and so are the
	 * prod0130 locks.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodsctec WHERE prodsctec_numlotto = 'TL7'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto = 'TL7'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto = 'TL7'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0130'");
	}
}
