/*
 * Walks the animal registries of the slaughtering screens in order, because each one needs the
 * rows saved by the one before. The species table is first emptied, so the breed screen is seen
 * opening with only its warning. Two species are then saved through mac0900, and they feed the
 * species combos of the breed, category and section screens. Each screen is driven the same way:
 * new key, fields set on the event thread, save, then a database query checks the stored values.
 * Dialogs that block are triggered with invokeLater and read and answered through Fixture.message
 * and Fixture.answer.
 */
package program.macellazione;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

import program.Fixture;
import program.Forms;
import program.Sql;
import program.globs.Application;
import program.globs.Globs;
import program.globs.componenti.MyComboBox;
import program.vari.Main;

/**
 * The animal registries of the slaughtering part in the main window, behind the licence: the breed
 * screen (mac0600) with no species yet opens empty with its warning only; two species typed in
 * mac0900, then a breed of one of them in mac0600, refused with an empty breed code, saved and
 * read back, a category of it in mac0800 and a
 * meat section in mac2800; a slaughterhouse (mac0200), refused without its name;
 * a place where heads are kept (mac0700).
 */
public class MacRegistryTest {

	@AfterAll
	static void close() throws Exception {
		Fixture.closeAll();
		clean();
	}

	@Test
	void speciesThenBreedAreSavedAndReadBack() throws Exception {
		Fixture.behindLicence();
		clean();
		if (Main.tabprog == null || !Main.tabprog.isShowing()) SwingUtilities.invokeAndWait(() -> new Main());
		// Unlike clean(), this empties the whole species table, so mac0600 finds no species and
		// the combo at 140 holds exactly the two added here.
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie");
		Application[] vuota = new Application[1];
		// The screen is opened on a separate thread because opening it shows a modal warning that
		// would hold the caller. The one-element array carries the result out of the lambda, which
		// cannot assign a local variable.
		new Thread(() -> { try { vuota[0] = Fixture.open("mac0600"); } catch (Exception e) { throw new RuntimeException(e); } }).start();
		assertEquals("Non esiste la tabella della Specie e Categorie Animali!", Fixture.message(10000));
		Fixture.answer(null);
		// A second message within two seconds would mean the screen failed after its warning.
		assertNull(Fixture.message(2000), "nessun errore dopo l'avviso");
		// The empty screen's finalize runs on the event thread before mac0600 is opened again with
		// species present.
		SwingUtilities.invokeAndWait(vuota[0]::finalize);

		Application specie = Fixture.open("mac0900");
		// Each species goes through the same screen: a new key, its description, then a save that
		// must return no error.
		for (String[] sp : new String[][] { { "TBOV", "Bovini di prova" }, { "TSUI", "Suini di prova" } }) {
			Forms.newKey(specie, "macspecie_code", sp[0]);
			SwingUtilities.invokeAndWait(() -> Forms.fields(specie).get("macspecie_descript").setText(sp[1]));
			assertNull(Forms.save(specie));
		}
		assertEquals("Bovini di prova", Sql.value(Globs.DB.CONN_DBAZI, "SELECT macspecie_descript FROM macspecie WHERE macspecie_code = 'TBOV'"));
		assertEquals("Suini di prova", Sql.value(Globs.DB.CONN_DBAZI, "SELECT macspecie_descript FROM macspecie WHERE macspecie_code = 'TSUI'"));
		SwingUtilities.invokeAndWait(specie::finalize);

		Application razze = Fixture.open("mac0600");
		assertNull(Fixture.message(2000));
		MyComboBox cmb = Forms.cmb(razze).get("macrazze_codespecie");
		assertEquals(2, cmb.getItemCount());
		Forms.loaded(razze);
		SwingUtilities.invokeAndWait(() -> Forms.form(razze).getToolBar().btntb_nuovo.doClick());
		// Pressing enter in the breed code while it is still empty triggers the refusal.
		// invokeLater is used because the message is modal.
		SwingUtilities.invokeLater(() -> { cmb.setSelectedItem("TSUI"); Forms.enter(Forms.fields(razze).get("macrazze_coderazza")); });
		assertEquals("Il Codice  Razza Animale non può essere vuoto", Fixture.message(10000));
		Fixture.answer(null);
		// After the refusal, the same record gets the code "LW" and is then saved.
		Forms.newKey(razze, "macrazze_coderazza", "LW");
		SwingUtilities.invokeAndWait(() -> Forms.fields(razze).get("macrazze_descript").setText("Large White"));
		assertNull(Forms.save(razze));
		assertEquals("Large White", Sql.value(Globs.DB.CONN_DBAZI, "SELECT macrazze_descript FROM macrazze WHERE macrazze_codespecie = 'TSUI' AND macrazze_coderazza = 'LW'"));

		Application categorie = Fixture.open("mac0800");
		Forms.loaded(categorie);
		SwingUtilities.invokeAndWait(() -> Forms.form(categorie).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			Forms.cmb(categorie).get("maccatspe_codespecie").setSelectedItem("TSUI");
			Forms.fields(categorie).get("maccatspe_codecatspe").setText("GRA");
			Forms.enter(Forms.fields(categorie).get("maccatspe_codecatspe"));
		});
		// The category key is new, so the screen asks to insert it, just as the section screen
		// does at 173.
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> Forms.fields(categorie).get("maccatspe_descript").setText("Suini grassi"));
		assertNull(Forms.save(categorie));
		assertEquals("Suini grassi", Sql.value(Globs.DB.CONN_DBAZI, "SELECT maccatspe_descript FROM maccatspe WHERE maccatspe_codespecie = 'TSUI' AND maccatspe_codecatspe = 'GRA'"));

		Application sezioni = Fixture.open("mac2800");
		Forms.loaded(sezioni);
		SwingUtilities.invokeAndWait(() -> Forms.form(sezioni).getToolBar().btntb_nuovo.doClick());
		SwingUtilities.invokeLater(() -> {
			Forms.cmb(sezioni).get("macsezioni_codespecie").setSelectedItem("TSUI");
			Forms.fields(sezioni).get("macsezioni_codesezione").setText("LOM");
			Forms.enter(Forms.fields(sezioni).get("macsezioni_codesezione"));
		});
		assertEquals("Record inesistente, vuoi inserirlo?", Fixture.message(10000));
		Fixture.answer("Si");
		SwingUtilities.invokeAndWait(() -> Forms.fields(sezioni).get("macsezioni_descript").setText("Lombata"));
		assertNull(Forms.save(sezioni));
		assertEquals("Lombata", Sql.value(Globs.DB.CONN_DBAZI, "SELECT macsezioni_descript FROM macsezioni WHERE macsezioni_codespecie = 'TSUI' AND macsezioni_codesezione = 'LOM'"));

		Application mattatoi = Fixture.open("mac0200");
		Forms.newKey(mattatoi, "tabmat_code", "TM1");
		SwingUtilities.invokeLater(() -> Forms.form(mattatoi).getToolBar().btntb_salva.doClick());
		// Only the key is set, so the save stops on the missing name. The name and town are filled
		// next.
		assertEquals("Campo Obbligatorio", Fixture.message(10000));
		Fixture.answer(null);
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(mattatoi).get("tabmat_ragsoc").setText("Mattatoio di prova");
			Forms.fields(mattatoi).get("tabmat_ragcom").setText("Cuneo");
		});
		assertNull(Forms.save(mattatoi));
		assertEquals("Mattatoio di prova|Cuneo", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', tabmat_ragsoc, tabmat_ragcom) FROM tabmat WHERE tabmat_code = 'TM1'"));

		Application localita = Fixture.open("mac0700");
		Forms.newKey(localita, "maclocstaz_code", "TSTA");
		SwingUtilities.invokeAndWait(() -> {
			Forms.fields(localita).get("maclocstaz_descript").setText("Stalla nord");
			// The hectares are typed with a decimal comma. They are read back as 2.5: adding 0E0
			// in the query turns the stored value into a floating number, so CONCAT_WS writes it
			// without a fixed count of decimals.
			Forms.fields(localita).get("maclocstaz_ettari").setText("2,5");
		});
		assertNull(Forms.save(localita));
		assertEquals("Stalla nord|2.5", Sql.value(Globs.DB.CONN_DBAZI, "SELECT CONCAT_WS('|', maclocstaz_descript, maclocstaz_ettari + 0E0) FROM maclocstaz WHERE maclocstaz_code = 'TSTA'"));
	}

	/**
	 * Only the test codes are deleted, child tables included, together with the lock rows of every
	 * screen the test opens.
	 */
	private static void clean() throws Exception {
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macspecie WHERE macspecie_code IN ('TBOV', 'TSUI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macrazze WHERE macrazze_codespecie IN ('TBOV', 'TSUI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maccatspe WHERE maccatspe_codespecie IN ('TBOV', 'TSUI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM tabmat WHERE tabmat_code = 'TM1'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM macsezioni WHERE macsezioni_codespecie IN ('TBOV', 'TSUI')");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM maclocstaz WHERE maclocstaz_code = 'TSTA'");
		Sql.sql(Globs.DB.CONN_DBAZI, "DELETE FROM azienda.lockrec WHERE lockrec_applic IN ('mac0200', 'mac0600', 'mac0700', 'mac0800', 'mac0900', 'mac2800')");
	}
}
