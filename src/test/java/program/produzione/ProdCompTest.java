package program.produzione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The product composition (bill of materials, prod0060) in the main window, behind the licence: a
 * finished product with two components; an empty code is refused, a component that is also the
 * default bag asks before saving and "No" keeps it unsaved; then saved and read back.
 */
public class ProdCompTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void compositionWithTwoComponentsIsSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		for (String[] p : new String[][] { { "TPF1", "Salame di prova" }, { "TMP1", "Carne suina" }, { "TMP2", "Budello" } })
			sql("INSERT INTO anapro (anapro_code, anapro_descript) VALUES ('" + p[0] + "', '" + p[1] + "')");
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		prod0060 app = (prod0060) Fixture.open("prod0060");
		HashMap<String, MyTextField> txt = txt(app);
		loaded(app);
		SwingUtilities.invokeAndWait(() -> app.baseform.getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> enter(txt.get("prodcomp_codepro")));
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeLater(() -> {
			txt.get("prodcomp_codepro").setText("TPF1");
			enter(txt.get("prodcomp_codepro"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {
			txt.get("prodcomp_descript").setText("Salame, scheda 1");
			txt.get("prodcomp_codeprocomp_1").setText("TMP1");
			txt.get("prodcomp_qtacomp_1").setText("2,5");
			txt.get("prodcomp_codeprocomp_2").setText("TMP2");
			txt.get("prodcomp_qtacomp_2").setText("1");
			txt.get("prodcomp_sacccode").setText("TMP2");
		});
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertTrue(Fixture.message(10000).startsWith("Nella lista dei componenti è stato specificato lo stesso codice prodotto"));
		Fixture.answer("No");
		assertNull(value("SELECT prodcomp_codepro FROM prodcomp WHERE prodcomp_codepro = 'TPF1'"));
		SwingUtilities.invokeAndWait(() -> txt.get("prodcomp_sacccode").setText(""));
		SwingUtilities.invokeLater(() -> app.baseform.getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(2000));
		loaded(app);
		assertEquals("Salame, scheda 1|TMP1|2.5|TMP2|1|", value("SELECT CONCAT_WS('|', prodcomp_descript, prodcomp_codeprocomp_1, prodcomp_qtacomp_1 + 0E0,"
				+ " prodcomp_codeprocomp_2, prodcomp_qtacomp_2 + 0E0, prodcomp_sacccode) FROM prodcomp WHERE prodcomp_codepro = 'TPF1'"));
	}

	static void loaded(prod0060 app) throws Exception {
		for (int x = 0; x < 100 && app.baseform.gest_table.table_update != null; x++)
			Thread.sleep(100);
	}

	public static void enter(MyTextField f) {
		KeyEvent enter = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : f.getKeyListeners())
			l.keyPressed(enter);
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, MyTextField> txt(Application app) throws Exception {
		Field f = Application.class.getDeclaredField("txt_vett");
		f.setAccessible(true);
		return (HashMap<String, MyTextField>) f.get(app);
	}

	static String value(String sql) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	static void sql(String sql) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			ps.executeUpdate();
		}
	}

	private static void clean() throws Exception {
		sql("DELETE FROM prodcomp WHERE prodcomp_codepro = 'TPF1'");
		sql("DELETE FROM anapro WHERE anapro_code IN ('TPF1', 'TMP1', 'TMP2')");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = 'prod0060'");
	}
}
