package program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import program.db.Database;
import program.globs.Application;
import program.globs.Gest_Form;
import program.globs.Globs;
import program.globs.Popup_Lista;
import program.globs.componenti.MyTable;
import program.globs.componenti.MyTextField;
import program.vari.Main;

/**
 * A registry screen used as a new user uses it, in the main window behind the licence: a record
 * typed through its fields (its key, Enter, the toolbar's "insert it?", its data), refused once
 * while its required field is empty, saved; a second one; the first changed and the second deleted
 * through the toolbar; each step read back from the database.
 */
public final class Registry {

	private final Application app;
	private final Gest_Form form;
	private final String table;
	private final String key;

	private Registry(Application app, String table, String key) throws Exception {
		this.app = app;
		this.table = table;
		this.key = key;
		form = Forms.form(app);
	}

	/**
	 * The whole job on one screen. fields: the data of each record, the required one (checked by
	 * the screen, message "required") first; its second value is the changed one.
	 */
	public static void use(String screen, String table, String key, String[] codes, String required, String[] values, Map<String, String> others, String requiredMessage) throws Exception {
		Fixture.behindLicence();
		// Both codes are deleted first, so a leftover from an earlier run does not make the screen
		// find a record that exists.
		Sql.sql(conn(table), "DELETE FROM " + table + " WHERE " + key + " IN (?, ?)", codes[0], codes[1]);
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		Registry r = new Registry(Fixture.open(screen), table, key);
		try {
			r.loaded();
			// Only the first record goes through the refusal for the empty required field; the
			// second is saved at once.
			r.insert(codes[0], required, values[0], others, requiredMessage);
			r.insert(codes[1], required, values[1], others, null);
			Forms.shot(r.app, screen);
			assertEquals(values[0], r.read(codes[0], required));
			assertEquals(values[1], r.read(codes[1], required));
			for (Map.Entry<String, String> e : others.entrySet())
				assertEquals(e.getValue(), r.read(codes[0], e.getKey()), e.getKey());
			r.change(codes[0], required, values[0] + " bis");
			assertEquals(values[0] + " bis", r.read(codes[0], required));
			r.delete(codes[1]);
			assertNull(r.read(codes[1], required));
			// The first record must survive the second one's deletion.
			assertEquals(values[0] + " bis", r.read(codes[0], required));
		} finally {
			// a failed step leaves the record open: its closing asks whether to drop the changes
			SwingUtilities.invokeLater(() -> r.app.finalize());
			// Up to five messages answered, each looked for for 300 ms after the queued events are
			// done.
			for (int x = 0; x < 5 && after() != null; x++)
				Fixture.answer(null);
			Fixture.closeAll();
			Sql.sql(conn(table), "DELETE FROM " + table + " WHERE " + key + " IN (?, ?)", codes[0], codes[1]);
			// lockrec rows of this screen are deleted, so a failed run leaves none of them for the
			// next.
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = ?", screen);
		}
	}

	private void insert(String code, String required, String value, Map<String, String> others, String requiredMessage) throws Exception {
		// Insertion order is kept, so the keys are typed and the data set in the order given.
		Map<String, String> keys = new LinkedHashMap<>();
		keys.put(key, code);
		// The required field is put last and overrides a value of the same name in others.
		Map<String, String> data = new LinkedHashMap<>(others);
		data.put(required, value);
		typeNew(app, keys, key, data, requiredMessage == null ? null : required, requiredMessage);
	}

	/**
	 * A new record: its keys typed, Enter on the last one, the toolbar's "insert it?" answered,
	 * its data typed and saved; when a field is named as missing, first saved (or for a key, Enter)
	 * without it and refused with the message.
	 */
	public static void typeNew(Application app, Map<String, String> keys, String enter, Map<String, String> data, String missingField, String message) throws Exception {
		String missing = missingField;
		// No table or key: only the form and its fields are used.
		Registry r = new Registry(app, null, null);
		Map<String, MyTextField> txt = r.txt();
		SwingUtilities.invokeAndWait(() -> r.form.getToolBar().btntb_nuovo.doClick());
		MyTextField k = txt.get(enter);
		// the missing key (or keys, separated by commas) left empty on the first Enter
		boolean missingKey = missingField != null && keys.containsKey(missingField.split(",")[0]);
		// A missing key gives two rounds: Enter with those keys blank, refused with the message,
		// then Enter with every key.
		for (boolean whole : missingKey ? new boolean[] { false, true } : new boolean[] { true }) {
			SwingUtilities.invokeLater(() -> {
				// Where whole is true, the check never reaches missingField, so a null one is
				// never split.
				for (Map.Entry<String, String> e : keys.entrySet())
					txt.get(e.getKey()).setMyText(whole || !Arrays.asList(missingField.split(",")).contains(e.getKey()) ? e.getValue() : "");
				Forms.enter(k);
			});
			if (!whole) {
				assertEquals(message, Fixture.message(10000));
				Fixture.answer(null);
			}
		}
		// The refusal was already seen on the key, so the data is saved only once.
		if (missingKey) missing = null;
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		String skip = missing;
		SwingUtilities.invokeAndWait(() -> {
			// The missing data field is left empty for the first Salva.
			for (Map.Entry<String, String> e : data.entrySet())
				if (!e.getKey().equals(skip)) txt.get(e.getKey()).setMyText(e.getValue());
		});
		// The first Salva is refused with the message; the field is then filled, and save() below
		// must pass.
		if (missing != null) {
			SwingUtilities.invokeLater(() -> r.form.getToolBar().btntb_salva.doClick());
			assertEquals(message, Fixture.message(10000));
			Fixture.answer(null);
			String field = missing;
			SwingUtilities.invokeAndWait(() -> txt.get(field).setMyText(data.get(field)));
		}
		r.save();
	}

