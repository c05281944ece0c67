/*
 * Types a new production lot in prod0110 and checks what its save writes: phase rows in prodtes,
 * raw-material rows in prodmov, stock in giacen, and the printed text. The setup builds the chain
 * the save uses: products and a composition card for TPF5, a deposit, and a warehouse reason on
 * it. It adds a protocol, a document using both, that document's pardoc row, a chart-of-accounts
 * row and the single prodfasi row pointing at the document. Dialogs are answered through Fixture
 * and grid cells are filled through Forms.cell. clean removes what the setup and the save leave,
 * before the test and after all tests.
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
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A production lot (prod0110, phase 1) typed in the main window behind the licence: a raw
 * material is refused before the finished product, then the lot is saved with two raw materials; the lot's six phases and the
 * raw materials' movements with their totals, the quantity in production they give and the
 * stock they unload are read back; the lot is printed with its layout.
 */
public class ProdLotTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void lotIsSavedWithItsRawMaterials() throws Exception {
		Fixture.behindLicence();
		clean();
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('TPF5', 'Salame di prova'), ('TMP5', 'Carne suina'), ('TMP6', 'Sale')");
		// The composition card lists TMP5 and TMP6 as raw materials of TPF5; choosing the product
		// later fills the grid from it.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodcomp (prodcomp_codepro, prodcomp_descript, prodcomp_codepromp_1, prodcomp_codepromp_2) VALUES ('TPF5', 'Salame', 'TMP5', 'TMP6')");
		// the phases' document (its warehouse reason unloads the raw materials) and the person in charge
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMG', 'Magazzino produzione')");
		// The reason's deposit is TMG, the deposit whose stock the later giacen check reads.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt) VALUES ('TPS', 'Scarico produzione', 0, 2, 'TMG', 2)");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('TPP', 2026, 'Produzione')");
		// Document TPR ties reason TPS and protocol TPP together; its tabdoc_contrmerci value
		// 40-10-9 matches the pconti row inserted next.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('TPR', 'Produzione', 0, 'TPS', 'TPP', '40-10-9')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 9, 'Merci in produzione')");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('TPR', 'Produzione')");
		// prodfasi is emptied first so that the row with code 0 is the only one.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPR', 'admin')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0110 app = (prod0110) Fixture.open("prod0110");
		Forms.loaded(app.baseform.gest_table);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		// A fixed pause after New, and again after the answer, gives the screen time before the
		// next fields are typed.
		Thread.sleep(500);
		// invokeLater because Enter on the lot number opens a modal question that the test thread
		// must answer.
		SwingUtilities.invokeLater(() -> {
			Forms.fields(app).get("prodtes_dtlottoapert").setMyText("2026-06-10");
			Forms.fields(app).get("prodtes_numlotto").setText("TL5");
			Forms.enter(Forms.fields(app).get("prodtes_numlotto"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(app).get("prodtes_dtlottochiusp").setMyText("2026-06-30");
		});
		MyTableInput table = (MyTableInput) Forms.field(app, "table_corpo");
		prod0110.MyTableCorpoModel model = (prod0110.MyTableCorpoModel) Forms.field(app, "table_corpo_model");
		MyButton add = (MyButton) Forms.field(app, "btn_corpo_add");
		// a raw material before the finished product
		SwingUtilities.invokeLater(add::doClick);
		// Adding a row with no finished product chosen must be refused.
		assertEquals("Prodotto finito non selezionato!", Fixture.message(10000));
		Fixture.answer(null);
		// a single product (not a family), whose composition card names its raw materials: they fill the rows
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JComboBox<?>) ((java.util.Map<?, ?>) Forms.field(Application.class, app, "cmb_vett")).get("prodtes_protype")).setSelectedIndex(1);
			MyTextField pro = Forms.fields(app).get("prodtes_procode");
			pro.setText("TPF5");
			// The focus listeners are called directly, so the product lookup runs without moving
			// the keyboard focus.
			for (FocusListener l : pro.getFocusListeners())
				l.focusLost(new FocusEvent(pro, FocusEvent.FOCUS_LOST));
		});
		// Each entry holds code, quantity and unit price: 60 × 2 = 120 and 45 × 1 = 45, so the lot
		// totals 105 in quantity and 165 in value.
		String[][] rows = { { "TMP5", "60", "2" }, { "TMP6", "45", "1" } };
		// The two rows come from the composition card, in its order, before any cell is typed.
		assertEquals(2, table.getRowCount());
		for (int r = 0; r < rows.length; r++) {
			assertEquals(rows[r][0], model.getValueAt(r, model.getColIndex("prodmov_procode")));
			Forms.cell(table, r, model.getColIndex("prodmov_quantita"), rows[r][1], false);
			Forms.cell(table, r, model.getColIndex("prodmov_preznettiva"), rows[r][2], false);
		}
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		// The message is read before Forms.shot and asserted after it, so the shot runs whether or
		// not the save raised a dialog. Three seconds without one means the save went through.
		String mex = Fixture.message(3000);
		Forms.shot(app, "prod0110");
		assertEquals(null, mex);
		Forms.loaded(app.baseform.gest_table);
		// One save writes six phase rows, 1 to 6, each with the product. The lot quantity 105 is
		// the sum of the raw-material quantities, 60 + 45.
		assertEquals("1,2,3,4,5,6|TPF5|Salame di prova|105", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', GROUP_CONCAT(prodtes_numfase ORDER BY prodtes_numfase), MAX(prodtes_procode),"
				+ " MAX(prodtes_prodesc), MAX(prodtes_proqta) + 0E0) FROM prodtes WHERE prodtes_numlotto = 'TL5'"));
		// Phase 1 holds the raw-material totals: quantity 105 and value 120 + 45 = 165.
		assertEquals("105|165", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', prodtes_mpqtatot + 0E0, prodtes_mpimptot + 0E0) FROM prodtes WHERE prodtes_numlotto = 'TL5' AND prodtes_numfase = 1"));
		// Rows are numbered from 1 in grid order. Each carries its description from anapro and
		// quantity times price as its value.
		assertEquals("1 TMP5 Carne suina 60 120|2 TMP6 Sale 45 45", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_numriga, prodmov_procode, prodmov_prodesc,"
				+ " prodmov_quantita + 0E0, prodmov_imponettiva + 0E0) ORDER BY prodmov_numriga SEPARATOR '|') FROM prodmov WHERE prodmov_numlotto = 'TL5'"));
		// the raw materials unloaded from the reason's deposit
		assertEquals("TMP5 -60|TMP6 -45", Sql.value(Globs.DB.CONN_DBAZI, "SELECT GROUP_CONCAT(CONCAT_WS(' ', giacen_codepro, giacen_giacatt + 0E0) ORDER BY giacen_codepro SEPARATOR '|')"
				+ " FROM giacen WHERE giacen_codepro IN ('TMP5', 'TMP6') AND giacen_codedep = 'TMG'"));
		// printed with its layout
		String text = ListPdf.print(app);
		// The printed numbers are doubles, so 60 shows as 60.0, and the totals line repeats 105
		// and 165.
		assertTrue(text.contains("Lotto TL5 2026-06-10 Prodotto TPF5 Salame di prova") && text.contains("TMP5 Carne suina 60.0 2.0 120.0")
				&& text.contains("TMP6 Sale 45.0 1.0 45.0") && text.contains("Totali 105.0 165.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodmov WHERE prodmov_numlotto = 'TL5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodtes WHERE prodtes_numlotto = 'TL5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodcomp WHERE prodcomp_codepro = 'TPF5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM anapro WHERE anapro_code IN ('TPF5', 'TMP5', 'TMP6')");
		// Also removes the warehouse movements written under document TPR and, further down, the
		// stock rows and the whole of prodfasi.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM movmag WHERE movmag_code = 'TPR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM giacen WHERE giacen_codepro IN ('TPF5', 'TMP5', 'TMP6')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodsctec WHERE prodsctec_numlotto = 'TL5'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdoc WHERE tabdoc_code = 'TPR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pardoc WHERE pardoc_code = 'TPR'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code = 'TPP'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 9");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM causmag WHERE causmag_code = 'TPS'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabdepos WHERE tabdepos_code = 'TMG'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM prodfasi");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0110'");
	}
}
