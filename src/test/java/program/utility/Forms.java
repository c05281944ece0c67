package program.utility;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import program.Fixture;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** A registry screen used through its toolbar and fields, as a user does, in Main's tabs. */
public final class Forms {

	private Forms() {
	}

	static Application open(String code) throws Exception {
		Fixture.behindLicence();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open(code);
		loaded(app);
		return app;
	}

	static Gest_Form form(Application app) throws Exception {
		Field f = app.getClass().getDeclaredField("baseform");
		f.setAccessible(true);
		return (Gest_Form) f.get(app);
	}

	static Gest_Form form0(Application app) {
		try {
			return form(app);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static Gest_Table table(Application app) throws Exception {
		return (Gest_Table) applicationField(app, "gest_table");
	}

	@SuppressWarnings("unchecked")
	static <T> HashMap<String, T> vett(Application app, String name) throws Exception {
		return (HashMap<String, T>) applicationField(app, name);
	}

	static MyTextField txt(Application app, String name) throws Exception {
		return Forms.<MyTextField>vett(app, "txt_vett").get(name);
	}

	/** Types into a text field (on the event thread). */
	static void txt0(Application app, String name, String text) {
		try {
			txt(app, name).setText(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the list to be loaded (its task is let go at the end of its done()): until then the toolbar ignores its buttons, and its end fills the fields. */
	static void loaded(Application app) throws Exception {
		Gest_Table t = table(app);
		if (t == null) return;
		boolean[] busy = { true };
		for (int x = 0; x < 100 && busy[0]; x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> busy[0] = t.table_update != null);
		}
	}

	/** "Nuovo", the key typed and Enter: the new key's question is answered with Si. */
	static void newKey(Application app, String keyField, String key, String... otherKeys) throws Exception {
		answerNew(app, keyBy(app, false, keyField, key, otherKeys));
	}

	/** "Nuovo", the key typed, then Enter in the key field or "Salva"; returns the message shown, unanswered. */
	static String keyBy(Application app, boolean save, String keyField, String key, String... otherKeys) throws Exception {
		Gest_Form f = form(app);
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		MyTextField code = txt(app, keyField);
		SwingUtilities.invokeLater(() -> {
			for (int x = 0; x < otherKeys.length; x += 2)
				txt0(app, otherKeys[x], otherKeys[x + 1]);
			code.setText(key);
			if (save) f.getToolBar().btntb_salva.doClick();
			else {
				KeyEvent enter = new KeyEvent(code, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
				for (KeyListener l : code.getKeyListeners())
					l.keyPressed(enter);
			}
		});
		return Fixture.message(10000);
	}

	/** The new key's question answered with Si; waits for the fields to open. */
	static void answerNew(Application app, String mex) throws Exception {
		Gest_Form f = form(app);
		if (!"Record inesistente, vuoi inserirlo?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		boolean[] editing = { false };
		for (int x = 0; x < 100 && !editing[0]; x++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> editing[0] = f.stato_dati);
		}
	}

	/** "Salva"; returns the message it shows, or null when it shows none and the form is back to viewing. */
	static String save(Application app) throws Exception {
		Gest_Form f = form(app);
		loaded(app);
		SwingUtilities.invokeLater(() -> f.getToolBar().btntb_salva.doClick());
		return saved(app);
	}

	/** Waits for the form to be back to viewing (null), or for a message, which is answered and returned. */
	static String saved(Application app) throws Exception {
		Gest_Form f = form(app);
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			String mex = Fixture.message(200);
			if (mex != null) {
				Fixture.answer(null);
				return mex;
			}
			boolean[] editing = { true };
			SwingUtilities.invokeAndWait(() -> editing[0] = f.stato_dati);
			if (!editing[0]) break;
		}
		// the list is reloaded after the save: the next action waits for it
		Thread.sleep(300);
		loaded(app);
		return null;
	}

	/** Selects the list's row whose column has the value, then "Modifica". */
	static void edit(Application app, String col, String value) throws Exception {
		select(app, col, value);
		Gest_Form f = form(app);
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_modifica.doClick());
	}

	/** Selects the list's row whose column has the value, the list filtered on it as the screen's search does. */
	static void select(Application app, String col, String value) throws Exception {
		Gest_Table t = table(app);
		SwingUtilities.invokeAndWait(() -> {
			t.DB_FILTRO = " @AND " + col + " = '" + value + "'";
			t.execQuery(0, null, Globs.MODE_VIS, true, false);
		});
		loaded(app);
		for (int n = 0; n < 50; n++) {
			boolean[] done = { false };
			SwingUtilities.invokeAndWait(() -> {
				for (int x = 0; x < t.getModel().getRowCount(); x++)
					if (value.equals(t.getModel().getRowAt(x).getString(col))) {
						t.changeRowSel(x, 0, true);
						done[0] = true;
						return;
					}
			});
			if (done[0]) return;
			Thread.sleep(100);
		}
		throw new IllegalStateException(value + " non in lista");
	}

	/** Selects the row and deletes it, confirming. */
	static void delete(Application app, String col, String value) throws Exception {
		select(app, col, value);
		Gest_Form f = form(app);
		SwingUtilities.invokeLater(() -> f.getToolBar().btntb_delete.doClick());
		String mex = Fixture.message(10000);
		if (!"Confermi la cancellazione dei dati selezionati?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		Thread.sleep(500);
		loaded(app);
	}

	/** A screenshot of the screen in Main's tab, for looking at after a run: target/shots/NAME.png. */
	static void shot(Application app, String name) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (SwingUtilities.getWindowAncestor(app) != null) SwingUtilities.getWindowAncestor(app).setBounds(0, 0, 1600, 1000);
			java.awt.Component tab = app;
			while (tab.getParent() != null && !(tab.getParent() instanceof javax.swing.JTabbedPane))
				tab = tab.getParent();
			if (tab.getParent() != null) ((javax.swing.JTabbedPane) tab.getParent()).setSelectedComponent(tab);
		});
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		java.io.File dir = new java.io.File("target/shots");
		dir.mkdirs();
		java.awt.Rectangle all = new java.awt.Rectangle(java.awt.Toolkit.getDefaultToolkit().getScreenSize());
		javax.imageio.ImageIO.write(new java.awt.Robot().createScreenCapture(all), "png", new java.io.File(dir, name + ".png"));
	}

	/** The print exported as the toolbar starts it: format (0 PDF), "Salva il File in Cartella", Ok; returns the file written. */
	static java.io.File export(Application app, int format, String ext) throws Exception {
		return export(app, format, ext, "Salva il File in Cartella");
	}

	/** The print exported with the given action of the export window ("Invia via E-Mail"...). */
	static java.io.File export(Application app, int format, String ext, String action) throws Exception {
		// the files already there, with their times: the export is a file new or written again
		java.util.Map<String, Long> before = new HashMap<>();
		for (java.io.File f : new java.io.File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		SwingUtilities.invokeLater(() -> app.stampa("EXPORT"));
		@SuppressWarnings("rawtypes")
		javax.swing.JComboBox cmb = Fixture.find(javax.swing.JComboBox.class, c -> c.getItemCount() == program.globs.Popup_Export.exp_items.length && program.globs.Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		if (cmb == null) throw new IllegalStateException("finestra di esportazione");
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(format));
		click(action);
		click("Ok");
		if (!action.startsWith("Salva")) return null;
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(250);
			java.io.File found = null;
			for (java.io.File f : new java.io.File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(ext) && !Long.valueOf(f.lastModified()).equals(before.get(f.getName())) && f.length() > 0) found = f;
			// the print is over when its progress bar is let go
			if (found != null && Fixture.find(program.globs.componenti.MyProgressPanel.class, b -> SwingUtilities.isDescendingFrom(b, app) && b.isVisible(), 0) == null) return found;
		}
		shot(app, "stampa_in_corso");
		throw new IllegalStateException("stampa in corso");
	}

	static void click(String text) throws Exception {
		javax.swing.AbstractButton btn = Fixture.find(javax.swing.AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		if (btn == null) throw new IllegalStateException(text);
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	/** Lets the event thread finish what a closed message let go on with (a commit after an import's message). */
	static void idle() throws Exception {
		for (int x = 0; x < 3; x++) {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(() -> {});
		}
	}

	static void close(Application app) throws Exception {
		if (app != null) SwingUtilities.invokeAndWait(app::finalize);
	}

	/** The first row that the query selects, or null. */
	static MyHashMap row(Connection conn, String sql, Object... params) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int x = 0; x < params.length; x++)
				ps.setObject(x + 1, params[x]);
			try (ResultSet rs = ps.executeQuery()) {
				if (!rs.next()) return null;
				MyHashMap row = new MyHashMap();
				for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
					row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
				return row;
			}
		}
	}

	/** The first row that the query selects, waited for while the job's transaction is not yet committed. */
	static MyHashMap await(Connection conn, String sql, Object... params) throws Exception {
		MyHashMap row = null;
		for (int x = 0; x < 100 && row == null; x++) {
			row = row(conn, sql, params);
			if (row == null) Thread.sleep(100);
		}
		return row;
	}

	static int sql(Connection conn, String sql, Object... params) throws Exception {
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int x = 0; x < params.length; x++)
				ps.setObject(x + 1, params[x]);
			return ps.executeUpdate();
		}
	}

	/** A field of the object's own class, read through reflection. */
	public static Object field(Object obj, String name) {
		try {
			Field f = obj.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Object applicationField(Application app, String name) throws Exception {
		Field f = Application.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(app);
	}
}