	/** The message that the last click showed, if any: a click's message is up once the events before this are done. */
	private static String after() throws Exception {
		// The empty invokeAndWait lets the events queued before it, the click among them, run
		// first; then the message is looked for for up to 300 ms.
		SwingUtilities.invokeAndWait(() -> {});
		return Fixture.message(300);
	}

	/** Waits for the screen's list to be loaded: until then its toolbar ignores the buttons. */
	private void loaded() throws Exception {
		assertTrue(Forms.loaded(form.gest_table), "lista caricata");
	}

	private Map<String, MyTextField> txt() {
		return Forms.fields(app);
	}

	/** The record found with the screen's search (its key column showing code), one field changed and saved. */
	public static void change(Application app, String key, String code, String field, String value) throws Exception {
		new Registry(app, null, key).change(code, field, value);
	}

	/** The record found with the screen's search, deleted through the toolbar. */
	public static void delete(Application app, String key, String code) throws Exception {
		new Registry(app, null, key).delete(code);
	}

	private void change(String code, String required, String value) throws Exception {
		select(code);
		SwingUtilities.invokeAndWait(() -> form.getToolBar().btntb_modifica.doClick());
		MyTextField field = txt().get(required);
		SwingUtilities.invokeAndWait(() -> field.setMyText(value));
		save();
	}

	private void delete(String code) throws Exception {
		select(code);
		SwingUtilities.invokeLater(() -> form.getToolBar().btntb_delete.doClick());
		assertEquals("Confermi la cancellazione dei dati selezionati?", Fixture.message(10000));
		Fixture.answer("Si");
		// Once the deletion is confirmed, no further message may show.
		assertNull(after());
		loaded();
	}

	private void save() throws Exception {
		SwingUtilities.invokeLater(() -> form.getToolBar().btntb_salva.doClick());
		String mex = after();
		// The message, if any, becomes the failure's text.
		assertNull(mex, mex);
		loaded();
	}

	/** The record found with the toolbar's search: its row chosen in the list with Enter. */
	private void select(String code) throws Exception {
		SwingUtilities.invokeLater(() -> form.getToolBar().btntb_findlist.doClick());
		// The search window's table is found once it has rows, up to ten seconds.
		MyTable list = Fixture.find(MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof Popup_Lista && t.getRowCount() > 0, 10000);
		assertTrue(list != null, "lista di ricerca");
		int[] row = { -1 };
		SwingUtilities.invokeAndWait(() -> {
			// A row matches when any column's trimmed text is the code; the last matching row
			// wins.
			for (int x = 0; x < list.getRowCount(); x++)
				for (int y = 0; y < list.getColumnCount(); y++)
					if (code.equals(String.valueOf(list.getValueAt(x, y)).trim())) row[0] = x;
			// With no match nothing is selected; the assertion below fails on the test's thread,
			// where an error in this event would not reach.
			if (row[0] < 0) return;
			list.setRowSelectionInterval(row[0], row[0]);
			Forms.enter(list);
		});
		assertTrue(row[0] >= 0, code + " nella lista di ricerca");
		loaded();
		// Choosing the row must fill the key field with the code.
		assertEquals(code, txt().get(key).getText().trim());
	}

	private String read(String code, String column) throws Exception {
		// The table and column are joined into the statement; only the code is bound.
		return Sql.value(conn(table), "SELECT " + column + " FROM " + table + " WHERE " + key + " = ?", code);
	}

	/** The connection of the database that holds the table: the company's or the general one. */
	private static Connection conn(String table) {
		// Only DBGEN tables use the general connection; any other type uses the company's.
		return Globs.DB.getConnType(table) == Database.DBGEN ? Globs.DB.CONN_DBGEN : Globs.DB.CONN_DBAZI;
	}
}
