package program.cespiti;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.ListPdf;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyLabel;
import program.vari.Main;

/**
 * The maintenance expenses of the year (ces0640) over two assets with a maintenance share: refused without
 * the expenses, then the deductible part of each asset and the excess over it, and their print.
 */
class ManutenzioniTest {

	/**
	 * the company's group before the test, put back by close; null when it was never changed.
	 */
	private static String gruppo;

	@AfterAll
	static void close() throws Exception {
		Forms.closeAll();
		clean();
		if (gruppo != null) {
			Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = ?", gruppo);
			Globs.AZIENDA.put("azienda_gruppocesp", gruppo);
		}
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespanagr WHERE cespanagr_codecatfisc = 'TM1'");
		// TM1 and TGM exist only for this test.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM cespgrpfisc WHERE cespgrpfisc_code = 'TGM'");
	}

	@Test
	void deductibleExpensesAndExcessAreComputed() throws Exception {
		Fixture.behindLicence();
		clean();
		// the company's fiscal group and two assets with their maintenance percentage, as their registries hold them
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespgrpfisc (cespgrpfisc_code, cespgrpfisc_descript) VALUES ('TGM', 'Gruppo manutenzioni')");
		// kept so close can restore it.
		gruppo = Globs.AZIENDA.getString("azienda_gruppocesp");
		Sql.sql(Globs.DB.CONN_DBAZI, "UPDATE azienda SET azienda_gruppocesp = 'TGM'");
		Globs.AZIENDA.put("azienda_gruppocesp", "TGM");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO cespanagr (cespanagr_codecatfisc, cespanagr_codecespite, cespanagr_desccespite, cespanagr_valammort_fis, cespanagr_percmanrip_fis)"
				+ " VALUES ('TM1', 'M1', 'Tornio', 1000, 5), ('TM1', 'M2', 'Trapano', 500, 2)");
		// the main window opens after the inserts, so the screen finds the group and the assets
		// already there.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open("ces0640");
		MyButton elabora = Forms.get(app, "btn_vett", "elabora");
		SwingUtilities.invokeLater(elabora::doClick);
		// no expenses typed: the run stops before any calculation.
		assertEquals("Importo delle spese di manutenzione non valido!", Fixture.message(5000));
		Fixture.answer(null);
		Forms.set(app, "spesemanuali", "80");
		SwingUtilities.invokeLater(elabora::doClick);
		assertEquals("Elaborazione terminata correttamente!", Fixture.message(15000));
		Fixture.answer(null);
		Forms.shot("ces0640");
		// 5% of 1000 and 2% of 500 are deductible; 80 spent leaves 20 to depreciate
		assertEquals("1,500", ((MyLabel) Forms.get(app, "lbl_vett", "valtotcesp")).getText());
		// 50 + 10 of the 80 spent.
		assertEquals("60", ((MyLabel) Forms.get(app, "lbl_vett", "valdeducibile")).getText());
		assertEquals("20", ((MyLabel) Forms.get(app, "lbl_vett", "valeccedenza")).getText());
		// the print: each asset with its deductible part under its category, the category's and the final totals
		String pdf = ListPdf.pdfTextOrNothing(app);
		// the print uses plain decimals: 1500.0 against the label's 1,500.
		assertTrue(pdf.contains("Spese di manutenzione") && pdf.contains("M1 - Tornio 1000.0 50.0") && pdf.contains("M2 - Trapano 500.0 10.0")
				&& pdf.contains("Totale categoria 1500.0 60.0") && pdf.contains("eccedenza 60.0 80.0 20.0"), pdf);
	}
}
