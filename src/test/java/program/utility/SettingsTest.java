package program.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.globs.Application;
import program.globs.Gest_Lancio;
import program.globs.Globs;
import program.globs.MyHashMap;
import program.globs.componenti.MyButton;
import program.globs.componenti.MyComboBox;
import program.globs.componenti.MyTextField;

/** The program's settings of its screens: launch parameters (uti0130) applied when a screen opens. */
class SettingsTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		Forms.sql(Globs.DB.CONN_DBAZI, "DELETE FROM parcampi WHERE parcampi_applic = 'uti9420'");
		Forms.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lang WHERE lang_italiano LIKE 'Testo di prova zz%'");
		Forms.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lockrec WHERE lockrec_applic IN ('uti0130', 'uti9420', 'uti9200')");
	}

	/** A fixed value of a field of uti9420, with its parameter rows typed in uti0130, fills and locks the field when uti9420 opens. */
	@Test
	void launchParametersFixAFieldOfTheScreen() throws Exception {
		Fixture.behindLicence();
		Forms.sql(Globs.DB.CONN_DBAZI, "DELETE FROM parcampi WHERE parcampi_applic = 'uti9420'");
		Application app = Forms.open("uti0130");
		try {
			Forms.newKey(app, "parcampi_applic", "uti9420");
			MyComboBox params = (MyComboBox) field(app, "cmb_params");
			MyTextField colobj = (MyTextField) field(app, "txt_colobj");
			MyTextField value = (MyTextField) field(app, "txt_value");
			MyButton add = (MyButton) field(app, "btn_addlist");
			SwingUtilities.invokeAndWait(() -> params.setSelectedIndex(Gest_Lancio.NUM_FIXDATA));
			// a parameter row needs its field
			SwingUtilities.invokeLater(add::doClick);
			assertEquals("Colonna/Oggetto obbligatorio!", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeAndWait(() -> {
				colobj.setText("utigroup_descript");
				value.setText("Gruppo fisso");
				add.doClick();
				params.setSelectedIndex(Gest_Lancio.NUM_FIXDATA);
				colobj.setText("utigroup_type");
				value.setText("1 - Amministratore");
				add.doClick();
			});
			assertNull(Forms.save(app));
			Forms.shot(app, "uti0130");
			MyHashMap row = Forms.row(Globs.DB.CONN_DBAZI, "SELECT * FROM parcampi WHERE parcampi_applic = 'uti9420'");
			assertEquals("--fixdata~--fixdata", row.getString("parcampi_param"));
			assertEquals("utigroup_descript~utigroup_type", row.getString("parcampi_campi"));
			assertEquals("Gruppo fisso~1 - Amministratore", row.getString("parcampi_valore"));
		} finally {
			Forms.close(app);
		}

		Application grp = Forms.open("uti9420");
		try {
			SwingUtilities.invokeAndWait(() -> Forms.form0(grp).getToolBar().btntb_nuovo.doClick());
			MyTextField descript = Forms.txt(grp, "utigroup_descript");
			MyComboBox type = Forms.<MyComboBox>vett(grp, "cmb_vett").get("utigroup_type");
			assertEquals("Gruppo fisso", descript.getText());
			assertFalse(descript.isEnabled());
			assertEquals("1 - Amministratore", type.getSelectedItem());
			assertFalse(type.isEnabled());
			Forms.shot(grp, "uti9420_fisso");
			SwingUtilities.invokeLater(() -> Forms.form0(grp).getToolBar().btntb_annulla.doClick());
			Fixture.answer("Si");
		} finally {
			Forms.close(grp);
		}
	}

	private static Object field(Object obj, String name) throws Exception {
		Field f = obj.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(obj);
	}

	/** The translations (uti9200): a text typed with its English, which the program then shows to an English-speaking user. */
	@Test
	void translationsAreUsedForTheUsersLanguage() throws Exception {
		Fixture.behindLicence();
		Forms.sql(Globs.DB.CONN_DBGEN, "DELETE FROM lang WHERE lang_italiano LIKE 'Testo di prova zz%'");
		Application app = Forms.open("uti9200");
		String language = Globs.LANGUAGE;
		try {
			java.util.HashMap<String, program.globs.componenti.MyTextArea> txa = Forms.vett(app, "txa_vett");
			program.globs.Gest_Form f = Forms.form(app);
			SwingUtilities.invokeAndWait(() -> f.getToolBar().btntb_nuovo.doClick());
			// an empty text is refused
			SwingUtilities.invokeLater(() -> f.getToolBar().btntb_salva.doClick());
			assertEquals("Il Campo non può essere vuoto", Fixture.message(10000));
			Fixture.answer(null);
			SwingUtilities.invokeLater(() -> {
				txa.get("lang_italiano").setText("Testo di prova zz");
				f.getToolBar().btntb_salva.doClick();
			});
			Forms.answerNew(app, Fixture.message(10000));
			SwingUtilities.invokeAndWait(() -> txa.get("lang_english").setText("Test text zz"));
			assertNull(Forms.save(app));
			Forms.shot(app, "uti9200");
			assertEquals("Test text zz", Forms.row(Globs.DB.CONN_DBGEN, "SELECT * FROM lang WHERE lang_italiano = ?", "Testo di prova zz").getString("lang_english"));
			Globs.LANGUAGE = program.db.generali.Lang.ENGLISH;
			assertEquals("Test text zz", program.db.generali.Lang.traduci("Testo di prova zz"));
			// a text without its translation stays as it is
			assertEquals("Testo di prova zz senza", program.db.generali.Lang.traduci("Testo di prova zz senza"));
		} finally {
			Globs.LANGUAGE = language;
			Forms.close(app);
		}
	}
}
