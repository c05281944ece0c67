/*
 * Drives an opened screen the way a user does, so tests can act on it without knowing its
 * internals. Screens are opened in Main's tabs, then their private fields and component maps are
 * reached through reflection. Most actions go through the toolbar, the fields' own focus and key
 * listeners, or buttons found by their text. Anything that may raise a modal message is posted
 * with invokeLater, then the message is waited for and answered through Fixture. Before most
 * actions the code waits for the screen's list task (table_update) to finish, because until then
 * the toolbar ignores its buttons.
 */
package program;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Table;
import program.globs.Globs;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;
import program.globs.componenti.mytableinput.MyTableInput;
import program.vari.Main;

/**
 * A screen used through its toolbar and fields, as a user does, in Main's tabs: its fields and
 * maps read through reflection, keys typed and confirmed, buttons clicked by their text, cells
 * typed, the list waited for, a screenshot taken.
 */
public final class Forms {

	private Forms() {
	}

	/** Opens the screen in Main's tabs (Main opened first when it is not showing) and waits for its list. */
	public static Application open(String code) throws Exception {
		Fixture.behindLicence();
		// Main is built on the event thread and invokeAndWait returns only after its constructor
		// has run, so Main.tabprog exists before Fixture.open puts the screen into it.
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Application app = Fixture.open(code);
		// The result of loaded is ignored here; when the list has not loaded within ten seconds,
		// the screen is returned anyway.
		loaded(app);
		return app;
	}

