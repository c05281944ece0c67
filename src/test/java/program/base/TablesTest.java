/*
 * Runs one parameterized scenario over ten plain code tables, each opened by its screen code. An
 * empty key is refused with the table's own message, then records Q9A and Q9B are created and
 * saved, and Q9B is found, changed and deleted while Q9A stays. Each record array holds key pairs
 * followed by data pairs, and keys and data split it, so one scenario fits both single-key tables
 * and the protocol table, whose year is part of its key. All test rows share the Q9 prefix and are
 * deleted with LIKE before and after each case. A second test checks that a later search wins over
 * an earlier one still loading.
 */
package program.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import program.Fixture;
import program.Screen;
import program.Sql;
import program.globs.Gest_Table;
import program.globs.Globs;

/**
 * The part's plain tables in the main window: refused without their code, two records typed in
 * and saved, one found with the list's search, changed and deleted, the rows read back.
 */
class TablesTest {

	/** screen, table, key column, message for an empty code, then per record the key and data fields, the description field last. */
	static Stream<Arguments> tables() {
		// The table name may carry the azienda. prefix and is pasted into the SQL as written;
		// pairs after the key, such as the intermediary's VAT number, become data and are set
		// before the description.
		return Stream.of(
				Arguments.of("ges2270", "tabprot", "tabprot_code", "Il Codice Protocollo non può essere vuoto",
						new String[] { "tabprot_code", "Q9A", "tabprot_anno", "2026" }, new String[] { "tabprot_code", "Q9B", "tabprot_anno", "2026" }, "tabprot_descript"),
				Arguments.of("ges2280", "azienda.valute", "valute_code", "Il Codice della Valuta non può essere vuoto",
						new String[] { "valute_code", "Q9A" }, new String[] { "valute_code", "Q9B" }, "valute_descript"),
				Arguments.of("ges1200", "azienda.codatt", "codatt_code", "Campo Obbligatorio",
						new String[] { "codatt_code", "Q9A" }, new String[] { "codatt_code", "Q9B" }, "codatt_descript"),
				Arguments.of("ges3600", "azienda.mansioni", "mansioni_code", "Campo Obbligatorio",
						new String[] { "mansioni_code", "Q9A" }, new String[] { "mansioni_code", "Q9B" }, "mansioni_descript"),
				Arguments.of("cos2865", "cencoscat", "cencoscat_code", "Campo Obbligatorio",
						new String[] { "cencoscat_code", "Q9A" }, new String[] { "cencoscat_code", "Q9B" }, "cencoscat_descript"),
				Arguments.of("cos2850", "cencostab", "cencostab_code", "Campo Obbligatorio",
						new String[] { "cencostab_code", "Q9A" }, new String[] { "cencostab_code", "Q9B" }, "cencostab_descript"),
				Arguments.of("ges2950", "azienda.bilance", "bilance_code", "Il codice della bilancia non può essere vuoto!",
						new String[] { "bilance_code", "Q9A" }, new String[] { "bilance_code", "Q9B" }, "bilance_descript"),
				Arguments.of("ges2005", "azisedi", "azisedi_code", "Campo Obbligatorio",
						new String[] { "azisedi_code", "Q9A" }, new String[] { "azisedi_code", "Q9B" }, "azisedi_descript"),
				Arguments.of("ges5550", "commen", "commen_code", "Campo Obbligatorio",
						new String[] { "commen_code", "Q9A" }, new String[] { "commen_code", "Q9B" }, "commen_descript"),
				Arguments.of("ges0000", "azienda.intermed", "intermed_code", "Campo Obbligatorio",
						new String[] { "intermed_code", "Q9A", "intermed_ragpiva", "12345678903" }, new String[] { "intermed_code", "Q9B", "intermed_ragpiva", "01234567897" }, "intermed_ragsoc"));
	}

