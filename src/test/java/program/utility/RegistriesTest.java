/*
 * Drives the program's own registry screens end to end through their Swing forms, against the live
 * general and company databases. Each test opens a screen with Forms.open, types keys and fields
 * on the event thread, saves, then checks both the message the save gives back and the rows read
 * back with Sql. Test records use zz-prefixed codes or high numbers, so each test first deletes
 * any leftovers, and close deletes them again along with the record locks the screens took.
 * Dialogs are waited for with Fixture.message and replied to with Fixture.answer. The
 * configuration file and Globs.UTENTE are shared state, so both are saved and put back; movKey,
 * headKey, listKey and pickParameter repeat the key-typing and parameter-picking steps.
 */
package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.HashMap;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.db.Database;
import program.db.generali.Tabdbs;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.Popup_Join;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyCheckBox;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyLabel;

/**
 * The registries of the program itself, typed through their fields in Main's tabs: applications
 * (uti0500), user groups (uti9420), users (uti9410, with a user's password); each refuses a
 * record with a required field left empty, saves two, changes one and deletes one. The column
 * titles (uti0150) and the program's variables (uti0160) are then picked as a layout's (uti0580)
 * and a flow's (uti0590) parameter.
 */
class RegistriesTest {

	// a user saved in uti9410 writes its language into the configuration file: it is given back after
	private static final java.nio.file.Path CONFIG = java.nio.file.Paths.get("config/global.properties");
	/**
	 * Filled once by keepConfig before any test and written back unchanged by close.
	 */
	private static byte[] config;

	/**
	 * Runs once before every test of the class, so the file is read before any user is saved and
	 * can change it.
	 */
	@org.junit.jupiter.api.BeforeAll
	static void keepConfig() throws Exception {
		config = java.nio.file.Files.readAllBytes(CONFIG);
	}

	@AfterAll
	static void close() throws Exception {
		// The file is written back first, ahead of the deletes, because a delete that throws would
		// skip every step after it.
		java.nio.file.Files.write(CONFIG, config);
		// Open windows are closed before their rows are removed.
		Fixture.closeAll();
		Connection gen = Globs.DB.CONN_DBGEN;
		// Each delete matches only the keys the tests create, by an exact list or a zz-prefixed
		// LIKE, and repeats the cleanup a failed test may have skipped.
		Sql.sql(gen, "DELETE FROM progra WHERE progra_applic IN ('zz0001', 'zz0002')");
		Sql.sql(gen, "DELETE FROM utenti WHERE utenti_name IN ('zzuno', 'zzdue')");
		Sql.sql(gen, "DELETE FROM utigroup WHERE utigroup_name IN ('ZZOPER', 'ZZVIS')");
		Sql.sql(gen, "DELETE FROM accessi WHERE accessi_gruppo = 'ZZOPER'");
		Sql.sql(gen, "DELETE FROM tabdbs WHERE tabdbs_name LIKE 'azienda_zz%'");
		// arcsms lives in the company database, so this delete alone goes through CONN_DBAZI.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcsms WHERE arcsms_idsped LIKE 'zzsms%'");
		Sql.sql(gen, "DELETE FROM menu WHERE menu_code = 'MENUZZ'");
		Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente LIKE '+39000%'");
		// Lock rows left by every screen these tests open; the screens opened later in the class
		// also clear their own locks in their finally blocks.
		Sql.sql(gen, "DELETE FROM lockrec WHERE lockrec_applic IN ('uti0500', 'uti9410', 'uti9420', 'uti0100', 'uti0550', 'uti9500', 'wa1500', 'uti0150', 'uti0160', 'uti0580', 'uti0590')");
		Sql.sql(gen, "DELETE FROM tabtit WHERE tabtit_tabell = 'abicab' AND tabtit_namecol IN ('abicab_zzuno', 'abicab_zzdue')");
		Sql.sql(gen, "DELETE FROM tabvar WHERE tabvar_varname IN ('ZZ_VARUNO', 'ZZ_VARDUE')");
	}

