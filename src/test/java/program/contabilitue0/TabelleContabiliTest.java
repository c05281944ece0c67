package program.contabilitue0;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static program.contabilitue0.PrimaNotaTest.cmb;
import static program.contabilitue0.PrimaNotaTest.form;
import static program.contabilitue0.PrimaNotaTest.loaded;
import static program.contabilitue0.PrimaNotaTest.newKey;
import static program.contabilitue0.PrimaNotaTest.rows;
import static program.contabilitue0.PrimaNotaTest.sql;
import static program.contabilitue0.PrimaNotaTest.txt;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The accounting part's tables, in the main window behind the licence: the yearly VAT settlements
 * (ges1350) and the withholding taxes (rit0100) typed through their fields, refused on a rule
 * their code checks, saved and read back.
 */
class TabelleContabiliTest {

	@BeforeAll
	static void open() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
	}

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	static void clean() throws Exception {
		sql("DELETE FROM liqiva WHERE liqiva_anno = 2031");
		sql("DELETE FROM tabvent WHERE tabvent_code = 'ZVA'");
		sql("DELETE FROM tabregiva WHERE tabregiva_code IN ('ZVA', 'ZVS')");
		sql("DELETE FROM tabiva WHERE tabiva_code = 'Z10'");
		sql("DELETE FROM azienda.tabcee WHERE tabcee_voce = 91");
		sql("DELETE FROM azienda.casrittab WHERE casrittab_code IN ('ZRA', 'ZCP')");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('ges1350', 'rit0100', 'ges0010', 'ges6000')");
	}

	@Test
	void vatSettlementYearIsSaved() throws Exception {
		Application app = Fixture.open("ges1350");
		loaded(app);
		newKey(app, txt(app).get("liqiva_anno"), "2031");
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("liqiva_percint").setText("1");
			txt(app).get("liqiva_liqdate_3").setText("16/04/2031");
			txt(app).get("liqiva_liqimpo_3").setText("66");
			// more of last year's credit offset than there was
			txt(app).get("liqiva_crediniz").setText("100");
			cmb(app).get("liqiva_compcredtype_1").setSelectedIndex(1);
			txt(app).get("liqiva_compcreddate_1").setText("16/02/2031");
			typed(txt(app).get("liqiva_compcredimpo_1"), "120");
		});
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertEquals("Il credito IVA dell'anno precedente utilizzato è superiore al credito disponibile!", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> typed(txt(app).get("liqiva_compcredimpo_1"), "30"));
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		assertEquals("2031 1.0 2031-04-16 66.0 100.0 70.0 1 30.0", rows("SELECT liqiva_anno, liqiva_percint, liqiva_liqdate_3, liqiva_liqimpo_3, liqiva_crediniz, liqiva_credinizres, "
				+ "liqiva_compcredtype_1, liqiva_compcredimpo_1 FROM liqiva WHERE liqiva_anno = 2031"));
	}

	@Test
	void balanceStructureIsSavedAndPrinted() throws Exception {
		Application app = Fixture.open("ges0010");
		loaded(app);
		for (String[] cee : new String[][] { { "1", "B", "2", "1", "Attivita materiali prova" }, { "3", "A", "1", "1", "Ricavi delle vendite prova" } }) {
			SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_nuovo.doClick());
			SwingUtilities.invokeLater(() -> {
				cmb(app).get("tabcee_sezione").setSelectedIndex(Integer.parseInt(cee[0]));
				txt(app).get("tabcee_macroclasse").setText(cee[1]);
				txt(app).get("tabcee_classe").setText(cee[2]);
				txt(app).get("tabcee_voce").setText("9" + cee[3]);
				PrimaNotaTest.enter(txt(app).get("tabcee_sottovoce"));
			});
			assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
			Fixture.answer("Si");
			SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
			assertEquals("Campo Obbligatorio", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> txt(app).get("tabcee_descript").setText(cee[4]));
			SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(3000));
			loaded(app);
		}
		assertEquals("1 B 2 91 Attivita materiali prova|3 A 1 91 Ricavi delle vendite prova",
				rows("SELECT tabcee_sezione, tabcee_macroclasse, tabcee_classe, tabcee_voce, tabcee_descript FROM azienda.tabcee WHERE tabcee_voce = 91 ORDER BY 1"));
		lis0010 print = (lis0010) Fixture.open("lis0010");
		String text = PrimaNotaTest.pdf(print, () -> print.stampa("EXPORT"));
		assertTrue(text.contains("Attivo B 2 91  Attivita materiali prova"), text);
		assertTrue(text.contains("Economico A 1 91  Ricavi delle vendite prova"), text);
	}

	@Test
	void vatVentilationIsSavedForAPurchaseRegister() throws Exception {
		sql("INSERT INTO tabregiva (tabregiva_code, tabregiva_descript, tabregiva_type) VALUES ('ZVA', 'Acquisti prova', 1), ('ZVS', 'Vendite prova', 0)");
		sql("INSERT INTO tabiva (tabiva_code, tabiva_descript, tabiva_percaliq) VALUES ('Z10', 'Iva 10%', 10)");
		Application app = Fixture.open("ges6000");
		loaded(app);
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			txt(app).get("tabvent_code").setText("ZVS");
			PrimaNotaTest.enter(txt(app).get("tabvent_code"));
		});
		assertEquals("Il tipo di registro iva non \u00e8 di acquisto", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			txt(app).get("tabvent_code").setText("ZVA");
			PrimaNotaTest.enter(txt(app).get("tabvent_code"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("tabvent_codivaacq_1").setText("Z10");
			txt(app).get("tabvent_codivacor_1").setText("Z10");
		});
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(3000));
		assertEquals("ZVA Z10 Z10", rows("SELECT tabvent_code, tabvent_codivaacq_1, tabvent_codivacor_1 FROM tabvent WHERE tabvent_code = 'ZVA'"));
	}

	/** A field typed and left, as its focus listener sees it. */
	static void typed(MyTextField field, String text) {
		field.setText(text);
		for (FocusListener l : field.getFocusListeners())
			l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
	}

	@Test
	void withholdingTaxesAreSaved() throws Exception {
		Application app = Fixture.open("rit0100");
		loaded(app);
		for (String[] rit : new String[][] { { "ZRA", "Ritenuta d'acconto 20%", "0", "20" }, { "ZCP", "Cassa previdenziale 4%", "1", "4" } }) {
			newKey(app, txt(app).get("casrittab_code"), rit[0]);
			SwingUtilities.invokeAndWait(() -> {
				txt(app).get("casrittab_descript").setText(rit[1]);
				cmb(app).get("casrittab_type").setSelectedIndex(Integer.parseInt(rit[2]));
				txt(app).get("casrittab_aliqimpdef").setText(rit[3]);
				txt(app).get("casrittab_percimpdef").setText("100");
				// the counter-account's mastro without its conto and sottoconto
				txt(app).get("casrittab_contrpar_mm").setText("99");
			});
			SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
			assertEquals("Codice contropartita errato", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> txt(app).get("casrittab_contrpar_mm").setText(""));
			SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
			assertNull(Fixture.message(3000));
			loaded(app);
		}
		assertEquals("ZCP Cassa previdenziale 4% 1 4.0 100.0|ZRA Ritenuta d'acconto 20% 0 20.0 100.0",
				rows("SELECT casrittab_code, casrittab_descript, casrittab_type, casrittab_aliqimpdef, casrittab_percimpdef FROM azienda.casrittab WHERE casrittab_code IN ('ZRA', 'ZCP') ORDER BY 1"));
	}
}
