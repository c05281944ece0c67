package program;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Gest_Lancio;
import program.globs.Gest_Toolbar;
import program.globs.Globs;
import program.globs.anteprima.Print_Export;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/** A screen of the part opened in the main window, its fields typed in and its toolbar clicked; its rows read back. */
public final class Screen {

	public final Application app;

	public Screen(Application app) {
		this.app = app;
	}

	/**
	 * Opens the screen of the given code in the shared main window and waits until its list has
	 * loaded. The window is built only when none is showing, so every test reuses the same one.
	 */
	public static Screen open(String code) throws Exception {
		Fixture.behindLicence();
		// Lock rows held under this screen's code are cleared first, so a lock left by a run that
		// stopped midway is gone before the screen opens.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic = ?", code);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Screen s = new Screen(Fixture.open(code));
		// The window is set to 1600 by 1000 and the screen's tab is brought to the front, on the
		// event thread.
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(Main.tabprog).setBounds(0, 0, 1600, 1000);
			Main.tabprog.setSelectedComponent(s.app);
		});
		s.loaded();
		return s;
	}

	/** The screen applic that a caller's action opens in a dialog of its own, as MyClassLoader does for VISMODE_DLG. */
	public static Screen dialog(String applic, Runnable action) throws Exception {
		// The action runs later on the event thread, not with invokeAndWait, because a modal
		// dialog would keep that call from returning until the dialog closed.
		SwingUtilities.invokeLater(action);
		// Polls up to 15 seconds for a screen inside a JDialog whose launch data carries this
		// applic.
		Application app = Fixture.find(Application.class, a -> SwingUtilities.getWindowAncestor(a) instanceof JDialog && launch(a) != null && applic.equals(launch(a).applic), 15000);
		// When nothing opens, the exception carries whatever message the screen showed instead.
		if (app == null) throw new IllegalStateException(applic + " non aperto: " + Fixture.message(0));
		Screen s = new Screen(app);
		Thread.sleep(1000);
		s.loaded();
		return s;
	}

	/** The screen's launch data: the field gl of its own class, or else Application's (null before it is set). */
	public static Gest_Lancio launch(Application a) {
		// Walks from the screen's own class up to Object. The first class that declares gl with a
		// value set wins, so a subclass's gl still null falls through to Application's.
		for (Class<?> c = a.getClass(); c != null; c = c.getSuperclass())
			try {
				c.getDeclaredField("gl");
				if (Forms.field(c, a, "gl") != null) return Forms.field(c, a, "gl");
			} catch (NoSuchFieldException e) {
				// not declared here
			}
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T vett(String name, String key) {
		return Forms.get(app, name, key);
	}

	public MyTextField txt(String name) {
		return Forms.txt(app, name);
	}

	public Gest_Form form() {
		return Forms.form(app);
	}

	public Gest_Toolbar bar() throws Exception {
		return form().getToolBar();
	}

	/** Sets the fields (or text areas) given as name, text pairs. */
	public void set(String... nameText) throws Exception {
		// Reads name, text pairs. An odd count fails on the last name, after the earlier pairs are
		// already set.
		for (int i = 0; i < nameText.length; i += 2) {
			javax.swing.text.JTextComponent t = txt(nameText[i]);
			// Names not found among the text fields are looked up in the text areas of txa_vett. A
			// name found in neither fails on the event thread.
			if (t == null) t = vett("txa_vett", nameText[i]);
			javax.swing.text.JTextComponent f = t;
			String v = nameText[i + 1];
			SwingUtilities.invokeAndWait(() -> f.setText(v));
		}
	}

	/** Types the text into the field and presses Enter, as a key field is confirmed; does not wait. */
	public void enter(String name, String text) throws Exception {
		Forms.enter(txt(name), text);
	}

	/** Nuovo, the keys given as name, text pairs, Salva: the screen asks to insert the record, and is answered Si. */
	public String create(String... keys) throws Exception {
		// Nuovo is clicked synchronously, and its checked exception is wrapped because a Runnable
		// cannot throw one.
		SwingUtilities.invokeAndWait(() -> {
			try {
				bar().btntb_nuovo.doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		set(keys);
		// Salva is clicked later, since it may show a modal message.
		click(bar().btntb_salva);
		// Any message other than the insert question is returned unanswered, and the caller must
		// answer it.
		String mex = Fixture.message(10000);
		if ("Record inesistente, vuoi inserirlo?".equals(mex)) Fixture.answer("Si");
		return mex;
	}

	/** Salva: the message it shows (answered with its first button), or null once the list is loaded again. */
	public String save() throws Exception {
		return save(null);
	}

	/** Salva: the message it shows, answered with the button of the given text, or null once the list is loaded again. */
	public String save(String answer) throws Exception {
		click(bar().btntb_salva);
		// Waits 2.5 seconds for a message; null means Salva showed none.
		String mex = Fixture.message(2500);
		if (mex != null) Fixture.answer(answer);
		loaded();
		return mex;
	}

	/** Annulla, confirmed. */
	public void cancel() throws Exception {
		click(bar().btntb_annulla);
		// The confirmation is answered Si whether or not one appeared within 5 seconds.
		Fixture.message(5000);
		Fixture.answer("Si");
		// An empty task waits for the events queued before it to run.
		SwingUtilities.invokeAndWait(() -> {});
	}

	/** Types the text into the list's search field and confirms it; returns the rows the list shows. */
	public int search(String text) throws Exception {
		MyTextField t = form().gest_table.txt_ricerca;
		SwingUtilities.invokeAndWait(() -> {
			t.setText(text);
			// Enter is delivered straight to the field's key listeners, pressed then released,
			// without passing through the event queue.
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
	public int search(String text, int rows) throws Exception {
		int found = -1;
		// At most three searches, each followed by up to ten reads 200 ms apart. The last count is
		// returned even when it differs from rows, and the caller checks it.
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
	public void modify() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				// Selecting row 0 throws when the list is empty.
				form().getTable().setRowSelectionInterval(0, 0);
				bar().btntb_modifica.doClick();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
	}

	/** Selects the list's first row, clicks Elimina and confirms. */
	public void delete() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			try {
				form().getTable().setRowSelectionInterval(0, 0);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		click(bar().btntb_delete);
		String mex = Fixture.message(5000);
		// Any other message, or null when none came within 5 seconds, fails the call with that
		// text.
		if (!"Confermi la cancellazione dei dati selezionati?".equals(mex)) throw new IllegalStateException(mex);
		Fixture.answer("Si");
		Thread.sleep(1000);
		loaded();
	}

	/** The text of the PDF that the print writes, as the toolbar's export starts it: PDF, "Salva il File in Cartella", Ok. */
	public String pdfText() throws Exception {
		return pdfText(null);
	}

	/** pdfText(), the print's first question answered with the button of the given text. */
	public String pdfText(String answer) throws Exception {
		return ListPdf.text(ListPdf.export(app, () -> app.stampa("EXPORT"), answer, 0, ".pdf", ListPdf.SAVE), 0);
	}

	/** Prints to the preview: the message it shows instead (answered), or null. */
	public String previewMessage() throws Exception {
		return previewMessage(null);
	}

	/** previewMessage(), the print's first question answered with the button of the given text. */
	public String previewMessage(String answer) throws Exception {
		// The print is started later, since its questions and messages are modal.
		SwingUtilities.invokeLater(() -> app.stampa(Print_Export.EXP_PREVIEW));
		// When an answer is given, the first question is awaited for up to 10 seconds and answered
		// with it.
		if (answer != null) {
			Fixture.message(10000);
			Fixture.answer(answer);
		}
		// A preview that opens without a message gives null after 15 seconds.
		String mex = Fixture.message(15000);
		if (mex != null) Fixture.answer(null);
		return mex;
	}

	/** Clicks the button later, for one that shows a modal message. */
	public static void click(javax.swing.AbstractButton b) {
		// Run later so the caller's thread is not held by the modal message the click shows.
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Waits for the screen's list to be loaded: until then its toolbar ignores the buttons. */
	public void loaded() throws Exception {
		Forms.loaded(app);
	}

	/** A screenshot of the screen's tab, in target/shots. */
	public void shot(String name) throws Exception {
		Forms.shot(app, name);
	}
}
