package program.base;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import program.Fixture;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Toolbar;
import program.globs.Globs;
import program.globs.Popup_Export;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** A screen of the part opened in the main window, its fields typed in and its toolbar clicked; its rows read back. */
final class Screen {

	final Application app;

	Screen(Application app) {
		this.app = app;
	}

	static Screen open(String code) throws Exception {
		Fixture.behindLicence();
		sql("DELETE FROM azienda.lockrec WHERE lockrec_applic = ?", code);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Screen s = new Screen(Fixture.open(code));
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(Main.tabprog).setBounds(0, 0, 1600, 1000);
			Main.tabprog.setSelectedComponent(s.app);
		});
		s.loaded();
		return s;
	}

	/** The screen applic that a caller's action opens in a dialog of its own, as MyClassLoader does for VISMODE_DLG. */
	static Screen dialog(String applic, Runnable action) throws Exception {
		SwingUtilities.invokeLater(action);
		Application app = Fixture.find(Application.class, a -> SwingUtilities.getWindowAncestor(a) instanceof JDialog && launch(a) != null && applic.equals(launch(a).applic), 15000);
		if (app == null) throw new IllegalStateException(applic + " non aperto: " + Fixture.message(0));
		Screen s = new Screen(app);
		Thread.sleep(1000);
		s.loaded();
		return s;
	}

	/** The screen's launch data: the field gl of its own class, or else Application's (null before it is set). */
	static Gest_Lancio launch(Application a) {
		for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass())
			try {
				Field f = c.getDeclaredField("gl");
				f.setAccessible(true);
				if (f.get(a) != null) return (Gest_Lancio) f.get(a);
			} catch (ReflectiveOperationException e) {
				// not declared here
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	<T> T vett(String name, String key) throws Exception {
		Field f = Application.class.getDeclaredField(name);
		f.setAccessible(true);
		return ((HashMap<String, T>) f.get(app)).get(key);
	}

	MyTextField txt(String name) throws Exception {
		return vett("txt_vett", name);
	}

	Gest_Form form() throws Exception {
		Field f = app.getClass().getDeclaredField("baseform");
		f.setAccessible(true);
		return (Gest_Form) f.get(app);
	}

	Gest_Toolbar bar() throws Exception {
		return form().getToolBar();
	}

	/** Sets the fields (or text areas) given as name, text pairs. */
	void set(String... nameText) throws Exception {
		for (int i = 0; i < nameText.length; i += 2) {
			javax.swing.text.JTextComponent t = txt(nameText[i]);
			if (t == null) t = vett("txa_vett", nameText[i]);
			javax.swing.text.JTextComponent f = t;
			String v = nameText[i + 1];
			SwingUtilities.invokeAndWait(() -> f.setText(v));
		}
	}

	/** Types the text into the field and presses Enter, as a key field is confirmed; does not wait. */
	void enter(String name, String text) throws Exception {
		MyTextField t = txt(name);
		SwingUtilities.invokeLater(() -> {
			t.setText(text);
			KeyEvent e = new KeyEvent(t, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
			for (KeyListener l : t.getKeyListeners())
				l.keyPressed(e);
		});
	}

	/** Nuovo, the keys given as name, text pairs, Salva: the screen asks to insert the record, and is answered Si. */
	String create(String... keys) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				bar().btntb_nuovo.doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		set(keys);
		click(bar().btntb_salva);
		String mex = Fixture.message(10000);
		if ("Record inesistente, vuoi inserirlo?".equals(mex)) Fixture.answer("Si");
		return mex;
	}

	/** Salva: the message it shows (answered with its first button), or null once the list is loaded again. */
	String save() throws Exception {
		return save(null);
	}

	/** Salva: the message it shows, answered with the button of the given text, or null once the list is loaded again. */
	String save(String answer) throws Exception {
		click(bar().btntb_salva);
		String mex = Fixture.message(2500);
		if (mex != null) Fixture.answer(answer);
		loaded();
		return mex;
	}

	/** Annulla, confirmed. */
	void cancel() throws Exception {
		click(bar().btntb_annulla);
		Fixture.message(5000);
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Types the text into the list's search field and confirms it; returns the rows the list shows. */
	int search(String text) throws Exception {
		MyTextField t = form().gest_table.txt_ricerca;
		SwingUtilities.invokeAndWait(() -> {
			t.setText(text);
			for (int id : new int[] { KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED }) {
				KeyEvent e = new KeyEvent(t, id, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener l : t.getKeyListeners())
					if (id == KeyEvent.KEY_PRESSED) l.keyPressed(e);
					else l.keyReleased(e);
			}
		});
		loaded();
		return form().getTable().getRowCount();
	}

	/** search(text), again while the list is not showing the rows expected (a reload still running), up to three times. */
	int search(String text, int rows) throws Exception {
		int found = -1;
		for (int x = 0; x < 3 && found != rows; x++) {
			found = search(text);
			for (int y = 0; y < 10 && found != rows; y++) {
				Thread.sleep(200);
				found = form().getTable().getRowCount();
			}
		}
		return found;
	}

	/** Selects the list's first row and clicks Modifica. */
	void modify() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				form().getTable().setRowSelectionInterval(0, 0);
				bar().btntb_modifica.doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the list's first row, clicks Elimina and confirms. */
	void delete() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				form().getTable().setRowSelectionInterval(0, 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(bar().btntb_delete);
		String mex = Fixture.message(5000);
		if (!"Confermi la cancellazione dei dati selezionati?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		Thread.sleep(1000);
		loaded();
	}

	/** The text of the PDF that the print writes, as the toolbar's export starts it: PDF, "Salva il File in Cartella", Ok. */
	String pdf() throws Exception {
		return pdf(null);
	}

	/** pdf(), the print's first question answered with the button of the given text. */
	String pdf(String answer) throws Exception {
		Map<String, Long> before = new HashMap<>();
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		if (answer != null) {
			Fixture.message(10000);
			Fixture.answer(answer);
		}
		@SuppressWarnings("rawtypes")
		JComboBox cmb = Fixture.find(JComboBox.class, c -> c.getItemCount() == Popup_Export.exp_items.length && Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		if (cmb == null) throw new IllegalStateException("finestra di esportazione: " + Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
		press("Salva il File in Cartella");
		press("Ok");
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			try {
				File found = null;
				for (File f : new File(Globs.PATH_STAMPE).listFiles())
					if (f.getName().endsWith(".pdf") && !Long.valueOf(f.lastModified()).equals(before.get(f.getName())) && f.length() > 0) found = f;
				if (found == null || !printed()) throw new IllegalStateException("stampa in corso");
				PdfReader reader = new PdfReader(java.nio.file.Files.readAllBytes(found.toPath()));
				try {
					StringBuilder text = new StringBuilder();
					for (int p = 1; p <= reader.getNumberOfPages(); p++)
						text.append(PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
					return text.toString();
				} finally {
					reader.close();
				}
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(250);
			}
		}
	}

	/** The print has ended: the list's toolbar has its exit button enabled again. */
	private boolean printed() throws Exception {
		Field f = app.getClass().getDeclaredField("baseform");
		f.setAccessible(true);
		Object bar = f.get(app).getClass().getMethod("getToolBar").invoke(f.get(app));
		return ((AbstractButton) bar.getClass().getField("btntb_exit").get(bar)).isEnabled();
	}

	/** Prints to the preview: the message it shows instead (answered), or null. */
	String previewMessage() throws Exception {
		return previewMessage(null);
	}

	/** previewMessage(), the print's first question answered with the button of the given text. */
	String previewMessage(String answer) throws Exception {
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		if (answer != null) {
			Fixture.message(10000);
			Fixture.answer(answer);
		}
		String mex = Fixture.message(15000);
		if (mex != null) Fixture.answer(null);
		return mex;
	}

	static void press(String text) throws Exception {
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		if (btn == null) throw new IllegalStateException(text);
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	/** Clicks the button later, for one that shows a modal message. */
	static void click(javax.swing.AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for the screen's list to be loaded: until then its toolbar ignores the buttons. */
	void loaded() throws Exception {
		boolean[] busy = { true };
		for (int x = 0; x < 100 && busy[0]; x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				try {
					busy[0] = form().gest_table.table_update != null;
				} catch (Exception e) {
					busy[0] = false;
				}
			});
		}
	}

	/** A screenshot of the screen's tab, in the temporary folder's base/. */
	void shot(String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> Main.tabprog.setSelectedComponent(app));
		shot0(name);
	}

	static void shot0(String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {});
		Thread.sleep(300);
		File dir = new File(System.getProperty("java.io.tmpdir"), "base");
		dir.mkdirs();
		ImageIO.write(new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())), "png", new File(dir, name + ".png"));
	}

	static int sql(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			return ps.executeUpdate();
		}
	}

	/** The first row the query selects, its values as text by column label, or null. */
	static Map<String, String> row(String sql, Object... args) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++)
				ps.setObject(i + 1, args[i]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) return null;
				Map<String, String> out = new HashMap<>();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
					out.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
				return out;
			}
		}
	}
}
