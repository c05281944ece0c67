package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static program.macellazione.MacRegistryTest.sql;
import static program.macellazione.MacRegistryTest.txt;
import static program.macellazione.MacRegistryTest.value;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.ListPdf;
import program.Registry;
import program.globs.Application;
import program.globs.componenti.MyButton;
import program.globs.componenti.mytableinput.MyTableInput;
import program.globs.componenti.MyTextField;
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
		sql("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('TPF5', 'Salame di prova'), ('TMP5', 'Carne suina'), ('TMP6', 'Sale')");
		sql("INSERT INTO prodcomp (prodcomp_codepro, prodcomp_descript, prodcomp_codepromp_1, prodcomp_codepromp_2) VALUES ('TPF5', 'Salame', 'TMP5', 'TMP6')");
		// the phases' document (its warehouse reason unloads the raw materials) and the person in charge
		sql("INSERT INTO tabdepos (tabdepos_code, tabdepos_descript) VALUES ('TMG', 'Magazzino produzione')");
		sql("INSERT INTO causmag (causmag_code, causmag_descript, causmag_typesogg, causmag_typemov, causmag_deposito, causmag_giacatt) VALUES ('TPS', 'Scarico produzione', 0, 2, 'TMG', 2)");
		sql("INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('TPP', 2026, 'Produzione')");
		sql("INSERT INTO tabdoc (tabdoc_code, tabdoc_descript, tabdoc_typedoc, tabdoc_codecausmag, tabdoc_codeprot, tabdoc_contrmerci) VALUES ('TPR', 'Produzione', 0, 'TPS', 'TPP', '40-10-9')");
		sql("INSERT INTO pconti (pconti_mastro, pconti_conto, pconti_sottoconto, pconti_descript) VALUES (40, 10, 9, 'Merci in produzione')");
		sql("INSERT INTO pardoc (pardoc_code, pardoc_descript) VALUES ('TPR', 'Produzione')");
		sql("DELETE FROM prodfasi");
		sql("INSERT INTO prodfasi (prodfasi_code, prodfasi_doccode, prodfasi_responsabile) VALUES ('0', 'TPR', 'admin')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0110 app = (prod0110) Fixture.open("prod0110");
		loaded(app.baseform);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		Thread.sleep(500);
		SwingUtilities.invokeLater(() -> {
			txt(app).get("prodtes_dtlottoapert").setMyText("2026-06-10");
			txt(app).get("prodtes_numlotto").setText("TL5");
			ProdCompTest.enter(txt(app).get("prodtes_numlotto"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {
			txt(app).get("prodtes_dtlottochiusp").setMyText("2026-06-30");
		});
		MyTableInput table = (MyTableInput) field(app, "table_corpo");
		prod0110.MyTableCorpoModel model = (prod0110.MyTableCorpoModel) field(app, "table_corpo_model");
		MyButton add = (MyButton) field(app, "btn_corpo_add");
		// a raw material before the finished product
		SwingUtilities.invokeLater(add::doClick);
		assertEquals("Prodotto finito non selezionato!", Fixture.message(10000));
		Fixture.answer(null);
		// a single product (not a family), whose composition card names its raw materials: they fill the rows
		SwingUtilities.invokeAndWait(() -> {
			((javax.swing.JComboBox<?>) ((java.util.Map<?, ?>) field(Application.class, app, "cmb_vett")).get("prodtes_protype")).setSelectedIndex(1);
			MyTextField pro = txt(app).get("prodtes_procode");
			pro.setText("TPF5");
			for (FocusListener l : pro.getFocusListeners())
				l.focusLost(new FocusEvent(pro, FocusEvent.FOCUS_LOST));
		});
		String[][] rows = { { "TMP5", "60", "2" }, { "TMP6", "45", "1" } };
		assertEquals(2, table.getRowCount());
		for (int r = 0; r < rows.length; r++) {
			assertEquals(rows[r][0], model.getValueAt(r, model.getColIndex("prodmov_procode")));
			cell(table, r, model.getColIndex("prodmov_quantita"), rows[r][1], false);
			cell(table, r, model.getColIndex("prodmov_preznettiva"), rows[r][2], false);
		}
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		String mex = Fixture.message(3000);
		Registry.shot(app, "prod0110");
		assertEquals(null, mex);
		loaded(app.baseform);
		assertEquals("1,2,3,4,5,6|TPF5|Salame di prova|105", value("SELECT CONCAT_WS('|', GROUP_CONCAT(prodtes_numfase ORDER BY prodtes_numfase), MAX(prodtes_procode),"
				+ " MAX(prodtes_prodesc), MAX(prodtes_proqta) + 0E0) FROM prodtes WHERE prodtes_numlotto = 'TL5'"));
		assertEquals("105|165", value("SELECT CONCAT_WS('|', prodtes_mpqtatot + 0E0, prodtes_mpimptot + 0E0) FROM prodtes WHERE prodtes_numlotto = 'TL5' AND prodtes_numfase = 1"));
		assertEquals("1 TMP5 Carne suina 60 120|2 TMP6 Sale 45 45", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', prodmov_numriga, prodmov_procode, prodmov_prodesc,"
				+ " prodmov_quantita + 0E0, prodmov_imponettiva + 0E0) ORDER BY prodmov_numriga SEPARATOR '|') FROM prodmov WHERE prodmov_numlotto = 'TL5'"));
		// the raw materials unloaded from the reason's deposit
		assertEquals("TMP5 -60|TMP6 -45", value("SELECT GROUP_CONCAT(CONCAT_WS(' ', giacen_codepro, giacen_giacatt + 0E0) ORDER BY giacen_codepro SEPARATOR '|')"
				+ " FROM giacen WHERE giacen_codepro IN ('TMP5', 'TMP6') AND giacen_codedep = 'TMG'"));
		// printed with its layout
		String text = ListPdf.print(app);
		assertTrue(text.contains("Lotto TL5 2026-06-10 Prodotto TPF5 Salame di prova") && text.contains("TMP5 Carne suina 60.0 2.0 120.0")
				&& text.contains("TMP6 Sale 45.0 1.0 45.0") && text.contains("Totali 105.0 165.0"), text);
		SwingUtilities.invokeAndWait(() -> app.finalize());
	}

	public static void loaded(Prod_Form form) throws Exception {
		for (int x = 0; x < 100 && form.gest_table.table_update != null; x++)
			Thread.sleep(100);
	}

	/** Types into a cell of the body (model column) through its editor; Enter on the product code. */
	public static void cell(MyTableInput table, int row, int mcol, String text, boolean enter) throws Exception {
		SwingUtilities.invokeLater(() -> {
			int col = table.convertColumnIndexToView(mcol);
			if (!table.isEditing() || table.getEditingColumn() != col || table.getEditingRow() != row) table.editCellAt(row, col);
			MyTextField f = (MyTextField) table.getEditorComponent();
			f.setText(text);
			if (enter) {
				KeyEvent e = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener l : f.getKeyListeners())
					l.keyPressed(e);
			} else if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
		});
		Thread.sleep(700);
	}

	public static Object field(Object obj, String name) {
		return field(obj.getClass(), obj, name);
	}

	public static Object field(Class<?> cls, Object obj, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void clean() throws Exception {
		sql("DELETE FROM prodmov WHERE prodmov_numlotto = 'TL5'");
		sql("DELETE FROM prodtes WHERE prodtes_numlotto = 'TL5'");
		sql("DELETE FROM prodcomp WHERE prodcomp_codepro = 'TPF5'");
		sql("DELETE FROM anapro WHERE anapro_code IN ('TPF5', 'TMP5', 'TMP6')");
		sql("DELETE FROM movmag WHERE movmag_code = 'TPR'");
		sql("DELETE FROM giacen WHERE giacen_codepro IN ('TPF5', 'TMP5', 'TMP6')");
		sql("DELETE FROM prodsctec WHERE prodsctec_numlotto = 'TL5'");
		sql("DELETE FROM tabdoc WHERE tabdoc_code = 'TPR'");
		sql("DELETE FROM pardoc WHERE pardoc_code = 'TPR'");
		sql("DELETE FROM tabprot WHERE tabprot_code = 'TPP'");
		sql("DELETE FROM pconti WHERE pconti_mastro = 40 AND pconti_conto = 10 AND pconti_sottoconto = 9");
		sql("DELETE FROM causmag WHERE causmag_code = 'TPS'");
		sql("DELETE FROM tabdepos WHERE tabdepos_code = 'TMG'");
		sql("DELETE FROM prodfasi");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0110'");
	}
}
