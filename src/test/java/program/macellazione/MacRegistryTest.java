package program.macellazione;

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
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * The animal registries of the slaughtering part in the main window, behind the licence: the breed
 * screen (mac0600) with no species yet opens empty with its warning only; two species typed in
 * mac0900, then a breed of one of them in mac0600, refused with an empty breed code, saved and
 * read back, a category of it in mac0800 and a
 * meat section in mac2800; a slaughterhouse (mac0200), refused without its name;
 * a place where heads are kept (mac0700).
 */
public class MacRegistryTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void speciesThenBreedAreSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		sql("DELETE FROM macspecie");
		Application[] vuota = new Application[1];
		new Thread(() -> { try { vuota[0] = Fixture.open("mac0600"); } catch (Exception e) { throw new RuntimeException(e); } }).start();
		assertEquals("Non esiste la tabella della Specie e Categorie Animali!", Fixture.message(10000));
		Fixture.answer(null);
		assertNull(Fixture.message(2000), "nessun errore dopo l'avviso");
		SwingUtilities.invokeAndWait(vuota[0]::finalize);

		Application specie = Fixture.open("mac0900");
		for (String[] sp : new String[][] { { "TBOV", "Bovini di prova" }, { "TSUI", "Suini di prova" } }) {
			newKey(specie, "macspecie_code", sp[0]);
			SwingUtilities.invokeAndWait(() -> txt(specie).get("macspecie_descript").setText(sp[1]));
			save(specie);
		}
		assertEquals("Bovini di prova", value("SELECT macspecie_descript FROM macspecie WHERE macspecie_code = 'TBOV'"));
		assertEquals("Suini di prova", value("SELECT macspecie_descript FROM macspecie WHERE macspecie_code = 'TSUI'"));
		SwingUtilities.invokeAndWait(specie::finalize);

		Application razze = Fixture.open("mac0600");
		assertNull(Fixture.message(2000));
		MyComboBox cmb = cmb(razze).get("macrazze_codespecie");
		assertEquals(2, cmb.getItemCount());
		loaded(razze);
		SwingUtilities.invokeAndWait(() -> form(razze).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> { cmb.setSelectedItem("TSUI"); enter(txt(razze).get("macrazze_coderazza")); });
		assertEquals("Il Codice  Razza Animale non può essere vuoto", Fixture.message(10000));
		Fixture.answer(null);
		newKey(razze, "macrazze_coderazza", "LW");
		SwingUtilities.invokeAndWait(() -> txt(razze).get("macrazze_descript").setText("Large White"));
		save(razze);
		assertEquals("Large White", value("SELECT macrazze_descript FROM macrazze WHERE macrazze_codespecie = 'TSUI' AND macrazze_coderazza = 'LW'"));

		Application categorie = Fixture.open("mac0800");
		loaded(categorie);
		SwingUtilities.invokeAndWait(() -> form(categorie).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			cmb(categorie).get("maccatspe_codespecie").setSelectedItem("TSUI");
			txt(categorie).get("maccatspe_codecatspe").setText("GRA");
			enter(txt(categorie).get("maccatspe_codecatspe"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> txt(categorie).get("maccatspe_descript").setText("Suini grassi"));
		save(categorie);
		assertEquals("Suini grassi", value("SELECT maccatspe_descript FROM maccatspe WHERE maccatspe_codespecie = 'TSUI' AND maccatspe_codecatspe = 'GRA'"));

		Application sezioni = Fixture.open("mac2800");
		loaded(sezioni);
		SwingUtilities.invokeAndWait(() -> form(sezioni).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			cmb(sezioni).get("macsezioni_codespecie").setSelectedItem("TSUI");
			txt(sezioni).get("macsezioni_codesezione").setText("LOM");
			enter(txt(sezioni).get("macsezioni_codesezione"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> txt(sezioni).get("macsezioni_descript").setText("Lombata"));
		save(sezioni);
		assertEquals("Lombata", value("SELECT macsezioni_descript FROM macsezioni WHERE macsezioni_codespecie = 'TSUI' AND macsezioni_codesezione = 'LOM'"));

		Application mattatoi = Fixture.open("mac0200");
		newKey(mattatoi, "tabmat_code", "TM1");
		SwingUtilities.invokeLater(() -> form(mattatoi).getToolBar().btntb_salva.doClick());
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			txt(mattatoi).get("tabmat_ragsoc").setText("Mattatoio di prova");
			txt(mattatoi).get("tabmat_ragcom").setText("Cuneo");
		});
		save(mattatoi);
		assertEquals("Mattatoio di prova|Cuneo", value("SELECT CONCAT_WS('|', tabmat_ragsoc, tabmat_ragcom) FROM tabmat WHERE tabmat_code = 'TM1'"));

		Application localita = Fixture.open("mac0700");
		newKey(localita, "maclocstaz_code", "TSTA");
		SwingUtilities.invokeAndWait(() -> {
			txt(localita).get("maclocstaz_descript").setText("Stalla nord");
			txt(localita).get("maclocstaz_ettari").setText("2,5");
		});
		save(localita);
		assertEquals("Stalla nord|2.5", value("SELECT CONCAT_WS('|', maclocstaz_descript, maclocstaz_ettari + 0E0) FROM maclocstaz WHERE maclocstaz_code = 'TSTA'"));
	}

	/** "Nuovo", the key typed and Enter: the record that doesn't exist is to be inserted. */
	public static void newKey(Application app, String field, String key) throws Exception {
		loaded(app);
		SwingUtilities.invokeAndWait(() -> form(app).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			txt(app).get(field).setText(key);
			enter(txt(app).get(field));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
	}

	public static void save(Application app) throws Exception {
		SwingUtilities.invokeLater(() -> form(app).getToolBar().btntb_salva.doClick());
		assertNull(Fixture.message(2000));
		loaded(app);
	}

	/** Waits for the screen's list to be loaded: until then its toolbar ignores the buttons. */
	public static void loaded(Application app) throws Exception {
		for (int x = 0; x < 100 && form(app).gest_table.table_update != null; x++)
			Thread.sleep(100);
	}

	static void enter(MyTextField f) {
		KeyEvent enter = new KeyEvent(f, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : f.getKeyListeners())
			l.keyPressed(enter);
	}

	public static Gest_Form form(Application app) {
		try {
			return (Gest_Form) app.getClass().getField("baseform").get(app);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	public static HashMap<String, MyTextField> txt(Application app) {
		return (HashMap<String, MyTextField>) field(app, "txt_vett");
	}

	@SuppressWarnings("unchecked")
	static HashMap<String, MyComboBox> cmb(Application app) {
		return (HashMap<String, MyComboBox>) field(app, "cmb_vett");
	}

	static Object field(Application app, String name) {
		try {
			Field f = Application.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(app);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String value(String sql) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
			return rs.next() ? rs.getString(1) : null;
		}
	}

	public static void sql(String sql) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			ps.executeUpdate();
		}
	}

	private static void clean() throws Exception {
		sql("DELETE FROM macspecie WHERE macspecie_code IN ('TBOV', 'TSUI')");
		sql("DELETE FROM macrazze WHERE macrazze_codespecie IN ('TBOV', 'TSUI')");
		sql("DELETE FROM maccatspe WHERE maccatspe_codespecie IN ('TBOV', 'TSUI')");
		sql("DELETE FROM tabmat WHERE tabmat_code = 'TM1'");
		sql("DELETE FROM macsezioni WHERE macsezioni_codespecie IN ('TBOV', 'TSUI')");
		sql("DELETE FROM maclocstaz WHERE maclocstaz_code = 'TSTA'");
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac0200', 'mac0600', 'mac0700', 'mac0800', 'mac0900', 'mac2800')");
	}
}
