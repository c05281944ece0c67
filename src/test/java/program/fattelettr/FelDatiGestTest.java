package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.cespiti.Form;
import program.globs.Application;
import program.vari.Main;

/**
 * The e-invoice's other management data (fel0200): two data of one kind, an administration
 * reference refused over 20 characters; and a customer's correlated data (fel0350), refused
 * without the column it fills.
 */
class FelDatiGestTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Form.sql("DELETE FROM feldatigest WHERE feldatigest_tipodato = 'TD-PROVA'");
		Form.sql("DELETE FROM feldatigestcorr WHERE feldatigestcorr_tipodato = 'TD-PROVA'");
		Form.sql("DELETE FROM clifor WHERE clifor_codetype = 0 AND clifor_code = 98401");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('fel0200', 'fel0350')");
	}

	@Test
	void managementDataAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		Form.sql("INSERT INTO clifor (clifor_codetype, clifor_code, clifor_ragsoc) VALUES (0, 98401, 'Comune di Prova')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("fel0200");
		Form.nuovo(app, "feldatigest_tipodato", "TD-PROVA");
		Form.set(app, "feldatigest_type", "1", "feldatigest_rifertesto", "Ufficio acquisti e contratti della sede");
		assertEquals("Con la tipologia 'Riferimento Amministrazione' Il campo Riferimento Testo non può superare i 20 caratteri.", Form.salva(app));
		Fixture.answer(null);
		Form.set(app, "feldatigest_rifertesto", "Ufficio acquisti");
		assertNull(Form.salva(app));
		Form.nuovo(app, "feldatigest_tipodato", "TD-PROVA");
		Form.set(app, "feldatigest_type", "0", "feldatigest_rifertesto", "Ordine interno", "feldatigest_rifernumer", "42");
		assertNull(Form.salva(app));
		Form.shot("fel0200");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM feldatigest WHERE feldatigest_tipodato = 'TD-PROVA' ORDER BY feldatigest_idprogr");
		assertEquals(2, rows.size());
		assertEquals("Ufficio acquisti", rows.get(0).get("feldatigest_rifertesto"));
		assertEquals("42.0", rows.get(1).get("feldatigest_rifernumer"));
		SwingUtilities.invokeAndWait(app::finalize);

		Application corr = Fixture.open("fel0350");
		Form.nuovo(corr, "feldatigestcorr_clifortype", "0", "feldatigestcorr_cliforcode", "98401", "feldatigestcorr_tipodato", "TD-PROVA", "feldatigestcorr_typeoper", "0");
		assertEquals("Campo Obbligatorio", Form.salva(corr));
		Fixture.answer(null);
		Form.set(corr, "feldatigestcorr_colname", "tesdoc_rifdocnum", "feldatigestcorr_typecol", "1");
		assertNull(Form.salva(corr));
		Form.shot("fel0350");
		rows = Form.rows("SELECT * FROM feldatigestcorr WHERE feldatigestcorr_tipodato = 'TD-PROVA'");
		assertEquals(1, rows.size());
		assertEquals("tesdoc_rifdocnum", rows.get(0).get("feldatigestcorr_colname"));
		assertEquals("98401", rows.get(0).get("feldatigestcorr_cliforcode"));
	}
}