	/**
	 * Screens are closed after each case, so the next table opens its screen anew.
	 */
	@AfterEach
	void close() throws Exception {
		Fixture.closeAll();
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("tables")
	@Timeout(120)
	void recordsSavedFoundChangedDeleted(String code, String table, String key, String emptyKey, String[] first, String[] second, String descript) throws Exception {
		Fixture.behindLicence();
		// Table and key names are joined into the SQL text, and the key's value is passed as
		// parameter.
		String row = "SELECT * FROM " + table + " WHERE " + key + " = ?";
		// Q9 rows left by an earlier run go first; the same delete in finally runs whether the
		// case passes or fails.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + table + " WHERE " + key + " LIKE 'Q9%'");
		try {
			Screen s = Screen.open(code);
			// An empty key brings emptyKey; it is answered and the record cancelled before the
			// real inserts.
			assertEquals(emptyKey, s.create(key, ""));
			Fixture.answer(null);
			s.cancel();
			for (String[] rec : new String[][] { first, second }) {
				// For the protocol table create gets code and year (all four strings), for the
				// others only the code pair.
				assertEquals("Record inesistente, vuoi inserirlo?", s.create(keys(rec)));
				s.set(data(rec));
				// The description is "Prova " plus the code in rec[1], such as "Prova Q9A", which
				// the lookups and search below use.
				s.set(descript, "Prova " + rec[1]);
				assertNull(s.save(), code);
			}
			s.shot(code + "_saved");
			assertEquals("Prova Q9A", Sql.row(Globs.DB.CONN_DBAZI, row, "Q9A").get(descript));
			assertEquals("Prova Q9B", Sql.row(Globs.DB.CONN_DBAZI, row, "Q9B").get(descript));
			assertEquals(1, s.search("Prova Q9B", 1));
			s.modify();
			s.set(descript, "Cambiata Q9B");
			assertNull(s.save());
			assertEquals("Cambiata Q9B", Sql.row(Globs.DB.CONN_DBAZI, row, "Q9B").get(descript));
			assertEquals(1, s.search("Cambiata Q9B", 1));
			s.delete();
			assertNull(Sql.row(Globs.DB.CONN_DBAZI, row, "Q9B"));
			// Q9A must still hold its description after Q9B is deleted.
			assertEquals("Prova Q9A", Sql.row(Globs.DB.CONN_DBAZI, row, "Q9A").get(descript));
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM " + table + " WHERE " + key + " LIKE 'Q9%'");
		}
	}

	/** A search confirmed while the previous one's list is read but not yet shown: the list shows the newer search's rows. */
	@Test
	@Timeout(60)
	void newerSearchIsShown() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code LIKE 'Q9%'");
		// Two rows match "Prova" and one matches "Altra", so the final row count tells which
		// search filled the list.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO tabprot (tabprot_code, tabprot_anno, tabprot_descript) VALUES ('Q9A', 2026, 'Prova Q9A'), ('Q9B', 2026, 'Prova Q9B'), ('Q9C', 2026, 'Altra Q9C')");
		try {
			Screen s = Screen.open("ges2270");
			Gest_Table t = s.form().gest_table;
			SwingUtilities.invokeAndWait(() -> {
				t.txt_ricerca.setText("Prova");
				t.execQuery(0, null, Globs.MODE_VIS, true, false);
			});
			// The wait runs on the event thread itself, up to 100 × 50 ms = 5 s: the first worker
			// can finish reading but cannot show its rows, since SwingWorker delivers them on this
			// thread, and the second query starts within the same task.
			SwingUtilities.invokeAndWait(() -> {
				for (int x = 0; x < 100 && t.table_update.getState() != SwingWorker.StateValue.DONE; x++)
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						// A Runnable cannot throw a checked exception, so the interrupt is
						// rethrown unchecked.
						throw new IllegalStateException(e);
					}
				t.txt_ricerca.setText("Altra");
				t.execQuery(0, null, Globs.MODE_VIS, true, false);
			});
			// One row means the "Altra" search is shown; the older "Prova" rows would give 2.
			s.loaded();
			assertEquals(1, t.getTable().getRowCount());
			// finalize closes the screen on the event thread.
			SwingUtilities.invokeAndWait(() -> s.app.finalize());
		} finally {
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabprot WHERE tabprot_code LIKE 'Q9%'");
		}
	}

	/** The key fields of a record: the first pair, and the year of a protocol. */
	private static String[] keys(String[] rec) {
		// Example: {"tabprot_code","Q9A","tabprot_anno","2026"} has "_anno" at index 2 and is
		// returned whole; {"intermed_code","Q9A","intermed_ragpiva",…} gives only the first pair.
		return rec.length > 2 && rec[2].endsWith("_anno") ? rec : Arrays.copyOf(rec, 2);
	}

	/**
	 * The pairs past the keys: empty for the protocol, whose array is all key, and for code-only
	 * records; {"intermed_ragpiva","12345678903"} for the intermediary.
	 */
	private static String[] data(String[] rec) {
		return keys(rec).length == rec.length ? new String[0] : Arrays.copyOfRange(rec, 2, rec.length);
	}
}
