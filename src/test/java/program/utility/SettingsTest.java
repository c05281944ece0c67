/*
 * Drives several utility screens through the Fixture and Forms helpers and checks their effects in
 * the database or in the program's globals. Clicks that raise a dialog go through invokeLater, so
 * Fixture.message can read the dialog from the test thread and Fixture.answer can reply. Most
 * tests first delete rows left under their keys, and close deletes them again after all tests,
 * together with the record locks of four screens. Tests that swap Globs.UTENTE or Globs.LANGUAGE
 * restore them in finally; the server rows changed by upd0100 are reset in that test's finally.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_ConfMulti;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/** The program's settings of its screens: launch parameters (uti0130) applied when a screen opens. */
class SettingsTest {

	/**
	 * Runs after all tests, so rows of a test that failed before its own cleanup are still
	 * removed.
	 */
	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM parcampi WHERE parcampi_applic = 'uti9420'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lang WHERE lang_italiano LIKE 'Testo di prova zz%'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabcol WHERE tabcol_utente = 'zzcol'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM utigroup WHERE utigroup_name = 'ZZLOG'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM log WHERE log_tablename = 'utigroup' AND log_dati LIKE '%ZZLOG%'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic IN ('uti0130', 'uti9420', 'uti9200', 'uti0450')");
	}

	/** A fixed value of a field of uti9420, with its parameter rows typed in uti0130, fills and locks the field when uti9420 opens. */
	@Test
	void launchParametersFixAFieldOfTheScreen() throws Exception {
		Fixture.behindLicence();
		// Clears earlier parameters, so the saved row holds only the entries made here.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM parcampi WHERE parcampi_applic = 'uti9420'");
		Application app = Forms.open("uti0130");
		try {
			// Keys the form on the screen whose launch parameters are edited.
			Forms.newKey(app, "parcampi_applic", "uti9420");
			MyComboBox params = (MyComboBox) Forms.field(app, "cmb_params");
			MyTextField colobj = (MyTextField) Forms.field(app, "txt_colobj");
			MyTextField value = (MyTextField) Forms.field(app, "txt_value");
			MyButton add = (MyButton) Forms.field(app, "btn_addlist");
			// Gest_Lancio.NUM_FIXDATA is used as the combo index of the fixed-value parameter.
			SwingUtilities.invokeAndWait(() -> params.setSelectedIndex(Gest_Lancio.NUM_FIXDATA));
			// a parameter row needs its field
			SwingUtilities.invokeLater(add::doClick);
			// invokeLater because the refused add raises this message, which Fixture.message
			// reads.
			assertEquals("Colonna/Oggetto obbligatorio!", Fixture.message(10000));
			Fixture.answer(null);
			// Each row is entered by setting parameter, column and value, then pressing add.
			SwingUtilities.invokeAndWait(() -> {
				colobj.setText("utigroup_descript");
				value.setText("Gruppo fisso");
				add.doClick();
				params.setSelectedIndex(Gest_Lancio.NUM_FIXDATA);
				colobj.setText("utigroup_type");
				value.setText("1 - Amministratore");
				add.doClick();
			});
			// a connection-type row, its value changed with the row's save, then taken out again
			javax.swing.JTable rows = (javax.swing.JTable) Forms.field(app, "colsTable");
			SwingUtilities.invokeAndWait(() -> {
				params.setSelectedIndex(Gest_Lancio.NUM_CONNTYPE);
				value.setText("1");
				add.doClick();
				// Row 2 is the third row, the connection-type one just added; selecting it makes
				// btn_savlist write the new value 0 into it.
				rows.setRowSelectionInterval(2, 2);
				value.setText("0");
			});
			SwingUtilities.invokeLater(((MyButton) Forms.field(app, "btn_savlist"))::doClick);
			// No dialog within 2 seconds means the row's save was accepted.
			assertNull(Fixture.message(2000));
			// Column 0 shows the parameter as --conntype, and column 3 the new value.
			assertEquals("--conntype|0", rows.getValueAt(2, 0) + "|" + rows.getValueAt(2, 3));
			// Deletes the selected connection-type row, so only the two fixed-value rows are
			// saved.
			SwingUtilities.invokeAndWait(((MyButton) Forms.field(app, "btn_dellist"))::doClick);
			assertNull(Forms.save(app));
			Forms.shot(app, "uti0130");
			MyHashMap row = Sql.row(Globs.DB.CONN_DBAZI, "SELECT * FROM parcampi WHERE parcampi_applic = 'uti9420'");
			// Saved as one parcampi row with ~ between entries, the three fields in the same
			// order: entry 1 is --fixdata, utigroup_descript, Gruppo fisso.
			assertEquals("--fixdata~--fixdata", row.getString("parcampi_param"));
			assertEquals("utigroup_descript~utigroup_type", row.getString("parcampi_campi"));
			assertEquals("Gruppo fisso~1 - Amministratore", row.getString("parcampi_valore"));
		} finally {
			Forms.close(app);
		}

		// A new record on uti9420 must show the stored values in their fields, disabled.
		Application grp = Forms.open("uti9420");
		try {
			SwingUtilities.invokeAndWait(() -> Forms.form(grp).getToolBar().btntb_nuovo.doClick());
			MyTextField descript = Forms.txt(grp, "utigroup_descript");
			MyComboBox type = Forms.<MyComboBox>vett(grp, "cmb_vett").get("utigroup_type");
			assertEquals("Gruppo fisso", descript.getText());
			assertFalse(descript.isEnabled());
			assertEquals("1 - Amministratore", type.getSelectedItem());
			assertFalse(type.isEnabled());
			Forms.shot(grp, "uti9420_fisso");
			// Cancelling asks for confirmation, answered Si; invokeLater leaves the test free to
			// answer.
			SwingUtilities.invokeLater(() -> Forms.form(grp).getToolBar().btntb_annulla.doClick());
			Fixture.answer("Si");
		} finally {
			Forms.close(grp);
		}
	}

	/**
	 * upd0100: the update lists are read from the maker's server (its stand-in), a row's customer
	 * name changed in the table and the program's version raised, enabled, with its notes;
	 * publishing them, refused once at its question, then writes them there, the table data's
	 * dates as they were; read again, the version's notes are the ones written.
	 */
	@Test
	void updateListsArePublished() throws Exception {
		Application app = Forms.open("upd0100");
		// One query is read before and after publishing, to compare the row.
		String sel = "SELECT clientname, dateagg, datedisp FROM tabdata_upd WHERE tabname = 'tabtit'";
		try {
			javax.swing.table.AbstractTableModel tab = (javax.swing.table.AbstractTableModel) Forms.field(app, "tabtable_model");
			javax.swing.table.AbstractTableModel ver = (javax.swing.table.AbstractTableModel) Forms.field(app, "apptable_model");
			java.util.HashMap<String, MyButton> btn = Forms.vett(app, "btn_vett");
			SwingUtilities.invokeAndWait(btn.get("leggi")::doClick);
			int[] row = { -1 };
			// the rows come in while the list is read; Pubblica is enabled once the reading is done
			for (int x = 0; x < 100 && (row[0] < 0 || !btn.get("pubblica").isEnabled()); x++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					// Keeps the last row whose column 2 is tabtit.
					for (int r = 0; r < tab.getRowCount(); r++)
						if ("tabtit".equals(tab.getValueAt(r, 2))) row[0] = r;
				});
			}
			assertEquals(true, row[0] >= 0, "righe lette");
			// Before any change, version row 0 holds the app name and Globs.APP_VERS.
			assertEquals("jcomet|" + Globs.APP_VERS, ver.getValueAt(0, 1) + "|" + ver.getValueAt(0, 2));
			SwingUtilities.invokeAndWait(() -> {
				// Column 3 of the table row holds the customer name; version columns 2, 8 and 9
				// hold the version, the enabled flag and the notes, as the later reads show.
				tab.setValueAt("Cliente zz", row[0], 3);
				ver.setValueAt("99.01.01", 0, 2);
				ver.setValueAt(Boolean.TRUE, 0, 8);
				ver.setValueAt("Versione dell'anno", 0, 9);
			});
			SwingUtilities.invokeLater(btn.get("pubblica")::doClick);
			assertEquals("Le righe in tabella saranno scritte sul server.\n\n Procedere con la pubblicazione?", Fixture.message(10000));
			Fixture.answer("No");
			// Answering No leaves the server row unchanged: clientname still empty, both dates as
			// they were.
			assertEquals("clientname~|dateagg~2099-12-31 00:00:00|datedisp~2026-12-12 00:00:00", Sql.standin(sel));
			SwingUtilities.invokeLater(btn.get("pubblica")::doClick);
			// The question's text was checked on the first try, so here it is only read.
			Fixture.message(10000);
			Fixture.answer("Si");
			String done = Fixture.message(10000);
			Forms.shot(app, "upd0100");
			Fixture.answer(null);
			// Only the start of the final message is checked.
			assertEquals(true, done != null && done.startsWith("Elaborazione terminata con successo!"), done);
			assertEquals("clientname~Cliente zz|dateagg~2099-12-31 00:00:00|datedisp~2026-12-12 00:00:00", Sql.standin(sel));
			// Version and enabled flag 1 are written to the server.
			assertEquals("version~99.01.01|abilagg~1", Sql.standin("SELECT version, abilagg FROM version_app WHERE appname = 'jcomet'"));
			SwingUtilities.invokeAndWait(btn.get("leggi")::doClick);
			// The re-read is polled until its single version row shows the notes just written.
			for (int x = 0; x < 100 && !"Versione dell'anno".equals(ver.getRowCount() == 1 ? ver.getValueAt(0, 9) : null); x++)
				Thread.sleep(100);
			assertEquals("99.01.01|Versione dell'anno", ver.getValueAt(0, 2) + "|" + ver.getValueAt(0, 9));
			// a customer's name with an apostrophe is written as typed
			for (int x = 0; x < 100 && !btn.get("pubblica").isEnabled(); x++)
				Thread.sleep(100);
			SwingUtilities.invokeAndWait(() -> {
				for (int r = 0; r < tab.getRowCount(); r++)
					if ("tabtit".equals(tab.getValueAt(r, 2))) tab.setValueAt("Ditta dell'Orto", r, 3);
			});
			SwingUtilities.invokeLater(btn.get("pubblica")::doClick);
			Fixture.message(10000);
			Fixture.answer("Si");
			done = Fixture.message(10000);
			Fixture.answer(null);
			assertEquals(true, done != null && done.startsWith("Elaborazione terminata con successo!"), done);
			assertEquals("clientname~Ditta dell'Orto", Sql.standin("SELECT clientname FROM tabdata_upd WHERE tabname = 'tabtit'"));
		} finally {
			Forms.close(app);
			// Puts the server rows back: clientname empty, and the version row back to
			// Globs.APP_VERS with flag 0 and empty notes.
			Sql.standin("UPDATE tabdata_upd SET clientname = '' WHERE tabname = 'tabtit'");
			Sql.standin("UPDATE version_app SET version = '" + Globs.APP_VERS + "', dateagg = '2024-04-03 00:00:00', abilagg = 0, noteagg = '' WHERE appname = 'jcomet'");
		}
	}

	/** The translations (uti9200): a text typed with its English, which the program then shows to an English-speaking user. */
	@Test
	void translationsAreUsedForTheUsersLanguage() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lang WHERE lang_italiano LIKE 'Testo di prova zz%'");
		Application app = Forms.open("uti9200");
		// Kept so finally can restore the language after the switch to English.
		String language = Globs.LANGUAGE;
		try {
			java.util.HashMap<String, program.globs.componenti.MyTextArea> txa = Forms.vett(app, "txa_vett");
			program.globs.Gest_Form f = Forms.form(app);
			// New record from the toolbar; saving with the Italian text empty raises the
			// empty-field message.
			SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
			// an empty text is refused
			SwingUtilities.invokeLater(() -> f.getToolBar().btntb_salva.doClick());
			assertEquals("Il Campo non può essere vuoto", Fixture.message(10000));
			Fixture.answer(null);
			// Typing the key text and saving are done together; saving a new key raises the
			// new-record question, passed to answerNew.
			SwingUtilities.invokeLater(() -> {
				txa.get("lang_italiano").setText("Testo di prova zz");
				f.getToolBar().btntb_salva.doClick();
			});
			Forms.answerNew(app, Fixture.message(10000));
			SwingUtilities.invokeAndWait(() -> txa.get("lang_english").setText("Test text zz"));
			assertNull(Forms.save(app));
			Forms.shot(app, "uti9200");
			assertEquals("Test text zz", Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM lang WHERE lang_italiano = ?", "Testo di prova zz").getString("lang_english"));
			// With English chosen, traduci looks up the English stored for an Italian text.
			Globs.LANGUAGE = program.db.generali.Lang.ENGLISH;
			assertEquals("Test text zz", program.db.generali.Lang.traduci("Testo di prova zz"));
			// a text without its translation stays as it is
			assertEquals("Testo di prova zz senza", program.db.generali.Lang.traduci("Testo di prova zz senza"));
		} finally {
			Globs.LANGUAGE = language;
			Forms.close(app);
		}
	}

	/**
	 * The log of operations (uti9300): a user with the log on saves a group; the log lists the
	 * insert of that table on that day; the group lost, its row of the log restores it (refused
	 * first without the table).
	 */
	@Test
	void operationsOfALoggedUserAreListed() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM utigroup WHERE utigroup_name = 'ZZLOG'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM log WHERE log_tablename = 'utigroup' AND log_dati LIKE '%ZZLOG%'");
		MyHashMap utente = Globs.UTENTE;
		// The copy with utenti_logabil true makes the program log this user's save; the real map
		// is restored before the log is read.
		Globs.UTENTE = Globs.copy_hashmap(utente);
		Globs.UTENTE.put("utenti_logabil", true);
		try {
			Application grp = Forms.open("uti9420");
			try {
				Forms.newKey(grp, "utigroup_name", "ZZLOG");
				SwingUtilities.invokeAndWait(() -> Forms.setText(grp, "utigroup_descript", "Gruppo registrato"));
				assertNull(Forms.save(grp));
			} finally {
				Forms.close(grp);
			}
		} finally {
			Globs.UTENTE = utente;
		}
		// The log row is found by table name and by ZZLOG inside log_dati.
		MyHashMap log = Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM log WHERE log_tablename = 'utigroup' AND log_dati LIKE '%ZZLOG%'");
		// The copy kept the user's name, so the row carries the real user.
		assertEquals(Globs.UTENTE.getString("utenti_name"), log.getString("log_utente"));
		assertEquals("uti9420", log.getString("log_applic"));

		Application app = Forms.open("uti9300");
		try {
			String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
			MyButton agg = Forms.<MyButton>vett(app, "btn_vett").get("btn_agglist");
			// An empty start of the period is refused before any search.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "periodo_iniz", ""));
			SwingUtilities.invokeLater(agg::doClick);
			assertEquals("Il periodo di ricerca non può essere vuoto!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				// the groups are a table of the general database
				Forms.setText(app, "log_dbname", program.db.Database.DBGEN_NAME);
				Forms.setText(app, "log_tablename", "utigroup");
				// The period covers the whole of today: times are appended to the display date.
				Forms.setText(app, "periodo_iniz", today + " 00:00:00");
				Forms.setText(app, "periodo_fine", today + " 23:59:59");
			});
			SwingUtilities.invokeLater(agg::doClick);
			javax.swing.table.TableModel model = ((javax.swing.JTable) Forms.field(app, "tablelog")).getModel();
			// The list fills after the click; polled every 100 ms, at most 50 times.
			for (int x = 0; x < 50 && model.getRowCount() == 0; x++)
				Thread.sleep(100);
			Forms.shot(app, "uti9300");
			assertEquals(true, model.getRowCount() > 0, "righe di log");
			// The model's row method is reached by reflection, and setAccessible lets the call
			// through even if its class is not public.
			Object logs = Forms.field(app, "tablelog_model");
			java.lang.reflect.Method rowAt = logs.getClass().getMethod("getRowAt", int.class);
			rowAt.setAccessible(true);
			int sel = -1;
			// Keeps the last row whose log_dati contains ZZLOG; sel stays -1 if none.
			for (int r = 0; r < model.getRowCount(); r++)
				if (((MyHashMap) rowAt.invoke(logs, r)).getString("log_dati").contains("ZZLOG")) sel = r;
			// Copied into an effectively final variable for the lambda below.
			int row = sel;
			// The group is deleted directly, so the restore has a missing row to write back.
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM utigroup WHERE utigroup_name = 'ZZLOG'");
			MyButton restore = Forms.<MyButton>vett(app, "btn_vett").get("btn_restore");
			javax.swing.JTable table = (javax.swing.JTable) Forms.field(app, "tablelog");
			SwingUtilities.invokeAndWait(() -> {
				table.setRowSelectionInterval(row, row);
				// With the table field empty, restore is refused with the message below.
				Forms.setText(app, "log_tablename", "");
			});
			SwingUtilities.invokeLater(restore::doClick);
			assertEquals("Per il ripristino dati il campo tabella non può essere vuoto!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "log_tablename", "utigroup"));
			SwingUtilities.invokeLater(restore::doClick);
			// Picks Selezionato; a Popup_ConfMulti then needs OK typed in its first text field and
			// its Ok button pressed.
			Fixture.answer("Selezionato");
			Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, p -> true, 10000);
			SwingUtilities.invokeLater(() -> {
				((MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyTextField).findFirst().get()).setText("OK");
				((MyButton) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get()).doClick();
			});
			assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
			Fixture.answer(null);
			// The group returns with the description that was logged.
			assertEquals("Gruppo registrato", Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM utigroup WHERE utigroup_name = 'ZZLOG'").getString("utigroup_descript"));
		} finally {
			Forms.close(app);
		}
	}

	/** The log of operations (uti9300): a row logged for another company database is restored into that database, not into the current one. */
	@Test
	void loggedRowIsRestoredIntoItsOwnDatabase() throws Exception {
		Fixture.behindLicence();
		String other = "azienda_zzlog";
		// A root connection creates a second company database with a tabzone table shaped like the
		// current company's, and grants the program's user access to it.
		java.sql.Connection root = Globs.DB.connetti(null, program.db.Database.DBUSER_ROOT, program.db.Database.DBPASS_ROOT, true);
		Sql.sql(root, "CREATE DATABASE IF NOT EXISTS " + other);
		Sql.sql(root, "CREATE TABLE IF NOT EXISTS " + other + ".tabzone LIKE " + Globs.DB.DBAZI_NAME + ".tabzone");
		Sql.sql(root, "GRANT ALL ON " + other + ".* TO '" + program.db.Database.DBUSER + "'@'%'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabzone WHERE tabzone_code = 'ZZLOG'");
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM log WHERE log_dbname = ?", other);
		// The log row is inserted directly, naming the other database; log_dati holds field~value
		// pairs, here code ZZLOG and description Zona altra azienda.
		Sql.sql(Globs.DB.CONN_DBGEN, "INSERT INTO log (log_utente, log_periodo, log_dbname, log_tablename, log_type, log_applic, log_dati)"
				+ " VALUES (?, NOW(), ?, 'tabzone', 0, 'tab0100', 'tabzone_code~ZZLOG~tabzone_descript~Zona altra azienda')", Globs.UTENTE.getString("utenti_name"), other);
		Application app = Forms.open("uti9300");
		try {
			String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "log_dbname", other);
				Forms.setText(app, "log_tablename", "tabzone");
				Forms.setText(app, "periodo_iniz", today + " 00:00:00");
				Forms.setText(app, "periodo_fine", today + " 23:59:59");
			});
			SwingUtilities.invokeLater(Forms.<MyButton>vett(app, "btn_vett").get("btn_agglist")::doClick);
			javax.swing.JTable table = (javax.swing.JTable) Forms.field(app, "tablelog");
			for (int x = 0; x < 50 && table.getRowCount() == 0; x++)
				Thread.sleep(100);
			// Exactly one row, because log rows of that database were deleted first.
			assertEquals(1, table.getRowCount(), "righe di log");
			SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
			SwingUtilities.invokeLater(Forms.<MyButton>vett(app, "btn_vett").get("btn_restore")::doClick);
			Fixture.answer("Selezionato");
			Popup_ConfMulti conf = Fixture.find(Popup_ConfMulti.class, p -> true, 10000);
			SwingUtilities.invokeLater(() -> {
				((MyTextField) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyTextField).findFirst().get()).setText("OK");
				((MyButton) Fixture.all(conf.getContentPane()).stream().filter(c -> c instanceof MyButton && "Ok".equals(((MyButton) c).getText())).findFirst().get()).doClick();
			});
			assertEquals("Elaborazione terminata correttamente!", Fixture.message(10000));
			Fixture.answer(null);
			// Read through the root connection from the other database, where the row must now be.
			assertEquals("Zona altra azienda", Sql.value(root, "SELECT tabzone_descript FROM " + other + ".tabzone WHERE tabzone_code = 'ZZLOG'"));
			// The current company's tabzone must not have received the row.
			assertFalse(Sql.exists(Globs.DB.CONN_DBAZI, "SELECT * FROM tabzone WHERE tabzone_code = 'ZZLOG'"));
		} finally {
			Forms.close(app);
			Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabzone WHERE tabzone_code = 'ZZLOG'");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM log WHERE log_dbname = ?", other);
			// Drops the whole extra database, its table and its restored row.
			Sql.sql(root, "DROP DATABASE " + other);
			root.close();
		}
	}

	/** The applications' colours (uti0450): a user's toolbar font for one screen, refused with a border over 5; the screen's colours for that user read it. */
	@Test
	void colorsOfAScreenAreThoseOfItsUser() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM tabcol WHERE tabcol_utente = 'zzcol'");
		Application app = Forms.open("uti0450");
		try {
			// Keys the colours on both the screen uti9420 and the user zzcol.
			Forms.newKey(app, "tabcol_progr", "uti9420", "tabcol_utente", "zzcol");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "tabcol_fontsize_tbar", "18");
				Forms.setText(app, "tabcol_dimbd_btntxt", "7");
			});
			// A border of 7 exceeds the limit of 5 and is refused; 3 is accepted.
			assertEquals("La dimensione del bordo non può essere superiore a 5", Forms.save(app));
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabcol_dimbd_btntxt", "3"));
			assertNull(Forms.save(app));
			Forms.shot(app, "uti0450");
			assertEquals("18", Sql.row(Globs.DB.CONN_DBGEN, "SELECT * FROM tabcol WHERE tabcol_utente = 'zzcol' AND tabcol_progr = 'uti9420'").getString("tabcol_fontsize_tbar"));
		} finally {
			Forms.close(app);
		}
		MyHashMap utente = Globs.UTENTE;
		Globs.UTENTE = Globs.copy_hashmap(utente);
		// The name is swapped to zzcol, so Gest_Color reads that user's row for uti9420.
		Globs.UTENTE.put("utenti_name", "zzcol");
		try {
			program.globs.Gest_Color gc = new program.globs.Gest_Color("uti9420");
			// The stored font size 18 comes back as the size of the toolbar Font in vettcol.
			assertEquals(18, ((java.awt.Font) gc.vettcol.get("tabcol_fontname_tbar")).getSize());
			assertEquals(3, gc.vettcol.getInt("tabcol_dimbd_btntxt"));
		} finally {
			Globs.UTENTE = utente;
		}
	}
}
