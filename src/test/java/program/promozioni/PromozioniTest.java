package program.promozioni;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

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
 * Promotions: two points of sale (prm0300), within the licence's count, two loyalty cards
 * (prm0100), one refused until its holder's tax code is typed and one whose expiry precedes its
 * activation, and two campaigns (prm0200) printed by prm5700.
 */
class PromozioniTest {

	@AfterAll
	static void close() throws Exception {
		Form.closeAll();
		clean();
	}

	private static void clean() throws Exception {
		Form.sql("DELETE FROM promopvend WHERE promopvend_code IN ('PV-T1', 'PV-T2')");
		Form.sql("DELETE FROM promocard WHERE promocard_code IN ('CARD-T1', 'CARD-T2')");
		Form.sql("DELETE FROM promocamp WHERE promocamp_promocode IN ('CAMP-T1', 'CAMP-T2')");
		Form.sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('prm0100', 'prm0200', 'prm0300')");
	}

	@Test
	void pointsOfSaleAndCardsAreSaved() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application pv = Fixture.open("prm0300");
		Form.nuovo(pv, "promopvend_code", "PV-T1");
		Form.set(pv, "promopvend_descript", "Negozio centro", "promopvend_ragcom", "Milano");
		assertNull(Form.salva(pv));
		Form.nuovo(pv, "promopvend_code", "PV-T2");
		Form.set(pv, "promopvend_descript", "Negozio stazione");
		assertNull(Form.salva(pv));
		Form.shot("prm0300");
		SwingUtilities.invokeAndWait(pv::finalize);
		assertEquals(2, Form.rows("SELECT * FROM promopvend WHERE promopvend_code IN ('PV-T1', 'PV-T2')").size());

		Application card = Fixture.open("prm0100");
		Form.nuovo(card, "promocard_code", "CARD-T1");
		Form.set(card, "promocard_denominazione", "Luigi Verdi");
		assertEquals("Campo Obbligatorio", Form.salva(card));
		Fixture.answer(null);
		Form.set(card, "promocard_pivacodfisc", "VRDLGU80A01F205X", "promocard_citres", "Milano");
		assertNull(Form.salva(card));
		Form.nuovo(card, "promocard_code", "CARD-T2");
		Form.set(card, "promocard_denominazione", "Carla Neri", "promocard_pivacodfisc", "NRECRL85B41L219Y",
				"promocard_dtattiv", "01/03/2026", "promocard_dtscaden", "01/02/2026");
		assertEquals("La data di scadenza non può essere antecedente alla data di attivazione della carta!", Form.salva(card));
		Fixture.answer(null);
		Form.set(card, "promocard_dtscaden", "28/02/2027");
		assertNull(Form.salva(card));
		Form.shot("prm0100");
		List<Map<String, String>> rows = Form.rows("SELECT * FROM promocard WHERE promocard_code IN ('CARD-T1', 'CARD-T2') ORDER BY promocard_code");
		assertEquals(2, rows.size());
		assertEquals("VRDLGU80A01F205X", rows.get(0).get("promocard_pivacodfisc"));
		assertEquals("2027-02-28", rows.get(1).get("promocard_dtscaden"));
		SwingUtilities.invokeAndWait(card::finalize);

		// two campaigns, one refused until its end of validity is typed, and their print
		Application camp = Fixture.open("prm0200");
		Form.nuovo(camp, "promocamp_promocode", "CAMP-T1");
		Form.set(camp, "promocamp_promodesc", "Saldi invernali", "promocamp_dtvalidiniz", "07/01/2027");
		assertEquals("Campo Obbligatorio", Form.salva(camp));
		Fixture.answer(null);
		Form.set(camp, "promocamp_dtvalidfine", "28/02/2027");
		assertNull(Form.salva(camp));
		Form.nuovo(camp, "promocamp_promocode", "CAMP-T2");
		Form.set(camp, "promocamp_promodesc", "Festa della mamma", "promocamp_dtvalidiniz", "01/05/2027", "promocamp_dtvalidfine", "12/05/2027");
		assertNull(Form.salva(camp));
		Form.shot("prm0200");
		assertEquals(2, Form.rows("SELECT * FROM promocamp WHERE promocamp_promocode IN ('CAMP-T1', 'CAMP-T2')").size());
		Application lis = Fixture.open("prm5700");
		Form.set(lis, "campiniz", "CAMP-T1", "campfine", "CAMP-T2");
		String pdf = Form.pdf(lis);
		assertTrue(pdf.contains("Campagne promozionali") && pdf.contains("CAMP-T1 Saldi invernali") && pdf.contains("CAMP-T2 Festa della mamma"), pdf);
	}
}
