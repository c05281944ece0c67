package program.cespiti;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import program.Fixture;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;

/** What a user does on a registry screen (Gest_Form): a new record by its keys, its fields, save; and what the tests read back. */
public final class Form {

	private Form() {
	}

	/** A field map of the screen (txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett), by its name. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Application app, String map, String key) throws Exception {
		Field f = Application.class.getDeclaredField(map);
		f.setAccessible(true);
		return ((HashMap<String, T>) f.get(app)).get(key);
	}

	public static Gest_Form base(Application app) throws Exception {
		return (Gest_Form) app.getClass().getField("baseform").get(app);
	}

	/** "Nuovo", the keys typed, "Salva": the screen asks to insert the record, answered Si. */
	public static void nuovo(Application app, String... keys) throws Exception {
		loaded(app);
		Gest_Form bf = base(app);
		SwingUtilities.invokeAndWait(() -> bf.getToolBar().btntb_nuovo.doClick());
		set(app, keys);
		SwingUtilities.invokeLater(() -> bf.getToolBar().btntb_salva.doClick());
		String mex = Fixture.message(10000);
		if (!"Record inesistente, vuoi inserirlo?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
	}

	/** Types name/value pairs into the text fields (a value for a combo box is its index, "true"/"false" for a check box). */
	public static void set(Application app, String... pairs) throws Exception {
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				for (int x = 0; x < pairs.length; x += 2) {
					Object c = get(app, "txt_vett", pairs[x]);
					if (c == null) c = get(app, "txa_vett", pairs[x]);
					if (c instanceof javax.swing.text.JTextComponent) ((javax.swing.text.JTextComponent) c).setText(pairs[x + 1]);
					else if ((c = get(app, "cmb_vett", pairs[x])) != null) ((javax.swing.JComboBox<?>) c).setSelectedIndex(Integer.parseInt(pairs[x + 1]));
					else if ((c = get(app, "chk_vett", pairs[x])) != null) ((javax.swing.JCheckBox) c).setSelected(Boolean.parseBoolean(pairs[x + 1]));
					else throw new IllegalArgumentException(pairs[x]);
					// the user leaves the field: its description is looked up
					for (java.awt.event.FocusListener l : ((java.awt.Component) c).getFocusListeners())
						l.focusLost(new java.awt.event.FocusEvent((java.awt.Component) c, java.awt.event.FocusEvent.FOCUS_LOST));
				}
			} catch (Exception e) {
				err[0] = e;
			}
		});
		if (err[0] != null) throw err[0];
	}

	/** "Salva"; returns the message the screen gave, or null when it saved without one. */
	public static String salva(Application app) throws Exception {
		Gest_Form bf = base(app);
		SwingUtilities.invokeLater(() -> bf.getToolBar().btntb_salva.doClick());
		String mex = Fixture.message(2000);
		if (mex == null) loaded(app);
		return mex;
	}

	/** Clicks a toolbar button of the form (btntb_...). */
	public static void toolbar(Application app, String button, boolean wait) throws Exception {
		Gest_Form bf = base(app);
		Runnable r = () -> {
			try {
				((javax.swing.AbstractButton) bf.getToolBar().getClass().getField(button).get(bf.getToolBar())).doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		};
		if (wait) SwingUtilities.invokeAndWait(r);
		else SwingUtilities.invokeLater(r);
	}

	/** Waits for the screen's list to be loaded: until then its toolbar ignores the buttons. */
	public static void loaded(Application app) throws Exception {
		Gest_Form bf = base(app);
		boolean[] busy = { true };
		for (int x = 0; x < 100 && busy[0]; x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> busy[0] = bf.gest_table != null && bf.gest_table.table_update != null);
		}
	}

	/** A screenshot of the whole screen, for looking at by hand (only when -Dshots=DIR is given). */
	public static void shot(String name) throws Exception {
		String dir = System.getProperty("shots");
		if (dir == null) return;
		// Main's start selects its home tab when its own start is over
		Thread.sleep(1500);
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof javax.swing.JFrame && w.isShowing()) w.setBounds(0, 0, 1600, 1000);
			if (program.vari.Main.tabprog != null && program.vari.Main.tabprog.getTabCount() > 0)
				program.vari.Main.tabprog.setSelectedIndex(program.vari.Main.tabprog.getTabCount() - 1);
		});
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(() -> {});
		new File(dir).mkdirs();
		ImageIO.write(new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())), "png", new File(dir, name + ".png"));
	}

	/** The rows a query selects on the company database, each as column name to value as text. */
	public static List<Map<String, String>> rows(String sql, Object... params) throws Exception {
		List<Map<String, String>> out = new ArrayList<>();
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			for (int x = 0; x < params.length; x++)
				ps.setObject(x + 1, params[x]);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					Map<String, String> row = new HashMap<>();
					for (int c = 1; c <= rs.getMetaData().getColumnCount(); c++)
						row.put(rs.getMetaData().getColumnLabel(c), rs.getString(c));
					out.add(row);
				}
			}
		}
		return out;
	}

	public static void sql(String sql, Object... params) throws Exception {
		try (PreparedStatement ps = Globs.DB.CONN_DBAZI.prepareStatement(sql)) {
			for (int x = 0; x < params.length; x++)
				ps.setObject(x + 1, params[x]);
			ps.executeUpdate();
		}
	}

	/**
	 * The text of a list screen's print exported to PDF, as its toolbar starts it once its checks pass:
	 * format PDF, "Salva il File in Cartella", Ok; null when the screen says it has nothing to print.
	 */
	public static String pdf(Application app) throws Exception {
		long start = System.currentTimeMillis() - 1000;
		// a PDF that an earlier print left within that second is not this one
		Map<String, Long> before = new HashMap<>();
		for (File f : new File(Globs.PATH_STAMPE).listFiles())
			before.put(f.getName(), f.lastModified());
		java.lang.reflect.Method stampa = app.getClass().getMethod("stampa", String.class);
		SwingUtilities.invokeLater(() -> {
			try {
				stampa.invoke(app, "EXPORT");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		@SuppressWarnings("rawtypes")
		javax.swing.JComboBox cmb = Fixture.find(javax.swing.JComboBox.class, c -> c.getItemCount() == program.globs.Popup_Export.exp_items.length
				&& program.globs.Popup_Export.exp_items[0].equals(c.getItemAt(0)), 10000);
		if (cmb == null) throw new IllegalStateException("finestra di esportazione: " + Fixture.message(0));
		SwingUtilities.invokeAndWait(() -> cmb.setSelectedIndex(0));
		click("Salva il File in Cartella");
		click("Ok");
		long end = System.currentTimeMillis() + 30000;
		while (System.currentTimeMillis() < end) {
			String mex = Fixture.message(200);
			if (mex != null) {
				Fixture.answer(null);
				if (mex.contains("non contiene dati")) return null;
				throw new IllegalStateException(mex);
			}
			for (File f : new File(Globs.PATH_STAMPE).listFiles())
				if (f.getName().endsWith(".pdf") && f.lastModified() >= start && f.length() > 0 && !Long.valueOf(f.lastModified()).equals(before.get(f.getName()))) {
					try {
						com.itextpdf.text.pdf.PdfReader reader = new com.itextpdf.text.pdf.PdfReader(f.getAbsolutePath());
						StringBuilder text = new StringBuilder();
						for (int p = 1; p <= reader.getNumberOfPages(); p++)
							text.append(com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(reader, p)).append('\n');
						reader.close();
						return text.toString();
					} catch (Exception e) {
						// still being written
					}
				}
		}
		throw new IllegalStateException("nessun PDF");
	}

	private static void click(String text) throws Exception {
		javax.swing.AbstractButton btn = Fixture.find(javax.swing.AbstractButton.class, b -> text.equals(b.getText() == null ? null : b.getText().trim()), 5000);
		if (btn == null) throw new IllegalStateException(text);
		SwingUtilities.invokeAndWait(() -> btn.doClick());
	}

	/** Closes the screens open in Main's tabs through their own exit (their list timers stop), then every window. */
	public static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (program.vari.Main.tabprog == null) return;
			for (java.awt.Component c : program.vari.Main.tabprog.getComponents())
				if (c instanceof Application) {
					try {
						((Application) c).finalize();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
		});
		Fixture.closeAll();
	}
}