	/** A field of the object's class or of a class it extends, read through reflection. */
	public static <T> T field(Object obj, String name) {
		// getDeclaredField sees only the fields declared by that exact class, so each class from
		// the runtime class upward is probed in turn. The nearest declaring class wins, so a
		// subclass field hides a superclass field of the same name.
		for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass())
			try {
				c.getDeclaredField(name);
				return field(c, obj, name);
			} catch (NoSuchFieldException e) {
				// declared further up
			}
		// Reached only when no class in the chain declares the name. It is unchecked, so callers
		// inside lambdas need no try block.
		throw new IllegalStateException(new NoSuchFieldException(name));
	}

	/** A field that the class declares, read on the object through reflection. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Class<?> cls, Object obj, String name) {
		try {
			Field f = cls.getDeclaredField(name);
			// Needed because the screens' fields are mostly not public. Without it, f.get throws
			// IllegalAccessException, which is wrapped below.
			f.setAccessible(true);
			// The cast is unchecked. A wrong T fails only where the caller assigns the result,
			// with a ClassCastException, not here.
			return (T) f.get(obj);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen's form (its field baseform). */
	public static Gest_Form form(Application app) {
		return field(app, "baseform");
	}

	/** The screen's list (Application's gest_table, else its form's). */
	public static Gest_Table table(Application app) {
		// Looked up on Application.class rather than the runtime class, so only Application's own
		// gest_table is read, whatever a subclass declares. The fallback to the form's list is
		// tried only when that field is null.
		Gest_Table t = field(Application.class, app, "gest_table");
		if (t == null && hasForm(app)) t = form(app).gest_table;
		// May still be null for a screen with neither list. Both loaded overloads treat that as
		// nothing to wait for.
		return t;
	}

	/**
	 * Checks that a baseform field of type Gest_Form exists without calling field(), which would
	 * throw when it is absent. The first field named baseform found from the runtime class upward
	 * decides the answer.
	 */
	private static boolean hasForm(Application app) {
		for (Class<?> c = app.getClass(); c != null; c = c.getSuperclass())
			for (Field f : c.getDeclaredFields())
				if (f.getName().equals("baseform")) return Gest_Form.class.isAssignableFrom(f.getType());
		return false;
	}

	/** A map of the screen's components by name (txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett, lbl_vett...). */
	public static <T> HashMap<String, T> vett(Application app, String name) {
		// The maps are declared on Application. A name it does not declare ends in
		// IllegalStateException.
		return field(Application.class, app, name);
	}

	/** One component of a map of the screen (txt_vett, cmb_vett, chk_vett, txa_vett, btn_vett), by its name. */
	public static <T> T get(Application app, String map, String key) {
		// Returns null when the map has no component under the key. set relies on this to try the
		// next map.
		return Forms.<T>vett(app, map).get(key);
	}

	/** The screen's text fields by name. */
	public static HashMap<String, MyTextField> fields(Application app) {
		return vett(app, "txt_vett");
	}

	/** The screen's text field of the name. */
	public static MyTextField txt(Application app, String name) {
		return fields(app).get(name);
	}

	/** The screen's combo boxes by name. */
	public static HashMap<String, MyComboBox> cmb(Application app) {
		return vett(app, "cmb_vett");
	}

	/** Types into a text field (on the event thread). */
	public static void setText(Application app, String name, String text) {
		// Calls setText on the calling thread. keyBy calls it from inside its own event-thread
		// task.
		txt(app, name).setText(text);
	}

	/**
	 * Types name/value pairs into the fields (a value for a combo box is its index, "true"/"false" for
	 * a check box), each left as the user leaves it: its description is looked up.
	 */
	public static void set(Application app, String... pairs) throws Exception {
		// A Runnable cannot throw, so the first failure inside the event-thread task is kept here
		// and rethrown on the caller's thread once invokeAndWait returns.
		Exception[] err = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Pairs are read two at a time. An odd count makes the last pairs[x + 1] throw
				// ArrayIndexOutOfBoundsException, which is carried out like any other failure.
				// Pairs already handled stay typed, because the loop stops at the first error.
				for (int x = 0; x < pairs.length; x += 2) {
					Object c = get(app, "txt_vett", pairs[x]);
					if (c == null) c = get(app, "txa_vett", pairs[x]);
					// Text maps are tried first (txt_vett, then txa_vett), then cmb_vett, then
					// chk_vett. For example, ("iva", "2") on a combo box selects index 2. A
					// non-numeric value throws NumberFormatException, and any value other than a
					// case-insensitive "true" unchecks a check box.
					if (c instanceof JTextComponent) ((JTextComponent) c).setText(pairs[x + 1]);
					else if ((c = get(app, "cmb_vett", pairs[x])) != null) ((JComboBox<?>) c).setSelectedIndex(Integer.parseInt(pairs[x + 1]));
					else if ((c = get(app, "chk_vett", pairs[x])) != null) ((JCheckBox) c).setSelected(Boolean.parseBoolean(pairs[x + 1]));
					else throw new IllegalArgumentException(pairs[x]);
					// focusLost is called straight on the component's listeners, so the lookups
					// and descriptions that run when the user leaves a field happen without moving
					// the real keyboard focus.
					for (FocusListener l : ((Component) c).getFocusListeners())
						l.focusLost(new FocusEvent((Component) c, FocusEvent.FOCUS_LOST));
				}
			} catch (Exception e) {
				err[0] = e;
			}
		});
		if (err[0] != null) throw err[0];
	}

	/** Enter pressed in the field (or list), on the calling thread (the event thread). */
	public static void enter(Component field) {
		// Only a KEY_PRESSED event is built, with no KEY_TYPED or KEY_RELEASED. It goes to the
		// field's key listeners directly rather than through the event queue, so it must be called
		// on the event thread.
		KeyEvent enter = new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n');
		for (KeyListener l : field.getKeyListeners())
			l.keyPressed(enter);
	}

	/** The text typed into the field and Enter pressed, as a key field is confirmed; does not wait. */
	public static void enter(MyTextField field, String text) {
		// Posted with invokeLater so the caller is not blocked when the Enter opens a modal
		// message that the caller then has to answer.
		SwingUtilities.invokeLater(() -> {
			field.setText(text);
			enter(field);
		});
	}

	/** enter(field, text), then half a second for what the field looks up. */
	public static void enterAndWait(MyTextField field, String text) throws Exception {
		enter(field, text);
		// A fixed half-second pause. Nothing checks that the lookup has actually finished.
		Thread.sleep(500);
	}

	/** Types the text into a cell of the input table (by its model column), with Enter or leaving the cell; waits for what it looks up. */
	public static void cell(MyTableInput table, int row, int mcol, String text, boolean enter) throws Exception {
		SwingUtilities.invokeLater(() -> {
			// The caller passes a model column, and the view index can differ when columns are
			// hidden or moved, so it is converted before use.
			int col = table.convertColumnIndexToView(mcol);
			// editCellAt is called only when that exact cell is not already being edited, so an
			// editor that is already open keeps its state instead of being restarted.
			if (!table.isEditing() || table.getEditingColumn() != col || table.getEditingRow() != row) table.editCellAt(row, col);
			// Assumes the column's editor is a MyTextField; any other editor throws
			// ClassCastException on the event thread.
			MyTextField f = (MyTextField) table.getEditorComponent();
			f.setText(text);
			// With Enter, the field's own key listeners confirm the value and run its lookup.
			// Without it, stopCellEditing commits the text the way leaving the cell does.
			if (enter) enter(f);
			else if (table.getCellEditor() != null) table.getCellEditor().stopCellEditing();
		});
		Thread.sleep(700);
		// on a loaded machine the typing may not have run yet: wait for the event thread to reach it
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** The button with the text in a showing window, waited for; where showing, only one that is on the screen itself. */
	public static AbstractButton button(String text, boolean showing, long millis) throws Exception {
		// A button whose text is null never matches, since text.equals(null) is false, and
		// surrounding spaces in the button's text are ignored. With showing false, buttons in
		// hidden windows also count.
		AbstractButton btn = Fixture.find(AbstractButton.class, b -> (!showing || b.isShowing()) && text.equals(b.getText() == null ? null : b.getText().trim()), millis);
		// When nothing matches within millis, the test fails with the searched text as its
		// message.
		assertNotNull(btn, text);
		return btn;
	}

	/** Clicks the button with the text, and waits for its click to be done. */
	public static void click(String text) throws Exception {
		AbstractButton btn = button(text, false, 5000);
		// invokeAndWait returns only after the click's listeners have run. A click that opens a
		// modal dialog would block here, which is why clickLater exists.
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	/** Clicks the button with the text that is on the screen, waited for up to millis, and waits for its click to be done. */
	public static void clickShowing(String text, long millis) throws Exception {
		AbstractButton btn = button(text, true, millis);
		SwingUtilities.invokeAndWait(btn::doClick);
	}

	/** Clicks the button with the text that is on the screen later, for one that shows a modal message. */
	public static void clickLater(String text) throws Exception {
		clickLater(text, 5000);
	}

	/** clickLater(text), the button waited for up to millis. */
	public static void clickLater(String text, long millis) throws Exception {
		AbstractButton btn = button(text, true, millis);
		// Posted with invokeLater so the caller can go on and answer the modal message the click
		// opens.
		SwingUtilities.invokeLater(btn::doClick);
	}

	/** The confirmation word typed in the window that asks for it (Popup_ConfMulti), then its Ok, waited for or not; returns the word's field. */
	public static MyTextField confirm(String word, boolean wait) throws Exception {
		// Only a text field inside a Popup_ConfMulti window matches, so fields of the screen
		// behind it are never picked. It is waited for up to ten seconds.
		MyTextField field = Fixture.find(MyTextField.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_ConfMulti, 10000);
		assertNotNull(field, "conferma");
		Window w = SwingUtilities.getWindowAncestor(field);
		// The Ok button must be in the same window as the field, so an Ok in any other open window
		// is ignored.
		AbstractButton ok = Fixture.find(AbstractButton.class, b -> "Ok".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) == w, 5000);
		assertNotNull(ok, "Ok");
		// The word is set and completed before the click is posted, so Ok always sees it.
		SwingUtilities.invokeAndWait(() -> field.setText(word));
		if (wait) SwingUtilities.invokeAndWait(ok::doClick);
		else SwingUtilities.invokeLater(ok::doClick);
		return field;
	}

	/** Clicks a toolbar button of the form (btntb_...), waiting for its click or not. */
	public static void toolbar(Application app, String button, boolean wait) throws Exception {
		Gest_Form bf = form(app);
		Runnable r = () -> {
			try {
				((AbstractButton) bf.getToolBar().getClass().getField(button).get(bf.getToolBar())).doClick();
			} catch (Exception e) {
				// With wait false, the task runs through invokeLater and this exception is thrown
				// on the event thread, not to the caller.
				throw new IllegalStateException(e);
			}
		};
		if (wait) SwingUtilities.invokeAndWait(r);
		else SwingUtilities.invokeLater(r);
	}

	/** Waits for the screen's list to be loaded (its task is let go at the end of its done()): until then the toolbar ignores its buttons, and its end fills the fields. */
	public static boolean loaded(Application app) throws Exception {
		return loaded(table(app));
	}

	/** Waits for the list to be loaded, up to ten seconds; whether it is. */
	public static boolean loaded(Gest_Table t) throws Exception {
		// A screen without a list counts as loaded straight away.
		if (t == null) return true;
		boolean[] busy = { true };
		// Polls at most 100 times, 100 ms apart, which is about ten seconds. table_update is read
		// on the event thread, where the list task clears it.
		for (int x = 0; x < 100 && busy[0]; x++) {
			Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> busy[0] = t.table_update != null);
		}
		// False only when the list was still busy at the last poll.
		return !busy[0];
	}

	/** "Nuovo", the keys given as name, text pairs, "Salva": the message it shows, answered Si where it asks to insert the record. */
	public static String create(Application app, String... keys) throws Exception {
		Gest_Form f = form(app);
		// Nuovo runs with invokeAndWait so the form is in insert mode before the keys are typed.
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		set(app, keys);
		// Salva is posted with invokeLater because it shows a modal message that must be read
		// below.
		SwingUtilities.invokeLater(() -> f.getToolBar().btntb_salva.doClick());
		String mex = Fixture.message(10000);
		// Only the insert question is answered; any other message is left open for the caller and
		// returned.
		if ("Record inesistente, vuoi inserirlo?".equals(mex)) Fixture.answer("Si");
		return mex;
	}

	/** create(app, keys) once the list is loaded: the screen must ask to insert the record. */
	public static void nuovo(Application app, String... keys) throws Exception {
		loaded(app);
		String mex = create(app, keys);
		// Any other message, or none, fails with the message text.
		if (!"Record inesistente, vuoi inserirlo?".equals(mex)) throw new IllegalStateException(mex);
	}

	/** "Nuovo", the key typed and Enter, once the list is loaded: the new key's question is answered with Si. */
	public static void newKey(Application app, String keyField, String key, String... otherKeys) throws Exception {
		loaded(app);
		// Enter in the key field (save false) raises the new-key question, which answerNew checks
		// and answers.
		answerNew(app, keyBy(app, false, keyField, key, otherKeys));
	}

	/** "Nuovo", the key typed, then Enter in the key field or "Salva"; returns the message shown, unanswered. */
	public static String keyBy(Application app, boolean save, String keyField, String key, String... otherKeys) throws Exception {
		Gest_Form f = form(app);
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		MyTextField code = txt(app, keyField);
		// The other keys and the main key are typed in one event-thread task, so the lookup that
		// Enter or Salva starts sees all of them. It is posted later because either action may
		// open a modal message.
		SwingUtilities.invokeLater(() -> {
			for (int x = 0; x < otherKeys.length; x += 2)
				setText(app, otherKeys[x], otherKeys[x + 1]);
			code.setText(key);
			if (save) f.getToolBar().btntb_salva.doClick();
			else enter(code);
		});
		// Waits up to ten seconds. The message is returned without being answered.
		return Fixture.message(10000);
	}

	/** The new key's question answered with Si; waits for the fields to open. */
	public static void answerNew(Application app, String mex) throws Exception {
		Gest_Form f = form(app);
		if (!"Record inesistente, vuoi inserirlo?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		boolean[] editing = { false };
		// Polls stato_dati up to 100 times, 50 ms apart, which is about five seconds. Nothing
		// reports when the form never becomes editable.
		for (int x = 0; x < 100 && !editing[0]; x++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> editing[0] = f.stato_dati);
		}
	}

	/** "Salva"; returns the message it shows (answered with its first button), or null when it shows none and the form is back to viewing. */
	public static String save(Application app) throws Exception {
		Gest_Form f = form(app);
		// Waits for the list first, because the toolbar ignores Salva while the list is loading.
		loaded(app);
		SwingUtilities.invokeLater(() -> f.getToolBar().btntb_salva.doClick());
		return saved(app);
	}

	/** Waits for the form to be back to viewing (null), or for a message, which is answered and returned. */
	public static String saved(Application app) throws Exception {
		Gest_Form f = form(app);
		long end = System.currentTimeMillis() + 10000;
		// Each round waits up to 200 ms for a message, then checks whether the form has left
		// editing. Either result ends the loop, and the whole wait is capped at ten seconds.
		while (System.currentTimeMillis() < end) {
			String mex = Fixture.message(200);
			if (mex != null) {
				// A null choice is passed to Fixture.answer, the same call this code uses for
				// messages that only inform.
				Fixture.answer(null);
				return mex;
			}
			boolean[] editing = { true };
			SwingUtilities.invokeAndWait(() -> editing[0] = f.stato_dati);
			// stato_dati false means the form is back to viewing, so the save went through without
			// a message.
			if (!editing[0]) break;
		}
		// the list is reloaded after the save: the next action waits for it
		Thread.sleep(300);
		loaded(app);
		// Also reached when ten seconds pass with neither a message nor a return to viewing, so
		// null alone does not prove the save finished.
		return null;
	}

	/** "Salva"; returns the message the screen gave, left open, or null when it saved without one (the list loaded again). */
	public static String saveMessage(Application app) throws Exception {
		Gest_Form bf = form(app);
		SwingUtilities.invokeLater(() -> bf.getToolBar().btntb_salva.doClick());
		// Waits only two seconds, and the message is left open. The reload is waited for only when
		// no message came.
		String mex = Fixture.message(2000);
		if (mex == null) loaded(app);
		return mex;
	}

	/** Selects the list's row whose column has the value, then "Modifica". */
	public static void edit(Application app, String col, String value) throws Exception {
		select(app, col, value);
		Gest_Form f = form(app);
		// invokeAndWait, so the form is editable when this returns.
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_modifica.doClick());
	}

	/** Selects the list's row whose column has the value, the list filtered on it as the screen's search does. */
	public static void select(Application app, String col, String value) throws Exception {
		Gest_Table t = table(app);
		SwingUtilities.invokeAndWait(() -> {
			// Replaces any earlier filter on the list with an equality on the one column.
			t.DB_FILTRO = " @AND " + col + " = '" + value + "'";
			t.execQuery(0, null, Globs.MODE_VIS, true, false);
		});
		loaded(app);
		// The query fills the model after the load, so the row is searched up to 50 times, 100 ms
		// apart. The match needs the column's string to equal value exactly.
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
		// Thrown after about five seconds without a match; no row is selected then.
		throw new IllegalStateException(value + " non in lista");
	}

	/** Selects the row and deletes it, confirming. */
	public static void delete(Application app, String col, String value) throws Exception {
		select(app, col, value);
		Gest_Form f = form(app);
		SwingUtilities.invokeLater(() -> f.getToolBar().btntb_delete.doClick());
		String mex = Fixture.message(10000);
		// Anything other than the deletion question, including no message at all, fails with that
		// message.
		if (!"Confermi la cancellazione dei dati selezionati?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		// The list reloads after the delete; the pause gives it time to start so that loaded has
		// something to wait for.
		Thread.sleep(500);
		loaded(app);
	}

	/** A picture of the screen, its tab chosen in the main window made large, in target/shots, to look at. */
	public static void shot(Application app, String name) throws Exception {
		Window w = SwingUtilities.getWindowAncestor(app);
		if (w == null) {
			// A screen that is not in a window falls back to a picture of the whole screen.
			shot(name);
			return;
		}
		// The old bounds are kept so the window can be put back after the picture.
		Rectangle was = w.getBounds();
		SwingUtilities.invokeAndWait(() -> {
			// Walks up from the screen and selects, in every JTabbedPane on the way, the tab that
			// holds it, so nested tabs all show it.
			for (Container c = app; c.getParent() != null; c = c.getParent())
				if (c.getParent() instanceof JTabbedPane) ((JTabbedPane) c.getParent()).setSelectedComponent(c);
			// The fixed size makes pictures comparable between runs.
			w.setBounds(0, 0, 1600, 1000);
			w.validate();
		});
		shot(name);
		SwingUtilities.invokeAndWait(() -> w.setBounds(was));
	}

	/** A picture of the whole screen as it is, in target/shots, to look at. */
	public static void shot(String name) throws Exception {
		// The pause and the empty event-thread task let pending layout and painting finish before
		// the capture.
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(() -> {});
		File dir = new File("target/shots");
		dir.mkdirs();
		// The capture covers the default screen size. A picture with the same name overwrites the
		// earlier one, and mkdirs leaves an existing folder as it is.
		ImageIO.write(new Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize())), "png", new File(dir, name + ".png"));
	}

	/** Lets the event thread finish what a closed message let go on with (a commit after an import's message). */
	public static void idle() throws Exception {
		// Three rounds of a 200 ms pause followed by an empty event-thread task, so work posted
		// while an earlier round ran is also drained.
		for (int x = 0; x < 3; x++) {
			Thread.sleep(200);
			SwingUtilities.invokeAndWait(() -> {});
		}
	}

	/** Closes the screen through its own exit, once what it was doing has had half a second. */
	public static void close(Application app) throws Exception {
		if (app == null) return;
		Thread.sleep(500);
		// finalize is the screen's own exit here, called on the event thread.
		SwingUtilities.invokeAndWait(app::finalize);
	}

	/** Closes the screens open in Main's tabs through their own exit (their list timers stop), then every window. */
	public static void closeAll() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			if (Main.tabprog == null) return;
			// Each screen is closed inside its own try, so one that throws does not stop the rest
			// from being closed.
			for (Component c : Main.tabprog.getComponents())
				if (c instanceof Application) {
					try {
						((Application) c).finalize();
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
		});
		// Runs after the screens have closed themselves, so the windows left over are closed last.
		Fixture.closeAll();
	}
}