	@Test
	void applicationsAreSavedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		// Deleting up front lets the test run again after a failed run left zz0001 or zz0002
		// behind, so newKey meets a key that is absent.
		Sql.sql(gen, "DELETE FROM progra WHERE progra_applic IN ('zz0001', 'zz0002')");
		Application app = Forms.open("uti0500");
		try {
			// The map is read once, and the same combo boxes serve both records typed below.
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			Forms.newKey(app, "progra_applic", "zz0001");
			// Fields are set on the event thread, and invokeAndWait holds the test until they are
			// set, so save reads the typed values.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "progra_descript", "Prova uno"));
			// the program name is required for an application
			assertEquals("Campo Obbligatorio", Forms.save(app));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "progra_program", "ges0100");
				Forms.setText(app, "progra_version", "1.0");
			});
			// With program and version filled, the save is now refused only for the empty package:
			// zz0001 still has the default type, index 0.
			assertEquals("Il Package è obbligatorio per le applicazioni.", Forms.save(app));
			// Index 2 of the package box is read back as 2 from progra_package, so the test
			// expects the index itself to be stored.
			SwingUtilities.invokeAndWait(() -> cmb.get("progra_package").setSelectedIndex(2));
			assertNull(Forms.save(app));
			// The second record picks type index 1 and no package, and its save passes: the
			// package is required only for the default type 0.
			Forms.newKey(app, "progra_applic", "zz0002");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "progra_descript", "Prova due");
				cmb.get("progra_type").setSelectedIndex(1);
			});
			assertNull(Forms.save(app));

			// Sql.row gives null when no row matches, which the delete check at the end relies on.
			MyHashMap one = Sql.row(gen, "SELECT * FROM progra WHERE progra_applic = ?", "zz0001");
			assertNotNull(one);
			assertEquals("Prova uno", one.getString("progra_descript"));
			assertEquals("ges0100", one.getString("progra_program"));
			assertEquals(2, one.getInt("progra_package"));
			// No type was chosen for zz0001, so the default index 0 is expected.
			assertEquals(0, one.getInt("progra_type"));
			assertEquals(1, Sql.row(gen, "SELECT * FROM progra WHERE progra_applic = ?", "zz0002").getInt("progra_type"));

			// Forms.edit loads the saved zz0001 for a change instead of typing a new key.
			Forms.edit(app, "progra_applic", "zz0001");
			Forms.shot(app, "uti0500");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "progra_descript", "Prova uno cambiata"));
			assertNull(Forms.save(app));
			assertEquals("Prova uno cambiata", Sql.row(gen, "SELECT * FROM progra WHERE progra_applic = ?", "zz0001").getString("progra_descript"));

			// Only zz0002 is deleted, so zz0001 stays for the close cleanup.
			Forms.delete(app, "progra_applic", "zz0002");
			assertNull(Sql.row(gen, "SELECT * FROM progra WHERE progra_applic = ?", "zz0002"));
		} finally {
			// Closed in finally so a failed assertion does not leave the form open for the tests
			// that follow.
			Forms.close(app);
		}
	}

	@Test
	void groupsAndUsersAreSavedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		// Users go first because they point at the group ZZOPER through utenti_gruppo.
		Sql.sql(gen, "DELETE FROM utenti WHERE utenti_name IN ('zzuno', 'zzdue')");
		Sql.sql(gen, "DELETE FROM utigroup WHERE utigroup_name IN ('ZZOPER', 'ZZVIS')");
		Application grp = Forms.open("uti9420");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(grp, "cmb_vett");
			Forms.newKey(grp, "utigroup_name", "ZZOPER");
			// Only the key is filled, so the save is refused before description and type are set.
			assertEquals("Campo Obbligatorio", Forms.save(grp));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(grp, "utigroup_descript", "Operatori");
				// Type index 1 is read back as 1 from utigroup_type.
				cmb.get("utigroup_type").setSelectedIndex(1);
			});
			assertNull(Forms.save(grp));
			Forms.newKey(grp, "utigroup_name", "ZZVIS");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(grp, "utigroup_descript", "Visitatori");
				cmb.get("utigroup_type").setSelectedIndex(2);
			});
			assertNull(Forms.save(grp));
			assertEquals(1, Sql.row(gen, "SELECT * FROM utigroup WHERE utigroup_name = ?", "ZZOPER").getInt("utigroup_type"));
			assertEquals("Visitatori", Sql.row(gen, "SELECT * FROM utigroup WHERE utigroup_name = ?", "ZZVIS").getString("utigroup_descript"));
			Forms.shot(grp, "uti9420");
			// ZZOPER is kept because the users below and the access rules test use it; only ZZVIS
			// is deleted.
			Forms.delete(grp, "utigroup_name", "ZZVIS");
			assertNull(Sql.row(gen, "SELECT * FROM utigroup WHERE utigroup_name = ?", "ZZVIS"));
		} finally {
			Forms.close(grp);
		}

		Application usr = Forms.open("uti9410");
		try {
			// The menu is a label filled from its list, so the test sets the label's text directly
			// rather than typing it.
			HashMap<String, MyLabel> lbl = Forms.vett(usr, "lbl_vett");
			// The same steps run for both names, and each name is captured by the lambdas of its
			// own pass.
			for (String name : new String[] { "zzuno", "zzdue" }) {
				Forms.newKey(usr, "utenti_name", name);
				SwingUtilities.invokeAndWait(() -> {
					Forms.setText(usr, "utenti_descript", "Utente " + name);
					Forms.setText(usr, "utenti_gruppo", "ZZOPER");
				});
				// the menu is chosen from its list
				assertEquals("Campo Obbligatorio", Forms.save(usr), name);
				SwingUtilities.invokeAndWait(() -> {
					lbl.get("utenti_menu").setText("MENU01");
					Forms.setText(usr, "utenti_dbazienda", "azienda_01");
					// 25 is above the limit of 20, so the next save is refused; 5 is then
					// accepted.
					Forms.setText(usr, "utenti_maxapps", "25");
				});
				assertEquals("Il limite di applicazioni attive non può essere superiore a 20", Forms.save(usr));
				SwingUtilities.invokeAndWait(() -> Forms.setText(usr, "utenti_maxapps", "5"));
				assertNull(Forms.save(usr));
			}
			MyHashMap one = Sql.row(gen, "SELECT * FROM utenti WHERE utenti_name = ?", "zzuno");
			assertEquals("ZZOPER", one.getString("utenti_gruppo"));
			assertEquals("MENU01", one.getString("utenti_menu"));
			assertEquals("azienda_01", one.getString("utenti_dbazienda"));
			assertEquals(5, one.getInt("utenti_maxapps"));
			// the user's password, set with its confirmation (a confirmation that differs refused)
			Forms.select(usr, "utenti_name", "zzuno");
			// invokeLater, not invokeAndWait, because the button opens a modal popup: waiting on
			// the event thread would block the test until the popup closed.
			SwingUtilities.invokeLater(Forms.<program.globs.componenti.MyButton>vett(usr, "btn_vett").get("utenti_password")::doClick);
			// Waits up to 10000 ms for the popup to be visible before its fields are reached.
			program.globs.Popup_Password pass = Fixture.find(program.globs.Popup_Password.class, p -> p.isVisible(), 10000);
			// The mismatched confirmation Prova2 goes first, so the popup is still open when the
			// matching Prova1 is typed on the second pass.
			for (String conf : new String[] { "Prova2", "Prova1" }) {
				SwingUtilities.invokeLater(() -> {
					// Forms.field throws a checked exception, which a Runnable cannot declare, so
					// it is wrapped in IllegalStateException.
					try {
						((javax.swing.JPasswordField) Forms.field(pass, "txp_password")).setText("Prova1");
						((javax.swing.JPasswordField) Forms.field(pass, "txp_confpass")).setText(conf);
						((javax.swing.AbstractButton) Forms.field(pass, "btn_conferma")).doClick();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
				});
				// Only the mismatch shows a message, and it must be answered before the second
				// pass can type into the popup.
				if (conf.equals("Prova2")) {
					assertEquals("La nuova password e la sua conferma non coincidono!", Fixture.message(10000));
					Fixture.answer(null);
				}
			}
			// Sql.await keeps querying, because the popup's save happens on the event thread after
			// the click. The test expects the column to equal the typed text.
			assertNotNull(Sql.await(gen, "SELECT * FROM utenti WHERE utenti_name = 'zzuno' AND utenti_password = 'Prova1'"), "password");
			// zzdue is edited instead of zzuno, so the password just saved is not touched.
			Forms.edit(usr, "utenti_name", "zzdue");
			SwingUtilities.invokeAndWait(() -> Forms.setText(usr, "utenti_descript", "Secondo utente"));
			assertNull(Forms.save(usr));
			assertEquals("Secondo utente", Sql.row(gen, "SELECT * FROM utenti WHERE utenti_name = ?", "zzdue").getString("utenti_descript"));
			Forms.shot(usr, "uti9410");
			Forms.delete(usr, "utenti_name", "zzdue");
			assertNull(Sql.row(gen, "SELECT * FROM utenti WHERE utenti_name = ?", "zzdue"));
		} finally {
			// Closed in finally so the users form does not stay open when an assertion fails.
			Forms.close(usr);
		}
	}

	/** An access rule of a group, saved in uti0100, is what the group's user gets when a screen is launched. */
	@Test
	void accessRulesOfAGroupApplyToItsUsers() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM accessi WHERE accessi_gruppo = 'ZZOPER'");
		Application app = Forms.open("uti0100");
		// The original user is kept so finally can put it back: Globs.UTENTE is global and read by
		// Gest_Lancio below.
		MyHashMap utente = Globs.UTENTE;
		try {
			HashMap<String, MyCheckBox> chk = Forms.vett(app, "chk_vett");
			// Two rules for ZZOPER: one for uti9420, and one with an empty application name that
			// draws a warning but is still saved.
			for (String applic : new String[] { "uti9420", "" }) {
				// The key is application, company database and group, given as name and value
				// pairs.
				Forms.newKey(app, "accessi_applic", applic, "accessi_dbazi", "azienda_01", "accessi_gruppo", "ZZOPER");
				SwingUtilities.invokeAndWait(() -> {
					// Every checkbox is ticked, then insertion and pianifabil are cleared, so the
					// rule stores inserimento "0" and modifica "1".
					for (MyCheckBox c : chk.values())
						c.setSelected(true);
					chk.get("accessi_inserimento").setSelected(false);
					chk.get("accessi_pianifabil").setSelected(false);
				});
				// an empty application name is saved after a warning
				assertEquals(applic.isEmpty() ? "Se il nome applicazione viene lasciato vuoto le autorizzazioni sono valide solo per l' Archiviazione Documentale e per gli orari di accesso degli utenti." : null, Forms.save(app));
				assertNull(Forms.saved(app));
			}
			// Only the uti9420 rule is read field by field; the empty-named one is just checked to
			// exist.
			MyHashMap row = Sql.row(gen, "SELECT * FROM accessi WHERE accessi_gruppo = 'ZZOPER' AND accessi_applic = ?", "uti9420");
			assertEquals("azienda_01", row.getString("accessi_dbazi"));
			assertEquals("0", row.getString("accessi_inserimento"));
			assertEquals("1", row.getString("accessi_modifica"));
			assertNotNull(Sql.row(gen, "SELECT * FROM accessi WHERE accessi_gruppo = 'ZZOPER' AND accessi_applic = ''"));

			// A copy is changed, so the map restored in finally keeps its own user and group.
			Globs.UTENTE = Globs.copy_hashmap(utente);
			Globs.UTENTE.put("utenti_name", "zzuno");
			Globs.UTENTE.put("utenti_gruppo", "ZZOPER");
			// Built for uti9420 while the current user is zzuno of ZZOPER, so it reads the saved
			// rule: no insertion, change allowed.
			Gest_Lancio gl = new Gest_Lancio("uti9420");
			assertEquals(false, gl.inserimento);
			assertEquals(true, gl.modifica);
			// No rule names uti9410, and the empty-named one does not take insertion away from it,
			// so insertion stays true.
			assertEquals(true, new Gest_Lancio("uti9410").inserimento);
		} finally {
			// Put back before close so later tests run as the original user even when an assertion
			// failed.
			Globs.UTENTE = utente;
			Forms.close(app);
		}
	}

	/** The databases' registry (uti0550): a new database gets the version of its type and the update's date and time. */
	@Test
	void databasesAreSavedWithTheirVersion() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM tabdbs WHERE tabdbs_name LIKE 'azienda_zz%'");
		Application app = Forms.open("uti0550");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			Forms.newKey(app, "tabdbs_name", "azienda_zz1");
			// The version is filled as soon as the key is typed, with the general database's
			// version, before any type is chosen.
			assertEquals(String.valueOf(Database.DBGEN_VERSION), Forms.txt(app, "tabdbs_version").getText());
			assertEquals("Campo Obbligatorio", Forms.save(app));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "tabdbs_descript", "Azienda di prova ZZ");
				// Choosing the company type makes the save store DBAZI_VERSION, as the check below
				// expects.
				cmb.get("tabdbs_type").setSelectedIndex(Tabdbs.TYPE_AZI);
			});
			assertNull(Forms.save(app));
			// The second database keeps the default type and so the general version.
			Forms.newKey(app, "tabdbs_name", "azienda_zz2");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabdbs_descript", "Seconda"));
			assertNull(Forms.save(app));
			MyHashMap row = Sql.row(gen, "SELECT * FROM tabdbs WHERE tabdbs_name = ?", "azienda_zz1");
			assertEquals("Azienda di prova ZZ", row.getString("tabdbs_descript"));
			assertEquals(Tabdbs.TYPE_AZI, row.getInt("tabdbs_type"));
			// the company type takes the company databases' version
			assertEquals(String.valueOf(Database.DBAZI_VERSION), row.getString("tabdbs_version"));
			assertEquals(String.valueOf(Database.DBGEN_VERSION), Sql.row(gen, "SELECT * FROM tabdbs WHERE tabdbs_name = ?", "azienda_zz2").getString("tabdbs_version"));
			// Only the first ten characters, the date part of tabdbs_dateagg, are compared, so the
			// saved time does not matter.
			assertEquals(Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false), row.getString("tabdbs_dateagg").substring(0, 10));
			// a database with no backup, changed after one with a backup was shown, keeps none
			Sql.sql(gen, "UPDATE tabdbs SET tabdbs_datebck = '2020-01-02 03:04:00' WHERE tabdbs_name = ?", "azienda_zz1");
			// Whatever zz2 holds now, null or a value, is the value expected after its change.
			String nobackup = Sql.value(gen, "SELECT tabdbs_datebck FROM tabdbs WHERE tabdbs_name = ?", "azienda_zz2");
			// zz1 is shown first so its backup date is on the form, then zz2 is loaded; the check
			// below proves zz2 did not take zz1's date.
			Forms.select(app, "tabdbs_name", "azienda_zz1");
			Forms.edit(app, "tabdbs_name", "azienda_zz2");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabdbs_descript", "Seconda cambiata"));
			assertNull(Forms.save(app));
			assertEquals(nobackup, Sql.value(gen, "SELECT tabdbs_datebck FROM tabdbs WHERE tabdbs_name = ?", "azienda_zz2"));
			Forms.shot(app, "uti0550");
			// Only zz2 is deleted; zz1 is removed by the LIKE in close.
			Forms.delete(app, "tabdbs_name", "azienda_zz2");
			assertNull(Sql.row(gen, "SELECT * FROM tabdbs WHERE tabdbs_name = ?", "azienda_zz2"));
		} finally {
			Forms.close(app);
		}
	}

	/** The menus (uti9500): a menu of its own with a folder and an application under it; the user's menu reads it. */
	@Test
	void menuBranchesAreSavedAndRead() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM menu WHERE menu_code = 'MENUZZ'");
		Application app = Forms.open("uti9500");
		try {
			// A key with no branch name is refused, and the message is answered before the full
			// key is typed.
			assertEquals("Il nome del ramo di menù non può essere vuoto!", Forms.keyBy(app, true, "menu_code", "MENUZZ"));
			Fixture.answer(null);
			// The folder, utility, is the first branch of MENUZZ, ordered 1 and enabled.
			Forms.answerNew(app, Forms.keyBy(app, true, "menu_name", "utility", "menu_code", "MENUZZ"));
			HashMap<String, MyCheckBox> chk = Forms.vett(app, "chk_vett");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "menu_progr", "1");
				chk.get("menu_abil").setSelected(true);
			});
			assertNull(Forms.save(app));
			// The application uti0500 goes under utility through menu_parent, ordered 2.
			Forms.answerNew(app, Forms.keyBy(app, true, "menu_name", "uti0500", "menu_code", "MENUZZ", "menu_parent", "utility"));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "menu_progr", "2");
				chk.get("menu_abil").setSelected(true);
			});
			assertNull(Forms.save(app));
			Forms.shot(app, "uti9500");
			// Menu.findrecord looks up uti0500 in MENUZZ; the ResultSet is closed once its parent
			// is read.
			ResultSet rs = program.db.generali.Menu.findrecord("MENUZZ", null, "uti0500");
			assertNotNull(rs, "ramo del menù");
			assertEquals("utility", rs.getString("menu_parent"));
			rs.close();
			// Two rows, the folder and the application, are all MENUZZ holds.
			assertEquals("2", Sql.row(gen, "SELECT COUNT(*) AS n FROM menu WHERE menu_code = 'MENUZZ'").getString("n"));
		} finally {
			Forms.close(app);
		}
	}

	/** The WhatsApp accounts (wa1500): an account with its provider, refused without its description. */
	@Test
	void whatsAppAccountsAreSaved() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM whatsappacc WHERE whatsappacc_mittente LIKE '+39000%'");
		Application app = Forms.open("wa1500");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			// The sender number is the key; the new-record prompt is answered, and the first save
			// is refused for the empty description.
			Forms.answerNew(app, Forms.keyBy(app, true, "whatsappacc_mittente", "+390001112223"));
			assertEquals("Campo Obbligatorio", Forms.save(app));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "whatsappacc_descript", "Ufficio vendite");
				// Provider index 3 is read back as the string "3".
				cmb.get("whatsappacc_api_forn").setSelectedIndex(3);
				Forms.setText(app, "whatsappacc_api_token", "token-di-prova");
			});
			assertNull(Forms.save(app));
			MyHashMap row = Sql.row(gen, "SELECT * FROM whatsappacc WHERE whatsappacc_mittente = ?", "+390001112223");
			assertEquals("Ufficio vendite", row.getString("whatsappacc_descript"));
			assertEquals("3", row.getString("whatsappacc_api_forn"));
			assertEquals("token-di-prova", row.getString("whatsappacc_api_token"));
			Forms.shot(app, "wa1500");
		} finally {
			Forms.close(app);
		}
	}

	/** The records' locks (uti0700): a record held by the user is listed with who holds it, until it is let go. */
	@Test
	void recordLocksAreListed() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		// A lock for application zz0001 on key prograzz0001 is taken as the current user, before
		// the list is opened.
		Globs.DB.setLockDB(gen, "zz0001", "prograzz0001");
		Application app = Forms.open("uti0700");
		try {
			Forms.select(app, "lockrec_chiavelock", "prograzz0001");
			Forms.shot(app, "uti0700");
			// The selected row's application and holder must be zz0001 and the current user's
			// name.
			assertEquals("zz0001", Forms.table(app).getSelected().getString("lockrec_applic"));
			assertEquals(Globs.UTENTE.getString("utenti_name"), Forms.table(app).getSelected().getString("lockrec_utente"));
		} finally {
			// Freed in finally, so no lock row outlives the test even when an assertion fails.
			Globs.DB.freeLockDB(gen, "prograzz0001");
			Forms.close(app);
		}
		// Checks that freeLockDB removed the row.
		assertNull(Sql.row(gen, "SELECT * FROM lockrec WHERE lockrec_chiavelock = ?", "prograzz0001"));
	}

	/** The SMS archive (uti0650): the messages sent (as the sending job archives them) are listed with their outcome. */
	@Test
	void smsArchiveIsListed() throws Exception {
		Fixture.behindLicence();
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM arcsms WHERE arcsms_idsped LIKE 'zzsms%'");
		// Two messages; the second is the one with the failed outcome.
		Sql.sql(Globs.DB.CONN_DBAZI, "INSERT INTO arcsms (arcsms_idsped, arcsms_dtsped, arcsms_utente, arcsms_destin, arcsms_testo, arcsms_esito) VALUES "
				+ "('zzsms1', '2026-12-01 10:00:00', 'admin', '+393331234567', 'Consegna domani', 'Inviato'), ('zzsms2', '2026-12-02 11:00:00', 'admin', '+393339876543', 'Fattura pronta', 'Non inviato')");
		Application app = Forms.open("uti0650");
		try {
			// The second message is selected, and its number and outcome are read from the table.
			Forms.select(app, "arcsms_idsped", "zzsms2");
			Forms.shot(app, "uti0650");
			assertEquals("+393339876543", Forms.table(app).getSelected().getString("arcsms_destin"));
			assertEquals("Non inviato", Forms.table(app).getSelected().getString("arcsms_esito"));
			// the archive is only read here: no new, change or delete
			assertEquals(false, Forms.form(app).getToolBar().btntb_delete.isEnabled());
		} finally {
			Forms.close(app);
		}
	}

	/**
	 * The WhatsApp archive (wa0650): two messages as the sending job archives them; the one without
	 * attachment says so, the other's attachment is written out of whatsappalg, and "Inoltra" opens
	 * the WhatsApp window with its number, text and attachment.
	 */
	@Test
	void whatsAppArchiveIsListedAndForwarded() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt = '+390001112226'");
		// The attachment's bytes are stored first so the archive row can point at its id.
		Sql.sql(azi, "INSERT INTO whatsappalg (whatsappalg_allegfile) VALUES (?)", "Listino prezzi zz".getBytes());
		// The highest id is taken as the row just inserted.
		String alg = Sql.row(azi, "SELECT MAX(whatsappalg_id) id FROM whatsappalg").getString("id");
		// The first message has an empty attachment name and id 0; the second carries
		// zzlistino.txt and the new attachment id.
		Sql.sql(azi, "INSERT INTO whatsapparc (whatsapparc_nummitt, whatsapparc_numdest, whatsapparc_utente, whatsapparc_dtsend, whatsapparc_testo, whatsapparc_allegname_1, whatsapparc_allegid_1) VALUES "
				+ "('+390001112226', '+393331234567', 'admin', '2026-12-01 10:00:00', 'Ordine pronto', '', 0), ('+390001112226', '+393339876543', 'admin', '2026-12-02 11:00:00', 'Listino allegato', 'zzlistino.txt', ?)", Integer.valueOf(alg));
		String[] ids = new String[2];
		// Ids in send order, so ids[0] has no attachment and ids[1] has one; a third row would
		// overrun the array.
		try (ResultSet rs = azi.createStatement().executeQuery("SELECT whatsapparc_id FROM whatsapparc WHERE whatsapparc_nummitt = '+390001112226' ORDER BY whatsapparc_dtsend")) {
			for (int x = 0; rs.next(); x++) ids[x] = rs.getString(1);
		}
		Application app = Forms.open("wa0650");
		try {
			Forms.select(app, "whatsapparc_id", ids[0]);
			// The first message has no attachment, so its button shows a message instead of
			// writing a file.
			SwingUtilities.invokeLater(((program.globs.componenti.MyButton) Forms.field(app, "btn_alleg_1"))::doClick);
			assertEquals("Nessun allegato presente", Fixture.message(10000));
			Fixture.answer(null);
			Forms.select(app, "whatsapparc_id", ids[1]);
			// The attachment is written under PATH_STAMPE with its archived name; any old copy is
			// deleted so the exists check waits for a fresh write.
			java.io.File file = new java.io.File(Globs.PATH_STAMPE + "zzlistino.txt");
			file.delete();
			SwingUtilities.invokeLater(((program.globs.componenti.MyButton) Forms.field(app, "btn_alleg_1"))::doClick);
			// Polls every 100 ms, for up to 5 seconds in all.
			for (int x = 0; x < 50 && !file.exists(); x++) Thread.sleep(100);
			assertEquals("Listino prezzi zz", new String(java.nio.file.Files.readAllBytes(file.toPath())));
			if (Fixture.message(1500) != null) Fixture.answer(null); // no program here opens the file
			Forms.shot(app, "wa0650");
			// invokeLater because forwarding opens a window that shows a modal message.
			SwingUtilities.invokeLater(((program.globs.componenti.MyButton) Forms.field(app, "btn_reinvia"))::doClick);
			program.utility.whatsapp.WhatsAppPanel panel = Fixture.find(program.utility.whatsapp.WhatsAppPanel.class, p -> true, 10000);
			assertNotNull(panel, "finestra WhatsApp");
			// admin has no WhatsApp account of its own here: the window says so and keeps what it was given
			assertEquals("Nessun account WhatsApp impostato per l'utente!", Fixture.message(10000));
			Forms.shot(app, "wa0650_inoltra");
			Fixture.answer(null);
			// The panel's fields are read by name: colsModel for destinations and allegModel for
			// attachments.
			javax.swing.table.DefaultTableModel dest = (javax.swing.table.DefaultTableModel) Forms.field(panel, "colsModel");
			assertEquals("Listino allegato", ((javax.swing.JTextArea) Forms.field(panel, "txa_message")).getText());
			// The attachment list prints as the file's absolute path in brackets.
			assertEquals("[" + file.getAbsolutePath() + "]", String.valueOf((Object) Forms.field(panel, "allegModel")));
			assertEquals(1, dest.getRowCount());
			// One destination, the second message's recipient number.
			assertEquals("+393339876543", dest.getValueAt(0, 0));
			// The panel's window is disposed so it does not stay open for later tests.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(panel).dispose());
		} finally {
			Forms.close(app);
			// Both archive rows and the attachment are removed even when the test failed.
			Sql.sql(azi, "DELETE FROM whatsapparc WHERE whatsapparc_nummitt = '+390001112226'");
			Sql.sql(azi, "DELETE FROM whatsappalg WHERE whatsappalg_id = ?", Integer.valueOf(alg));
		}
	}

	/** The dictionary (uti9100): words are added to the user's own dictionary, not to the standard one; a duplicate is refused; one is deleted. */
	@Test
	void dictionaryWordsAreAddedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM dizionario WHERE dizionario_parola LIKE 'zzparola%'");
		Application app = Forms.open("uti9100");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			HashMap<String, program.globs.componenti.MyButton> btn = Forms.vett(app, "btn_vett");
			// The standard dictionary is selected at first, so adding a word is refused.
			SwingUtilities.invokeLater(btn.get("btn_addword")::doClick);
			assertEquals("Non è possibile aggiungere parole al dizionario standard!", Fixture.message(10000));
			Fixture.answer(null);
			// Index 1 switches to the user's own dictionary, which may ask before reloading.
			SwingUtilities.invokeLater(() -> cmb.get("cmb_flagpers").setSelectedIndex(1));
			// a list already loaded asks before it is loaded again
			if (Fixture.message(1500) != null) Fixture.answer("Si");
			// The third word repeats the first, so its add is refused with the duplicate message
			// checked after the loop.
			for (String word : new String[] { "zzparolauno", "zzparoladue", "zzparolauno" }) {
				SwingUtilities.invokeLater(btn.get("btn_addword")::doClick);
				// The add asks for the word in a JOptionPane; its text field is found as a
				// component inside that pane.
				javax.swing.JOptionPane ask = Fixture.find(javax.swing.JOptionPane.class, p -> true, 10000);
				program.globs.componenti.MyTextField txt = Fixture.find(program.globs.componenti.MyTextField.class, t -> SwingUtilities.isDescendingFrom(t, ask), 5000);
				SwingUtilities.invokeAndWait(() -> txt.setText(word));
				Fixture.answer("OK");
				// The pause lets each add finish before the next click.
				Thread.sleep(500);
			}
			assertEquals("Parola già esistente nel dizionario!", Fixture.message(10000));
			Fixture.answer(null);
			// flagpers "1" marks the word as the user's own and not standard.
			assertEquals("1", Sql.row(gen, "SELECT dizionario_flagpers FROM dizionario WHERE dizionario_lingua = 'it' AND dizionario_parola = 'zzparoladue'").getString("dizionario_flagpers"));
			assertNotNull(Sql.row(gen, "SELECT * FROM dizionario WHERE dizionario_parola = 'zzparolauno'"));
			javax.swing.JTable list = (javax.swing.JTable) Forms.field(app, "tablediz");
			// Kept in an array so the lambda can set it; -1 means not yet found.
			int[] row = { -1 };
			// The table refreshes after the add, so it is scanned every 100 ms for up to 5
			// seconds.
			for (int x = 0; x < 50 && row[0] < 0; x++) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(() -> {
					for (int r = 0; r < list.getRowCount(); r++)
						for (int c = 0; c < list.getColumnCount(); c++)
							if ("zzparoladue".equals(String.valueOf(list.getValueAt(r, c)))) row[0] = r;
				});
			}
			// If the word never appeared, row[0] is still -1 and this call throws, failing the
			// test.
			SwingUtilities.invokeAndWait(() -> list.setRowSelectionInterval(row[0], row[0]));
			SwingUtilities.invokeLater(btn.get("btn_delword")::doClick);
			assertEquals("Confermi l'eliminazione delle parole selezionate dal dizionario?", Fixture.message(10000));
			Fixture.answer("Si");
			// The delete runs after the answer, so the row is polled for up to 5 seconds until it
			// is gone.
			for (int x = 0; x < 50 && Sql.row(gen, "SELECT * FROM dizionario WHERE dizionario_parola = 'zzparoladue'") != null; x++)
				Thread.sleep(100);
			assertNull(Sql.row(gen, "SELECT * FROM dizionario WHERE dizionario_parola = 'zzparoladue'"));
			// zzparolauno was not selected and must remain.
			assertNotNull(Sql.row(gen, "SELECT * FROM dizionario WHERE dizionario_parola = 'zzparolauno'"));
			Forms.shot(app, "uti9100");
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM dizionario WHERE dizionario_parola LIKE 'zzparola%'");
		}
	}

	/** The lists' parameters (uti0140): a list of the users with two columns chosen from the column titles, saved and read back; a second one for another user; the same key twice is not new. */
	@Test
	void listParametersAreSaved() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM parliste WHERE parliste_listname LIKE 'zzlista%'");
		Application app = Forms.open("uti0140");
		try {
			// The same list name is saved twice: once with an empty user and once for admin, which
			// makes two keys.
			for (String user : new String[] { "", "admin" }) {
				Forms.answerNew(app, listKey(app, user));
				SwingUtilities.invokeAndWait(() -> Forms.setText(app, "parliste_titlist", "Utenti del programma"));
				for (String col : new String[] { "utenti_name", "utenti_descript" })
					BatchTest.pick(Forms.field(app, "btn_add"), col);
				assertNull(Forms.save(app));
			}
			MyHashMap row = Sql.row(gen, "SELECT * FROM parliste WHERE parliste_listname = 'zzlista' AND parliste_utente = ''");
			assertEquals("utenti", row.getString("parliste_tabell"));
			// The columns are stored joined with "~" in the order picked.
			assertEquals("utenti_name~utenti_descript", row.getString("parliste_cols_name"));
			assertEquals("Utenti del programma", row.getString("parliste_titlist"));
			assertNotNull(Sql.row(gen, "SELECT * FROM parliste WHERE parliste_listname = 'zzlista' AND parliste_utente = 'admin'"));
			Forms.shot(app, "uti0140");
			// the same key again opens the saved one: it is not asked as new
			String mex = listKey(app, "admin");
			org.junit.jupiter.api.Assertions.assertNotEquals("Record inesistente, vuoi inserirlo?", mex);
			// Any message other than the new-record prompt is dismissed.
			if (mex != null) Fixture.answer(null);
			// a list whose name has an apostrophe, chosen in the toolbar's list, is shown
			Sql.sql(gen, "UPDATE parliste SET parliste_listname = 'zzlista d''oro' WHERE parliste_listname = 'zzlista' AND parliste_utente = 'admin'");
			// The toolbar's list is found as a MyTable inside a Popup_Lista once it has rows.
			SwingUtilities.invokeLater(Forms.form(app).getToolBar().btntb_findlist::doClick);
			program.globs.componenti.MyTable found = Fixture.find(program.globs.componenti.MyTable.class, t -> SwingUtilities.getWindowAncestor(t) instanceof program.globs.Popup_Lista && t.getRowCount() > 0, 10000);
			SwingUtilities.invokeAndWait(() -> {
				for (int x = 0; x < found.getRowCount(); x++)
					for (int y = 0; y < found.getColumnCount(); y++)
						if ("zzlista d'oro".equals(String.valueOf(found.getValueAt(x, y)).trim())) found.setRowSelectionInterval(x, x);
				Forms.enter(found);
			});
			// No error message within 2 s shows that the apostrophe did not break the lookup.
			assertNull(Fixture.message(2000));
			// Waits until the chosen list is loaded into the form.
			Forms.loaded(app);
			assertEquals("zzlista d'oro", Forms.txt(app, "parliste_listname").getText());
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM parliste WHERE parliste_listname LIKE 'zzlista%'");
			Sql.sql(gen, "DELETE FROM lockrec WHERE lockrec_applic = 'uti0140'");
		}
	}

	/** A list's table link (uti0140) whose filter compares with a text: changed in its dialog and saved, the text keeps its quotes. */
	@Test
	void listJoinKeepsItsQuotedFilter() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM parliste WHERE parliste_listname LIKE 'zzlista%'");
		// The filter compares with a quoted text, and the quotes must survive the dialog and the
		// save.
		String join = "LEFT JOIN utigroup ON utenti_gruppo = utigroup_code AND utigroup_descript = 'Amministratori'";
		Sql.sql(gen, "INSERT INTO parliste (parliste_applic, parliste_tabell, parliste_utente, parliste_listname, parliste_cols_name, parliste_cols_desc, parliste_cols_size, parliste_joinpar)"
				+ " VALUES ('uti9410', 'utenti', '', 'zzlistaj', 'utenti_name', '', '100', ?)", " " + join);
		Application app = Forms.open("uti0140");
		try {
			Forms.edit(app, "parliste_listname", "zzlistaj");
			// invokeLater because the join dialog is modal.
			SwingUtilities.invokeLater(() -> Forms.<MyButton>get(app, "btn_vett", "parliste_joinpar").doClick());
			Popup_Join pop = Fixture.find(Popup_Join.class, d -> true, 10000);
			// The pause lets the dialog fill from the saved join before its buttons are pressed.
			Thread.sleep(500);
			// the link saved in the dialog as it was read, then confirmed
			SwingUtilities.invokeAndWait(() -> Forms.<MyButton>field(pop, "btn_savjoin").doClick());
			SwingUtilities.invokeAndWait(() -> Forms.<MyButton>field(pop, "btn_conferma").doClick());
			assertNull(Forms.save(app));
			// The trimmed stored join must equal the original, quotes included.
			assertEquals(join, Sql.value(gen, "SELECT parliste_joinpar FROM parliste WHERE parliste_listname = 'zzlistaj'").trim());
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM parliste WHERE parliste_listname LIKE 'zzlista%'");
			Sql.sql(gen, "DELETE FROM lockrec WHERE lockrec_applic = 'uti0140'");
		}
	}

	/** The accounting heads (uti8000): two heads typed by date and number, refused without their accounting reason, changed and one deleted. */
	@Test
	void accountingHeadsAreSavedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num IN (99801, 99802)");
		Sql.sql(azi, "DELETE FROM causcon WHERE causcon_code = 'ZZC'");
		Sql.sql(azi, "INSERT INTO causcon (causcon_code, causcon_descript) VALUES ('ZZC', 'Giroconto di prova')");
		// today is in the display format typed into the form, and day is in the database format
		// used in queries.
		String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false), day = Globs.getCurrDateTime(Globs.DATE_DBS, Globs.TYPE_DATE, false);
		Application app = Forms.open("uti8000");
		try {
			// The key is number and date; the first save is refused for the empty accounting
			// reason.
			Forms.newKey(app, "regcon_num", "99801", "regcon_date", today);
			assertEquals("Campo Obbligatorio", Forms.save(app));
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "regcon_causconta", "ZZC");
				Forms.setText(app, "regcon_docnum", "15");
			});
			assertNull(Forms.save(app));
			Forms.newKey(app, "regcon_num", "99802", "regcon_date", today);
			// The second head saves without a document number, so that field is not required.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "regcon_causconta", "ZZC"));
			assertNull(Forms.save(app));
			assertEquals("15", Sql.row(azi, "SELECT * FROM regcon WHERE regcon_date = ? AND regcon_num = 99801", day).getString("regcon_docnum"));
			Forms.edit(app, "regcon_num", "99801");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "regcon_docnum", "16"));
			assertNull(Forms.save(app));
			assertEquals("16", Sql.row(azi, "SELECT * FROM regcon WHERE regcon_date = ? AND regcon_num = 99801", day).getString("regcon_docnum"));
			Forms.shot(app, "uti8000");
			Forms.delete(app, "regcon_num", "99802");
			assertNull(Sql.row(azi, "SELECT * FROM regcon WHERE regcon_num = 99802"));
			// Deleting 99802 left 99801 and its reason in place.
			assertEquals("ZZC", Sql.row(azi, "SELECT * FROM regcon WHERE regcon_num = 99801").getString("regcon_causconta"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num IN (99801, 99802)");
			Sql.sql(azi, "DELETE FROM causcon WHERE causcon_code = 'ZZC'");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti8000'");
		}
	}

	/** The accounting rows (uti8100): two rows of one registration, the second refused without its ledger; the head rebuilt from the first row. */
	@Test
	void accountingRowsAreSavedAndTheirHeadRebuilt() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 99811");
		Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num = 99811");
		String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
		Application app = Forms.open("uti8100");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			// Each row is riga, mastro, conto, sottoconto and importo; the second row's ledger is
			// empty so its first save is refused.
			String[][] rows = { { "1", "60", "10", "1", "120" }, { "2", "", "", "", "120" } };
			for (String[] r : rows) {
				Forms.newKey(app, "movcon_riga", r[0], "movcon_date", today, "movcon_num", "99811");
				SwingUtilities.invokeAndWait(() -> {
					Forms.setText(app, "movcon_causconta", "GIRO");
					Forms.setText(app, "movcon_mastro", r[1]);
					Forms.setText(app, "movcon_conto", r[2]);
					Forms.setText(app, "movcon_sottoconto", r[3]);
					Forms.setText(app, "movcon_importo", r[4]);
					// The section follows the row: row 1 takes index 0 and row 2 takes index 1.
					cmb.get("movcon_sezione").setSelectedIndex(Integer.parseInt(r[0]) - 1);
				});
				if (r[1].isEmpty()) {
					assertEquals("Campo Obbligatorio", Forms.save(app));
					SwingUtilities.invokeAndWait(() -> {
						// The ledger 20, 5, 3 is filled only after the refusal.
						Forms.setText(app, "movcon_mastro", "20");
						Forms.setText(app, "movcon_conto", "5");
						Forms.setText(app, "movcon_sottoconto", "3");
					});
				}
				assertNull(Forms.save(app));
			}
			MyHashMap due = Sql.row(azi, "SELECT * FROM movcon WHERE movcon_num = 99811 AND movcon_riga = 2");
			assertEquals("20", due.getString("movcon_mastro"));
			// Compared as a double because the stored amount may carry decimals.
			assertEquals(120.0, Double.parseDouble(due.getString("movcon_importo")));
			Forms.select(app, "movcon_riga", "1");
			// invokeLater because building the head ends with a modal message.
			SwingUtilities.invokeLater(((program.globs.componenti.MyButton) Forms.field(app, "btn_genregcon"))::doClick);
			assertEquals("Testata registrazione inserita correttamente!", Fixture.message(10000));
			Fixture.answer(null);
			// The rebuilt head takes the first row's reason, GIRO.
			assertEquals("GIRO", Sql.row(azi, "SELECT * FROM regcon WHERE regcon_num = 99811").getString("regcon_causconta"));
			Forms.shot(app, "uti8100");
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM movcon WHERE movcon_num = 99811");
			Sql.sql(azi, "DELETE FROM regcon WHERE regcon_num = 99811");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti8100'");
		}
	}

	/** The flows (uti0590): two flows of uti6000 saved with their main table and file, refused without code, main table and file name. */
	@Test
	void flowsAreSaved() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM flussi WHERE flussi_code IN ('ZZF', 'ZZG', 'ZZH')");
		Application app = Forms.open("uti0590");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			HashMap<String, program.globs.componenti.MyTextArea> txa = Forms.vett(app, "txa_vett");
			// A key without a code is refused, and the message is answered.
			assertEquals("Codice Obbligatorio!", Forms.keyBy(app, false, "flussi_applic", "uti6000"));
			Fixture.answer(null);
			for (String code : new String[] { "ZZF", "ZZG" }) {
				// numprog 0 is the flow's head row; the cyclic rows 1 and 2 are added later.
				Forms.newKey(app, "flussi_applic", "uti6000", "flussi_code", code, "flussi_numprog", "0");
				SwingUtilities.invokeAndWait(() -> Forms.setText(app, "flussi_descript", "Flusso di prova " + code));
				// Only ZZF walks through both refusals: first no main table, then no file name.
				if (code.equals("ZZF")) {
					assertEquals("Selezionare almeno una tabella principale!", Forms.save(app));
					SwingUtilities.invokeAndWait(() -> cmb.get("flussi_tablegen").setSelectedItem("tabum"));
					assertEquals("Nome del file telematico obbligatorio!", Forms.save(app));
				}
				SwingUtilities.invokeAndWait(() -> {
					// Set for both flows; for ZZF it repeats the choice already made.
					cmb.get("flussi_tablegen").setSelectedItem("tabum");
					Forms.setText(app, "flussi_filename", code.toLowerCase() + ".txt");
				});
				assertNull(Forms.save(app));
			}
			MyHashMap row = Sql.row(gen, "SELECT * FROM flussi WHERE flussi_code = 'ZZF' AND flussi_applic = 'uti6000' AND flussi_numprog = 0");
			assertEquals("tabum", row.getString("flussi_tablegen"));
			assertEquals("zzf.txt", row.getString("flussi_filename"));
			assertNotNull(Sql.row(gen, "SELECT * FROM flussi WHERE flussi_code = 'ZZG'"));
			// a new flow made after one with a join was shown has no join
			Sql.sql(gen, "UPDATE flussi SET flussi_tablejoin = 'LEFT JOIN tabiva AS tabiva ON tabiva_code = tabum_code' WHERE flussi_code = 'ZZF'");
			Forms.select(app, "flussi_code", "ZZF");
			// ZZH is made right after ZZF is shown, so it could carry ZZF's join over.
			Forms.newKey(app, "flussi_applic", "uti6000", "flussi_code", "ZZH", "flussi_numprog", "0");
			SwingUtilities.invokeAndWait(() -> {
				Forms.setText(app, "flussi_descript", "Flusso senza join");
				cmb.get("flussi_tablegen").setSelectedItem("tabum");
				Forms.setText(app, "flussi_filename", "zzh.txt");
			});
			assertNull(Forms.save(app));
			// An empty string, not null, is expected for ZZH's join.
			assertEquals("", Sql.value(gen, "SELECT flussi_tablejoin FROM flussi WHERE flussi_code = 'ZZH'"));
			// ZZF's cyclic fields on its second tab: a "Generale" object refused, then two table columns
			Forms.select(app, "flussi_code", "ZZF");
			// Tab 1 holds the cyclic fields, and loaded waits until it is filled.
			SwingUtilities.invokeAndWait(() -> Forms.form(app).tabbedpane.setSelectedIndex(1));
			Forms.loaded(app);
			for (String n : new String[] { "1", "2" }) {
				// Only numprog is typed; the other keys stay from ZZF.
				Forms.newKey(app, "flussi_numprog", n);
				String col = n.equals("1") ? "tabum_code" : "tabum_descript";
				SwingUtilities.invokeAndWait(() -> {
					// Type index 2, while the object stays at its default, the general object,
					// which row 1 has refused once.
					cmb.get("flussi_type").setSelectedIndex(2);
					Forms.setText(app, "flussi_campopos", n);
					Forms.setText(app, "flussi_descript_cc", "Colonna " + n);
					txa.get("flussi_param").setText(col);
				});
				if (n.equals("1")) assertEquals("Oggetto di tipo generale non valido per dati fissi/ciclici!", Forms.save(app));
				// Object index 1 is a table column, read back as "1".
				SwingUtilities.invokeAndWait(() -> cmb.get("flussi_object").setSelectedIndex(1));
				assertNull(Forms.save(app));
			}
			row = Sql.row(gen, "SELECT * FROM flussi WHERE flussi_code = 'ZZF' AND flussi_numprog = 2");
			assertEquals("1", row.getString("flussi_object"));
			assertEquals("2", row.getString("flussi_type"));
			assertEquals("tabum_descript", row.getString("flussi_param"));
			assertEquals("2", row.getString("flussi_campopos"));
			// Row 1 holds the first column picked, tabum_code.
			assertEquals("tabum_code", Sql.row(gen, "SELECT * FROM flussi WHERE flussi_code = 'ZZF' AND flussi_numprog = 1").getString("flussi_param"));
			Forms.shot(app, "uti0590");
		} finally {
			Forms.close(app);
			Sql.sql(gen, "DELETE FROM flussi WHERE flussi_code IN ('ZZF', 'ZZG', 'ZZH')");
			Sql.sql(gen, "DELETE FROM lockrec WHERE lockrec_applic = 'uti0590'");
		}
	}

	/** The VAT rows (uti8200): two rows of a takings registration, the first refused without its VAT code, changed and one deleted. */
	@Test
	void vatRowsAreSavedChangedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM ivamov WHERE ivamov_numregiva = 99821");
		String today = Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false);
		Application app = Forms.open("uti8200");
		try {
			HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
			for (String riga : new String[] { "1", "2" }) {
				// Both rows share one registration, ZV 99821 of today, and differ only by riga.
				Forms.newKey(app, "ivamov_riga", riga, "ivamov_codregiva", "ZV", "ivamov_date", today, "ivamov_numregiva", "99821", "ivamov_numregcon", "99821");
				// takings: no customer or supplier
				SwingUtilities.invokeAndWait(() -> {
					cmb.get("ivamov_type").setSelectedIndex(2);
					// Taxable 100 with tax 22, and 50 with 11, both at code 22.
					Forms.setText(app, "ivamov_imponibile", riga.equals("1") ? "100" : "50");
				});
				// Only row 1 is saved once without its VAT code, to see the refusal.
				if (riga.equals("1")) assertEquals("Campo Obbligatorio", Forms.save(app));
				SwingUtilities.invokeAndWait(() -> {
					Forms.setText(app, "ivamov_codiva", "22");
					Forms.setText(app, "ivamov_imposta", riga.equals("1") ? "22" : "11");
				});
				assertNull(Forms.save(app));
			}
			assertEquals(22.0, Double.parseDouble(Sql.row(azi, "SELECT * FROM ivamov WHERE ivamov_numregiva = 99821 AND ivamov_riga = 1").getString("ivamov_imposta")));
			Forms.edit(app, "ivamov_riga", "2");
			// Only the taxable amount changes, to 60; the tax stays 11.
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "ivamov_imponibile", "60"));
			assertNull(Forms.save(app));
			assertEquals(60.0, Double.parseDouble(Sql.row(azi, "SELECT * FROM ivamov WHERE ivamov_numregiva = 99821 AND ivamov_riga = 2").getString("ivamov_imponibile")));
			Forms.shot(app, "uti8200");
			// Row 1 is deleted, and row 2 is removed in finally.
			Forms.delete(app, "ivamov_riga", "1");
			assertNull(Sql.row(azi, "SELECT * FROM ivamov WHERE ivamov_numregiva = 99821 AND ivamov_riga = 1"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM ivamov WHERE ivamov_numregiva = 99821");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti8200'");
		}
	}

	/** The document heads (uti8600): two heads without subject, refused with a subject code, and with a generated document but no date; one deleted. */
	@Test
	void documentHeadsAreSavedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM tesdoc WHERE tesdoc_code = 'ZZD'");
		Application app = Forms.open("uti8600");
		try {
			// A subject code given with type "no subject" is refused at the key.
			assertEquals("Il campo codice soggetto non può essere valorizzato per i movimenti senza soggetto!", headKey(app, "99861", "5"));
			Fixture.answer(null);
			for (String num : new String[] { "99861", "99862" }) {
				// An empty subject code passes, and the new-record prompt is answered.
				Forms.answerNew(app, headKey(app, num, ""));
				SwingUtilities.invokeAndWait(() -> {
					Forms.setText(app, "tesdoc_rifdoccode", "ZZR");
					Forms.setText(app, "tesdoc_rifdocnum", num);
					Forms.setText(app, "tesdoc_lotteriacode", "LOT" + num);
				});
				if (num.equals("99861")) {
					// A generated document code without its date makes the save refuse; the code
					// is then cleared and the head saves.
					SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tesdoc_gendoccode", "ZZG"));
					assertEquals("Campo Obbligatorio", Forms.save(app));
					SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tesdoc_gendoccode", ""));
				}
				assertNull(Forms.save(app));
			}
			// The reference number is the head's own number, 99862.
			assertEquals("99862", Sql.row(azi, "SELECT * FROM tesdoc WHERE tesdoc_code = 'ZZD' AND tesdoc_num = 99862").getString("tesdoc_rifdocnum"));
			// the lottery code typed is saved with the head
			assertEquals("LOT99862", Sql.row(azi, "SELECT * FROM tesdoc WHERE tesdoc_code = 'ZZD' AND tesdoc_num = 99862").getString("tesdoc_lotteriacode"));
			Forms.shot(app, "uti8600");
			// Only 99861 is deleted; 99862 goes in finally.
			Forms.delete(app, "tesdoc_num", "99861");
			assertNull(Sql.row(azi, "SELECT * FROM tesdoc WHERE tesdoc_code = 'ZZD' AND tesdoc_num = 99861"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM tesdoc WHERE tesdoc_code = 'ZZD'");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti8600'");
		}
	}

	/** The stock movements (uti8500): two rows of a load without subject, the first refused without its deposit, one deleted. */
	@Test
	void stockMovementsAreSavedAndDeleted() throws Exception {
		Fixture.behindLicence();
		Connection azi = Globs.DB.CONN_DBAZI;
		Sql.sql(azi, "DELETE FROM movmag WHERE movmag_code = 'ZZM'");
		Application app = Forms.open("uti8500");
		try {
			for (String riga : new String[] { "1", "2" }) {
				// movKey types the row's keys and gives back the new-record prompt, which is then
				// answered.
				Forms.answerNew(app, movKey(app, riga));
				SwingUtilities.invokeAndWait(() -> {
					Forms.setText(app, "movmag_codepro", "ZZART" + riga);
					Forms.setText(app, "movmag_codiva", "22");
					Forms.setText(app, "movmag_quantita", riga.equals("1") ? "10" : "4");
				});
				// Only row 1 is saved once without a deposit; both rows then get ZZDEP.
				if (riga.equals("1")) assertEquals("Campo Obbligatorio", Forms.save(app));
				SwingUtilities.invokeAndWait(() -> Forms.setText(app, "movmag_codedep", "ZZDEP"));
				assertNull(Forms.save(app));
			}
			MyHashMap uno = Sql.row(azi, "SELECT * FROM movmag WHERE movmag_code = 'ZZM' AND movmag_riga = 1");
			assertEquals("ZZART1", uno.getString("movmag_codepro"));
			assertEquals("ZZDEP", uno.getString("movmag_codedep"));
			// Quantity 10 read back as a double.
			assertEquals(10.0, Double.parseDouble(uno.getString("movmag_quantita")));
			Forms.shot(app, "uti8500");
			// Row 2 is deleted; row 1 is removed in finally.
			Forms.delete(app, "movmag_riga", "2");
			assertNull(Sql.row(azi, "SELECT * FROM movmag WHERE movmag_code = 'ZZM' AND movmag_riga = 2"));
		} finally {
			Forms.close(app);
			Sql.sql(azi, "DELETE FROM movmag WHERE movmag_code = 'ZZM'");
			Sql.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic = 'uti8500'");
		}
	}

	/** "Nuovo", a movement's keys typed (movement ZZC, document ZZM, today, number 99851, the row, no subject) and Enter in the subject code. */
	private static String movKey(Application app, String riga) throws Exception {
		// The form, its combo boxes and the subject code field are taken before the keys are
		// typed.
		program.globs.Gest_Form f = Forms.form(app);
		HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
		program.globs.componenti.MyTextField code = Forms.txt(app, "movmag_cliforcode");
		// New is pressed and waited for, so the form is clear before the keys go in.
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		// invokeLater because Enter in the code may open a modal prompt that would block
		// invokeAndWait.
		SwingUtilities.invokeLater(() -> {
			Forms.setText(app, "movmag_codemov", "ZZC");
			Forms.setText(app, "movmag_code", "ZZM");
			Forms.setText(app, "movmag_date", Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			Forms.setText(app, "movmag_num", "99851");
			Forms.setText(app, "movmag_riga", riga);
			// Index 2 of the subject type is "no subject", so the code is left empty.
			cmb.get("movmag_typesogg").setSelectedIndex(2);
			code.setText("");
			Forms.enter(code);
		});
		// Waits up to 10 s for the message the Enter brings up and gives it back.
		return Fixture.message(10000);
	}

	/** "Nuovo", a head's keys typed (type ZZD, today, the number, no subject, the subject code) and Enter in the code; the message shown. */
	private static String headKey(Application app, String num, String cliforcode) throws Exception {
		program.globs.Gest_Form f = Forms.form(app);
		HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
		program.globs.componenti.MyTextField code = Forms.txt(app, "tesdoc_cliforcode");
		// New is pressed and waited for before the keys are typed.
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		// invokeLater because the Enter may show a modal prompt.
		SwingUtilities.invokeLater(() -> {
			Forms.setText(app, "tesdoc_code", "ZZD");
			Forms.setText(app, "tesdoc_date", Globs.getCurrDateTime(Globs.DATE_VIS, Globs.TYPE_DATE, false));
			Forms.setText(app, "tesdoc_num", num);
			cmb.get("tesdoc_typesogg").setSelectedIndex(2);
			// The code given, "" or one that must be refused, tells which message comes back.
			code.setText(cliforcode);
			Forms.enter(code);
		});
		return Fixture.message(10000);
	}

	/** "Nuovo", the list's keys typed (application uti9410, table utenti, the user) and Enter in its name; the message shown. */
	private static String listKey(Application app, String user) throws Exception {
		program.globs.Gest_Form f = Forms.form(app);
		HashMap<String, MyComboBox> cmb = Forms.vett(app, "cmb_vett");
		program.globs.componenti.MyTextField name = Forms.txt(app, "parliste_listname");
		// New is waited for so the previous list's fields are cleared.
		SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
		// invokeLater because Enter in the name may open a modal prompt.
		SwingUtilities.invokeLater(() -> {
			Forms.setText(app, "parliste_applic", "uti9410");
			// The table is chosen by item, not by index.
			cmb.get("parliste_tabell").setSelectedItem("utenti");
			Forms.setText(app, "parliste_utente", user);
			Forms.setText(app, "parliste_listname", "zzlista");
			Forms.enter(name);
		});
		return Fixture.message(10000);
	}

	/** The column titles (uti0150): refused without the table, two titles of abicab's columns, one changed and one deleted; its print button opens uti0150_s; the title picked as a column of lis0100's layout in uti0580. */
	@Test
	void columnTitlesAreSavedAndPicked() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM tabtit WHERE tabtit_tabell = 'abicab' AND tabtit_namecol IN ('abicab_zzuno', 'abicab_zzdue')");
		Application app = Forms.open("uti0150");
		try {
			// A key with an empty table is refused, and the message is answered.
			assertEquals("Campo Obbligatorio", Forms.keyBy(app, false, "tabtit_namecol", "abicab_zzuno", "tabtit_tabell", ""));
			Fixture.answer(null);
			for (String col : new String[] { "abicab_zzuno", "abicab_zzdue" }) {
				Forms.newKey(app, "tabtit_namecol", col, "tabtit_tabell", "abicab");
				SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabtit_descript", "Titolo " + col));
				assertNull(Forms.save(app));
			}
			// Registry.change loads abicab_zzuno and sets its description.
			program.Registry.change(app, "tabtit_namecol", "abicab_zzuno", "tabtit_descript", "Codice ABI alternativo");
			Forms.delete(app, "tabtit_namecol", "abicab_zzdue");
			Forms.shot(app, "uti0150");
			assertEquals("Codice ABI alternativo", Sql.row(gen, "SELECT * FROM tabtit WHERE tabtit_tabell = 'abicab' AND tabtit_namecol = 'abicab_zzuno'").getString("tabtit_descript"));
			assertNull(Sql.row(gen, "SELECT * FROM tabtit WHERE tabtit_tabell = 'abicab' AND tabtit_namecol = 'abicab_zzdue'"));
			// Print opens uti0150_s, which is found, then finalized on the event thread.
			SwingUtilities.invokeLater(Forms.form(app).getToolBar().btntb_print::doClick);
			uti0150_s print = Fixture.find(uti0150_s.class, p -> true, 10000);
			assertNotNull(print, "uti0150_s");
			SwingUtilities.invokeAndWait(print::finalize);
		} finally {
			Forms.close(app);
		}
		// Runs after the form is closed: row 6 of lis0100's layout in coordi picks abicab_zzuno.
		pickParameter("uti0580", "coordi", "lis0100", "6", "abicab_zzuno");
	}

	/** The program's variables (uti0160): refused without a name, one of con0500 and one of every program, one changed and one deleted; con0500's picked as a field of its flow in uti0590. */
	@Test
	void variablesAreSavedAndPicked() throws Exception {
		Fixture.behindLicence();
		Connection gen = Globs.DB.CONN_DBGEN;
		Sql.sql(gen, "DELETE FROM tabvar WHERE tabvar_varname IN ('ZZ_VARUNO', 'ZZ_VARDUE')");
		Application app = Forms.open("uti0160");
		try {
			// A variable without a name is refused, and the message is answered.
			assertEquals("Campo Obbligatorio", Forms.keyBy(app, false, "tabvar_varname", "", "tabvar_program", "con0500"));
			Fixture.answer(null);
			Forms.newKey(app, "tabvar_varname", "ZZ_VARUNO", "tabvar_program", "con0500");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabvar_descript", "Prima variabile"));
			assertNull(Forms.save(app));
			// An empty program makes this variable one of every program.
			Forms.newKey(app, "tabvar_varname", "ZZ_VARDUE", "tabvar_program", "");
			SwingUtilities.invokeAndWait(() -> Forms.setText(app, "tabvar_descript", "Seconda variabile"));
			assertNull(Forms.save(app));
			program.Registry.change(app, "tabvar_varname", "ZZ_VARUNO", "tabvar_descript", "Ragione sociale del contribuente");
			Forms.delete(app, "tabvar_varname", "ZZ_VARDUE");
			Forms.shot(app, "uti0160");
			MyHashMap row = Sql.row(gen, "SELECT * FROM tabvar WHERE tabvar_varname = 'ZZ_VARUNO'");
			// One string checks three columns: package 0, program con0500 and the changed
			// description.
			assertEquals("0 con0500 Ragione sociale del contribuente", row.getString("tabvar_package") + " " + row.getString("tabvar_program") + " " + row.getString("tabvar_descript"));
			assertNull(Sql.row(gen, "SELECT * FROM tabvar WHERE tabvar_varname = 'ZZ_VARDUE'"));
		} finally {
			Forms.close(app);
		}
		// Runs after the form is closed: row 3 of con0500's flow picks ZZ_VARUNO.
		pickParameter("uti0590", "flussi", "con0500", "3", "ZZ_VARUNO");
	}

	/**
	 * The layout (uti0580) or flow (uti0590) of the application, its row numprog changed on the
	 * second tab: the parameter's list button picks the value into the field; the change given up.
	 */
	private static void pickParameter(String screen, String table, String applic, String numprog, String value) throws Exception {
		Application uti = Forms.open(screen);
		try {
			// The head is found by a different column: uti0580 uses coordi_progr and uti0590 uses
			// flussi_applic, so "coordi" gives "coordi_progr".
			Forms.select(uti, table + (screen.equals("uti0580") ? "_progr" : "_applic"), applic);
			// Tab 1 holds the rows; loaded waits until it is filled before a row is edited.
			SwingUtilities.invokeAndWait(() -> Forms.form(uti).tabbedpane.setSelectedIndex(1));
			Forms.loaded(uti);
			// The row numprog is opened for a change, which is later given up.
			Forms.edit(uti, table + "_numprog", numprog);
			// The parameter's list button picks the value into table_param.
			BatchTest.pick(Forms.vett(uti, "btn_vett").get(table + "_param"), value);
			assertEquals(value, Forms.<program.globs.componenti.MyTextArea>vett(uti, "txa_vett").get(table + "_param").getText());
			Forms.shot(uti, screen + "_" + value);
			if (screen.equals("uti0580")) {
				// the row's image taken away with its delete button
				MyButton image = Forms.field(uti, "btn_image_vis");
				image.setFile(new java.io.File("pom.xml"));
				SwingUtilities.invokeAndWait(Forms.<MyButton>field(uti, "btn_image_del")::doClick);
				assertNull(image.getFile());
			}
			// invokeLater because giving up the change asks to confirm; "Si" discards it, so the
			// saved row stays as it was.
			SwingUtilities.invokeLater(Forms.form(uti).getToolBar().btntb_annulla::doClick);
			Fixture.answer("Si");
			// Waits until the form has settled before it is closed.
			Forms.loaded(uti);
		} finally {
			Forms.close(uti);
		}
	}
}
